// Part of the stand-in host (Robolectric in place of a device): the system's share of running the
// app. It grants the manifest's permissions as the installer does, runs the main looper, launches
// the activities the app starts and ends those it finishes, taps links in ad pages, and prints what
// the app showed.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

public final class Host {
    /** Prints each toast, activity and system intent as it comes. */
    public static boolean verbose = false;
    /** Intents for other apps: a browser, the store, the package installer. */
    public static final List<Intent> systemIntents = new ArrayList<Intent>();
    public static final List<String> toasts = new ArrayList<String>();

    private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

    /** Readies a new app process: permissions granted, nothing running or shown yet. */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        systemIntents.clear();
        toasts.clear();
        running.clear();
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        print("activity " + activity.getSimpleName());
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        // a device's window manager shows the new window; Robolectric's leaves it hidden
        controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        running.add(controller);
        return controller.get();
    }

    /** The newest activity still running, or null. */
    public static Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /**
     * Lets the app run until done holds or millis of its clock have passed; its clock runs five
     * times as fast as the wall clock, network replies come at their own pace.
     */
    public static boolean run(long millis, BooleanSupplier done) throws Exception {
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            if (SystemClock.uptimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void step() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            } else {
                print("system opens " + intent);
                systemIntents.add(intent);
            }
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i).get().isFinishing()) {
                print("finished " + running.get(i).get().getClass().getSimpleName());
                running.remove(i).pause().stop().destroy();
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        while (toasts.size() < shown.size()) {
            toasts.add((String) text.get(Shadow.extract(shown.get(toasts.size()))));
            print("toast " + toasts.get(toasts.size() - 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's tap on the first link of the loaded page whose address starts with prefix. */
    public static void tap(WebView page, String prefix) {
        Matcher link = Pattern.compile("href='(" + Pattern.quote(prefix) + "[^']*)'")
                .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        if (!link.find()) {
            throw new IllegalStateException("no link " + prefix);
        }
        print("tap " + link.group(1));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
    }

    private static void print(String line) {
        if (verbose) {
            System.out.println("[host] " + line);
        }
    }
}
