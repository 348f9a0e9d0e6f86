/*
 * Reacts to a refreshed Firebase instance-id token. It stores the token in the private preferences
 * file ah_firebase under regId, passes it to sendRegistrationToServer, and then sends a local
 * broadcast with action registrationComplete that carries the token in the extra named token.
 */
package com.calnelix.funnyvideo.buzzhunt.push_notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    // Called when the instance id token is refreshed
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        saveRegistrationId(refreshedToken);
        sendRegistrationToServer(refreshedToken);
        // Receivers registered with LocalBroadcastManager for registrationComplete read the token
        // from this extra; the preference is written first, so they can also read it from there.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(final String refreshedToken) {
    }

    private void saveRegistrationId(String id) {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId",id);
        // commit writes synchronously, so regId is stored before onTokenRefresh sends its
        // broadcast.
        editor.commit();
    }
}
