package com.zenvelio;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.core.SplashManager;
import com.zenvelio.sdk.core.SplashManager$1;
import com.zenvelio.sdk.listener.AdDisplayListener;

/**
 * 开屏广告监听
 */
public final class SplashDisplayListener implements AdDisplayListener{

	private SplashManager$1 manager = null;
	
	public SplashDisplayListener(SplashManager$1 manager){
		this.manager = manager;
	}
	
	@Override
	public final void onAdDisplayed(Ad ad) {
		if(manager.val$a != null){
			manager.val$a.onShowSuccess();
		}
	}
	@Override
	public final void onAdClicked(Ad ad) {
		if(manager.val$a != null){
			manager.val$a.onSplashClick();
		}
	}
	@Override
	public final void onAdClosed(Ad ad) {
		AdUtils.logInfo("onAdClosed");
		if(manager.val$a != null){
			manager.val$a.onSplashClosed();
		}
		SplashManager.cacheNextAd(manager.this$0);	
 	}
}
