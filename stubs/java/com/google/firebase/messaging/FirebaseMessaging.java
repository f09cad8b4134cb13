// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the served firebase-messaging AAR
// gets its token from Google Play services on the device, which Robolectric has not, so no token
// could ever be had. This one makes one random registration token per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
