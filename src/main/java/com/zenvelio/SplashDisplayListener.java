/*
 * Relays AdDisplayListener callbacks to the splashAdListener of a SplashManager.LoadListener, but
 * only when that listener is non-null.
 */
package com.zenvelio;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.core.SplashManager;
import com.zenvelio.sdk.listener.AdDisplayListener;

/**
 * 开屏广告监听
 */
public final class SplashDisplayListener implements AdDisplayListener{

	private SplashManager.LoadListener loadListener = null;
	
	public SplashDisplayListener(SplashManager.LoadListener loadListener){
		this.loadListener = loadListener;
	}
	
	@Override
	public final void onAdDisplayed(Ad ad) {
		if(loadListener.splashAdListener != null){
			loadListener.splashAdListener.onShowSuccess();
		}
	}
	@Override
	public final void onAdClicked(Ad ad) {
		if(loadListener.splashAdListener != null){
			loadListener.splashAdListener.onSplashClick();
		}
	}
	@Override
	public final void onAdClosed(Ad ad) {
		AdUtils.logInfo("onAdClosed");
		if(loadListener.splashAdListener != null){
			loadListener.splashAdListener.onSplashClosed();
		}
		// This runs whether or not a splashAdListener is set.
		SplashManager.cacheNextAd(loadListener.manager);	
 	}
}
