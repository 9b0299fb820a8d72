package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseTooManyRequestsException (quota exceeded). The stand-in services
 * keep no quota, so nothing throws it; the app only tests for the type.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
