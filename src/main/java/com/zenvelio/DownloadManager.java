/*
 * Coordinates file downloads by URL through one shared instance. startDownload starts a
 * FileDownloadTask writing to the target path plus ".temp" unless a pending task already has that
 * URL, and in either case records the caller's callback for the URL. notifyDownloaded renames the
 * temp file and runs those callbacks, and removeTask takes a task out of the pending list. Both
 * collections are read and changed under the same lock object.
 */
package com.zenvelio;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DownloadManager
{
    /**
     * Called with the URL once its download is reported done.
     */
    public static interface DownloadCallback
    {

        public abstract void onDownloaded(String url);
    }


    /**
     * Keyed by URL. Accessed only while holding lock, as is pendingTasks.
     */
    HashMap<String,List<DownloadCallback>> callbacksByUrl;
    /**
     * Tasks started and not yet removed; used to refuse a second task for a URL already in the
     * list.
     */
    private List<DownloadTask> pendingTasks;
    private Object lock;

    private static DownloadManager instance = null;

    public DownloadManager()
    {
        callbacksByUrl = new HashMap<String, List<DownloadCallback>>();
        pendingTasks = new ArrayList<DownloadTask>();
        lock = new Object();
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static DownloadManager getInstance()
    {
        if(instance == null)
            instance = new DownloadManager();
        return instance;
    }

    /**
     * Registers the callback under url once: the same object is skipped by identity, while other
     * objects are appended, so two listeners for one URL both get notified.
     */
    private void addCallback(DownloadCallback downloadcallback, String url)
    {
        synchronized(lock)
        {
            List<DownloadCallback> list = callbacksByUrl.get(url);
            if(list != null)
            {
                Iterator<DownloadCallback> iterator = list.iterator();
                DownloadCallback downloadcallback1;
                while(iterator.hasNext()) 
                {
                    downloadcallback1 = iterator.next();
                    if(downloadcallback1 != null && downloadcallback1 == downloadcallback)
                        return;
                }
                list.add(downloadcallback);
                return;
            }
            list = new ArrayList<DownloadCallback>();
            list.add(downloadcallback);
            callbacksByUrl.put(url, list);
            return;
        }
    }

    /**
     * A null callback or an empty url or filePath only logs. A duplicate URL starts no new task
     * but still registers the callback, so the second caller hears when the first task is reported
     * done. The ".apk" check only chooses which toast to show.
     */
    public final void startDownload(DownloadCallback downloadcallback, String url, String filePath)
    {
        if(downloadcallback != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath))
        {
            DownloadTask downloadTask = new FileDownloadTask(url, filePath + ".temp");
            AdUtils.logInfo("start download  " + url + "   file" + filePath + ".temp");
            synchronized(lock)
            {
                if(!getInstance().containsTask(downloadTask))
                {
                    pendingTasks.add(downloadTask);
                    downloadTask.start();
                    if(url.endsWith(".apk"))
                        AdUtils.showToast("\u5F00\u59CB\u4E0B\u8F7D...");
                } else
                if(url.endsWith(".apk"))
                    AdUtils.showToast("\u4efb\u52a1\u5df2\u5b58\u5728...");
                getInstance().addCallback(downloadcallback, url);
            }
            return;
        } else
        {
            AdUtils.logInfo("add downloadtask is null");
            return;
        }
    }

    /**
     * Removes the task by identity and reports whether it was found.
     */
    boolean removeTask(DownloadTask task)
    {
        boolean flag = false;
        synchronized(lock)
        {
            Iterator<DownloadTask> iterator = pendingTasks.iterator();
            while(iterator.hasNext()) 
            {
                DownloadTask task2 = iterator.next();
                if(task2 == task)
                {
                    iterator.remove();
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Matches by URL text rather than identity; both callers hold lock.
     */
    private boolean containsTask(DownloadTask task1)
    {
        Iterator<DownloadTask> iterator = pendingTasks.iterator();
        DownloadTask task2;
        do
        {
            if(!iterator.hasNext())
                return false;
            task2 = iterator.next();
        } while(!task1.getUrl().equals(task2.getUrl()));
        return true;
    }

    /**
     * Runs every registered callback for key while holding lock, then drops them, so a later
     * download of the same URL tells only its own callers.
     */
    void notifyDownloaded(final String key, final String name, Object obj)
    {
        synchronized(lock)
        {
            final List<DownloadCallback> list = callbacksByUrl.get(key);
            if(list != null)
            {
                Iterator<DownloadCallback> iterator = list.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    DownloadCallback downloadcallback = iterator.next();
                    if(downloadcallback != null)
                    {
                        // The temp file is looked up under AdUtils.getRootPath; "a.apk.temp"
                        // becomes "a.apk". The rename sits inside the callback loop, so after the
                        // first callback the temp file is gone and later ones skip it.
                        if(!TextUtils.isEmpty(name))
                        {
                            String path = AdUtils.getRootPath() + File.separator + name;
                            File file;
                            AdUtils.logInfo("rename " + path);
                            if(AdUtils.fileExists(file = new File(path)))
                                file.renameTo(new File(AdUtils.getRootPath() + File.separator + name.replace(".temp", "")));
                        }
                        downloadcallback.onDownloaded(key);
                    }
                } while(true);
                callbacksByUrl.remove(key);
            }
        }
    }
}
