/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 * The error code is a number, which KJFirebaseAuth reports to the game as it is.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public static final int ERROR_INVALID_EMAIL = 10;
    public static final int ERROR_WRONG_PASSWORD = 11;
    public static final int ERROR_USER_NOT_FOUND = 12;
    public static final int ERROR_INVALID_CREDENTIAL = 13;
    public static final int ERROR_INVALID_VERIFICATION_CODE = 14;
    public static final int ERROR_INVALID_PHONE_NUMBER = 15;

    private final int errorCode;

    FirebaseAuthInvalidCredentialsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
