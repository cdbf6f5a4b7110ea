/*
 * Serves one splash ad and reuses responses held in the ResponseCache singleton when it can.
 * setEventListener pops the oldest cached response. If that response has not expired,
 * setEventListener feeds it straight to onResponse; otherwise it uses the base-class listener
 * path. refreshView makes sure the ad image is on disk, downloading it under a URL-hash name if it
 * is not there, and onCommand then draws that image into splashView and starts the countdown.
 * showView launches SplashActivity and removes the shown response from the cache. The controller
 * is its own AdConfig and reads duration and skip settings from the first ad of mAdResponse.
 */
package com.zenvelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.activity.SplashActivity;
import com.zenvelio.sdk.core.SplashAdview;
import com.zenvelio.sdk.listener.AdEventListener;

import java.io.File;

/**
 * 开屏广告控制器
 */
public final class SplashController extends AdController implements AdConfig, SplashListener {

	public  SplashController(Ad ad){
		super(ad);
	}
	
	/**
	 * onCommand draws into this view only when it is non-null. When it is null, the response is
	 * still re-cached and event 5 is still sent.
	 */
	public SplashAdview splashView = null;
	
	/**
	 * When true, setEventListener skips the cache lookup entirely and goes straight to the
	 * base-class path.
	 */
	boolean preload = false;
	
	/**
	 * 显示广告
	 * 
	 */
	@Override
	protected final void showView() {

		AdUtils.logInfo("SplashAdController showAdview");
		
		Intent intent = new Intent(AdUtils.appContext, SplashActivity.class);
		// The start comes from the application context rather than an Activity, which is why
		// FLAG_ACTIVITY_NEW_TASK is needed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The activity reaches its controller through this static field, so the field must be set
		// before startActivity.
		SplashActivity.controller = this;
		AdUtils.appContext.startActivity(intent); // 开始启动界面
		
		// 从缓存中移除已展示的广告
		ResponseCache cache = ResponseCache.getInstance();
		// remove returns true only if the response was still cached, so the cache is written only
		// when it actually changed.
		if(mAdResponse != null && cache.responses.remove(mAdResponse)){
			cache.save();
		}
	}
	
	@Override
	public final void setEventListener(AdEventListener eventListener){
		if(preload){
			super.setEventListener(eventListener);
			return;
		}
		ResponseCache cache = ResponseCache.getInstance();
		// The loading flag keeps a fill that is already running from being started a second time.
		if(cache.responses.isEmpty() && !ResponseCache.loading){
			cache.fill();
		}
		AdResponse response;
		if(cache.responses.isEmpty()){
			response = null;
		}else{
			// Responses are taken from the front and onCommand appends at the back, so they are
			// used in the order they were added.
			response = cache.responses.removeFirst();
			cache.save();
		}
		boolean expired = false;
		if(response != null){
			AdResponse.AdBean ad = response.getFirstAd();
			if(ad != null){
				AdUtils.logInfo(" ad.expired  " + ad.expired + "  adResponse.createTime " + response.receivedTime);
				// expired is in minutes, and zero or less means the ad never expires. For example,
				// expired = 30 with the response received 40 minutes ago gives 2,400,000 ms >
				// 1,800,000 ms, so the ad is expired.
				expired = ad.expired <= 0 ? false : 
					System.currentTimeMillis() - response.receivedTime > ad.expired * 60 * 1000;
				if(expired){
					AdUtils.logInfo("广告过期了");
				}
			}
		}			
		if(response != null && !expired){
			AdUtils.logInfo("popResponse!");
			// Here the listener and the loading state are set directly in place of the base
			// setEventListener. The cached response is then handed to onResponse.
			this.eventListener = eventListener;
		
			this.currentState = this.loadingState;
		
			this.onResponse(response);
		}else{
			// An expired response has already been removed and saved above, so it is dropped for
			// good.
			super.setEventListener(eventListener);
		}
	}
	
	/**
	 * 显示广告时需要设置的参数
	 * 
	 */
	@Override
	public final AdConfig getConfig() {
		return this;
	}

	/**
	 * 隐藏广告
	 * 
	 */
	@Override
	protected final void hideView() {
		
		// The view is closed only when the context is an Activity; any other context leaves it
		// untouched.
		if(!(this.context instanceof Activity))
			return;

		Activity activity = (Activity)this.context;
		
		if(activity != null){
			activity.finish();
		}
		
	}


	/**
	 * 加载广告
	 * 
	 */
	@Override
	public final void refreshView() {
		
		AdUtils.logInfo("SplashController  preLoadAd " + preload +   
				"   mAdResponse " + mAdResponse +
				"   mAdResponse.getAD  " + (mAdResponse != null ? mAdResponse.getFirstAd() : null));
		
		// With no response or no first ad, nothing is loaded or downloaded.
		if(mAdResponse != null && mAdResponse.getFirstAd() != null){
			AdResponse.AdBean ad = mAdResponse.getFirstAd();  // 从服务器Response中获取 AD
			String imageUrl = ad.resource;   //获取开屏广告的大图地址

			// 构造本地路径
			String localPath = AdUtils.getRootPath() + File.separator
					+ imageUrl.hashCode();

			// The file name is the decimal hashCode of the image URL, so the same URL always maps
			// to the same file and an image downloaded earlier is reused.
			boolean hasLoaded = AdUtils.pathExists(localPath);

			if (hasLoaded) { // 已经找到本地广告位
				
				AdUtils.logInfo("已经找到本地缓存广告位 " + preload );
				
				this.onCommand(imageUrl);

			} else  {
				
				// The download uses the same hash string as its file name, which matches the path
				// checked above.
				AdUtils.logInfo("没有找到本地广告位 " + preload);

				// 广告图没有加载，开始下载广告图片
				DownloadManager.getInstance().startDownload(this, imageUrl,
						String.valueOf(imageUrl.hashCode()));
			} 
		}
	}

	/**
	 * 广告显示成功回调
	 * 
	 */
	@Override
	public final void onAdDisplayed(){
		
		if(this.displayListener != null){
			this.displayListener.onAdDisplayed(ad);
		}
		
		// The show is reported after the display listener has been told.
		AdReporter reporter = new AdReporter(mAdResponse);
		reporter.reportShow();
	}

	/**
	 * 点击跳过按钮回调
	 * 
	 */
	@Override
	public final void onSkipClicked() {
		
		AdUtils.logInfo("onClickSkip");
		// A control value of 0 on the first ad blocks skipping: no report is sent and no event
		// fires. With no response at all, the skip goes ahead.
		if(mAdResponse != null 
				&& mAdResponse.getFirstAd().control == 0){
			AdUtils.logInfo("Can not skip");
			return;
		}
		
		AdReporter reporter = new AdReporter(mAdResponse);
		reporter.reportUrls = reporter.getReportUrls(AdReporter.ACTION_SKIP);
		reporter.sendReport();
		
		// StateDisplay and StateDownloading both handle event 9 by calling hideView.
		this.executeCommand((byte) 9, null);
	}

	
	/**
	 * 获取广告显示时间
	 */
	
	@Override
	public final int getDisplayDuration() {
		// Falls back to 5 when there is no ad; onCommand copies this value into the splash view's
		// countdown.
		return  mAdResponse != null && mAdResponse.getFirstAd() != null  ? 
				mAdResponse.getFirstAd().showDuration
				: 5;
	}

	@Override
	public final int getSkipSeconds() {
		return  mAdResponse != null && mAdResponse.getFirstAd() != null ?  
				mAdResponse.getFirstAd().skipSeconds: 0;
	}

	@Override
	public final int getSkipType() {
		// This returns the same control field that onSkipClicked checks, with 0 as the default.
		return mAdResponse != null && mAdResponse.getFirstAd() != null ?
				mAdResponse.getFirstAd().control : 0;
	}
	


	@Override
	public final void onAdClick() {
		
		AdUtils.logInfo("onCLickAd");
		
		if(this.displayListener != null){
			this.displayListener.onAdClicked(ad);
		}
		// Event 7 runs the click action in StateDisplay, or shows a toast in StateDownloading,
		// before the click is reported.
		this.executeCommand((byte) 7, null);
		
		AdReporter reporter = new AdReporter(mAdResponse);
		reporter.reportClick();

	}

	@Override
	public final void onAdTimeout() {
		AdUtils.logInfo("onAdOverTime");
		
		// A timeout closes the ad like a skip but sends no skip report.
		this.executeCommand((byte) 9, null);
		
	}

	@Override
	public final void onAdReleased() {
	}

	@Override
	protected final void onCommand(Object param) {
		// Only String parameters, meaning the image URL, are handled; anything else is ignored.
		if(param instanceof String){
			String imageUrl = (String)param;
			AdUtils.logInfo("onDownloadDoneRes " + imageUrl);

			if(splashView != null){
				// The bitmap is looked up by the same URL-hash name that refreshView checks and
				// downloads to.
				Bitmap bitmap = AssetLoader.loadBitmap(AdUtils.appContext, imageUrl.hashCode()+"");
				BitmapDrawable drawable = new BitmapDrawable(AdUtils.appContext.getResources(), bitmap);

				// 设置倒计时并显示广告图
				if(splashView.config != null){
					// The countdown is reset from the config, shown at once, and then ticked by
					// countdownTask after 1000 ms.
					splashView.countdown = splashView.config.getDisplayDuration();
				}
				splashView.updateCountdownText();
				splashView.handler.postDelayed(splashView.countdownTask, 1000L);
				splashView.imageView.setImageDrawable(drawable);
			}
			ResponseCache cache = ResponseCache.getInstance();
			// The response is put back at the tail if it is absent, so a response whose image is
			// ready can be served again by setEventListener, with no duplicate entries.
			if(!cache.responses.contains(mAdResponse)){
				cache.responses.addLast(mAdResponse);
				cache.save();
			}
			
			this.executeCommand((byte) 5, null);
		}
		
	}

	
	@Override
	public final void onClosed() {
		// Closing is reported through reportSkip.
		AdReporter reporter = new AdReporter(mAdResponse);
		reporter.reportSkip();
	}
	
}
