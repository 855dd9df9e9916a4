/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 * No sign-in here gives a display name or a photo.
 */
package com.google.firebase.auth;

import android.net.Uri;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String email;
    private final String phoneNumber;
    private final String providerId;
    private final FirebaseUserMetadata metadata = new FirebaseUserMetadata();

    FirebaseUser(String providerId, String email, String phoneNumber) {
        this.providerId = providerId;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }
}
