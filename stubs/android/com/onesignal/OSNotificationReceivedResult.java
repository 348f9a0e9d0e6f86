// Stand-in for OneSignal's received result (com.onesignal:OneSignal), which cannot be had here:
// what NotificationExtenderService is given to process, holding the notification's payload.
package com.onesignal;

public class OSNotificationReceivedResult {

    public final OSNotificationPayload payload;

    public OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
