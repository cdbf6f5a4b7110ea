/*
 * Initialises the SDK from an Activity. It stores the application context in AdUtils, which the
 * controllers later use to start activities, so this must run before any ad is shown. It then
 * fills AdEnvironment with screen, device, package and user-agent data, registers InstallReceiver,
 * and subscribes ScreenMonitor to screen-on, screen-off and unlock broadcasts.
 */
package com.zenvelio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.zenvelio.AdEnvironment;
import com.zenvelio.AdUtils;
import com.zenvelio.ScreenMonitor;
import com.zenvelio.sdk.receiver.InstallReceiver;

/**
 * 广告服务
 */
public class AdService {

	/**
	 * 初始化Ad sdk
	 * @param activity Activity
	 * @param appKey 应用Key
	 */
	public static void init(Activity activity,String appKey){
	
		AdEnvironment.getInstance();
		
		// The application context is kept rather than the Activity, so the static holder does not
		// keep the Activity alive.
		AdUtils.appContext = activity.getApplicationContext();
		
		AdEnvironment.initScreen(activity);
		
		AdEnvironment.initDevice(activity);
		
		AdEnvironment.getInstance().packageName = activity.getPackageName();

		// 获取UA
		WebView webView = new WebView(activity);
		// A throwaway WebView is created only to read its default user agent and is destroyed
		// right after.
		AdEnvironment.getInstance().userAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
		
		InstallReceiver.register(AdUtils.appContext);
		
		// 监听屏幕开关及解锁
		ScreenMonitor monitor = ScreenMonitor.getInstance();
		Context context = AdUtils.appContext;
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		// The receiver is registered on the application context, so it lives beyond the Activity
		// passed in.
		context.registerReceiver(monitor.screenReceiver, filter);

		
	}
}
