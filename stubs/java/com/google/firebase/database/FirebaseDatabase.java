// Stand-in for Firebase Realtime Database: an in-memory tree shared by the whole JVM (see Tree),
// so that what one user writes is what another user's listener reads.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
