// Stand-in for Firebase Cloud Messaging: hands out a registration token, made once per JVM.
// No message is ever delivered, as there is no messaging server here.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "stub-fcm-" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The Task is complete from the start and never fails, unlike Firebase's, which waits for
        // the token and can fail.
        return Tasks.forResult(token);
    }
}
