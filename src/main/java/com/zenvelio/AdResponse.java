/*
 * Turns an ad server's JSON reply into a list of AdBean entries and produces tracking URLs for the
 * first ad with placeholders filled in. The body constructors parse through parseAds, while the
 * boolean constructor makes the error marker that AdRequestTask.onPostExecute rejects. Two
 * responses are equal when their id fields match, and two ads when their slot ids match.
 */
package com.zenvelio;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdResponse
{
    /**
     * One ad from the reply; the four URL lists start empty and are replaced by parseAds.
     */
    public static final class AdBean
    {

        /**
         * Hashes only adslotId, matching equals, so list lookups treat ads with the same slot as
         * duplicates.
         */
        @Override
        public final int hashCode()
        {
            return 31 + adslotId;
        }

        @Override
        public final boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(obj == null)
                return false;
            if(getClass() != obj.getClass())
                return false;
            AdBean adBean = (AdBean)obj;
            if(adslotId != adBean.adslotId)
                return false;
            return true;
        }

        public int adslotId;
        public String resource;
        public int control;
        public int expired;
        public int clickType;
        public String deepUrl;
        public int refreshInterval;
        public int showDuration;
        public int skipSeconds;
        public List<String> actionUrls;
        public List<String> exposureUrls;
        public List<String> clickTrackUrls;
        public List<String> clickUrls;

        public AdBean()
        {
            clickUrls = new ArrayList<String>();
            exposureUrls = new ArrayList<String>();
            clickTrackUrls = new ArrayList<String>();
            actionUrls = new ArrayList<String>();
        }
    }

    /**
     * Starts as the empty string, and optString also yields one for a missing id, so equals and
     * hashCode never see null.
     */
    private String responseId = "";
    public String responseBody;
    public long receivedTime;
    /**
     * Package-private flag read by AdRequestTask.onPostExecute to choose the failure path.
     */
    boolean isHttpError;
    public List<AdBean> ads;

    /**
     * An empty or null body skips parsing, leaving responseBody null and ads empty.
     */
    public AdResponse(String json, Header headers[])
    {
        isHttpError = false;
        ads = new ArrayList<AdBean>();
        if(TextUtils.isEmpty(json))
            return;
        responseBody = json;
        AdUtils.logInfo("respense  " + json);
        parseAds(json);
    }

    /**
     * Parses even an empty body; the resulting JSON exception is caught in parseAds and ads stay
     * empty.
     */
    public AdResponse(String json, long time)
    {
        isHttpError = false;
        ads = new ArrayList<AdBean>();
        responseBody = json;
        receivedTime = time;
        AdUtils.logInfo("respense  " + json);
        parseAds(json);
    }

    /**
     * Always marks an error with no ads, whatever the argument.
     */
    public AdResponse(boolean isError)
    {
        isHttpError = false;
        ads = new ArrayList<AdBean>();
        isHttpError = true;
    }

    /**
     * optString turns non-string elements into text. A null array throws NullPointerException,
     * which parseAds catches, so an entry lacking any of the four URL arrays is not added.
     */
    private static List<String> parseStringArray(JSONArray array)
    {
        List<String>list = new ArrayList<String>();
        for(int i = 0; i < array.length(); i++)
            list.add(array.optString(i));

        return list;
    }

    /**
     * Missing refresh, show_duration and skip default to 10, 5 and 5. It returns true right after
     * the first ad it adds, so at most one ad is stored per call. A missing ads array or malformed
     * JSON ends in the catch and returns false.
     */
    private boolean parseAds(String json)
    {
        try
        {

        	JSONObject jsonobject = new JSONObject(json);
        	
        	responseId = jsonobject.optString("id");
        	
        	JSONArray adsArray = jsonobject.optJSONArray("ads");
        	for(int i = 0; i < adsArray.length(); i++)
        	{
        		AdBean ab;
        		JSONObject jsonAdBean = adsArray.optJSONObject(i);
        		ab = new AdBean();
        		ab.adslotId = jsonAdBean.optInt("adslot_id");
        		ab.resource = jsonAdBean.optString("resource");
        		ab.control = jsonAdBean.optInt("control");	
        		ab.expired = jsonAdBean.optInt("expired");
        		ab.clickType = jsonAdBean.optInt("click_type");
        		ab.deepUrl = jsonAdBean.optString("deep_url");
        		ab.refreshInterval = jsonAdBean.optInt("refresh", 10);	
        		ab.showDuration = jsonAdBean.optInt("show_duration", 5);	
        		ab.skipSeconds = jsonAdBean.optInt("skip", 5);			
        		ab.actionUrls = parseStringArray(jsonAdBean.optJSONArray("action_url"));
        		ab.exposureUrls = parseStringArray(jsonAdBean.optJSONArray("exposure"));
        		ab.clickTrackUrls = parseStringArray(jsonAdBean.optJSONArray("click"));
        		ab.clickUrls = parseStringArray(jsonAdBean.optJSONArray("click_url"));
        		AdUtils.logInfo("adbean.refresh " + ab.refreshInterval + "   click_url " + ab.clickUrls);
        		// contains uses AdBean.equals, so only adslotId decides duplicates.
        		if(!ads.contains(ab))
				{
					ads.add(ab);
					return true;
				}
        	}
        	return false;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the placeholders in every URL, e.g. "t={time}" with time "12" becomes "t=12". An
     * empty or null process becomes "1", and any other null argument makes replace throw
     * NullPointerException.
     *
     * @param action 事件
     * @param playTime 广告播放时长
     * @param time 上报时间
     * @param process 播放进度
     * @param reqTime 请求时长
     * @param preTime 进入可跳过区之前广告播放时长
     */
    public static List<String> replaceMacros(List<String> urls, String action, String playTime, String time, String process, String reqTime, String preTime)
    {
        List<String> urlList = new ArrayList<String>();
        if(TextUtils.isEmpty(process))
            process = "1";
        String url;
        // The update clause adds each URL after its six replacements while the body only fetches
        // the next one, so the result keeps the input order.
        for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); urlList.add(url.
				replace("{action}", action).
				replace("{play_time}", playTime).
				replace("{time}", time).
				replace("{process}", process).
				replace("{req_time}", reqTime).
				replace("{pre_play_time}", preTime)))
            url = iterator.next();
        return urlList;
    }

    /**
     * Throws IndexOutOfBoundsException when ads is empty, whereas getActionUrls returns null.
     */
    public final List<String> getExposureUrls(String action, String playTime, String time, String process, String reqTime, String preTime)
    {
        return replaceMacros(ads.get(0).exposureUrls, action, playTime, time, process, reqTime, preTime);
    }

    public final List<String> getClickTrackUrls(String action, String playTime, String time, String process, String reqTime, String preTime)
    {
        return replaceMacros(ads.get(0).clickTrackUrls, action, playTime, time, process, reqTime, preTime);
    }

    public final List<String> getActionUrls(String action, String playTime, String time, String process, String reqTime, String preTime)
    {
        if(ads.isEmpty())
            return null;
        else
            return replaceMacros(ads.get(0).actionUrls, action, playTime, time, process, reqTime, preTime);
    }

    /**
     * Returns null rather than throwing when no ad was parsed.
     */
    public final AdBean getFirstAd()
    {
        if(ads == null || ads.isEmpty())
            return null;
        else
            return ads.get(0);
    }

    @Override
    public final boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null)
            return false;
        if(getClass() != o.getClass())
            return false;
        AdResponse adResponse = (AdResponse)o;
        // Compares only the server-supplied id, ignoring body and ads.
        return responseId.equals(adResponse.responseId);
    }

    @Override
    public final int hashCode()
    {
        return responseId.hashCode();
    }
}
