package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.zenvelio.sdk.activity.InterstitialActivity;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.demo.DemoActivity;

import host.Host;

import org.junit.Test;

public class InterstitialTest extends SdkTestBase
{
	@Test
	public void demoButtonShowsInterstitialUntilItsCloseLink() throws Exception
	{
		final DemoActivity demo = Host.launch(DemoActivity.class, null);
		demo.interstitialButton.performClick();
		System.gc();

		assertTrue(Host.run(30000, () -> Host.top() instanceof InterstitialActivity));
		assertEquals(1, hits("POST /ad slot=40 type=14").size());
		assertTrue(hit("slot=40&.*event=exposure"));

		Host.tap(Host.find(Host.top().getWindow().getDecorView(), WebView.class), "biddingx://close");
		assertTrue(Host.run(2000, () -> Host.top() == demo));
		assertTrue(hit("slot=40&.*event=action&action=2"));
		assertEquals(1, hits("slot=40&.*event=exposure").size());
	}

	@Test
	public void answerWithoutAdShowsNothing() throws Exception
	{
		DemoActivity demo = Host.launch(DemoActivity.class, null);
		final InterstitialAd ad = new InterstitialAd();
		ad.setPlacementId(4);
		ad.loadAd(new AdReceiveListener(demo));
		assertTrue(Host.run(30000, () -> ad.isLoaded()));
		Host.run(500, () -> false);
		assertSame(demo, Host.top());
	}
}
