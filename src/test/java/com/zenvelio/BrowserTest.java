/*
 * Covers the in-app browser. A splash click opens BrowserAdActivity on the ad's landing page, with
 * back and close buttons decoded from the unpacked adsres images, and close finishes the activity
 * and sends the skip action. The second test drives the WebViewClient directly. Another page of
 * the landing URL stays in the WebView, while an .apk link is handed to the system and the browser
 * leaves the top.
 */
package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenvelio.sdk.activity.BrowserAdActivity;
import com.zenvelio.sdk.activity.SplashActivity;
import com.zenvelio.sdk.demo.DemoActivity;

import host.Host;

import org.junit.Test;

public class BrowserTest extends SdkTestBase
{
	/**
	 * Returns the file path a button's bitmap was decoded from, after checking that the art is 80
	 * pixels wide.
	 */
	private static String imagePath(ImageView button)
	{
		Bitmap bitmap = ((BitmapDrawable) button.getDrawable()).getBitmap();
		assertEquals(80, bitmap.getWidth());
		return shadowOf(bitmap).getCreatedFromPath();
	}

	@Test
	public void splashClickOpensBrowserWithButtonArtAndCloseEndsIt() throws Exception
	{
		DemoActivity demo = Host.launch(DemoActivity.class, null);
		demo.splashButton.performClick();
		assertTrue(Host.run(30000, () -> Host.top() instanceof SplashActivity));
		SplashActivity.controller.splashView.imageView.performClick();
		assertTrue(Host.run(1000, () -> Host.top() instanceof BrowserAdActivity));
		assertTrue(Host.toasts.contains("splash clicked"));
		assertTrue(hit("slot=42&.*event=click"));

		BrowserAdActivity browser = (BrowserAdActivity) Host.top();
		WebView page = Host.find(browser.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/landing?slot=42"));
		// The toolbar is the first child of the WebView's parent, holding back at index 0 and
		// close at index 1.
		ViewGroup toolbar = (ViewGroup) ((ViewGroup) page.getParent()).getChildAt(0);
		assertTrue(imagePath((ImageView) toolbar.getChildAt(0)).endsWith("adsres/back.png"));
		assertTrue(imagePath((ImageView) toolbar.getChildAt(1)).endsWith("adsres/close.png"));

		toolbar.getChildAt(1).performClick();
		assertTrue(browser.isFinishing());
		// the splash's AdConfig hears of it
		assertTrue(hit("slot=42&.*event=action&action=7$"));
	}

	@Test
	public void httpLinksStayOthersGoToSystemAndClose() throws Exception
	{
		Host.launch(DemoActivity.class, null);
		// startUrl is static and set before launch, so the activity opens on it without any ad
		// click.
		BrowserAdActivity.startUrl = AdEnvironment.apiUrl.replace("/ad", "/landing");
		BrowserAdActivity browser = Host.launch(BrowserAdActivity.class, null);
		WebView page = Host.find(browser.getWindow().getDecorView(), WebView.class);
		WebViewClient client = shadowOf(page).getWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(page, BrowserAdActivity.startUrl + "?page=2"));
		assertFalse(browser.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/app.apk"));
		Host.run(100, () -> false);
		assertEquals("http://127.0.0.1/app.apk", Host.systemIntents.get(0).getDataString());
		assertFalse(Host.top() instanceof BrowserAdActivity);
	}
}
