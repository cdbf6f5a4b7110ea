/*
 * Receives an ad's display events (shown, clicked and closed), each passing the Ad.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.Ad;

public interface AdDisplayListener
{

	/**
	 * 广告展示回调
	 */
	public void onAdDisplayed(Ad ad);

	/**
	 * 广告被点击
	 */
	public void onAdClicked(Ad ad);

	/**
	 * 广告关闭
	 */
	public void onAdClosed(Ad ad);
}
