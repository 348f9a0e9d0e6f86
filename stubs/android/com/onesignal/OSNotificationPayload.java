// Stand-in for OneSignal's notification payload (com.onesignal:OneSignal), which cannot be had
// here: the title and body to show, and the sender's additional (custom) data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    /** Additional data; null when the notification has none. */
    public JSONObject additionalData;

    public OSNotificationPayload(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }
}
