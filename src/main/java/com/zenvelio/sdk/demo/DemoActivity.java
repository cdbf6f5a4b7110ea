/*
 * Demo screen that initialises the SDK with the key "demo" and builds a vertical layout. It holds
 * a banner view with DemoBannerListener at the top, then one button that loads an interstitial for
 * placement 40 and one that shows a splash for placement 42. Each splash callback shows a short
 * toast; BrowserTest waits for the click toast.
 */
package com.zenvelio.sdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvelio.AdReceiveListener;
import com.zenvelio.DemoBannerListener;
import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.core.SplashManager;
import com.zenvelio.sdk.listener.SplashAdListener;

/**
 * The demo app: starts the SDK and shows a banner, an interstitial and a splash from its own
 * screen.
 */
public class DemoActivity extends Activity
{
	public static final int INTERSTITIAL_PLACEMENT = 40;
	public static final int SPLASH_PLACEMENT = 42;

	public BannerAdView bannerView = null;
	public Button interstitialButton = null;
	public Button splashButton = null;
	/** Kept while it loads: the SDK holds an ad that is loading only weakly. */
	private InterstitialAd interstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Init comes first, so the screen size, device facts and receivers are in place before the
		// banner view below is built.
		AdService.init(this, "demo");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Width and height are the LayoutParams constants MATCH_PARENT and WRAP_CONTENT, that is
		// -1 and -2; BannerTest builds a second banner with those raw numbers.
		bannerView = new BannerAdView(this, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerView.setAdListener(new DemoBannerListener(this));
		layout.addView(bannerView);

		interstitialButton = new Button(this);
		interstitialButton.setText("Interstitial");
		interstitialButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap creates a new InterstitialAd and stores it in the field, replacing any
				// one still loading from an earlier tap.
				interstitial = new InterstitialAd();
				interstitial.setPlacementId(INTERSTITIAL_PLACEMENT);
				interstitial.loadAd(new AdReceiveListener(DemoActivity.this));
			}
		});
		layout.addView(interstitialButton);

		splashButton = new Button(this);
		splashButton.setText("Splash");
		splashButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SplashManager.getIns().showSplash(SPLASH_PLACEMENT, new SplashAdListener()
				{
					@Override
					public void onShowSuccess()
					{
						toast("splash shown");
					}

					@Override
					public void onShowFailed()
					{
						toast("splash failed");
					}

					@Override
					public void onSplashClosed()
					{
						toast("splash closed");
					}

					@Override
					public void onSplashClick()
					{
						toast("splash clicked");
					}
				});
			}
		});
		layout.addView(splashButton);

		setContentView(layout);
	}

	private void toast(String text)
	{
		// The application context is used, so the toast does not keep a reference to this
		// activity.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
