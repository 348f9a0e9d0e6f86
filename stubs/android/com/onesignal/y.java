// Stand-in for OneSignal's notification action (com.onesignal:OneSignal), which cannot be had
// here, under the names the app reads: a = how the notification was acted on, b = the id of the
// button pressed (null when it was just opened).
package com.onesignal;

public class y {

    public enum a_2 {
        Opened,
        ActionTaken
    }

    public a_2 a;
    public String b;

    public y(a_2 type, String actionId) {
        this.a = type;
        this.b = actionId;
    }
}
