// Stand-in for Firebase Realtime Database's DatabaseError: what onCancelled receives. The in-memory
// tree has no rules and no network, so it never cancels a listener.
package com.google.firebase.database;

/**
 * Lacks the library's getCode() and toException().
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
