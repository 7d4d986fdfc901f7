package com.dalleren.android.zxingfragmentlib.common.executor;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask with the given arguments; implementations choose the executor.
 */
public interface AsyncTaskExecInterface {

	<T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
