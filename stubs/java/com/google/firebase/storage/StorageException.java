// Stand-in for Firebase Storage's StorageException: what a download fails with, for example when
// no object is stored at the path.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {

    /**
     * Takes only a message; Firebase's StorageException also carries an error code, such as
     * ERROR_OBJECT_NOT_FOUND.
     */
    StorageException(String message) {
        super(message);
    }
}
