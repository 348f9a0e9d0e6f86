/*
 * Handles taps on OneSignal notifications. It first opens an activity chosen by the additionalData
 * key activityToBeOpened. Then, if a button rather than the body was tapped, it logs the button id
 * and shows a toast for the ids ActionOne and ActionTwo. Every start and toast goes through
 * MyApplication's static context, since no activity is at hand.
 */
package com.calnelix.funnyvideo.buzzhunt.push_notification;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.calnelix.funnyvideo.buzzhunt.activities.main.MyDownloadActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.calnelix.funnyvideo.buzzhunt.utils.MyApplication;

import org.json.JSONObject;

public class NotificationActionHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        if (data != null) {
            // optString with a null fallback returns null when the key is absent; any value other
            // than the two names below opens nothing.
            String activityToBeOpened = data.optString("activityToBeOpened", null);
            if (activityToBeOpened != null && activityToBeOpened.equals("AnotherActivity")) {
                Intent intent = new Intent(MyApplication.getAppContext(), MyDownloadActivity.class);
                // NEW_TASK is needed to start an activity from the application context.
                // REORDER_TO_FRONT brings an existing MyDownloadActivity forward instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("MainActivity")) {
                Intent intent = new Intent(MyApplication.getAppContext(), F_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            }
        }

        // ActionTaken means a notification button was pressed; a tap on the body carries no
        // actionID to check here.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            // Ids other than ActionOne and ActionTwo are logged above but show no toast.
            if (result.action.actionID.equals("ActionOne"))
                Toast.makeText(MyApplication.getAppContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
            else if (result.action.actionID.equals("ActionTwo"))
                Toast.makeText(MyApplication.getAppContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
        }
    }

}
