/*
 * Checks that every AdReporter event reaches the tracking endpoint with its macros filled in. The
 * exposure, click and action_url lists each carry a {time} macro. The assertions match a ten-digit
 * epoch-second time, plus action 6 for the click and actions 1 to 5 and 7 for the action events.
 */
package com.zenvelio;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdReporterTest extends SdkTestBase
{
	@Test
	public void eachEventSendsItsUrlsWithMacrosFilled() throws Exception
	{
		String track = AdEnvironment.apiUrl.replace("/ad", "/track?t={time}&event=");
		AdResponse response = new AdResponse("{\"id\":\"r1\",\"ads\":[{\"adslot_id\":5,"
				+ "\"exposure\":[\"" + track + "exposure\"],\"click\":[\"" + track + "click&action={action}\"],"
				+ "\"action_url\":[\"" + track + "action&action={action}\"],\"click_url\":[]}]}", 0L);
		AdReporter reporter = new AdReporter(response);

		reporter.reportImpression();
		reporter.reportClick();
		reporter.reportShow();
		reporter.reportClose();
		reporter.reportDownload();
		reporter.reportInstall();
		reporter.reportStart();
		reporter.reportSkip();

		assertTrue(hit("t=\\d{10}&event=exposure$"));
		assertTrue(hit("t=\\d{10}&event=click&action=6$"));
		for(int action : new int[] {1, 2, 3, 4, 5, 7})
			assertTrue(hit("t=\\d{10}&event=action&action=" + action + "$"));
	}
}
