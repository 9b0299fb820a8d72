// Stand-in for Firebase Analytics: a no-op. The app only declares a field of this type.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }
}
