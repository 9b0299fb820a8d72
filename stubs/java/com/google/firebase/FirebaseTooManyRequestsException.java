// Stand-in for Firebase's FirebaseTooManyRequestsException (quota exceeded). The stand-in services
// keep no quota, so nothing throws it; the app only tests for the type.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
