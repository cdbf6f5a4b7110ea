/*
 * Reacts to banner switch, show-success and show-failure events with a short toast through the
 * application context of the activity given at construction. The failure callback also logs
 * through AdUtils.
 */
package com.zenvelio;

import android.widget.Toast;

import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.demo.DemoActivity;
import com.zenvelio.sdk.listener.BannerAdListener;

/**
 * Banner广告监听类
 */
public final class DemoBannerListener implements BannerAdListener
{

    public DemoBannerListener(DemoActivity demoActivity)
    {
        activity = demoActivity;
    }

    @Override
    public final void onSwitched(BannerAdView view)
    {
        // The same short toast is used by all three callbacks.
        Toast.makeText(activity.getApplicationContext(), "banner\u5207\u6362\u4e86", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onShowSuccess(BannerAdView view)
    {
        Toast.makeText(activity.getApplicationContext(), "banner\u663e\u793a\u6210\u529f", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onShowFailed(BannerAdView view)
    {
        AdUtils.logInfo("Show Banner onShowFailed");
        Toast.makeText(activity.getApplicationContext(), "banner\u663e\u793a\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }

    /**
     * Held for the listener's whole life and used only for its application context.
     */
    private DemoActivity activity;
}
