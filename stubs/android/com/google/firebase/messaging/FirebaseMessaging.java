// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), which cannot be
// had here. One instance per process; subscribing to a topic only records the topic name.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        // Records any name, while Firebase rejects an invalid topic name.
        topics.add(topic);
    }

    /** The topics subscribed so far, in subscription order. */
    public Set<String> getTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
