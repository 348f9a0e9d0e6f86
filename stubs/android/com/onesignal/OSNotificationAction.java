// Stand-in for OneSignal's notification action (com.onesignal:OneSignal), which cannot be had
// here: how the notification was acted on, and the id of the button pressed (null when it was
// just opened).
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened,
        ActionTaken
    }

    public ActionType type;
    public String actionID;

    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }
}
