/*
 * Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher), which no registry
 * serves: what a JobService is told about the job it runs (its tag).
 */
package com.firebase.jobdispatcher;

public class JobParameters {

    final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }
}
