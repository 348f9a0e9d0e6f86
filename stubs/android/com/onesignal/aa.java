// Stand-in for OneSignal's open result (com.onesignal:OneSignal), which cannot be had here, under
// the names the app reads: a = the notification that was opened, b = the action taken on it.
package com.onesignal;

public class aa {

    public x a;
    public y b;

    public aa(x notification, y action) {
        this.a = notification;
        this.b = action;
    }
}
