/*
 * Lets OneSignal show each incoming notification with app-specific styling. The extender sets the
 * launcher icon as the large icon and applies a colour before OneSignal builds the notification.
 */
package com.calnelix.funnyvideo.buzzhunt.push_notification;

import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.utils.MyApplication;

import java.math.BigInteger;

public class MyNotificationExtenderService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Uses the static application context because MyApplication sets it in onCreate
                // before OneSignal is initialised.
                builder.setLargeIcon(BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.mipmap.ic_launcher));
                // FF0000FF in base 16 is 4278190335, which is beyond int range; intValue keeps the
                // low 32 bits, giving the ARGB int with alpha FF, red 00, green 00, blue FF.
                return builder.setColor(new BigInteger("FF0000FF", 16).intValue());
            }
        };

        displayNotification(overrideSettings);

        // Returning true tells OneSignal the notification was handled here, so only the copy shown
        // by displayNotification with the override appears.
        return true;
    }
}
