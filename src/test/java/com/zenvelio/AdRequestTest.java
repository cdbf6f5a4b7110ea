/*
 * Runs interstitial loads through AdService.init and InterstitialAd.loadAd, then reads the private
 * controller field by reflection to watch its state. One test follows a successful answer from
 * loading to received and checks the MCC and MNC split from the operator code. The other covers an
 * HTTP error, no active network and a denied network-state permission, each ending in a failed
 * callback.
 */
package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.listener.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdRequestTest extends SdkTestBase
{
	/**
	 * Callback names in arrival order; they are cleared between the phases of a test.
	 */
	private final List<String> events = new ArrayList<String>();

	private InterstitialController request(int placement) throws Exception
	{
		AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "key");
		InterstitialAd ad = new InterstitialAd();
		ad.setPlacementId(placement);
		ad.loadAd(new AdEventListener()
		{
			@Override
			public void onReceiveAd(Ad ad)
			{
				events.add("received");
			}

			@Override
			public void onFailedToReceiveAd(Ad ad)
			{
				events.add("failed");
			}
		});
		// The controller field is private, so it is read through reflection to reach its state
		// fields.
		java.lang.reflect.Field controller = InterstitialAd.class.getDeclaredField("controller");
		controller.setAccessible(true);
		return (InterstitialController) controller.get(ad);
	}

	@Test
	public void answerMovesControllerOnUntilPageLoaded() throws Exception
	{
		// a five-digit operator code: three-digit country, two-digit network
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
		InterstitialController controller = request(7);
		assertEquals("460", AdEnvironment.getInstance().mcc);
		assertEquals("01", AdEnvironment.getInstance().mnc);
		// Right after loadAd returns, the request is still out, so the controller sits in its
		// loading state.
		assertSame(controller.loadingState, controller.currentState);

		assertTrue(Host.run(30000, () -> events.contains("received")));
		// Exactly one POST carrying slot 7 and type 14 reached the server.
		assertEquals(1, hits("POST /ad slot=7 type=14").size());
		assertEquals(7, controller.mAdResponse.getFirstAd().adslotId);
		assertTrue(controller.mAdResponse.getFirstAd().resource.contains("biddingx://close"));
		assertSame(controller.receivedState, controller.currentState);
	}

	@Test
	public void httpErrorNoPermissionAndNoConnectionFail() throws Exception
	{
		// Placement 3 is answered with an HTTP error: the callback reports failure, no response is
		// kept and the controller falls back to idle.
		InterstitialController controller = request(3);
		assertTrue(Host.run(30000, () -> events.contains("failed")));
		assertEquals(1, hits("POST /ad slot=3").size());
		assertNull(controller.mAdResponse);
		assertSame(controller.idleState, controller.currentState);

		events.clear();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller = request(8);
		assertTrue(Host.run(30000, () -> events.contains("failed")));
		assertSame(controller.idleState, controller.currentState);

		events.clear();
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// With ACCESS_NETWORK_STATE denied, the failure is recorded inside loadAd itself, before
		// any wait, and the last assertion shows that neither slot 8 nor slot 9 was posted.
		request(9);
		assertEquals("[failed]", events.toString());
		assertEquals(0, hits("POST /ad slot=[89]").size());
	}
}
