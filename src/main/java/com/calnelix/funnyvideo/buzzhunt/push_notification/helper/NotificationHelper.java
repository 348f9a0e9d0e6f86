/*
 * Helpers used by the push services. They play a sound bundled with the app, tell whether the app
 * is in the foreground, and clear its notifications. Only playNotificationSound needs an instance;
 * the other two take a context each call.
 */
package com.calnelix.funnyvideo.buzzhunt.push_notification.helper;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public class NotificationHelper {
    private static String TAG = NotificationHelper.class.getSimpleName();

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void playNotificationSound() {
        try {
            // Builds an android.resource URI for the raw resource named notification in this app's
            // package.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            // Any failure, including a null ringtone for a missing resource, is caught below and
            // only printed, so callers never see an exception from the sound.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at true and turns false only when one of the checks below finds this package in the
     * foreground.
     */
    public static boolean isAppInBackground(Context context) {

        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and later the loop checks each running process with foreground importance and
        // marks the app foreground if this package is in that process's package list.
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo runningProcess :
                    am.getRunningAppProcesses()) {
                if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : runningProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // On API 20 and below it checks the top task's top activity, and the app counts as
            // foreground only if that activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    public static void clearNotifications(Context context) {
        // Removes every notification this app has posted, whatever posted it.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}
