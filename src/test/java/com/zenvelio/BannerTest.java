/*
 * Runs the demo activity's banner against the local ad server. It covers the first load and its
 * exposure report, a refresh after ten seconds that swaps the page, and answers without an ad that
 * leave the shown banner in place. It also checks that no refresh happens while the screen is off
 * and that a toast follows a request with no network.
 */
package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.demo.DemoActivity;

import java.time.Duration;

import host.Host;

import org.junit.Test;

public class BannerTest extends SdkTestBase
{
	/**
	 * The HTML last given to the banner's WebView through loadDataWithBaseURL, used to tell one
	 * shown ad from another.
	 */
	private static String page(DemoActivity demo)
	{
		return shadowOf(Host.find(demo.bannerView, WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void demoBannerLoadsShowsReportsAndRefreshes() throws Exception
	{
		DemoActivity demo = Host.launch(DemoActivity.class, null);

		assertTrue(Host.run(30000, () -> Host.toasts.contains("banner\u663e\u793a\u6210\u529f")));
		assertEquals(1, hits("POST /ad slot=38 type=16").size());
		String first = page(demo);
		assertTrue(first.contains("Zenvelio ad"));
		assertTrue(hit("slot=38&.*event=exposure"));

		// refresh 10 s: the next ad is requested, loaded and reported, even if garbage is
		// collected while the request is out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		for(int wait = 0; wait < 500 && hits("POST /ad slot=38").size() < 2; wait++)
			Thread.sleep(10);
		// Collecting only after the second POST is seen places the collection while that request's
		// answer is still pending.
		System.gc();
		assertTrue(Host.run(5000, () -> Host.toasts.contains("banner\u5207\u6362\u4e86")));
		assertEquals(2, hits("POST /ad slot=38 type=16").size());
		assertNotEquals(first, page(demo));
		assertTrue(Host.run(30000, () -> hits("slot=38&.*event=exposure").size() == 2));
	}

	@Test
	public void answerWithoutAdKeepsShownBanner() throws Exception
	{
		final DemoActivity demo = Host.launch(DemoActivity.class, null);
		assertTrue(Host.run(30000, () -> Host.toasts.contains("banner\u663e\u793a\u6210\u529f")));
		String shown = page(demo);

		// placement 4 is answered with no ad: refreshes keep the ad shown and go on
		demo.bannerView.setPlacementId(4);
		// Two POSTs for slot 4 mean that a refresh followed an empty answer, while the page stays
		// the one shown before.
		assertTrue(Host.run(30000, () -> hits("POST /ad slot=4").size() == 2));
		assertEquals(shown, page(demo));
		assertFalse(Host.toasts.contains("banner\u5207\u6362\u4e86"));

		// nor does a first load without an ad crash
		final BannerAdView empty = new BannerAdView(demo, 0, -1, -2);
		empty.setPlacementId(4);
		// isLoaded() turns true although no ad came back; the half-second wait after it gives any
		// late callback time to throw.
		assertTrue(Host.run(30000, () -> empty.isLoaded()));
		Host.run(500, () -> false);
	}

	@Test
	public void noRefreshWhileScreenIsOff() throws Exception
	{
		Host.launch(DemoActivity.class, null);
		assertTrue(Host.run(30000, () -> Host.toasts.contains("banner\u663e\u793a\u6210\u529f")));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Waiting 11 s, past the 10 s refresh, with the screen off must produce no second request.
		Host.run(11000, () -> false);
		assertEquals(1, hits("POST /ad slot=38").size());

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// USER_PRESENT resumes the refresh, so a second request follows.
		assertTrue(Host.run(30000, () -> hits("POST /ad slot=38").size() == 2));
	}

	@Test
	public void failedRequestTellsShowFailed() throws Exception
	{
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.launch(DemoActivity.class, null);
		assertTrue(Host.run(30000, () -> Host.toasts.contains("banner\u663e\u793a\u5931\u8d25")));
	}
}
