/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which no registry
 * serves; a sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
