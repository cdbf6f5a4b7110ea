// Part of the stand-in host (Robolectric in place of a device): Robolectric's WebView runs no page,
// so this shadow does the one thing the ad pages' script does, their onload navigation, and hands it
// to the view's WebViewClient as a browser would.
package host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageRunner extends ShadowWebView {
    private static final Pattern ONLOAD = Pattern.compile("onload=\"location.href='([^']*)'\"");

    @RealObject private WebView page;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        Matcher onload = ONLOAD.matcher(data == null ? "" : data);
        if (onload.find()) {
            final String url = onload.group(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WebViewClient client = getWebViewClient();
                    if (client != null) {
                        client.shouldOverrideUrlLoading(page, url);
                    }
                }
            });
        }
    }
}
