// Stand-in for OneSignal's notification (com.onesignal:OneSignal), which cannot be had here: it
// holds the notification's payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
