/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 * A credential names its provider and the token that provider vouches for.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;
    final String email;

    AuthCredential(String provider, String token, String email) {
        this.provider = provider;
        this.token = token;
        this.email = email;
    }
}
