// Stand-in for OneSignal's open result (com.onesignal:OneSignal), which cannot be had here: the
// notification that was opened and the action taken on it.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;

    public OSNotificationOpenResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }
}
