/*
 * Checks what AdService.init leaves behind: the screen size in AdUtils, the device facts and
 * package name in AdEnvironment, and two registered receivers. One receiver handles package
 * installs and the other is ScreenMonitor's receiver for screen changes. A second test sends
 * screen broadcasts and idles the main looper after each one, so the receiver has run before
 * screenOff is read.
 */
package com.zenvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.zenvelio.sdk.AdService;
import com.zenvelio.sdk.receiver.InstallReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication.Wrapper;

public class AdServiceTest extends SdkTestBase
{
	@Test
	public void initFillsEnvironmentAndRegistersReceivers()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdService.init(activity, "key");

		AdEnvironment environment = AdEnvironment.getInstance();
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AdUtils.adWidth);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, AdUtils.adHeight);
		assertEquals(Build.MODEL, environment.model);
		assertEquals(Build.BRAND, environment.brand);
		assertEquals("com.zenvelio.sdk.demo", environment.packageName);
		assertNotNull(environment.userAgent);
		assertNotNull(environment.language);

		boolean install = false;
		boolean screen = false;
		// Scans every registered receiver with its filter; each flag turns true only if some
		// receiver matches both the expected object or class and the listed actions.
		for(Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
		{
			install |= wrapper.broadcastReceiver instanceof InstallReceiver
					&& wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED);
			screen |= wrapper.broadcastReceiver == ScreenMonitor.getInstance().screenReceiver
					&& wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
					&& wrapper.intentFilter.hasAction(Intent.ACTION_USER_PRESENT);
		}
		assertTrue(install && screen);
	}

	@Test
	public void screenStateFollowsBroadcasts()
	{
		AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "key");
		ScreenMonitor monitor = ScreenMonitor.getInstance();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it must be idled before the flag
		// reflects them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(monitor.screenOff);

		// the screen comes on behind the lock screen: still off until the user unlocks
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(monitor.screenOff);

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		// USER_PRESENT clears the flag even though the keyguard still reports restricted input
		// mode, so unlocking is taken from the broadcast alone.
		assertFalse(monitor.screenOff);
	}
}
