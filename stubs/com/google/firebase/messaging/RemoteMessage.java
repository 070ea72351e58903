/*
 * Stand-in for firebase-messaging's RemoteMessage, which no registry here serves: a pushed message, with only the
 * members that the app's messaging service uses (its data, its sender and the time it was sent).
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final long sentTime;

    public RemoteMessage(String from, Map<String, String> data, long sentTime) {
        this.from = from;
        this.data = data;
        this.sentTime = sentTime;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        // Unlike Firebase's getData, can return null here.
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }
}
