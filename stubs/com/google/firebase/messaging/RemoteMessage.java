/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging; firebase-messaging is not on
 * the class path): a push message as FirebaseMessaging.deliver hands it to the app's
 * FirebaseMessagingService. The stand-in carries data payloads only, so getNotification is null.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    /** The notification payload of a message (title and body shown by the system). */
    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
