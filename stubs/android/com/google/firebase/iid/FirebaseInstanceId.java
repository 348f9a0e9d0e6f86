// Stand-in for Firebase's FirebaseInstanceId (firebase-iid), which cannot be had here. The token
// is made locally from a random UUID once per instance; no server issues it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    /** The one instance. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** This instance's token. */
    public String getToken() {
        // Never null here, while Firebase's may be null before registration.
        return token;
    }
}
