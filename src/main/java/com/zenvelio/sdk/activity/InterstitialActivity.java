/*
 * Hosts the interstitial view of a static InterstitialController, which the caller must set before
 * launching. onCreate binds the controller to this activity and shows its view, finishing at once
 * when that view is null. onDestroy reports the close, unbinds the context and nulls the static
 * field, so each controller serves a single showing.
 */
package com.zenvelio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenvelio.InterstitialController;
import com.zenvelio.sdk.core.InterstitialAdView;

public class InterstitialActivity extends Activity
{

	public static InterstitialController controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (controller != null)
		{
			controller.setContext(this);

			if (controller != null)
			{
				InterstitialAdView interstitalView = controller.getInterstitialView();
				if(interstitalView == null){
					this.finish();
				}else{
					setContentView(interstitalView);
				}
			} else
			{
				this.finish();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (controller != null)
		{
			controller.notifyAdClosed();
			controller.setContext(null);
			controller = null;
		}
	}
}
