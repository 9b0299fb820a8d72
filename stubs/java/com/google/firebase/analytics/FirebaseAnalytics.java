package com.google.firebase.analytics;

/**
 * Stand-in for Firebase Analytics: a no-op. The app only declares a field of this type.
 */
public final class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }
}
