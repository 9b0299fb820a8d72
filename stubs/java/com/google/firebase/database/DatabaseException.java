// Stand-in for Firebase Realtime Database's DatabaseException: thrown, as Firebase throws it, for an
// invalid path or key, or for a value that cannot be written or read into the type asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
