/*
 * Job service for the jobs scheduled by MyFirebaseMessagingService; starting a job only logs, and
 * returning false marks the work finished at once.
 */
package com.torvidex.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

	private static final String TAG = "MyJobService";

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		Log.d(TAG, "Performing long running task in scheduled job");
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		// Returning false asks the dispatcher not to retry an interrupted job.
		return false;
	}
}
