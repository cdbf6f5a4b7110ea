/*
 * Full-size layout wrapping one AdWebView that turns window visibility changes into listener
 * calls: VISIBLE reports onAdShown, INVISIBLE reports onAdDisplayReady, and GONE reports nothing.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelio.AdViewEvents;

public class InterstitialAdView extends RelativeLayout {

	public AdWebView webView = null;
	private AdViewEvents listener = null;

	public InterstitialAdView(Context context, AdViewEvents listener) {
		super(context);

		this.webView = new AdWebView(context, listener);
		this.listener = listener;
		this.addView(this.webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected void onWindowVisibilityChanged(int visibility) {
		if (listener != null) {
			if (visibility == View.VISIBLE) {
				listener.onAdShown();
			} else if (visibility == View.INVISIBLE) {
				listener.onAdDisplayReady();
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
}
