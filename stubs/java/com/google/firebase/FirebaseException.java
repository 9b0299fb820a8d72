// Stand-in for Firebase's base exception (com.google.firebase.FirebaseException): the type that
// the Auth and Storage stand-ins fail with.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
