/*
 * Shows each received ad as soon as it arrives, passing a display listener whose displayed,
 * clicked and closed callbacks take no action. A failed load is ignored, and the activity given to
 * the constructor is not stored.
 */
package com.zenvelio;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.demo.DemoActivity;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

/**
 * 监听广告请求并显示广告
 */
public final class AdReceiveListener implements AdEventListener
{
	public AdReceiveListener(DemoActivity demoActivity)
	{

	}

	@Override
	public final void onReceiveAd(Ad ad)
	{
		ad.showAd(new AdDisplayListener() {

			@Override
			public final void onAdDisplayed(Ad displayedAd)
			{
				// 广告已显示
			}

			@Override
			public final void onAdClicked(Ad displayedAd)
			{
				// 广告已被点击
			}

			@Override
			public final void onAdClosed(Ad displayedAd)
			{
				// 广告已被关闭
			}
		});
	}

	@Override
	public final void onFailedToReceiveAd(Ad ad)
	{
	}
}
