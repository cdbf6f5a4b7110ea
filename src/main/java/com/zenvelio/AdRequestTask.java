/*
 * The constructor gathers everything an ad request needs on the calling thread. It reads the
 * AdRequest from AdLoadCallback.createRequest, the AdEnvironment singleton and the Android
 * location, telephony and connectivity services. Location, operator name and mcc/mnc are cached
 * back into AdEnvironment, so later tasks reuse them. doInBackground checks for an active network
 * and, if there is one, performPost serializes the fields through buildRequestJson and posts them
 * to AdEnvironment.apiUrl. onPostExecute then hands the AdResponse to the callback's onResponse,
 * or calls onLoadFailed.
 */
package com.zenvelio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdRequestTask extends AsyncTaskBase<Void, Integer, AdResponse>
{
	/**
	 * Taken from the request's placementId and sent as ad_block_key in the adslot entry.
	 */
	private final int adBlockKey;
	/**
	 * Raw ad type from the request; buildRequestJson maps 2 to 14, 3 to 15, 1 to 16 and any other
	 * value to 0.
	 */
	private int adSlotType;
	private String language;
	/**
	 * Stays 0 unless a location was found and AdEnvironment.locationPrecision is -1, in which case
	 * it carries the unrounded fix.
	 */
	private float latitude;
	private float longitude;
	private int width;
	private int height;
	private String userAgent;
	private String deviceId;
	/**
	 * Always false by the time the request is built; sent as first_launch.
	 */
	private boolean firstLaunch;
	private String mcc;
	private String mnc;
	private int networkType;
	/**
	 * Built from requestPrefix, an underscore and the current milliseconds; buildRequestJson only
	 * checks that it is non-empty before adding detected_time.
	 */
	private String requestId;
	private String brand;
	private String model;
	private int refreshInterval;
	private int adSlotId;
	private float fraction;
	/**
	 * Weak reference, so a pending task does not keep the context alive; doInBackground treats a
	 * collected context as no connectivity.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * Weak reference to the caller; notifyFailure and onPostExecute do nothing once it has been
	 * collected.
	 */
	private WeakReference<AdLoadCallback> callbackRef;
	private boolean pending;
	private boolean isTablet;
	/**
	 * One shared response with isHttpError set, returned by performPost for every HTTP status or
	 * exception failure.
	 */
	private static final AdResponse EMPTY_RESPONSE = new AdResponse(true);

	/**
	 * Defaults of 5.0.1, overwritten by whatever parts of Build.VERSION.RELEASE parse.
	 */
	private int osMajor;
	private int osMinor;
	private int osMicro;

	/**
	 * loadCallback must be non-null, since createRequest is called on it at once, and the
	 * request's context must be non-null for the permission and service lookups.
	 */
	public AdRequestTask(AdLoadCallback loadCallback)
	{
		adSlotType = 0;
		width = 0;
		height = 0;
		refreshInterval = -1;
		adSlotId = -1;
		fraction = 0.0F;
		pending = false;
		isTablet = false;

		osMajor = 5;
		osMinor = 0;
		osMicro = 1;
		callbackRef = new WeakReference<AdLoadCallback>(loadCallback);
		AdLoadCallback adLoadCallback = callbackRef.get();
		AdRequest adrequest = adLoadCallback.createRequest();
		adBlockKey = adrequest.placementId;
		adSlotType = adrequest.adType;
		Context context = adrequest.context;
		width = adrequest.adWidth;
		height = adrequest.adHeight;
		contextRef = new WeakReference<Context>(adrequest.context);
		Location lastSetLocation = AdEnvironment.getInstance().lastLocation;
		Location detectedLocation = null;
		// With location enabled, a location already stored in AdEnvironment wins. Only when none
		// is stored are the enabled providers' last known fixes read, and only with fine or coarse
		// location permission.
		if(AdEnvironment.getInstance().locationEnabled)
			if(lastSetLocation != null)
			{
				detectedLocation = lastSetLocation;
			} else
			{
				int permission1 = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
				int permission2 = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
				if(permission1 == PackageManager.PERMISSION_GRANTED || permission2 == PackageManager.PERMISSION_GRANTED)
				{
					LocationManager locationManager = (LocationManager)context.getSystemService("location");
					// The first non-null fix is taken, and a later one replaces it only when both
					// timestamps are positive and it is newer, e.g. fixes at times 1000 then 2000
					// end with the 2000 fix.
					for(Iterator<String> iter = locationManager.getProviders(true).iterator(); iter.hasNext();)
					{
						String provider = iter.next();
						Location location = locationManager.getLastKnownLocation(provider);
						if(location == null)
							continue;
						if(detectedLocation == null)
						{
							detectedLocation = location;
							continue;
						}
						if(location.getTime() > 0L && detectedLocation.getTime() > 0L && location.getTime() > detectedLocation.getTime())
							detectedLocation = location;
					}

				} else
				{
					AdUtils.logInfo("RR.string.permissions_missing_location");
				}
			}
		// This is a reference comparison, so the cache changes only when a fresh fix was read, or
		// when location is disabled while one is cached. The rounding edits that fix in place
		// before it is stored, so later requests reuse the rounded value.
		if(lastSetLocation != detectedLocation)
		{
			if(AdEnvironment.getInstance().locationEnabled)
			{
				if(AdEnvironment.getInstance().locationPrecision != -1 && detectedLocation != null)
				{
					// Rounds to locationPrecision decimal places, e.g. precision 2 turns 39.91234
					// into 39.91.
					double precisionPow10 = Math.pow(10D, AdEnvironment.getInstance().locationPrecision);
					detectedLocation.setLatitude((double)Math.round(detectedLocation.getLatitude() * precisionPow10) / precisionPow10);
					detectedLocation.setLongitude((double)Math.round(detectedLocation.getLongitude() * precisionPow10) / precisionPow10);
				}
				AdEnvironment.getInstance().lastLocation = detectedLocation;
			} else
			{
				AdEnvironment.getInstance().lastLocation = null;
			}
		}
		if(detectedLocation != null)
		{
			// When a precision is set, the coordinates stay 0 in the request even though the
			// rounded fix was cached.
			if(AdEnvironment.getInstance().locationPrecision == -1)
			{
				latitude = (float)detectedLocation.getLatitude();
				longitude = (float)detectedLocation.getLongitude();
			}
		}
		// Without network-state permission the failure is reported and the constructor returns
		// early, leaving the later fields at their defaults.
		if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED)
		{
			AdUtils.logInfo("RR.string.permissions_missing_network_state)");
			notifyFailure();
			task.cancel(true);
			return;
		}
		AdEnvironment adEnvironment = AdEnvironment.getInstance();
		deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		model = adEnvironment.model;
		brand = adEnvironment.brand;
		// Looked up only while AdEnvironment holds none; a SecurityException stores an empty
		// string, which is not null, so the lookup is not repeated.
		if(adEnvironment.networkOperatorName == null)
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
			try
			{
				adEnvironment.networkOperatorName = telephonyManager.getNetworkOperatorName();
			}
			catch (SecurityException e)
			{
				adEnvironment.networkOperatorName = "";
			}
		}
		firstLaunch = false;
		userAgent = adEnvironment.userAgent;

		refreshInterval = adrequest.refreshInterval;
		adSlotId = adrequest.adSlotId;
		if(adEnvironment.mcc == null || adEnvironment.mnc == null)
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
			String operatorString = telephonyManager.getNetworkOperator();
			// On a CDMA phone with a ready SIM, the SIM operator replaces the network operator.
			if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
				operatorString = telephonyManager.getSimOperator();
			// "310260" splits into mcc "310" and mnc "260", "46001" into "460" and "01". Shorter
			// values leave both null, so the lookup runs again on the next request.
			if(operatorString != null && operatorString.length() >= 5)
			{
				adEnvironment.mcc = operatorString.substring(0, 3);
				adEnvironment.mnc = operatorString.substring(3);
			}
		}
		mcc = adEnvironment.mcc;
		mnc = adEnvironment.mnc;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
		// networkType becomes 1 when Wi-Fi is connected and 3
		// when it is not, and stays 0 when there is no Wi-Fi info.
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo != null)
			networkType = networkInfo.isConnected() ? 1 : 3;
		// For example, prefix "ab" at 123456 ms gives "ab_123456".
		requestId = AdEnvironment.getInstance().requestPrefix + "_" + System.currentTimeMillis();
		fraction = 0.0F;
		if(fraction <= 0.0F)
			pending = false;
		language = adEnvironment.language;

		isTablet = AdUtils.isTablet(context);

		try
		{
			// "4.4.2" gives 4, 4, 2; "5.1" gives 5, 1 and keeps micro 1; "7" keeps all defaults. A
			// non-numeric part throws after earlier parts are set, so "8.1.0-beta" sets 8 and 1
			// and keeps micro 1.
			String versionParts[] = Build.VERSION.RELEASE.split("\\.");
			if(versionParts.length >= 3)
			{
				osMajor = Integer.valueOf(versionParts[0]);
				osMinor = Integer.valueOf(versionParts[1]);
				osMicro = Integer.valueOf(versionParts[2]);
			} else if(versionParts.length >= 2)
			{
				osMajor = Integer.valueOf(versionParts[0]);
				osMinor = Integer.valueOf(versionParts[1]);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reports failure to the callback if it is still reachable.
	 */
	private void notifyFailure()
	{
		AdLoadCallback adLoadCallback = callbackRef.get();
		if(adLoadCallback != null)
			adLoadCallback.onLoadFailed();
	}

	/**
	 * Builds sdk_version, optional user_agent, detected_language and detected_time, a geo object,
	 * a one-element adslot array, and a mobile object with nested os_version and mobile_app. Only
	 * the checked strings are skipped when empty.
	 */
	private String buildRequestJson() throws Exception
	{
		JSONObject requestJson = new JSONObject();
		requestJson.put("sdk_version", "1.0");
		if(!TextUtils.isEmpty(userAgent))
			requestJson.put("user_agent", userAgent);
		if(!TextUtils.isEmpty(language))
			requestJson.put("detected_language", language);
		if (!TextUtils.isEmpty(requestId))
			requestJson.put("detected_time", System.currentTimeMillis() / 1000L);

		JSONObject geoJson = new JSONObject();
		requestJson.put("geo", geoJson);
		geoJson.put("latitude", latitude);
		geoJson.put("longitude", longitude);

		JSONArray adslotJson = new JSONArray();
		JSONObject adBlockJson = new JSONObject();
		adBlockJson.put("ad_block_key", adBlockKey);
		int typeCode = 0;
		if(adSlotType == 2)
			typeCode = 14;
		else
		if(adSlotType == 3)
			typeCode = 15;
		else
		if(adSlotType == 1)
			typeCode = 16;
		adBlockJson.put("adslot_type", typeCode);
		adBlockJson.put("width", width);
		adBlockJson.put("height", height);

		adslotJson.put(adBlockJson);
		requestJson.put("adslot", adslotJson);

		JSONObject mobileJson = new JSONObject();
		if(!TextUtils.isEmpty(deviceId))
			mobileJson.put("android_id", deviceId);
		// 2 when AdUtils.isTablet says so and 1 otherwise; platform is always 2.
		mobileJson.put("device_type", isTablet ? 2 : 1);
		mobileJson.put("platform", 2);
		
		JSONObject osJson = new JSONObject();
		osJson.put("os_version_major", osMajor);
		osJson.put("os_version_minor", osMinor);
		osJson.put("os_version_micro", osMicro);
		mobileJson.put("os_version", osJson);
		
		mobileJson.put("brand", brand);
		mobileJson.put("model", model);
		mobileJson.put("screen_width", AdUtils.adWidth);
		mobileJson.put("screen_height", AdUtils.adHeight);

		// mcc "310" and mnc "260" join as "310260" and parse to 310260; a missing part or a parse
		// failure leaves 0.
		int carrierId = 0;
		if(!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc))
		{
			String mcc_mnc = mcc + mnc;
			try
			{
				carrierId = Integer.parseInt(mcc_mnc);
			} catch (Exception e)
			{
				AdUtils.logInfo("parseInt " + e.toString());
			}
		}
		mobileJson.put("carrier_id", carrierId);
		mobileJson.put("wireless_network_type", networkType);
		mobileJson.put("for_advertising_id", AdUtils.appName);
		
		JSONObject appJson = new JSONObject();
		appJson.put("app_bundle_id", AdEnvironment.getInstance().packageName);
		appJson.put("first_launch", firstLaunch);
		
		mobileJson.put("mobile_app", appJson);
		requestJson.put("mobile", mobileJson);
		return requestJson.toString();
	}

	@SuppressWarnings("deprecation")
	private AdResponse performPost()
	{
		String responseString;
		HttpResponse httpResponse;
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParams);
		try
		{
			HttpPost httppost = new HttpPost(AdEnvironment.apiUrl);
			httppost.setHeader("User-Agent", AdEnvironment.getInstance().userAgent);
			String requestJson = buildRequestJson();
			AdUtils.logInfo("PostContent " + requestJson);
			httppost.setEntity(new StringEntity(requestJson, "utf-8"));
			httpResponse = defaultHttpClient.execute(httppost);
			// a missing status line counts as an error
			boolean httpError = true;
			StatusLine statusline = httpResponse.getStatusLine();
			if(statusline != null)
			{
				int i;
				// Maps 200 to 1 and every other code to 0, and 0 marks an error.
				switch(statusline.getStatusCode())
				{
				default:
					i = 0;
					break;
				case HttpStatus.SC_OK:
					i = 1;
					break;
				}
				httpError = false;
				if(i == 0)
					httpError = true;
			}
			if(httpError)
			{
				AdUtils.logInfo("r.getStatusLine() " + httpResponse.getStatusLine());
				return EMPTY_RESPONSE;
			}
			responseString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} catch (Exception exception)
		{
			AdUtils.logInfo("doPostRequest " + exception.toString());
			return EMPTY_RESPONSE;
		} finally
		{
			// closes the connection, also when an error answer's body is left unread
			defaultHttpClient.getConnectionManager().shutdown();
		}
		Header headers[] = null;
		if(httpResponse != null)
			headers = httpResponse.getAllHeaders();
		// Parses the body into ads; receivedTime is stamped afterwards.
		AdResponse adResponse = new AdResponse(responseString, headers);
		adResponse.receivedTime = System.currentTimeMillis();
		return adResponse;
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		AdResponse adresponse = (AdResponse)obj;
		if(adresponse == null)
		{
			AdUtils.logInfo("check for invalid responses");
			notifyFailure();
			return;
		}
		if(adresponse.isHttpError)
		{
			AdUtils.logInfo("result.isHttpError()");
			notifyFailure();
			return;
		}
		AdLoadCallback adLoadCallback = callbackRef.get();
		if(adLoadCallback != null)
		{
			adLoadCallback.onResponse(adresponse);
		}
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		Context context = contextRef.get();
		boolean connected = false;
		if(context != null)
		{
			NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
			if(networkinfo != null && networkinfo.isConnectedOrConnecting())
				connected = true;
		}
		if(connected)
			return performPost();
		AdUtils.logInfo("getString(RR.string.no_connectivity)");
		return null;
	}
}
