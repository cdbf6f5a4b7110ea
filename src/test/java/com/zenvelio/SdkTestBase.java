package com.zenvelio;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zenvelio.sdk.activity.InterstitialActivity;
import com.zenvelio.sdk.activity.SplashActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import host.Host;
import host.PageRunner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each test as a new app process on the stand-in host, the SDK pointed at the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageRunner.class)
public abstract class SdkTestBase
{
	private static int port = 0;
	private static List<String> seen;

	protected Application app;

	@Before
	@SuppressWarnings("unchecked")
	public void newProcess() throws Exception
	{
		// the SDK's singletons live as long as a process; Robolectric keeps them from test to test
		for(Class<?> type : new Class<?>[] {AdEnvironment.class, DownloadManager.class, ResponseCache.class, ScreenMonitor.class})
			set(type, "instance", null);
		set(AdUtils.class, "rootPath", null);
		set(ResourceCopier.class, "copied", false);
		SplashActivity.controller = null;
		InterstitialActivity.controller = null;
		if(port == 0)
		{
			Class<?> server = Class.forName("AdServer");
			port = ((HttpServer) server.getMethod("start", int.class).invoke(null, 0)).getAddress().getPort();
			seen = (List<String>) server.getField("seen").get(null);
		}
		AdEnvironment.apiUrl = "http://127.0.0.1:" + port + "/ad";
		seen.clear();
		app = RuntimeEnvironment.getApplication();
		Host.install();
	}

	static void set(Class<?> type, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The stand-in server's lines so far in which the pattern is found. */
	static List<String> hits(String pattern)
	{
		List<String> lines = new ArrayList<String>();
		synchronized(seen)
		{
			for(String line : seen)
				if(Pattern.compile(pattern).matcher(line).find())
					lines.add(line);
		}
		return lines;
	}

	/** Runs the app until the server has seen a line in which the pattern is found. */
	static boolean hit(final String pattern) throws Exception
	{
		return Host.run(30000, () -> !hits(pattern).isEmpty());
	}
}
