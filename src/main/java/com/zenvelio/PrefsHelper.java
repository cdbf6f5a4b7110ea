/*
 * Reads and writes boolean and string values in one private SharedPreferences file named
 * zenvelio_sdk. Each put goes through apply(), which writes to disk asynchronously while making
 * the new value visible to the next get at once.
 */
package com.zenvelio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own values in the app's SharedPreferences.
 */
public final class PrefsHelper
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("zenvelio_sdk", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue)
	{
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value)
	{
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue)
	{
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value)
	{
		prefs(context).edit().putString(key, value).apply();
	}
}
