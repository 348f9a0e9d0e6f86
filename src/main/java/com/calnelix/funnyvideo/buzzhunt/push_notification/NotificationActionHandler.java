package com.calnelix.funnyvideo.buzzhunt.push_notification;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.aa;
import com.onesignal.ai;
import com.onesignal.y;
import com.calnelix.funnyvideo.buzzhunt.activities.main.MyDownloadActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.calnelix.funnyvideo.buzzhunt.utils.MyApplication;

import org.json.JSONObject;

public class NotificationActionHandler implements ai.i {

    @Override
    public void a(aa result) {
        // Reads the action type and the custom data of the notification that was acted on.
        y.a_2 actionType = result.b.a;
        JSONObject data = result.a.d.f;

        // Only two activityToBeOpened values are recognised; any other value or a missing key
        // opens nothing here.
        if (data != null) {
            String activityToBeOpened = data.optString("activityToBeOpened", null);
            if (activityToBeOpened != null && activityToBeOpened.equals("AnotherActivity")) {
                Intent intent = new Intent(MyApplication.getAppContext(), MyDownloadActivity.class);
                // NEW_TASK is needed because the start comes from the application context, not an
                // activity; REORDER_TO_FRONT reuses an existing instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("MainActivity")) {
                Intent intent = new Intent(MyApplication.getAppContext(), F_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
            }
        }

        if (actionType == y.a_2.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);

            // Assumes the button id is non-null whenever the action type is ActionTaken.
            if (result.b.b.equals("ActionOne"))
                Toast.makeText(MyApplication.getAppContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
            else if (result.b.b.equals("ActionTwo"))
                Toast.makeText(MyApplication.getAppContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
        }
    }

}
