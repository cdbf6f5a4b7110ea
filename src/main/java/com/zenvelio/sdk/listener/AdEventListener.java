/*
 * Reports whether an ad request succeeded or failed, passing the Ad either way.
 */
package com.zenvelio.sdk.listener;

import com.zenvelio.sdk.Ad;

public interface AdEventListener
{

	/**
	 * 成功请求到广告
	 */
	public void onReceiveAd(Ad ad);

	/**
	 * 请求广告失败
	 */
	public void onFailedToReceiveAd(Ad ad);
}
