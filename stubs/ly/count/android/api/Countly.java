/*
 * Stand-in for the Countly analytics SDK's legacy API (ly.count.android.api), which no registry
 * serves: it sends nothing anywhere; it only counts the activities started and stopped since init.
 */
package ly.count.android.api;

import android.content.Context;
import android.util.Log;

public class Countly {

    private static final String TAG = "Countly";
    private static final Countly sharedInstance = new Countly();

    private boolean initialized;
    private int activeActivities;

    public static Countly sharedInstance() {
        return sharedInstance;
    }

    public synchronized void init(Context context, String serverUrl, String appKey) {
        initialized = true;
        Log.d(TAG, "analytics stand-in: nothing is sent to " + serverUrl);
    }

    public synchronized void onStart() {
        if (!initialized) {
            Log.w(TAG, "onStart before init");
            return;
        }
        activeActivities++;
    }

    public synchronized void onStop() {
        if (!initialized || activeActivities == 0) {
            Log.w(TAG, "onStop without onStart");
            return;
        }
        activeActivities--;
    }
}
