/*
 * Contract for a download job that DownloadManager starts once, matches to other jobs by getUrl
 * and removes by identity.
 */
package com.zenvelio;

public interface DownloadTask
{

    public abstract void start();

    public abstract String getUrl();

    public abstract String getTargetPath();

    public abstract Boolean isDone();
}
