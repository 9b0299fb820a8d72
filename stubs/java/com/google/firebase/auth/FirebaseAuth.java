// Stand-in for Firebase Auth (phone sign-in only), a plain sign-in service for the JVM:
// signInWithCredential succeeds only with the code that PhoneAuthProvider last "sent" for that
// verification id, and otherwise fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The Task comes back already complete, while the library's completes only after its servers
     * answer.
     */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }
}
