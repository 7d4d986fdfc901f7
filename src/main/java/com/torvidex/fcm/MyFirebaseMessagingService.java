/*
 * Handles Firebase Cloud Messaging callbacks for the app. A data message is logged key by key and
 * its "badge" value is saved as "unread_count" in the default shared preferences. It then either
 * sends an app-scoped broadcast announcing a changed location, or posts a notification and sends
 * the badge over a local broadcast. A MyJobService job is scheduled after every data message. A
 * notification-only payload is just logged, and a refreshed token is saved in private preferences.
 */
package com.torvidex.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvidex.R;
import com.torvidex.SplashActivity;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Every notification this service posts uses this fixed id, so a new message replaces the one
     * still shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            handleRemoteMessage(remoteMessage);
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Example: data {message=Hi, badge=3} stores unread_count "3", posts a notification reading
     * "Hi" and local-broadcasts "3"; adding location_id=12 stores the badge the same way but only
     * broadcasts changed_location_id "12", with no notification.
     */
    private void handleRemoteMessage(RemoteMessage remoteMessage) {

        Map<String, String> map = remoteMessage.getData();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            Log.d(TAG, key + " = [" + map.get(key) + "]");
        }

        String message = map.get("message");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // The badge is stored before the branch, so it is saved on both paths; when the key is
        // absent the value is null, which SharedPreferences treats like removing the key.
        editor.putString("unread_count", map.get("badge"));
        editor.apply();

        // isEmpty covers both a null and an empty value, so an empty location_id falls through to
        // the notification path.
        if (map.containsKey("location_id") && !TextUtils.isEmpty(map.get("location_id"))) {
            Intent intent = new Intent("LocationChangeByAdmin");
            // Restricting the intent to this package keeps the broadcast inside the app; its
            // receivers must be registered on a Context, not with LocalBroadcastManager as the
            // badge broadcast below needs.
            intent.setPackage(this.getPackageName());
            intent.putExtra("changed_location_id", map.get("location_id"));
            sendBroadcast(intent);
        } else {
            // Send notification message only
            sendNotification(message);
            sendMessage(map.get("badge"));
        }
    }

    /**
     * Called when a new FCM token is generated for this installation.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // Each data message schedules a job under the fixed tag "my-job-tag", run by MyJobService
        // through the Google Play driver, with no constraints or trigger window set on the
        // builder.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the token in the local preferences.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "Token: " + token);

        // The token goes to a private preferences file named after SplashActivity's simple class
        // name, not the default preferences used for unread_count, so readers must open that same
        // file; nothing here sends it off the device.
        SharedPreferences pref = getSharedPreferences(SplashActivity.class.getSimpleName(),
                MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("registration_id", token);
        editor.apply();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashActivity.class);
        // Tapping opens SplashActivity; FLAG_IMMUTABLE is passed from Android M on, as newer
        // versions reject a PendingIntent without mutability set, and request code 0 with an equal
        // intent reuses one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("Copenhagen Towers")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentIntent(pendingIntent);

        // From Lollipop the small icon is the separate notification drawable tinted with the app
        // colour; older versions fall back to the regular icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setColor(getResources().getColor(R.color.green_91_168_72));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Oreo; creating one with an id that already exists on each
            // message keeps the existing channel's user settings.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_ID /* ID of notification */,
                notificationBuilder.build());
    }

    private void sendMessage(String badgeCount) {
        // The badge value travels under the extra key "message", not the notification text;
        // receivers of "my-event" must register through LocalBroadcastManager to get it.
        Intent intent = new Intent("my-event");
        // add data
        intent.putExtra("message", badgeCount);
        intent.setPackage(this.getPackageName());
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
    }
}
