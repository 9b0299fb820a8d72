package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Storage's StorageException: what a download fails with, for example when
 * no object is stored at the path.
 */
public class StorageException extends FirebaseException {

    StorageException(String message) {
        super(message);
    }
}
