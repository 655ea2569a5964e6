package com.yu.Controller;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the thread pool, so it never waits behind another task on the
 * serial executor.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> safeExecute(Params... params)
	{
		// executeOnExecutor needs API level 11 or later.
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
