/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 * verifyPhoneNumber makes a random six-digit code for a number in E.164 form ("+" and 7 to 15
 * digits) and sends it as the SMS would: it is logged under the tag "SMS". A credential signs in
 * once, with the code of its verification id.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    // verification id -> { phone number, code }
    private static final HashMap<String, String[]> PENDING = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{7,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    FirebaseAuthInvalidCredentialsException.ERROR_INVALID_PHONE_NUMBER, "Invalid phone number: " + phoneNumber)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PENDING) {
            PENDING.put(verificationId, new String[] { phoneNumber, code });
        }
        Log.i("SMS", phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    // The phone number that the credential proves, or null for a wrong code or an unknown id.
    static String verifiedPhoneNumber(PhoneAuthCredential credential) {
        synchronized (PENDING) {
            String[] pending = PENDING.get(credential.verificationId);
            if (pending == null || !pending[1].equals(credential.smsCode)) {
                return null;
            }
            PENDING.remove(credential.verificationId);
            return pending[0];
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
