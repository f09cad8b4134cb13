// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see FirebaseMessaging.java for
// why): a plain service whose subclasses get messages and tokens handed to them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
