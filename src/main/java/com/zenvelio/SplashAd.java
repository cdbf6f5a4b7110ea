package com.zenvelio;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.core.SplashAdview;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

public final class SplashAd implements Ad {
    private SplashAdview splashView = null;
    private SplashController splashListener = null;


    public SplashAd(boolean preload) {
        splashListener = new SplashController(this);
        splashListener.shown = true;
    }

    public SplashAd() {
        splashListener = new SplashController(this);
        splashView = new SplashAdview(AdUtils.appContext, splashListener);
        splashView.config = splashListener.getConfig();
        splashListener.splashView = splashView;
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public void showAd(AdDisplayListener listener) {
        splashListener.setDisplayListener(listener);
    }

    @Override
    public void loadAd(AdEventListener listener) {
        if (splashListener.hasResponse()) {
            return;
        }

        splashListener.setEventListener(listener);
    }

    @Override
    public boolean isLoaded() {
        return false;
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

}
