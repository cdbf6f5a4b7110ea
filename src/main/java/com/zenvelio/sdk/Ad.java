package com.zenvelio.sdk;

import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.AdEventListener;

/**
 * 广告
 */
public interface Ad {
	
	/**
	 * 获取广告类型
	 * @return 广告类型
	 */
	public int getAdType();
	
	/**
	 * 展示广告
	 * @param displayListener 监听
	 */
	public void showAd(AdDisplayListener displayListener);

	/**
	 * 加载广告
	 * @param eventListener 监听
	 */
	public void loadAd(AdEventListener eventListener);
	
	/**
	 * 是否已经载入广告
	 * @return
	 */
	public boolean isLoaded();
	
	/**
	 * 重启
	 */
	public void onResume();
	/**
	 * 暂停
	 */
	public void onPause();
	/**
	 * 返回键按下时的处理
	 */
	public void onBackPressed();
	/**
	 * 获取广告的宽度
	 * @return
	 */
	public int getAdWidth();
	/**
	 * 获取广告的高度
	 * @return
	 */
	public int getAdHeight();
	
	/**
	 * 获取广告位ID
	 * @return
	 */
	public int getPlacementId();
	
	/**
	 * 设置广告位ID
	 * @param placementId
	 */
	public void setPlacementId(int placementId);
}
