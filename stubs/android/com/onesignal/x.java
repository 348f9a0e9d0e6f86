// Stand-in for OneSignal's notification (com.onesignal:OneSignal), which cannot be had here, under
// the names the app reads: d = its payload, whose f = the additional (custom) data.
package com.onesignal;

import org.json.JSONObject;

public class x {

    public Payload d;

    public x(Payload payload) {
        this.d = payload;
    }

    /** What the notification carries: title and body to show, and the sender's additional data. */
    public static class Payload {

        public String title;
        public String body;
        /** Additional data; null when the notification has none. */
        public JSONObject f;

        public Payload(String title, String body, JSONObject additionalData) {
            this.title = title;
            this.body = body;
            this.f = additionalData;
        }
    }
}
