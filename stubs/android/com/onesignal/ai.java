// Stand-in for OneSignal's entry class (com.onesignal:OneSignal), which cannot be had here, under
// the names the app calls. ai.a(context) starts an init chain; a() finishes it and keeps what it was
// given in static fields, so the handlers can be handed notifications. It reaches no server, so none
// arrive by themselves.
package com.onesignal;

import android.content.Context;

public final class ai {

    /** How a notification is shown while the app is in focus. */
    public enum k {
        None,
        InAppAlert,
        Notification
    }

    /** Handler for a notification the user opened or acted on. */
    public interface i {
        void a(aa result);
    }

    /** Handler for a notification that was received. */
    public interface j {
        void a(x notification);
    }

    /** The settings of the last finished init; null or false before one. */
    public static volatile k inFocusDisplaying;
    public static volatile boolean option;
    public static volatile i openedHandler;
    public static volatile j receivedHandler;

    private ai() {
    }

    /** Starts the init chain. */
    public static Builder a(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private k inFocusDisplaying;
        private boolean option;
        private i openedHandler;
        private j receivedHandler;

        private Builder() {
        }

        public Builder a(k displayOption) {
            this.inFocusDisplaying = displayOption;
            return this;
        }

        /** A boolean setting; its meaning is not known from the app's call. */
        public Builder a(boolean option) {
            this.option = option;
            return this;
        }

        public Builder a(i openedHandler) {
            this.openedHandler = openedHandler;
            return this;
        }

        public Builder a(j receivedHandler) {
            this.receivedHandler = receivedHandler;
            return this;
        }

        /** Finishes init: what the chain was given becomes the current settings. */
        public void a() {
            ai.inFocusDisplaying = inFocusDisplaying;
            ai.option = option;
            ai.openedHandler = openedHandler;
            ai.receivedHandler = receivedHandler;
        }
    }
}
