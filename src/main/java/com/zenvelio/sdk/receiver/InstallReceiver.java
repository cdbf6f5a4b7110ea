/*
 * Forwards the name of each newly installed package to the ScreenMonitor's handler as a
 * package-added notification, once register has been called.
 */
package com.zenvelio.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvelio.AdUtils;
import com.zenvelio.NotifyRunnable;
import com.zenvelio.ScreenMonitor;

public class InstallReceiver extends BroadcastReceiver
{

	/**
	 * One shared receiver, so every register call registers this same object.
	 */
	private static InstallReceiver instance = new InstallReceiver();

	public static void register(Context context)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");

		context.registerReceiver(instance, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AdUtils.logInfo("onReceive " + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
			// For package:com.example.app the scheme-specific part is com.example.app.
			String packageName = intent.getData().getSchemeSpecificPart();
			ScreenMonitor monitor = ScreenMonitor.getInstance();
			// hand the installed package over to the monitor's handler thread
			monitor.handler.post(new NotifyRunnable(monitor, ScreenMonitor.NOTIFY_PACKAGE_ADDED, packageName));
		}
	}

}
