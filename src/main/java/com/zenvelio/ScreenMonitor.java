/*
 * Process-wide singleton holding the screen-off flag and the listener lists for notices. Its
 * ScreenReceiver sets screenOff on screen-off broadcasts and clears it on unlock, or on screen-on
 * when no keyguard is showing; BannerController reads the flag to skip refreshes. Listeners are
 * grouped by notice code in a SparseArray of soft-reference lists filled by
 * AdController.registerController.
 */
package com.zenvelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.List;

public final class ScreenMonitor {
    public static final int NOTIFY_PACKAGE_ADDED = 1;

    public interface NotifyListener {
        void onNotify(int notify, Object obj);
    }

    final class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 开屏
                AdUtils.logInfo("ACTION_SCREEN_ON");
                // Screen-on with the keyguard still up leaves screenOff set until USER_PRESENT
                // arrives.
                if (!AdUtils.isScreenLocked(context)) {
                    screenOff = false;
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
                AdUtils.logInfo("ACTION_SCREEN_OFF");
                screenOff = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
                AdUtils.logInfo("ACTION_USER_PRESENT");
                screenOff = false;
            }
        }
    }

    public boolean screenOff = false;
    SparseArray<List<SoftReference<NotifyListener>>> listeners = new SparseArray<List<SoftReference<NotifyListener>>>();

    public ScreenReceiver screenReceiver = new ScreenReceiver();
    private static ScreenMonitor instance = null;

    public static ScreenMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenMonitor();
        }
        return instance;
    }

    public Handler handler = new Handler(Looper.getMainLooper());
}
