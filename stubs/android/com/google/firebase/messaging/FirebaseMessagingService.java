// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), which
// cannot be had here. A plain Service whose message hook onMessageReceived the app overrides;
// nothing delivers messages to it here, and it cannot be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each received message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
