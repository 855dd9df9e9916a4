/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
