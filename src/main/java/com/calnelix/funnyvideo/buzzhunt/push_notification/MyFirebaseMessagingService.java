/*
 * Receives Firebase data messages. It parses the data map as JSON and reads a nested data object
 * into instance fields. When the app is in the foreground, it sends a local pushNotification
 * broadcast with the message and plays a sound through NotificationHelper. A parse failure in
 * onMessageReceived drops the message. A JSONException inside handleDataMessage is only logged.
 * Any other exception there also broadcasts in the foreground, and in the background it opens
 * imageLink instead.
 */
package com.calnelix.funnyvideo.buzzhunt.push_notification;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnelix.funnyvideo.buzzhunt.push_notification.helper.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * These hold values from the most recent message. The catch branches read message and
     * imageLink, so they see whatever was set before the failure, or values left by an earlier
     * message.
     */
    String title, message, imageUrl, timestamp,imageLink;
    boolean isBackground;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The string form of the data map is parsed as JSON; if parsing or handling
                // throws, the exception is logged here and nothing is shown.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(JSONObject json) {
        try {
            // Each get call throws JSONException if its key is missing or has the wrong type. The
            // first catch then only logs, so one absent field, such as imageLink, skips the
            // broadcast and the sound.
            JSONObject data = json.getJSONObject("data");
            title = data.getString("title");
            message = data.getString("message");
            isBackground = data.getBoolean("is_background");
            imageUrl = data.getString("image");
            timestamp = data.getString("timestamp");
            imageLink = data.getString("imageLink");
            JSONObject payload = data.getJSONObject("payload");
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "isBackground: " + isBackground);
            Log.e(TAG, "payload: " + payload.toString());
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);
            Log.e(TAG, "imageLink : " + imageLink);

            // NotificationHelper decides foreground by process importance or by the top task. Only
            // in the foreground is the message sent to in-app receivers of pushNotification.
            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
                notificationUtils.playNotificationSound();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
                notificationUtils.playNotificationSound();
            } else {
                // In the background the catch branch opens imageLink with a view intent, in a new
                // task as a service must; the retry below sends the same intent again.
                try {
                    Intent is = new Intent(Intent.ACTION_VIEW);
                    is.setData(Uri.parse(imageLink));
                    is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(is);
                } catch (ActivityNotFoundException e1) {
                    Intent is = new Intent(Intent.ACTION_VIEW);
                    is.setData(Uri.parse(imageLink));
                    is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(is);
                }
            }
        }
    }
}
