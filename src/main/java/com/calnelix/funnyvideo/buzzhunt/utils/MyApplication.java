/*
 * Application class that installs multidex, keeps a static application context for classes without
 * one, and starts OneSignal. The two notification handlers are passed to OneSignal here, and both
 * rely on that static context.
 */
package com.calnelix.funnyvideo.buzzhunt.utils;

import android.content.Context;

import com.onesignal.OneSignal;
import com.calnelix.funnyvideo.buzzhunt.push_notification.NotificationActionHandler;
import com.calnelix.funnyvideo.buzzhunt.push_notification.NotificationOpenedHandler;

public class MyApplication extends android.support.multidex.MultiDexApplication {

    /**
     * Null until onCreate runs, so getAppContext returns null to anything that calls it earlier.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return MyApplication.appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate or any
        // other component needs their classes.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before OneSignal starts because the notification handlers and the extender service
        // read it through getAppContext.
        appContext = getApplicationContext();

        // OneSignal is started with notification display mode, unsubscribing when notifications are
        // disabled, and the action and opened handlers.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new NotificationActionHandler())
                .setNotificationReceivedHandler(new NotificationOpenedHandler())
                .init();
    }
}
