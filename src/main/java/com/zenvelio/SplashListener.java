package com.zenvelio;

/**
 * The splash view's events and the skip rule it asks its controller for.
 */
public interface SplashListener
{
	void onAdDisplayed();

	void onAdClick();

	void onSkipClicked();

	void onAdTimeout();

	void onAdReleased();

	/** Seconds the ad is shown. */
	int getDisplayDuration();

	/** Seconds after which the skip button appears. */
	int getSkipSeconds();

	/** 1 lets the ad be skipped, 0 does not. */
	int getSkipType();
}
