/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 * The error code is a text constant, such as "ERROR_WRONG_PASSWORD", as in Firebase Auth.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    static final String ERROR_INVALID_EMAIL = "ERROR_INVALID_EMAIL";
    static final String ERROR_WRONG_PASSWORD = "ERROR_WRONG_PASSWORD";
    static final String ERROR_USER_NOT_FOUND = "ERROR_USER_NOT_FOUND";
    static final String ERROR_INVALID_CREDENTIAL = "ERROR_INVALID_CREDENTIAL";
    static final String ERROR_INVALID_VERIFICATION_CODE = "ERROR_INVALID_VERIFICATION_CODE";
    static final String ERROR_INVALID_PHONE_NUMBER = "ERROR_INVALID_PHONE_NUMBER";

    private final String errorCode;

    FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
