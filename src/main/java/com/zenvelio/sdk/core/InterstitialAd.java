/*
 * Interstitial ad handle: it builds an InterstitialController and an InterstitialAdView on the
 * application context and links the view back to the controller. loadAd answers immediately when
 * the controller already has a response, and otherwise registers the listener. The size comes from
 * AdUtils, and the placement id is -1 until set.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.AdUtils;
import com.zenvelio.InterstitialController;
import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

public class InterstitialAd implements Ad{
	private InterstitialController controller = null;
	private InterstitialAdView adView = null;

	public InterstitialAd() {
		controller = new InterstitialController(this);
		adView = new InterstitialAdView(AdUtils.appContext, controller);
		controller.setInterstitialView(adView);
	}

	@Override
	public int getAdType() {
		return 2;
	}

	@Override
	public void loadAd(AdEventListener l) {
		// A cached response is reported straight to the new listener without storing it, so the
		// controller keeps its earlier event listener.
		if (controller.hasResponse()) {
			// already loaded: the new listener is told at once
			if (l != null) {
				l.onReceiveAd(this);
			}
			return;
		}
		controller.setEventListener(l);

	}

	@Override
	public boolean isLoaded() {
		return controller.hasResponse();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public int getAdWidth() {
		return AdUtils.adWidth;
	}

	@Override
	public int getAdHeight() {
		return AdUtils.adHeight;
	}

	private int placementId = -1;
	@Override
	public int getPlacementId() {
		return placementId;
	}

	@Override
	public void setPlacementId(int placementId) {
		this.placementId = placementId;
	}

	@Override
	public void showAd(AdDisplayListener l) {
		controller.setDisplayListener(l);
	}

}
