package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvelio.sdk.AdService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DownloadManagerTest extends SdkTestBase
{
	@Test
	public void oneDownloadPerUrlTellsEveryCallerAndDropsTemp() throws Exception
	{
		AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "key");
		String url = AdEnvironment.apiUrl.replace("/ad", "/apps/game.apk");
		final List<String> told = new ArrayList<String>();
		DownloadManager.DownloadCallback first = file -> told.add("first " + file);
		DownloadManager.DownloadCallback second = file -> told.add("second " + file);

		DownloadManager.getInstance().startDownload(first, url, "game.apk");
		DownloadManager.getInstance().startDownload(second, url, "game.apk");
		DownloadManager.getInstance().startDownload(second, url, "game.apk");
		assertTrue(Host.run(30000, () -> told.size() == 2));

		assertEquals("[first " + url + ", second " + url + "]", told.toString());
		assertEquals(1, hits("GET /apps/game.apk").size());
		assertTrue(new File(AdUtils.getRootPath(), "game.apk").length() > 0);
		assertFalse(new File(AdUtils.getRootPath(), "game.apk.temp").exists());
	}
}
