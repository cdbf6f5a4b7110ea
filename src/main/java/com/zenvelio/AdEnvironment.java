package com.zenvelio;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device, app and network facts that every ad request carries, gathered once by AdService.
 */
public final class AdEnvironment
{
	/**
	 * Where ad requests are posted: the stand-in ad server on this machine unless the app sets
	 * another address.
	 */
	public static String apiUrl = "http://127.0.0.1:8765/ad";

	private static AdEnvironment instance = null;

	public Location lastLocation = null;
	public boolean locationEnabled = true;
	/** Decimal places a detected location is rounded to; -1 sends it unrounded. */
	public int locationPrecision = -1;
	public String model = null;
	public String brand = null;
	public String language = null;
	public String networkOperatorName = null;
	public String mcc = null;
	public String mnc = null;
	public String userAgent = null;
	public String packageName = null;
	public String requestPrefix = "req";

	public static AdEnvironment getInstance()
	{
		if(instance == null)
			instance = new AdEnvironment();
		return instance;
	}

	public static void initScreen(Activity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		AdUtils.adWidth = metrics.widthPixels;
		AdUtils.adHeight = metrics.heightPixels;
	}

	public static void initDevice(Activity activity)
	{
		AdEnvironment environment = getInstance();
		environment.model = Build.MODEL;
		environment.brand = Build.BRAND;
		environment.language = activity.getResources().getConfiguration().locale.getLanguage();
	}
}
