/*
 * Shows a landing page in a full-screen in-app browser: a white toolbar with back and close icons
 * and the page title sits above a WebView that loads the static startUrl. Callers set startUrl,
 * and optionally adListener, before starting the activity, because onCreate reads these static
 * fields and not Intent extras. Links that start with http and don't end in .apk stay in the
 * WebView. Other schemes and .apk links go to openExternalUrl, which hands them to the system and
 * closes this activity. onDestroy destroys the WebView and clears adListener, so each launch needs
 * the listener set again.
 */
package com.zenvelio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.AdConfig;
import com.zenvelio.AdUtils;
import com.zenvelio.AssetLoader;

public class BrowserAdActivity extends Activity
{

	private WebView webView = null;

	/**
	 * Read once, in onCreate, so changing it after the activity has started does not affect the
	 * page already loading.
	 */
	public static String startUrl = "";
	
	private LinearLayout rootLayout = null;
	private RelativeLayout toolbar = null;
	private ImageView backButton = null;
	private ImageView closeButton = null;
	private TextView titleView = null;


	/**
	 * Receives onClosed only when the close icon is tapped, and is cleared in onDestroy.
	 */
	public static AdConfig adListener = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new LinearLayout(getApplicationContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		toolbar = new RelativeLayout(getApplicationContext());

		int padding = AdUtils.dipToPx(AdUtils.appContext, 5);
		toolbar.setPadding(padding, padding, padding, padding);
		toolbar.setBackgroundColor(Color.WHITE);

		rootLayout.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		backButton = new ImageView(AdUtils.appContext);
		Bitmap bitmapBack = AssetLoader.loadAsset(AdUtils.appContext,
				"back.png");
		BitmapDrawable bitmapBackDrawable = new BitmapDrawable(bitmapBack);
		backButton.setImageDrawable(bitmapBackDrawable);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				AdUtils.dipToPx(AdUtils.appContext, 20), AdUtils.dipToPx(
						AdUtils.appContext, 20));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		toolbar.addView(backButton, backParams);
		// Back moves through the WebView's own history, not the activity stack, and the icon stays
		// hidden until a finished page has history to return to.
		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (BrowserAdActivity.this.webView != null)
				{
					BrowserAdActivity.this.webView.goBack();
				}
			}
		});
		closeButton = new ImageView(AdUtils.appContext);
		Bitmap bitmapClose = AssetLoader.loadAsset(AdUtils.appContext,
				"close.png");
		BitmapDrawable bitmapCloseDrawable = new BitmapDrawable(bitmapClose);
		closeButton.setImageDrawable(bitmapCloseDrawable);

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				AdUtils.dipToPx(AdUtils.appContext, 20), AdUtils.dipToPx(
						AdUtils.appContext, 20));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		toolbar.addView(closeButton, closeParams);
		closeButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// finish() only schedules destruction, so onClosed below still runs before
				// onDestroy clears adListener.
				finish();
				if(adListener != null){
					adListener.onClosed();
				}
			}
		});

		titleView = new TextView(AdUtils.appContext);
		titleView.setTextColor(0xff030303);
		RelativeLayout.LayoutParams toolbarLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		toolbarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		toolbar.addView(titleView, toolbarLayoutParams);

		webView = new WebView(getApplicationContext());

		if (webView != null)
		{
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// setMediaPlaybackRequiresUserGesture exists only from API 17 (JELLY_BEAN_MR1), so
			// older devices skip the call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}
		}
		rootLayout.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The load is issued before the chrome and web clients are set, and both are attached
		// later in this same onCreate call.
		webView.loadUrl(startUrl);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});

		// Starts hidden because a new WebView has no history, and onPageFinished then toggles it
		// from canGoBack.
		backButton.setVisibility(View.INVISIBLE);
		// Plain http(s) pages stay in this WebView; anything else is handed to the system.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView urlview, String url)
			{
				if (url.startsWith("http") && !url.endsWith(".apk"))
				{
					AdUtils.logInfo("shouldOverrideUrlLoading  " + url);
					return false;
				}
				
				
				AdUtils.logInfo("shouldOverrideUrlLoading   openNativeIntent"
						+ url);
				openExternalUrl(BrowserAdActivity.this, url);

				// true tells the WebView not to load the URL, since openExternalUrl has already
				// passed it on and finished this activity.
				return true;
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
			}

		});

		setContentView(rootLayout);
	}

	/**
	 * Builds a browsable ACTION_VIEW intent with NEW_TASK and starts it from the given activity.
	 * Any exception is printed and shown as an "Open Error" toast, and the activity is finished in
	 * both cases.
	 */
	public static void openExternalUrl(BrowserAdActivity activity, String url)
	{

		Uri uri = Uri.parse(url);
		try
		{
			AdUtils.logInfo("launch_url " + uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// A null component leaves the choice of target to the system's intent matching.
			intent.setComponent(null);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			AdUtils.showToast("Open Error");
		}
		
		activity.finish();
	}


	/**
	 * Empty body: the back key neither navigates the WebView nor closes the activity, so the close
	 * icon is the way out.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (webView != null)
		{
			webView.destroy();
		}
		// Cleared because the field is static and would otherwise outlive this instance into the
		// next launch.
		adListener = null;
	}



}
