/*
 * Interstitial controller that shows the ad in its own InterstitialActivity and closes it by
 * finishing the activity held in the context field. refreshView loads the response HTML into the
 * view registered with setInterstitialView, and does nothing until both a view and a response with
 * an ad are present.
 */
package com.zenvelio;

import android.app.Activity;
import android.content.Intent;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.activity.InterstitialActivity;
import com.zenvelio.sdk.core.InterstitialAdView;

public final class InterstitialController extends AdController {

    public InterstitialController(Ad ad) {
        super(ad);
    }

    @Override
    protected final void showView() {
        // The application context needs NEW_TASK to start an activity; the static controller field
        // is assigned before startActivity, so it is already set when the activity starts.
        Intent i = new Intent(AdUtils.appContext, InterstitialActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InterstitialActivity.controller = this;
        AdUtils.appContext.startActivity(i);
    }

    @Override
    protected final void hideView() {
        Activity activity = null;
        // Does nothing unless setContext was given an Activity.
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        }
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void refreshView() {
        if (interstitialView != null && this.mAdResponse != null && this.mAdResponse.getFirstAd() != null) {
            String html = this.mAdResponse.getFirstAd().resource;
            AdUtils.logInfo("load  " + html);
            interstitialView.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    private InterstitialAdView interstitialView = null;

    public final void setInterstitialView(InterstitialAdView view) {
        interstitialView = view;
    }

    public final InterstitialAdView getInterstitialView() {
        return interstitialView;
    }
}
