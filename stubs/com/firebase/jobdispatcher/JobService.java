/*
 * Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher), which no registry
 * serves: the app's job; FirebaseJobDispatcher makes it and calls onStartJob on the main thread.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Returns true while work goes on after this call, false when the job is done. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true when the job, stopped before it ended, should run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context base) {
        attachBaseContext(base);
    }
}
