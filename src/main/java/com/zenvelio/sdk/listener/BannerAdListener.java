/*
 * Receives a banner view's events: a self-refresh switching ads, and showing succeeding or
 * failing, each passing the view.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.core.BannerAdView;

public interface BannerAdListener
{

	/**
	 * 自刷新切换广告
	 */
	public void onSwitched(BannerAdView bannerAdView);

	/**
	 * 广告展示成功
	 */
	public void onShowSuccess(BannerAdView bannerAdView);

	/**
	 * 广告展示失败
	 */
	public void onShowFailed(BannerAdView bannerAdView);
}
