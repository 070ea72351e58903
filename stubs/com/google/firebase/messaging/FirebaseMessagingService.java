/*
 * Stand-in for firebase-messaging's FirebaseMessagingService, which no registry here serves: the service that
 * Firebase's push server calls on a phone, with only the members that the app's messaging service uses. The push
 * server is not rebuilt; here a test calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** The device's new registration token. */
    public void onNewToken(String token) {
    }

    /** A message pushed to the device. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; Firebase's returns its own binder.
        return null;
    }
}
