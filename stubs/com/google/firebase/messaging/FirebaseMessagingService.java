/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging; firebase-messaging
 * is not on the class path): the app's subclass, found in the manifest by its
 * com.google.firebase.MESSAGING_EVENT intent filter, is made by FirebaseMessaging and told of new
 * tokens and delivered messages.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context base) {
        attachBaseContext(base);
    }
}
