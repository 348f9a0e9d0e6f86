// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid), which cannot be had here.
// A plain Service whose token-refresh hook onTokenRefresh the app overrides; nothing refreshes the
// token here, and it cannot be bound.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance id token is refreshed; does nothing unless overridden. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
