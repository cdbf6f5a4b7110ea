// The demo's start on this machine: the stand-in host (Robolectric in place of a device) launches
// DemoActivity and presses its buttons in turn as a user would, printing what the app shows.
// Start the stand-in ad server first (README), then: mvn -q test -Dtest=DemoLauncher
package host;

import com.zenvelio.sdk.demo.DemoActivity;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageRunner.class)
public class DemoLauncher {
    @Test
    public void run() throws Exception {
        Host.verbose = true;
        Host.install();
        final DemoActivity demo = Host.launch(DemoActivity.class, null);
        // the banner loads, then refreshes once after 10 s
        Host.run(12_000, () -> false);

        demo.interstitialButton.performClick();
        Host.run(10_000, () -> Host.top() != demo);
        if (Host.top() != demo) {
            Host.tap(Host.find(Host.top().getWindow().getDecorView(), WebView.class), "biddingx://close");
            Host.run(2_000, () -> Host.top() == demo);
        }

        demo.splashButton.performClick();
        Host.run(10_000, () -> Host.top() != demo);
        Host.run(10_000, () -> Host.top() == demo);
        Host.run(1_000, () -> false);
        System.out.println("[host] demo done");
    }
}
