/*
 * Full-screen host for the SplashAdview held by a static SplashController, which must be set
 * before launch. onCreate binds the controller's context and shows its splashView, finishing when
 * that view is null. The back key is ignored. onDestroy reports the close, detaches the context
 * and nulls the static controller so the next splash can set its own.
 */
package com.zenvelio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenvelio.SplashController;
import com.zenvelio.sdk.core.SplashAdview;

public class SplashActivity extends Activity
{

	public static SplashController controller = null;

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
				SplashAdview splashAdview = controller.splashView;
				if (splashAdview == null)
				{
					this.finish();
				}
				else
				{
					setContentView(splashAdview);
				}
			}
			else
			{
				this.finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// 不响应back按钮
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
