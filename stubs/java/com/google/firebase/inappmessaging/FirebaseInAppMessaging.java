// Stand-in for Firebase In-App Messaging: a no-op. There is no campaign server here, so no
// message is ever shown.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
    }

    public void setMessagesSuppressed(Boolean suppressed) {
    }
}
