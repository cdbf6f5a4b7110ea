/*
 * Splash ad entry point that delegates to a SplashController: loadAd registers the event listener
 * unless a response is already held, and showAd registers the display listener, each dispatching a
 * command to the controller's current state. The no-argument constructor also builds the
 * SplashAdview, gives it the controller's config and gives the controller the view, while the
 * boolean constructor builds a controller without a view and sets its preload flag to true.
 */
package com.zenvelio;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.core.SplashAdview;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

public final class SplashAd implements Ad {
    private SplashAdview splashView = null;
    private SplashController controller = null;


    public SplashAd(boolean preload) {
        controller = new SplashController(this);
        controller.preload = true;
    }

    public SplashAd() {
        controller = new SplashController(this);
        splashView = new SplashAdview(AdUtils.appContext, controller);
        splashView.config = controller.getConfig();
        controller.splashView = splashView;
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public void showAd(AdDisplayListener listener) {
        controller.setDisplayListener(listener);
    }

    @Override
    public void loadAd(AdEventListener listener) {
        // A later loadAd after a response arrived returns early, so its listener is never
        // registered and receives no callbacks.
        if (controller.hasResponse()) {
            return;
        }

        controller.setEventListener(listener);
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

    /**
     * -1 until setPlacementId is called; the controller copies it into every request it builds.
     */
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
