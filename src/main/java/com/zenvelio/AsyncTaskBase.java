package com.zenvelio;

import android.os.AsyncTask;

/**
 * Runs a subclass's doInBackground on an AsyncTask thread and hands its result to onPostExecute on
 * the main thread.
 */
public abstract class AsyncTaskBase<Params, Progress, Result>
{
	protected final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>()
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			return AsyncTaskBase.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			AsyncTaskBase.this.onPostExecute(result);
		}
	};

	@SafeVarargs
	public final void execute(Params... params)
	{
		task.execute((Object[]) params);
	}

	protected abstract Object doInBackground(Object[] params);

	protected abstract void onPostExecute(Object result);
}
