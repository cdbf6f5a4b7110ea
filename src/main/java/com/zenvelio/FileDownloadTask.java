/*
 * Fetches one URL into a file on a background thread and reports back on the main looper. start()
 * resolves the target under AdUtils.getRootPath(), download() streams the body into that file, and
 * a posted callback removes this task from DownloadManager. Only a saved file is announced to
 * DownloadManager. done turns true once the transfer ends, whether or not it succeeded.
 */
package com.zenvelio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file under AdUtils.getRootPath() on a thread of its own, then tells
 * DownloadManager on the main thread.
 */
public final class FileDownloadTask implements DownloadTask
{
	private final String url;
	private final String targetPath;
	/**
	 * volatile because the download thread writes it while isDone() may be called from another
	 * thread; it is set before the callback is posted, so it already reads true inside that
	 * callback.
	 */
	private volatile boolean done = false;

	/**
	 * @param targetPath the file's path relative to AdUtils.getRootPath()
	 */
	public FileDownloadTask(String url, String targetPath)
	{
		this.url = url;
		this.targetPath = targetPath;
	}

	@Override
	public void start()
	{
		final File file = new File(AdUtils.getRootPath(), targetPath);
		// Bound to the main looper here, so the result is handled on the main thread whichever
		// thread called start().
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final boolean saved = download(file);
				done = true;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DownloadManager manager = DownloadManager.getInstance();
						// The task is removed on success and on failure alike; only a saved file
						// is passed to notifyDownloaded, with null as its third argument.
						manager.removeTask(FileDownloadTask.this);
						if(saved)
							manager.notifyDownloaded(url, targetPath, null);
					}
				});
			}
		}).start();
	}

	private boolean download(File file)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(30000);
			// Any final status other than 200 is thrown into the catch below, so download()
			// returns false without writing the file.
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + connection.getResponseCode());
			// Creates the folders of a nested targetPath first, since FileOutputStream does not
			// create missing parent directories.
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[8192];
				for(int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
			} finally
			{
				out.close();
				in.close();
				connection.disconnect();
			}
			return true;
		} catch (Exception e)
		{
			AdUtils.logInfo("download " + url + " failed " + e);
			// Removes whatever was partly written, so a failed download leaves no file at the
			// target path.
			file.delete();
			return false;
		}
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public String getTargetPath()
	{
		return targetPath;
	}

	@Override
	public Boolean isDone()
	{
		return done;
	}
}
