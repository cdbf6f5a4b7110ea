/*
 * Handles events during an app download. A close hides the view and a click only shows an
 * in-progress toast. When the download finishes, the apk named by param's hash is installed, the
 * install is reported, and the controller moves to installState.
 */
package com.zenvelio;

import java.io.File;

/**
 * 广告下载状态
 */
public final class StateDownloading implements StateHandler{
	
	private AdController controller = null;
	
	public StateDownloading(AdController controller){
		this.controller = controller;
	}
	
	@Override
	public final String toString(){
		return "StateDownloading";
	}

	@Override
	public final void handleEvent(byte eventType, Object param) {
		
		if(eventType == 9){ // 关闭
			this.controller.hideView();
			
		}else if(eventType == 6){ // 下载完毕
			String appPath = AdUtils.getRootPath() + File.separator + param.hashCode() + ".apk";
			AdUtils.logInfo("install apk " + appPath);
			AdUtils.installApk(AdUtils.appContext, appPath);
			new AdReporter(controller.mAdResponse).reportInstall();
			controller.currentState = controller.installState;
			
		}else if(eventType == 7){ // 点击
			AdUtils.showToast("正在下载中...");
		}
	}

	

}
