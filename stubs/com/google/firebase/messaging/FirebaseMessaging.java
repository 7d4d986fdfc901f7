/*
 * Stand-in for Firebase's FirebaseMessaging (com.google.firebase.messaging; firebase-messaging is not
 * on the class path, and push needs Google's servers and the Play services app). The registration
 * token is made on the device (random) and kept in the app's preferences; when it is new, the app's
 * FirebaseMessagingService hears onNewToken. A test or the start delivers a push with
 * deliver(context, data).
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class FirebaseMessaging {

    /** The intent action that names the app's messaging service in the manifest. */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    /** The sender that deliver puts on its messages. */
    public static final String STAND_IN_SENDER = "standins";

    private static final String PREFERENCES = "com.google.firebase.messaging.standin";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This device's token: the kept one, or a new random one that is then kept. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            Application application = ActivityThread.currentApplication();
            SharedPreferences preferences = application == null ? null
                    : application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            token = preferences == null ? null : preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    hex.append(String.format("%02x", b));
                }
                token = hex.toString();
                if (preferences != null) {
                    preferences.edit().putString(KEY_TOKEN, token).apply();
                    FirebaseMessagingService service = createService(application);
                    if (service != null) {
                        service.onNewToken(token);
                        service.onDestroy();
                    }
                }
            }
        }
        return Tasks.forResult(token);
    }

    /**
     * Delivers a data message to the app's FirebaseMessagingService (the manifest's service with the
     * MESSAGING_EVENT intent filter), on the calling thread, as a push from Google's servers would.
     */
    public static void deliver(Context context, Map<String, String> data) {
        FirebaseMessagingService service = createService(context);
        if (service == null) {
            throw new IllegalStateException("no service with " + ACTION_MESSAGING_EVENT + " in the manifest");
        }
        try {
            service.onMessageReceived(new RemoteMessage(STAND_IN_SENDER, data));
        } finally {
            service.onDestroy();
        }
    }

    private static FirebaseMessagingService createService(Context context) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return null;
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) Class
                    .forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attach(context.getApplicationContext());
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + services.get(0).serviceInfo.name, e);
        }
    }
}
