package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FirebaseUser: the account signed in by phone, with a uid that stays
 * the same for one phone number for the life of the JVM.
 */
public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
