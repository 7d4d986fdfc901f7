/*
 * Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (com.firebase.jobdispatcher), which no
 * registry serves: with no Play services app to schedule jobs, it runs each scheduled job itself, as
 * soon as the main thread is free: it makes the job's JobService in the app's context and calls
 * onStartJob; a job that reports itself done is then destroyed.
 */
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FirebaseJobDispatcher {

    private static final String TAG = "FirebaseJobDispatcher";

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(final Job job) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JobService service;
                try {
                    service = job.service.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot make " + job.service.getName() + " for job " + job.tag, e);
                    return;
                }
                service.attach(driver.context);
                service.onCreate();
                if (!service.onStartJob(new JobParameters(job.tag))) {
                    service.onDestroy();
                }
            }
        });
    }
}
