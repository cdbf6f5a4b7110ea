/*
 * Static helpers shared across the SDK: logging and toasts, device, screen-lock and network
 * checks, recursive file deletion, the external storage root, and intents that install an APK,
 * launch an installed app or open a URL. The static fields hold process-wide state: appContext
 * must be set before showToast, getRootPath or the controllers' request building are used, and
 * adWidth and adHeight supply the size for ads that read them.
 */
package com.zenvelio;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public final class AdUtils {

    public static int adWidth = 0;
    public static int adHeight = 0;
    public static String appName = "";
    public static Context appContext = null;

    public static void logInfo(String logInfo) {
        Log.i("SspSdk", logInfo);
    }

    public static void showToast(String toastInfo) {
        Toast.makeText(appContext, toastInfo, Toast.LENGTH_SHORT).show();
        Log.i("SspSdk", "toastInfo:" + toastInfo);
    }

    /**
     * 判断是否为平板设备
     *
     * @param context
     * @return true:平板,false:手机
     */
    public static boolean isTablet(Context context) {
        // screenLayout packs several flags; the mask keeps only the size class, so large and
        // xlarge count as tablets while small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Works whether path names a single file or a directory tree; a missing path simply deletes
     * nothing.
     */
    public static void deleteFile(String path) {
        Log.i("SspSdk", "删除文件 " + path);
        final File file = new File(path);
        deleteRecursively(file);
    }

    // Delete a file, or a directory and its children.
    private static void deleteRecursively(final File fileOrDirectory) {
        try {
            // Children go first because File.delete fails on a non-empty directory; any exception,
            // such as iterating a null listFiles result for an unreadable directory, is logged and
            // abandons that branch.
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            fileOrDirectory.delete();
        } catch (Exception ex) {
            Log.i("SspSdk", "deleteFile " + ex.toString());
        }
    }

    /**
     * Cached once a lookup succeeds; a failed lookup leaves it null, so the next call tries again.
     */
    private static String rootPath = null;

    /**
     * Returns the app-specific external directory named SSP, creating it if needed; if resolving
     * it throws, an empty path is returned and nothing is cached.
     */
    public static String getRootPath() {
        if (!TextUtils.isEmpty(rootPath)) {
            return rootPath;
        }
        String path = "";
        try {
            File ext = appContext.getExternalFilesDir("SSP");
            if (!ext.exists()) {
                ext.mkdirs();
            }
            rootPath = path = ext.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("SspSdk", "getRootPath " + ex.toString());
        }
        return path;
    }

    /**
     * 安装APK文件
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean pathExists(String path) {
        File ext = new File(path);
        return ext.exists();
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5, where plain truncation would give 4.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Null or empty names return false up front; otherwise a NameNotFoundException from the
     * package manager means not installed, and GET_UNINSTALLED_PACKAGES also matches apps removed
     * with their data kept.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;

        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When the package has no launcher entry, the failure toast goes through appContext rather
     * than ctx.
     */
    public static void launchApp(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            System.out.println("APP not found!");
            AdUtils.showToast("Open App failed");
            return;
        }

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launchIntent);
    }

    /**
     * Returns false, after a toast, when no activity can handle the URI, so callers can tell
     * whether anything opened.
     */
    public static boolean openUrl(Context context, String url) {
        Log.i("SspSdk", "openurl " + url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
            return true;
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(context,
                    "Failed to launch custom protocol",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Only an available Wi-Fi network counts; a null context, no active network or any other
     * network type gives false. It checks isAvailable, unlike isNetworkConnected, which requires a
     * connected state.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                int netType = activeNetInfo.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires an active network reporting both isConnected and the CONNECTED state; a missing
     * connectivity service gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while the keyguard restricts input; ScreenMonitor uses it to keep screenOff set when
     * the screen turns on but is not yet unlocked.
     */
    public static final boolean isScreenLocked(final Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }
}
