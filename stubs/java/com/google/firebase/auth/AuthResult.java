package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult: the result of a sign-in, holding the signed-in user.
 */
public interface AuthResult {

    FirebaseUser getUser();
}
