package com.zenvelio;

import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The splash ads fetched ahead for the next starts, oldest first, kept in the app's preferences so
 * that they outlive the process.
 */
public final class ResponseCache
{
	private static final String KEY = "splash_responses";

	private static ResponseCache instance = null;

	/** True while fill() reads the stored ads. */
	public static boolean loading = false;

	public final Deque<AdResponse> responses = new ArrayDeque<AdResponse>();

	public static ResponseCache getInstance()
	{
		if(instance == null)
			instance = new ResponseCache();
		return instance;
	}

	public void fill()
	{
		loading = true;
		try
		{
			JSONArray stored = new JSONArray(PrefsHelper.getString(AdUtils.appContext, KEY, "[]"));
			for(int i = 0; i < stored.length(); i++)
			{
				JSONObject item = stored.getJSONObject(i);
				responses.addLast(new AdResponse(item.getString("body"), item.getLong("time")));
			}
		} catch (Exception e)
		{
			AdUtils.logInfo("ResponseCache fill " + e);
		} finally
		{
			loading = false;
		}
	}

	public void save()
	{
		try
		{
			JSONArray stored = new JSONArray();
			for(AdResponse response : responses)
				stored.put(new JSONObject().put("body", response.responseBody).put("time", response.receivedTime));
			PrefsHelper.putString(AdUtils.appContext, KEY, stored.toString());
		} catch (Exception e)
		{
			AdUtils.logInfo("ResponseCache save " + e);
		}
	}
}
