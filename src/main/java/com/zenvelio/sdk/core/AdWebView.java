/*
 * WebView for ad creatives that hands each clicked non-javascript URL to an AdViewEvents listener
 * instead of navigating to it. The constructor stores the default user agent in AdEnvironment,
 * applies fixed settings and installs the inner client, which sets pageLoaded when a page
 * finishes. setVideoDisplayMode then runs a scene-switch script on the main thread, but only once
 * that flag is set.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvelio.AdEnvironment;
import com.zenvelio.AdUtils;
import com.zenvelio.AdViewEvents;

public class AdWebView extends WebView
{
	private AdViewEvents listener = null;

	private boolean pageLoaded = false;


	/**
	 * Bound to the main looper so setVideoDisplayMode can be called from any thread while loadUrl
	 * still runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public AdWebView(Context context, AdViewEvents listener)
	{
		super(context);
		this.setupAdViews(context, listener);

	}


	/**
	 * Configures the WebView settings for ad content and installs the client.
	 *
	 */
	protected void setupAdViews(Context context, AdViewEvents listener)
	{
		// Remember the WebView's default user agent.
		AdEnvironment.getInstance().userAgent = this.getSettings().getUserAgentString();
		// JavaScript is required both by the creative and by the javascript: URL that
		// setVideoDisplayMode loads.
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setBuiltInZoomControls(false);
		this.getSettings().setLightTouchEnabled(false);
		this.getSettings().setLoadsImagesAutomatically(true);
		this.getSettings().setSupportZoom(false);
		this.getSettings().setUseWideViewPort(false);

		this.setHorizontalScrollbarOverlay(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollbarOverlay(false);
		this.setVerticalScrollBarEnabled(false);


		// Transparent so the parent layout shows through until the creative draws.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setup(listener);
	}

	/**
	 * Stores the listener before installing the client, because the client reads it through
	 * getListener on every URL.
	 */
	protected void setup(AdViewEvents listener)
	{
		this.listener = listener;
		setWebViewClient(new AdWebViewClient());
	}


	/**
	 * 当webview 放入当前view时调用
	 */
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}


	/**
	 * 当webview 移除当前view时调用
	 */
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	/**
	 * 当webview focus变化时调用
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
	}

	protected void onWindowVisibilityChanged(int visibility)
	{

		super.onWindowVisibilityChanged(visibility);

	}


	final class AdWebViewClient extends WebViewClient
	{
		private AdWebView adWebView = AdWebView.this;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			AdUtils.logInfo("shouldOverrideUrlLoading " + Uri.decode(url));


			// javascript: URLs return false so the WebView runs them itself instead of passing
			// them to the listener.
			if(url.startsWith("javascript:")){
				return false;
			}
			
			
		  // Any other URL, such as an http click-through, goes to onWebAction while the WebView
		  // stays on the current page. With no listener the click is simply dropped.
		  if(getListener(adWebView) != null){
			      getListener(adWebView).onWebAction(url);
			}
		

			// We return true to indicate that we're done processing the url.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);


		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Set here and never reset, so once a first page has finished, setVideoDisplayMode
			// works for every later load too.
			adWebView.pageLoaded = true;
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}


	}

	/**
	 * Does nothing before the first page finishes. After that, it posts the scene switch to the
	 * main handler.
	 */
	public void setVideoDisplayMode() {
	    if(!pageLoaded) 
			return;
		handler.post(new Runnable(){
			public void run(){
				String url = "javascript:Bid_M.switchScenes(1);";
				loadUrl(url);
			}
		});
	}


	/**
	 * Static accessor used by the inner client. It returns null when the view was built with a
	 * null listener.
	 */
	public static AdViewEvents getListener(AdWebView adWebView) {
		return adWebView.listener;
	}

}
