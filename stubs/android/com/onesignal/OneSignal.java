// Stand-in for OneSignal's entry class (com.onesignal:OneSignal), which cannot be had here.
// OneSignal.startInit(context) starts an init chain; init() finishes it and keeps what it was given
// in static fields, so the handlers can be handed notifications. It reaches no server, so none
// arrive by themselves.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    /** How a notification is shown while the app is in focus. */
    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    /** Handler for a notification the user opened or acted on. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Handler for a notification that was received. */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** The settings of the last finished init; null or false before one. */
    public static volatile OSInFocusDisplayOption inFocusDisplaying;
    public static volatile boolean unsubscribeWhenNotificationsAreDisabled;
    public static volatile NotificationOpenedHandler openedHandler;
    public static volatile NotificationReceivedHandler receivedHandler;

    private OneSignal() {
    }

    /** Starts the init chain. */
    public static Builder startInit(Context context) {
        // The context is ignored here and nothing starts, unlike OneSignal, whose init chain keeps
        // the context to start the SDK.
        return new Builder();
    }

    public static final class Builder {

        private OSInFocusDisplayOption inFocusDisplaying;
        private boolean unsubscribeWhenNotificationsAreDisabled;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.inFocusDisplaying = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.receivedHandler = handler;
            return this;
        }

        /** Finishes init: what the chain was given becomes the current settings. */
        public void init() {
            OneSignal.inFocusDisplaying = inFocusDisplaying;
            OneSignal.unsubscribeWhenNotificationsAreDisabled = unsubscribeWhenNotificationsAreDisabled;
            OneSignal.openedHandler = openedHandler;
            OneSignal.receivedHandler = receivedHandler;
        }
    }
}
