/*
 * Contract a loader uses to build a request and report its outcome.
 */
package com.zenvelio;

public interface AdLoadCallback {
    void onResponse(AdResponse response);

    void onLoadFailed();

    AdRequest createRequest();
}
