/*
 * Base controller that routes the ad lifecycle through a swappable state object. Load results,
 * listener registration, web view actions, finished downloads and package-added notices are each
 * turned into a byte command and handed to currentState, which decides what happens next.
 * Subclasses supply showView, hideView and refreshView for their own kind of view. The stored
 * AdResponse is shared with the state handlers and is what the impression, click, close and start
 * reports sent here are built from. The controller can also register itself, through soft
 * references, in the ScreenMonitor listener list for package-added notices.
 */
package com.zenvelio;

import android.content.Context;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AdController implements
        DownloadManager.DownloadCallback,
        AdLoadCallback,
        ScreenMonitor.NotifyListener,
        AdViewEvents {
    protected AdDisplayListener displayListener = null;
    protected AdEventListener eventListener = null;
    protected Ad ad = null;

    AdResponse mAdResponse = null;

    protected Context context = null;

    /**
     * One handler per lifecycle stage, each built with a back reference to this controller;
     * currentState starts at idle and is the only handler executeCommand talks to.
     */
    StateHandler idleState = new IdleState(this);
    StateHandler loadingState = new RequestAdState(this);
    StateHandler receivedState = new ReceiveAdState(this);
    StateHandler displayState = new StateDisplay(this);
    StateHandler downloadingState = new StateDownloading(this);
    StateHandler installState = new InstallState(this);
    StateHandler currentState = idleState;

    public AdController(Ad ad) {
        this.ad = ad;
    }

    /**
     * Commands are dropped silently while currentState is null; otherwise the current handler
     * alone interprets the command and its argument, so the effect of a command depends on which
     * state is current.
     */
    public final void executeCommand(byte command, Object obj) {
        if (currentState != null) {
            AdUtils.logInfo("executeCommand" + " state - "
                    + currentState + " command " + command);
            currentState.handleEvent(command, obj);
        }
    }

    /**
     * The response is stored before command 4 is dispatched, so the handler reacting to it can
     * already read it through mAdResponse and hasResponse.
     */
    @Override
    public final void onResponse(AdResponse response) {
        this.mAdResponse = response;
        executeCommand((byte) 4, null);
    }

    /**
     * The event listener hears of the failure before command 3 runs, so it is told before any
     * state change the command causes.
     */
    @Override
    public final void onLoadFailed() {
        if (eventListener != null) {
            eventListener.onFailedToReceiveAd(ad);
        }
        executeCommand((byte) 3, null);
    }

    public final boolean hasResponse() {
        if (mAdResponse != null) {
            return true;
        }
        return false;
    }

    protected abstract void showView();

    protected abstract void hideView();

    public abstract void refreshView();

    /**
     * Setting the listener also dispatches command 2 to the current state, so calling this again
     * re-sends the command even with the same listener.
     */
    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
        executeCommand((byte) 2, null);
    }

    /**
     * Like setEventListener, each call dispatches a command (here 1) to whichever state is current
     * at that moment.
     */
    public final void setDisplayListener(AdDisplayListener displayListener) {
        this.displayListener = displayListener;
        executeCommand((byte) 1, null);
    }

    protected void onCommand(Object obj) {

    }

    /**
     * Only notifies the event listener; it dispatches no command and leaves the state unchanged.
     */
    public final void notifyPreloadDone() {
        AdUtils.logInfo("AdController preloadDone " + eventListener);
        if (eventListener != null) {
            eventListener.onReceiveAd(ad);
        }
    }

    /**
     * The request takes placement, type and size from the ad, and its context from the global
     * AdUtils.appContext rather than this controller's context field.
     */
    @Override
    public final AdRequest createRequest() {
        AdRequest request = new AdRequest(AdUtils.appContext);
        request.placementId = ad.getPlacementId();
        request.adType = ad.getAdType();
        request.adWidth = ad.getAdWidth();
        request.adHeight = ad.getAdHeight();
        return request;
    }

    /**
     * Adds this controller once to the package-added list, creating the list on first use. The
     * soft reference lets the controller be collected without unregistering; entries whose
     * referent was cleared stay in the list.
     */
    public final void registerController() {
        ScreenMonitor monitor = ScreenMonitor.getInstance();
        List<SoftReference<ScreenMonitor.NotifyListener>> lst = monitor.listeners.get(ScreenMonitor.NOTIFY_PACKAGE_ADDED);
        if (lst == null) {
            lst = new ArrayList<SoftReference<ScreenMonitor.NotifyListener>>();
            lst.add(new SoftReference<ScreenMonitor.NotifyListener>(this));
            monitor.listeners.put(ScreenMonitor.NOTIFY_PACKAGE_ADDED, lst);
            return;
        }
        // skip if this controller is already registered
        for (Iterator<SoftReference<ScreenMonitor.NotifyListener>> iterator = lst.iterator(); iterator.hasNext(); ) {
            SoftReference<ScreenMonitor.NotifyListener> ref = iterator.next();
            // Identity comparison, so a different controller for the same ad is still added.
            if (ref != null && ref.get() != null && ref.get() == this) {
                return;
            }
        }
        lst.add(new SoftReference<ScreenMonitor.NotifyListener>(this));
    }

    @Override
    public final void onAdDisplayReady() {
    }

    /**
     * Guards the impression report so it is sent only on the first onAdShown, while the display
     * listener is told on every call.
     */
    private boolean adDisplayed = false;

    @Override
    public final void onAdShown() {
        if (displayListener != null) {
            displayListener.onAdDisplayed(ad);
        }

        if (!adDisplayed) {
            adDisplayed = true;

            AdReporter reporter = new AdReporter(mAdResponse);
            reporter.reportImpression();
        }
    }

    /**
     * Routes web view URLs by prefix: the close scheme dispatches command 9 and reports a close,
     * the load-finished scheme dispatches command 5, and anything else is a click that the display
     * listener hears about before onAdClicked decides how to open it. The close reporter is built
     * from mAdResponse before command 9 runs, so it is given the response as it stood at close
     * time.
     */
    @Override
    public final void onWebAction(String url) {
        if (url.startsWith("biddingx://close")) {
            AdReporter reporter = new AdReporter(mAdResponse);
            onClickClose();
            reporter.reportClose();
        } else if (url.startsWith("biddingx://finishLoad")) {
            onWebviewLoadDone();
        } else {
            if (displayListener != null) {
                displayListener.onAdClicked(ad);
            }
            onAdClicked(url);
        }
    }

    public final void notifyAdClosed() {
        if (displayListener != null) {
            displayListener.onAdClosed(ad);
        }
    }

    /**
     * The downloaded file path travels as the argument of command 6 so the current state can act
     * on that file.
     */
    @Override
    public final void onDownloaded(String file) {
        AdUtils.logInfo("Download Done " + file);
        executeCommand((byte) 6, file);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Only package-added notices reach the state machine, as command 8 carrying the notice's
     * object; other codes are logged and ignored.
     */
    @Override
    public final void onNotify(int notify, Object obj) {
        AdUtils.logInfo("onNotify -- + " + notify);
        if (notify == ScreenMonitor.NOTIFY_PACKAGE_ADDED) {
            executeCommand((byte) 8, obj);
        }
    }

    private void onWebviewLoadDone() {
        AdUtils.logInfo("onWebviewLoadDone");
        executeCommand((byte) 5, null);
    }

    private void onAdClicked(String url) {
        if (url.startsWith("http")) {
            onGotoMarket(url);
        } else if (url.startsWith("biddingx://click")) {
            onDownloadApp(url);
        } else if (url.startsWith("open://")) {
            url = url.replace("open://", "");
            AdUtils.launchApp(AdUtils.appContext, url);
            AdReporter reporter = new AdReporter(mAdResponse);
            reporter.reportStart();
        } else if (url.startsWith("market://")) {
            AdUtils.openUrl(AdUtils.appContext, url);
            AdReporter reporter = new AdReporter(mAdResponse);
            reporter.reportClick();
        }
    }

    private void onClickClose() {
        AdUtils.logInfo("onClickClose");
        executeCommand((byte) 9, null);
    }

    private void onGotoMarket(String url) {
        executeCommand((byte) 7, url);
    }

    private void onDownloadApp(String url) {
        executeCommand((byte) 7, url);
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public AdConfig getConfig() {
        return null;
    }

}
