/*
 * Drives the app's push handling end to end under Robolectric: each test starts the Backend, logs
 * in or launches through AppRunner, then hands data messages to FirebaseMessaging.deliver or a new
 * token to MyFirebaseMessagingService.onNewToken. Each test checks the effects in the default
 * shared preferences, the Home menu's badge, the notification manager and the token the backend
 * holds. AppRunner.settle lets queued main-thread work run, so most checks come after it rather
 * than straight after delivery. The helpers build message maps and read the stored results.
 */
package com.torvidex.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.hb.lib.coffee.Coffee;
import com.torvidex.AppRunner;
import com.torvidex.HomeActivity;
import com.torvidex.R;
import com.torvidex.SplashActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standins.Backend;

/** Push messages through the Firebase messaging stand-in, and the token. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void badgeAndTextPostANotificationWhoseTapOpensHome() throws Exception {
        Backend.start();
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        HomeActivity home = (HomeActivity) app.current;

        // Both keys come in one message, so this single delivery has to update the stored count,
        // the badge and the notification; settle(1000) lets the posted work, including the job
        // that logs under MyJobService, run first.
        FirebaseMessaging.deliver(home, data("badge", "3", "message", "Your order A12 is ready"));
        app.settle(1000);
        assertEquals("3", prefs(home).getString("unread_count", null));
        TextView badge = (TextView) home.getSlidingMenu().findViewById(R.id.txtNotificationBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // The notification is fetched by MyFirebaseMessagingService.NOTIFICATION_ID; its content
        // intent has to target SplashActivity rather than Home, which the final part of the test
        // relies on.
        Notification n = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Copenhagen Towers", shadowOf(n).getContentTitle().toString());
        assertEquals("Your order A12 is ready", shadowOf(n).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // the job that each data message schedules has run
        assertFalse(ShadowLog.getLogsForTag("MyJobService").isEmpty());

        // a count of 0 hides the badge; a message without a count removes the stored count
        FirebaseMessaging.deliver(home, data("badge", "0", "message", "Read"));
        app.settle(500);
        assertEquals(View.GONE, badge.getVisibility());
        // There is no settle before the next check, so the stored count has to be removed within
        // deliver itself.
        FirebaseMessaging.deliver(home, data("message", "No count"));
        assertNull(prefs(home).getString("unread_count", null));

        // the user leaves the app, then taps the notification: the splash screen logs in again and opens Home
        home.finish();
        // After home.finish() the pending intent starts the app again through SplashActivity;
        // settle(3000) covers its automatic login, and assertNotSame shows that a new Home was
        // made instead of the finished one being reused.
        n.contentIntent.send();
        app.settle(3000);
        assertTrue(app.current instanceof HomeActivity);
        assertNotSame(home, app.current);
        assertTrue(app.texts().contains("Anna Holm"));
    }

    @Test
    public void locationIdMakesHomeSyncForTheNewLocation() {
        Backend.start();
        AppRunner app = new AppRunner();
        app.loginAs("anna", "secret1");
        assertTrue(app.texts().contains("Ladestander"));

        // A location_id switches the app's location: both the Coffee application object and the
        // default preferences must hold "2", and Home must reload its menu for that location.
        FirebaseMessaging.deliver(app.current, data("location_id", "2", "badge", "1"));
        app.settle(2000);
        Coffee coffee = (Coffee) app.current.getApplication();
        assertEquals("2", coffee.getLocationId());
        assertEquals("2", prefs(app.current).getString("location_id", null));
        // location 2 has no car chargers; the menu shows its areas
        assertTrue(app.texts().contains("Example Plaza"));
        assertTrue(app.texts().contains("Kantinen"));
        assertFalse(app.texts().contains("Ladestander"));
        // no notification for an admin's location change
        assertTrue(shadowOf((NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsStoredAndSentWithTheNextLogin() throws Exception {
        Backend.start();
        AppRunner app = new AppRunner();
        app.launch();

        // Robolectric makes the service outside any message flow; the token must be stored under
        // registration_id in the private preferences file named after SplashActivity's simple
        // name, which the later login reads and sends.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("refreshed-token-7");
        SharedPreferences gcm = app.current.getSharedPreferences(SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        assertEquals("refreshed-token-7", gcm.getString("registration_id", null));

        app.current.finish();
        app.loginAs("anna", "secret1");
        assertTrue(app.current instanceof HomeActivity);
        assertEquals("refreshed-token-7", backendToken("anna"));
    }

    /**
     * Pairs consecutive arguments as key and value, e.g. data("badge", "3", "message", "Hi") gives
     * {badge=3, message=Hi}; an odd count throws ArrayIndexOutOfBoundsException at the last key,
     * and a repeated key keeps its later value.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private static SharedPreferences prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** The device token that the backend stand-in holds for the user (its appEntryPoint answers it). */
    private static String backendToken(String userName) throws Exception {
        // The base URL comes from the torvidex.base.url system property; the answer is parsed as a
        // JSON array, and vToken is read from its first object.
        URL url = new URL(System.getProperty("torvidex.base.url") + "appEntryPoint?login_type=NORMAL&vUserName=" + userName);
        try (InputStream in = url.openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0).getString("vToken");
        }
    }
}
