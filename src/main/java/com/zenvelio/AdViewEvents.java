/*
 * Callbacks a displayed ad view raises when shown, ready, or navigating.
 */
package com.zenvelio;

public interface AdViewEvents {
    public void onAdShown();

    public void onAdDisplayReady();

    void onWebAction(String action);
}
