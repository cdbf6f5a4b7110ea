package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenvelio.sdk.activity.SplashActivity;
import com.zenvelio.sdk.core.SplashManager;
import com.zenvelio.sdk.demo.DemoActivity;
import com.zenvelio.sdk.listener.SplashAdListener;

import java.io.File;

import host.Host;

import org.junit.Test;

public class SplashTest extends SdkTestBase
{
	private static AdResponse shown() throws Exception
	{
		// a device may collect garbage while the ad loads
		System.gc();
		assertTrue(Host.run(30000, () -> Host.top() instanceof SplashActivity));
		return SplashActivity.controller.mAdResponse;
	}

	@Test
	public void demoSplashShowsCountsDownAndStoresNextForTheNextStart() throws Exception
	{
		final DemoActivity demo = Host.launch(DemoActivity.class, null);
		demo.splashButton.performClick();
		AdResponse first = shown();
		String image = first.getFirstAd().resource;
		assertTrue(image.endsWith("/img/42.png"));
		assertTrue(new File(AdUtils.getRootPath(), "" + image.hashCode()).exists());
		assertTrue(Host.run(2000, () -> Host.toasts.contains("splash shown")));
		assertTrue(hit("slot=42&.*event=action&action=1$"));

		assertTrue(Host.run(6000, () -> Host.toasts.contains("splash closed")));
		assertTrue(Host.run(30000, () -> ResponseCache.getInstance().responses.size() == 2));
		assertFalse(ResponseCache.getInstance().responses.contains(first));

		// a new process reads the stored ads back and shows the oldest without asking the server
		set(ResponseCache.class, "instance", null);
		ResponseCache.getInstance().fill();
		AdResponse stored = ResponseCache.getInstance().responses.getFirst();
		set(ResponseCache.class, "instance", null);
		int requests = hits("POST /ad slot=42").size();
		Host.toasts.clear();
		demo.splashButton.performClick();
		assertEquals(stored, shown());
		assertTrue(Host.run(2000, () -> Host.toasts.contains("splash shown")));
		assertEquals(1, hits("GET /img/42.png").size());
		assertTrue(hits("POST /ad slot=42").size() <= requests + 1);
	}

	@Test
	public void expiredStoredAdIsNotShown() throws Exception
	{
		DemoActivity demo = Host.launch(DemoActivity.class, null);
		AdResponse old = new AdResponse("{\"id\":\"old\",\"ads\":[{\"adslot_id\":42,\"expired\":60,\"resource\":\""
				+ AdEnvironment.apiUrl.replace("/ad", "/img/42.png") + "\",\"action_url\":[],\"exposure\":[],\"click\":[],\"click_url\":[]}]}",
				System.currentTimeMillis() - 61 * 60 * 1000L);
		ResponseCache.getInstance().responses.addLast(old);
		ResponseCache.getInstance().save();

		demo.splashButton.performClick();
		assertNotEquals(old, shown());
		assertTrue(hits("POST /ad slot=42").size() >= 1);
	}

	@Test
	public void skipButtonOnlyWhereControlAllowsAfterSkipSeconds() throws Exception
	{
		final DemoActivity demo = Host.launch(DemoActivity.class, null);
		SplashManager.getIns().showSplash(2, new SplashAdListener()
		{
			public void onShowSuccess() {}
			public void onShowFailed() {}
			public void onSplashClosed() {}
			public void onSplashClick() {}
		});
		shown();
		View skip = Host.top().findViewById(1);
		Host.run(3000, () -> false);
		assertEquals(View.INVISIBLE, skip.getVisibility());
		skip.performClick();
		assertFalse(Host.top().isFinishing());
		assertTrue(Host.run(3000, () -> Host.top() == demo));

		// the store holds the next ads of slot 2 now; slot 42's must come from the server
		assertTrue(Host.run(30000, () -> ResponseCache.getInstance().responses.size() == 2));
		ResponseCache.getInstance().responses.clear();
		ResponseCache.getInstance().save();
		demo.splashButton.performClick();
		shown();
		skip = Host.top().findViewById(1);
		assertEquals(View.INVISIBLE, skip.getVisibility());
		assertTrue(Host.run(2100, () -> skip(Host.top()) == View.VISIBLE));
		Host.top().findViewById(1).performClick();
		assertTrue(Host.run(500, () -> Host.top() == demo));
		assertTrue(hit("slot=42&.*event=action&action=7$"));
		assertEquals(0, hits("slot=2&.*event=action&action=7$").size());
	}

	private static int skip(android.app.Activity activity)
	{
		return activity.findViewById(1).getVisibility();
	}
}
