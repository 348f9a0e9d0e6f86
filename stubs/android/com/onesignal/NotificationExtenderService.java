// Stand-in for OneSignal's NotificationExtenderService (com.onesignal:OneSignal), which cannot be
// had here, under the names the app calls. A Service that hands each received notification to the
// app's a(ac); the app may then call a(a_2) to show it, built with NotificationCompat and changed
// by the given extender, through NotificationManager. Nothing delivers notifications here except a
// caller of process(ac).
package com.onesignal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationExtenderService extends Service {

    /** Changes to the shown notification: a = an extender applied to its builder (may be null). */
    public static class a_2 {
        public NotificationCompat.Extender a;
    }

    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    private ac current;

    /**
     * The app's hook for a received notification; it returns true when it has handled it (shown it
     * itself or chosen not to), false to leave it to be shown as it is.
     */
    protected abstract boolean a(ac receivedResult);

    /**
     * Hands a received notification to a(ac); if that returns false, shows it unchanged. Returns
     * what a(ac) returned.
     */
    public boolean process(ac receivedResult) {
        current = receivedResult;
        try {
            boolean handled = a(receivedResult);
            if (!handled) {
                a(new a_2());
            }
            return handled;
        } finally {
            current = null;
        }
    }

    /** Shows the notification being processed, with the settings' extender applied. */
    protected void a(a_2 settings) {
        if (current == null) {
            throw new IllegalStateException("no notification is being processed");
        }
        int icon = getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(current.payload.title)
                .setContentText(current.payload.body);
        if (settings != null && settings.a != null) {
            builder.extend(settings.a);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(nextNotificationId.getAndIncrement(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
