/*
 * Exercises ad clicks. Banner links open the click URL, store links and app links through system
 * intents. An app-download ad shown as an interstitial downloads, installs and returns to idle on
 * Wi-Fi. Off Wi-Fi the same tap asks first, and cancelling leaves everything untouched.
 */
package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.zenvelio.sdk.activity.InterstitialActivity;
import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.demo.DemoActivity;

import java.io.File;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ClickTest extends SdkTestBase
{
	/**
	 * Kept in a field while it loads because, as DemoActivity notes, the SDK holds a loading ad
	 * only weakly.
	 */
	private InterstitialAd ad;

	@Test
	public void bannerLinksOpenClickUrlStoreAndApp() throws Exception
	{
		DemoActivity demo = Host.launch(DemoActivity.class, null);
		assertTrue(Host.run(30000, () -> Host.toasts.contains("banner\u663e\u793a\u6210\u529f")));
		// Tapping the banner page's http link sends an ACTION_VIEW intent for the click URL to the
		// system.
		Host.tap(Host.find(demo.bannerView, WebView.class), "http");

		assertTrue(Host.run(1000, () -> !Host.systemIntents.isEmpty()));
		Intent browser = Host.systemIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/landing?slot=38"));
		assertTrue(hit("slot=38&.*event=click"));

		// store and app links in an ad
		AdController controller = BannerAdView.getController(demo.bannerView);
		// Both links go through onWebAction: the market link becomes a system intent, the open
		// link names an app that is not installed so a toast follows, and start action 5 is still
		// reported.
		controller.onWebAction("market://details?id=com.zenvelio.example.game");
		controller.onWebAction("open://com.zenvelio.example.game");
		Host.run(100, () -> false);
		assertEquals("market://details?id=com.zenvelio.example.game", Host.systemIntents.get(1).getDataString());
		assertTrue(Host.toasts.contains("Open App failed"));
		assertTrue(hit("slot=38&.*event=action&action=5$"));
	}

	/** Shows the stand-in's app-download ad (placement 1) as an interstitial and taps it. */
	private InterstitialController tapAppAd() throws Exception
	{
		DemoActivity demo = Host.launch(DemoActivity.class, null);
		ad = new InterstitialAd();
		ad.setPlacementId(1);
		ad.loadAd(new AdReceiveListener(demo));
		assertTrue(Host.run(30000, () -> Host.top() instanceof InterstitialActivity));
		Host.tap(Host.find(Host.top().getWindow().getDecorView(), WebView.class), "biddingx://click");
		return InterstitialActivity.controller;
	}

	@Test
	public void appClickOnWifiDownloadsInstallsAndReturnsToIdle() throws Exception
	{
		// A connected Wi-Fi network lets the download begin without the confirmation dialog of the
		// next test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final InterstitialController controller = tapAppAd();
		String url = controller.mAdResponse.getFirstAd().clickUrls.get(0);
		// The expected apk is named from the click URL's hashCode under the SDK root.
		File apk = new File(AdUtils.getRootPath(), url.hashCode() + ".apk");

		assertTrue(Host.run(30000, () -> !Host.systemIntents.isEmpty()));
		Intent install = Host.systemIntents.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(apk.exists());
		// No .temp file remains beside the apk once the install intent has gone out.
		assertFalse(new File(apk.getPath() + ".temp").exists());
		assertEquals(1, hits("GET /apps/game1.apk").size());
		// Actions 3 and 4 are the download and install reports, matching AdReporter's codes.
		assertTrue(hit("slot=1&.*event=action&action=3$"));
		assertTrue(hit("slot=1&.*event=action&action=4$"));
		assertSame(controller.installState, controller.currentState);

		// The package-added broadcast for the ad's package takes the controller from install back
		// to idle.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.zenvelio.example.game")));
		assertTrue(Host.run(1000, () -> controller.currentState == controller.idleState));
	}

	@Test
	public void appClickOffWifiAsksAndCancelDownloadsNothing() throws Exception
	{
		// With no Wi-Fi network set, the tap raises a dialog, and its negative button cancels.
		InterstitialController controller = tapAppAd();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.run(2000, () -> false);

		assertEquals(0, hits("GET /apps/").size());
		assertEquals(0, hits("slot=1&.*event=action&action=4$").size());
		assertTrue(Host.systemIntents.isEmpty());
		// Cancelling leaves the controller displaying the ad, with no download request, install
		// report or system intent.
		assertSame(controller.displayState, controller.currentState);
	}
}
