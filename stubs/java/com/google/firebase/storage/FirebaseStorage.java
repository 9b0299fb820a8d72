// Stand-in for Firebase Storage: the bucket is a folder on this machine,
// java.io.tmpdir/firebase-storage-stub/, one file per stored object path.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /**
     * Works without FirebaseApp being initialized, which Firebase's own getInstance requires.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
