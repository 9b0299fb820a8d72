// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a malformed phone number
// or a wrong verification code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        // Drops errorCode, which the library's getErrorCode returns.
        super(message);
    }
}
