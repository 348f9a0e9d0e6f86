// Stand-in for OneSignal's NotificationExtenderService (com.onesignal:OneSignal), which cannot be
// had here. A Service that hands each received notification to the app's onNotificationProcessing;
// the app may then call displayNotification to show it, built with NotificationCompat and changed
// by the given extender, through NotificationManager. Nothing delivers notifications here except a
// caller of process.
package com.onesignal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationExtenderService extends Service {

    /** Changes to the shown notification: an extender applied to its builder (may be null). */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    private OSNotificationReceivedResult current;

    /**
     * The app's hook for a received notification; it returns true when it has handled it (shown it
     * itself or chosen not to), false to leave it to be shown as it is.
     */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    /**
     * Hands a received notification to onNotificationProcessing; if that returns false, shows it
     * unchanged. Returns what onNotificationProcessing returned.
     */
    public boolean process(OSNotificationReceivedResult receivedResult) {
        current = receivedResult;
        try {
            boolean handled = onNotificationProcessing(receivedResult);
            if (!handled) {
                displayNotification(new OverrideSettings());
            }
            return handled;
        } finally {
            current = null;
        }
    }

    /** Shows the notification being processed, with the settings' extender applied. */
    protected void displayNotification(OverrideSettings settings) {
        if (current == null) {
            throw new IllegalStateException("no notification is being processed");
        }
        int icon = getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(current.payload.title)
                .setContentText(current.payload.body);
        if (settings != null && settings.extender != null) {
            builder.extend(settings.extender);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns nothing here, while OneSignal's displayNotification returns the shown result
        // with its notification id.
        manager.notify(nextNotificationId.getAndIncrement(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
