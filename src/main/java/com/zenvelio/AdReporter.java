package com.zenvelio;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends an ad's tracking URLs for one event, with the macros filled in, as GET requests off the
 * main thread.
 */
public final class AdReporter
{
	private static final int ACTION_SHOW = 1;
	private static final int ACTION_CLOSE = 2;
	private static final int ACTION_DOWNLOAD = 3;
	private static final int ACTION_INSTALL = 4;
	private static final int ACTION_START = 5;
	private static final int ACTION_CLICK = 6;
	static final int ACTION_SKIP = 7;

	public final AdResponse response;
	public List<String> reportUrls = null;

	public AdReporter(AdResponse response)
	{
		this.response = response;
	}

	/** Seconds since the epoch, the value of the {time} macro. */
	public static long getEventTime()
	{
		return System.currentTimeMillis() / 1000L;
	}

	/** No view records where an ad was touched, so the click position is reported as 0. */
	public static int getClickX()
	{
		return 0;
	}

	public static int getClickY()
	{
		return 0;
	}

	private boolean hasAd()
	{
		return response != null && response.getFirstAd() != null;
	}

	/** The ad's action URLs for one action code, or null when there is no ad. */
	public List<String> getReportUrls(int action)
	{
		if(!hasAd())
			return null;
		return response.getActionUrls("" + action, "0", "" + getEventTime(), "", "0", "0");
	}

	public void reportImpression()
	{
		if(hasAd())
		{
			reportUrls = response.getExposureUrls("" + ACTION_SHOW, "0", "" + getEventTime(), "", "0", "0");
			sendReport();
		}
	}

	public void reportClick()
	{
		if(hasAd())
		{
			reportUrls = response.getClickTrackUrls("" + ACTION_CLICK, "0", "" + getEventTime(), "", "0", "0");
			sendReport();
		}
	}

	public void reportShow()
	{
		report(ACTION_SHOW);
	}

	public void reportClose()
	{
		report(ACTION_CLOSE);
	}

	public void reportDownload()
	{
		report(ACTION_DOWNLOAD);
	}

	public void reportInstall()
	{
		report(ACTION_INSTALL);
	}

	public void reportStart()
	{
		report(ACTION_START);
	}

	public void reportSkip()
	{
		report(ACTION_SKIP);
	}

	private void report(int action)
	{
		reportUrls = getReportUrls(action);
		sendReport();
	}

	/** Requests every URL in reportUrls on a thread of its own. */
	public void sendReport()
	{
		final List<String> urls = reportUrls;
		if(urls == null || urls.isEmpty())
			return;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for(String url : urls)
				{
					try
					{
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						connection.setConnectTimeout(30000);
						connection.setReadTimeout(30000);
						AdUtils.logInfo("report " + connection.getResponseCode() + " " + url);
						connection.disconnect();
					} catch (Exception e)
					{
						AdUtils.logInfo("report " + url + " " + e);
					}
				}
			}
		}).start();
	}
}
