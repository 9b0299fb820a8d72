// Stand-in for Firebase Auth's PhoneAuthProvider (phone sign-in). verifyPhoneNumber "sends" a
// 6-digit code: it is kept in memory (readable through lastCodeFor), printed as
// "firebase-auth stub: code for <phone> is <code>", and onCodeSent is called on the main looper.
// Only that code, with its verification id, signs in (see FirebaseAuth.signInWithCredential).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone, code} */
    private static final Map<String, String[]> SENT = new HashMap<>();
    /** phone -> last code sent to it */
    private static final Map<String, String> LAST_CODE = new HashMap<>();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String phone = options.phoneNumber;
        Handler main = new Handler(Looper.getMainLooper());
        if (phone == null || !phone.matches("\\+[0-9]{7,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (SENT) {
            SENT.put(verificationId, new String[]{phone, code});
            LAST_CODE.put(phone, code);
        }
        System.out.println("firebase-auth stub: code for " + phone + " is " + code);
        // Only onCodeSent or onVerificationFailed is ever called here; the library may instead
        // call onVerificationCompleted when it verifies instantly or reads the SMS itself.
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code "sent" to a phone number (in the "+<dial code><number>" form), or null. */
    public static String lastCodeFor(String phone) {
        synchronized (SENT) {
            return LAST_CODE.get(phone);
        }
    }

    /** The phone number that the credential's code was sent to, if the code matches; else null. */
    static String phoneFor(PhoneAuthCredential credential) {
        synchronized (SENT) {
            String[] sent = SENT.get(credential.verificationId);
            return sent != null && sent[1].equals(credential.smsCode) ? sent[0] : null;
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    /**
     * Lacks the library's onCodeAutoRetrievalTimeOut callback.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
