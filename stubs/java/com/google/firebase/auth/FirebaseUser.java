// Stand-in for Firebase Auth's FirebaseUser: the account signed in by phone. The app only declares
// a field of this type.
package com.google.firebase.auth;

public class FirebaseUser {
}
