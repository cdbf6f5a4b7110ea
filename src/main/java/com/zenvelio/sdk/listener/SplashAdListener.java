/*
 * Splash ad callbacks for show success or failure, close and click, carrying no arguments.
 */
package com.zenvelio.sdk.listener;

public interface SplashAdListener
{

	/**
	 * 显示广告成功
	 */
	public void onShowSuccess();

	/**
	 * 显示广告失败
	 */
	public void onShowFailed();

	/**
	 * 开屏广告关闭事件。
	 */
	public void onSplashClosed();

	/**
	 * 开屏广告点击回调。
	 */
	public void onSplashClick();
}
