/*
 * Logs the additional data of each notification OneSignal receives, serialised to JSON with Gson,
 * and also logs the customkey value when present; it changes no state.
 */
package com.calnelix.funnyvideo.buzzhunt.push_notification;

import android.util.Log;

import com.google.gson.Gson;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification result) {
        JSONObject data = result.payload.additionalData;

        // Gson writes a null data object as the text null, so this line runs even when no data was
        // sent.
        Log.e("Notification Data : ", "notificationOpened: " + new Gson().toJson(data));

        if (data != null) {
            String customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("Example", "customkey set with value: " + customKey);
        }

    }

}
