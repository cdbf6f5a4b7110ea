/*
 * Single shared splash loader: showSplash stores the placement, creates a new SplashAd and loads
 * it with a LoadListener. Whether that load succeeds or fails, cacheNextAd then starts a
 * SplashAd(true) for the same placement and keeps it in nextAd, so a fresh ad is requested after
 * every attempt.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.AdUtils;
import com.zenvelio.SplashAd;
import com.zenvelio.SplashDisplayListener;
import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.SplashAdListener;

public class SplashManager {

    /**
     * The load listener of showSplash: shows the received splash through a SplashDisplayListener
     * that tells the app's SplashAdListener, then fetches the next ad.
     */
    public static final class LoadListener implements AdEventListener {
        public final SplashManager manager;
        public final SplashAdListener splashAdListener;

        LoadListener(SplashManager manager, SplashAdListener splashAdListener) {
            this.manager = manager;
            this.splashAdListener = splashAdListener;
        }

        @Override
        public void onReceiveAd(Ad ad) {
            ad.showAd(new SplashDisplayListener(this));
            SplashManager.cacheNextAd(manager);
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            SplashManager.cacheNextAd(manager);
        }
    }

    /**
     * Created eagerly when the class loads, and getIns returns this same instance on every call.
     */
    private static SplashManager instance = new SplashManager();

    private int placementId = 0;

    // an ad request holds its controller weakly: the ads being loaded stay reachable from here
    private SplashAd ad = null;
    private SplashAd nextAd = null;

    public static SplashManager getIns() {
        return instance;
    }

    /**
     * Each call replaces ad and placementId, so this manager drops its reference to any earlier
     * request.
     */
    public void showSplash(int placementId, final SplashAdListener splashAdListener) {
    	this.placementId = placementId;
        ad = new SplashAd();
        ad.setPlacementId(placementId);
        ad.loadAd(new LoadListener(this, splashAdListener));
    }

    public static void cacheNextAd(SplashManager manager) {
        AdUtils.logInfo("cacheNextAd ");
        // nextAd is overwritten on every call, and the listener only logs, so nothing here shows
        // the cached ad.
        SplashAd ad = manager.nextAd = new SplashAd(true);
        ad.setPlacementId(manager.placementId);
        ad.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
                AdUtils.logInfo("cacheNextAd done");
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad) {
				
			}
		});
    }
}
