/*
 * Handles events while an ad is showing. Event 9 hides the view. Event 7 builds a click URL from
 * the first ad's clickUrls and acts on its clickType: 1 launches, installs or downloads an app,
 * and 2 opens a web page. Event 6 installs the downloaded apk for ad type 1. For other ad types
 * the click path moves the controller into installState or downloadingState, so later events go to
 * those handlers.
 */
package com.zenvelio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvelio.sdk.activity.BrowserAdActivity;

import java.io.File;
import java.util.List;

/**
 * 广告展示状态
 */
public final class StateDisplay implements StateHandler {
	
	/**
	 * This field is package-private and is also read by the anonymous dialog listeners below.
	 */
	AdController controller = null;
	
	public StateDisplay(AdController controller){
		this.controller = controller;
	}

	/**
	 * Only the dialog's negative button sets this flag, and nothing in this class reads it.
	 */
	boolean cancelled = false;
	
	
	@Override
	public final String toString(){
		return "StateDisplay";
	}
	
	@Override
	public final void handleEvent(byte eventType, Object param) {
		
		if(eventType == 9){ // 关闭
			this.controller.hideView();
			
		}else if(eventType == 7){ // 点击
			
			AdReporter reporter = new AdReporter(this.controller.mAdResponse);
			
			AdResponse.AdBean ad = controller.mAdResponse.getFirstAd();
			
			List<String> list;
			if(reporter.response != null){
				AdResponse response = reporter.response;
				// Only the first ad's clickUrls are used, with the macros filled from the given
				// constants, the event time and the click coordinates. The list is null when there
				// are no ads.
				list = response.ads.isEmpty() ? null : AdResponse.replaceMacros(response.ads.get(0).clickUrls, "6", "0",
						"" + AdReporter.getEventTime(), "", "" + AdReporter.getClickX(), "" + AdReporter.getClickY());
			}else{
				list = null;
			}
			
			// The first URL after substitution drives every branch below.
			final String clickUrl = list.get(0);
			AdUtils.logInfo("  debug " + clickUrl);
			
			int action = ad.clickType; // 点击行为

				if(action == 1){ //应用
					// deepUrl serves both as the identifier for the installed check and as the app
					// to launch.
					if(AdUtils.isAppInstalled(AdUtils.appContext, ad.deepUrl)){
						reporter.reportClick();
						AdUtils.launchApp(AdUtils.appContext, ad.deepUrl);
					}else{
						// The apk is named by the click URL's hash, so an apk downloaded earlier
						// is found again and a new download uses the same name.
						String fileName =  clickUrl.hashCode() + ".apk";
						String savePath = AdUtils.getRootPath() + File.separator + fileName;
						if(AdUtils.pathExists(savePath)){//本地file查找
							AdUtils.installApk(AdUtils.appContext, savePath);
							reporter.reportInstall();
							// Ad type 1 stays in this state, where the event-6 branch below
							// installs the apk; other types move to the matching handler.
							if(controller.ad.getAdType() != 1){
								controller.currentState = controller.installState;
							}
							reporter.reportClick();
						}else if(AdUtils.isNetworkConnected(AdUtils.appContext)){
							// On WiFi the download starts at once; on other networks the user is
							// asked first.
							if(AdUtils.isWifiConnected(AdUtils.appContext)){
								//自动下载
								DownloadManager.getInstance().startDownload(controller, clickUrl,fileName);
								if(controller.ad.getAdType() != 1){
									controller.currentState = controller.downloadingState;
								}
								controller.registerController();
								reporter.reportDownload();
							}else {
								//弹窗下载
								try {
									// A dialog needs a window context, so the controller's context
									// is used, and any exception while showing it is only logged.
									new AlertDialog.Builder(controller.getContext())
										    .setCancelable(false)
										    .setMessage("非WiFi环境下是否需要继续下载")
										    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
										    // Confirming runs the same steps as the WiFi branch.
										    public void onClick(DialogInterface dialog, int which) {
										 		DownloadManager.getInstance().startDownload(controller, clickUrl,fileName);
												if(controller.ad.getAdType() != 1){
													controller.currentState = controller.downloadingState;
												}
												controller.registerController();
												reporter.reportDownload();
										    }
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface dialog, int which) {  
									            	//取消   	
									            	cancelled = true;
										     }
												}).show();
								}catch(Exception e){
									e.printStackTrace();
									AdUtils.logInfo(e.toString());
								}
							}
						}else{
							// Without a network, only a toast is shown and nothing is reported.
							AdUtils.showToast("当前网络异常");
						}
					}
					
				}else if(action == 2){ //网页 
					// Ad type 3 opens the URL inside BrowserAdActivity, passing the URL and config
					// through static fields set before the start; other types hand the URL to
					// openUrl.
					if(controller.ad.getAdType() == 3){
						if(AdUtils.isNetworkConnected(AdUtils.appContext)){
							Intent intent = new Intent(AdUtils.appContext, BrowserAdActivity.class);
							BrowserAdActivity.startUrl = clickUrl;
							BrowserAdActivity.adListener = this.controller.getConfig();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AdUtils.appContext.startActivity(intent);
						}else {
							AdUtils.showToast("当前网络异常");
						}
					}else {
						AdUtils.openUrl(AdUtils.appContext, clickUrl);
					}
				}
			
			
		}else if(eventType == 6){ //下载完毕
			
			if(controller.ad.getAdType() == 1){
				// The apk path is built from param's hashCode, which matches the name from the
				// click step when param is that same click URL string.
				String appPath = AdUtils.getRootPath() + File.separator + param.hashCode() + ".apk";
				AdUtils.logInfo("install apk " + appPath);
				AdUtils.installApk(AdUtils.appContext, appPath);	
				new AdReporter(controller.mAdResponse).reportInstall();
			}
		}
	}

}
