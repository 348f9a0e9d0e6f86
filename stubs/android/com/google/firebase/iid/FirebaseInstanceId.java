// Stand-in for Firebase's FirebaseInstanceId (firebase-iid), which cannot be had here, under the
// names the app calls: a() the one instance, d() its token. The token is made locally from a random
// UUID once per instance; no server issues it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    /** The one instance. */
    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** This instance's token. */
    public String d() {
        return token;
    }
}
