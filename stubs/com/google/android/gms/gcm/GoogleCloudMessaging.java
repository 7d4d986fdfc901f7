/*
 * Stand-in for Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which no registry
 * serves: registering returns this device's registration token, the one that the FirebaseMessaging
 * stand-in makes on the device and keeps. Blocking: call it off the main thread.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        try {
            return Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            throw new IOException("registration failed: " + e.getMessage(), e);
        }
    }
}
