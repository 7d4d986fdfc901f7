/*
 * Starts the given AsyncTask on AsyncTask's shared thread pool, so several tasks can run at once
 * instead of one after another.
 */
package com.dalleren.android.zxingfragmentlib.common.executor;

import android.os.AsyncTask;

public final class HoneycombAsyncTaskExecInterface implements AsyncTaskExecInterface {

	public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }
}
