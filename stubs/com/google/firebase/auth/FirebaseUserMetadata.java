/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 */
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long creationTimestamp = System.currentTimeMillis();
    long lastSignInTimestamp;

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }
}
