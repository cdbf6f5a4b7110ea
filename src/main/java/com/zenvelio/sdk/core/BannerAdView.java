/*
 * Banner ad container: a RelativeLayout holding one AdWebView whose events go to a
 * BannerController created alongside it. The constructor sizes the web view, using 50 dp when the
 * height is negative, then posts showAd and loadAd with the controller itself as the listener.
 * Later loadAd calls answer at once when the controller already has a response, and otherwise
 * replace the controller's event listener.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelio.AdUtils;
import com.zenvelio.BannerController;
import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;
import com.zenvelio.sdk.listener.BannerAdListener;

public class BannerAdView extends RelativeLayout implements Ad{
    private AdWebView adWebView = null;	
	private BannerController controller = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    public boolean visible = true;
    private int adWidth = LayoutParams.MATCH_PARENT;
    private int adHeight = LayoutParams.WRAP_CONTENT;
	/**
	 * The constructor sets this to 38, so the initial 50 is always replaced.
	 */
	private int placementId = 50;
	
	public BannerAdView(Context context,int style,int width,int height) {
		super(context);
		this.adWidth = width;
		this.adHeight = height;
		this.placementId = 38;
		
		controller = new BannerController(this);
		adWebView = new AdWebView(context, controller);
		controller.bannerView = this;
		controller.setContext(context);
		// Negative sizes are layout constants (MATCH_PARENT is -1, WRAP_CONTENT is -2), so a
		// WRAP_CONTENT height becomes 50 dp before the view is added.
		if(adHeight < 0) {
			adHeight = AdUtils.dipToPx(AdUtils.appContext, 50);
		}
		this.addView(adWebView, adWidth, adHeight);
		// Width is resolved after addView, so the web view keeps the original value, e.g.
		// MATCH_PARENT, while getAdWidth reports AdUtils.adWidth.
		if(adWidth < 0){
			adWidth = AdUtils.adWidth;
		}
		
	// Posted to the main looper, so it runs after the constructor returns and on the UI thread.
	handler.post(new Runnable(){
		@Override
		public void run() {
			showAd(controller);
			loadAd(controller);
        }
	});
	}
	
	@Override
	public int getAdType() {
		return 1;
	}

	@Override
	public void showAd(AdDisplayListener l) {
		controller.setDisplayListener(l);
	}

	@Override
	public void loadAd(AdEventListener l) {
		// With a cached response the new listener is not stored, so later controller events go to
		// whichever listener was registered before.
		if(controller.hasResponse()) {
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
	
    
    /**
     * Also called when an ancestor's visibility changes. VISIBLE sets the flag, while INVISIBLE or
     * GONE clear it.
     */
    protected void onVisibilityChanged(View changedView, int visibility){
		super.onVisibilityChanged(changedView, visibility);
    	
    	if (visibility == VISIBLE) {
    		visible = true;
    	} else if (visibility == INVISIBLE || visibility == GONE) {
    		visible = false;
    	}    	
    	
    }
	
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		AdUtils.logInfo("onDetachedFromWindow ");

	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public int getAdWidth() {
		return adWidth;
	}

	@Override
	public int getAdHeight() {
		return adHeight;
	}

	public void setAdListener(BannerAdListener l) {
		if (controller != null) {
			controller.bannerListener = l;
		}
	}

	@Override
	public int getPlacementId() {
		return placementId;
	}

	@Override
	public void setPlacementId(int placementId) {
		this.placementId = placementId;
	}
	
	
	public final void loadHtml(String html) {
		if (adWebView != null) {
			// With a null base URL, relative links in the HTML have no page origin to resolve
			// against.
			adWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}

	
	public static BannerController getController(BannerAdView bannerAdView) {
		return bannerAdView.controller;
	}


	

}
