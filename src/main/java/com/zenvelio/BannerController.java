/*
 * Banner controller that shows ad HTML in a BannerAdView and keeps it fresh by re-requesting on a
 * timer. It implements the event and display listener callbacks itself: receiving an ad switches
 * straight to the display state, notifies the banner listener and, on the main thread, reports an
 * impression and schedules refreshTask after the ad's refresh interval. Each run of refreshTask
 * sends a new request through a fresh BannerCallback only while the view is visible and the screen
 * is on, and always reschedules itself; hideView cancels it. Refresh responses that carry an ad
 * replace mAdResponse, reload the HTML and report an impression.
 */
package com.zenvelio;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.BannerAdListener;

public final class BannerController extends AdController implements AdDisplayListener, AdEventListener {

    public BannerAdView bannerView = null;

    /**
     * Callback for refresh requests; it writes results straight into the controller instead of
     * dispatching commands to the state machine.
     */
    public class BannerCallback implements AdLoadCallback {

        @Override
        public final AdRequest createRequest() {
            AdRequest request = new AdRequest(AdUtils.appContext);
            request.placementId = BannerController.this.ad.getPlacementId();
            request.adType = BannerController.this.ad.getAdType();
            request.adWidth = BannerController.this.ad.getAdWidth();
            request.adHeight = BannerController.this.ad.getAdHeight();
            return request;
        }

        @Override
        public final void onResponse(AdResponse response) {
            AdUtils.logInfo("BannerRequest onReceiveResponse ");
            if (response.getFirstAd() == null) {
                // an answer without an ad keeps the ad shown and its refresh interval
                onLoadFailed();
                return;
            }
            BannerController.this.mAdResponse = response;
            // Without a view the response is still stored, so refreshView can show it later, but
            // no impression is reported.
            if (BannerController.this.bannerView != null && response != null) {

                BannerController.this.bannerView.loadHtml(BannerController.this.mAdResponse.getFirstAd().resource);
                reportImpression();
            }
            // onSwitched fires for every response that carries an ad, even when no view was there
            // to load it.
            if (BannerController.this.bannerListener != null) {
                BannerController.this.bannerListener.onSwitched(BannerController.this.bannerView);
            }
        }

        @Override
        public final void onLoadFailed() {
            AdUtils.logInfo("BannerRequest failed ");
        }
    }

    public BannerController(Ad ad) {
        super(ad);
    }

    @Override
    protected final void showView() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void hideView() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }

        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public final void refreshView() {
        if (bannerView != null && mAdResponse != null && mAdResponse.getFirstAd() != null) {
            bannerView.loadHtml(mAdResponse.getFirstAd().resource);
        }
    }

    /**
     * Main-looper handler, so the refresh timer and the view work it triggers run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // the request holds its callback weakly: kept here until the next refresh
    private BannerCallback refreshCallback = null;
    private Runnable refreshTask = new Runnable() {
        public void run() {
            // Clearing pending callbacks first leaves at most one refresh queued even if the task
            // was posted more than once.
            handler.removeCallbacks(refreshTask);
            if (bannerView != null
                    && bannerView.visible
                    && bannerView.getVisibility() == View.VISIBLE) {
                // Requests are skipped while ScreenMonitor reports the screen off or still locked.
                if (ScreenMonitor.getInstance().screenOff) {
                    AdUtils.logInfo("LOCK SCREEN");
                } else {
                    refreshCallback = new BannerCallback();
                    AdRequestTask task = new AdRequestTask(refreshCallback);
                    task.execute();
                    AdUtils.logInfo("Banner mScheduleRunnable  " + bannerView.getVisibility());
                }
            } else {
                AdUtils.logInfo("Banner INVISIABLE!");
            }
            // Rescheduled whether or not a request went out, so a hidden banner or locked screen
            // only skips ticks; the delay is read from the newest response, so an interval of 30
            // schedules the next run 30000 ms later.
            handler.postDelayed(refreshTask, mAdResponse.getFirstAd().refreshInterval * 1000);
        }
    };

    private void reportImpression() {
        AdReporter reporter = new AdReporter(mAdResponse);
        reporter.reportImpression();
    }

    @Override
    public final void onAdDisplayed(Ad ad) {
        AdUtils.logInfo("Banner onAdDisplayed");
        reportImpression();
        // Each call posts another delayed refreshTask; the first of them to run clears the rest.
        handler.postDelayed(refreshTask, mAdResponse.getFirstAd().refreshInterval * 1000);
    }

    @Override
    public final void onAdClicked(Ad ad) {
        AdUtils.logInfo("Banner onAdClicked");
        AdReporter reporter = new AdReporter(mAdResponse);
        reporter.reportClick();
    }

    @Override
    public final void onAdClosed(Ad ad) {
        AdUtils.logInfo("Banner onAdClosed");
        AdReporter reporter = new AdReporter(mAdResponse);
        reporter.reportClose();
    }

    @Override
    public final void onReceiveAd(final Ad ad) {
        AdUtils.logInfo("onReceiveAd onReceiveAd");
        // The state is set directly rather than through a command, and onAdDisplayed is deferred
        // to a later main-loop pass with handler.post.
        currentState = displayState;
        if (bannerListener != null) {
            bannerListener.onShowSuccess(bannerView);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdDisplayed(ad);
            }
        });
    }

    @Override
    public final void onFailedToReceiveAd(Ad ad) {
        AdUtils.logInfo("onFailedToReceiveAd onAdNotDisplayed");
        if (bannerListener != null) {
            bannerListener.onShowFailed(bannerView);
        }
    }

    public BannerAdListener bannerListener = null;
}
