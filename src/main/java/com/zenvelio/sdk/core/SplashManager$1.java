package com.zenvelio.sdk.core;

import com.zenvelio.SplashDisplayListener;
import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.SplashAdListener;

/**
 * The load listener of SplashManager.showSplash: shows the received splash through a
 * SplashDisplayListener that tells the app's SplashAdListener, then fetches the next ad.
 */
public final class SplashManager$1 implements AdEventListener {
    public final SplashManager this$0;
    public final SplashAdListener val$a;

    SplashManager$1(SplashManager manager, SplashAdListener splashAdListener) {
        this$0 = manager;
        val$a = splashAdListener;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        ad.showAd(new SplashDisplayListener(this));
        SplashManager.cacheNextAd(this$0);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        SplashManager.cacheNextAd(this$0);
    }
}
