/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry serves; a
 * sign-in service is not rebuilt. Only the members that KJFirebaseAuth calls.
 * Accounts live in memory, one instance for the default FirebaseApp, which must be initialized
 * first. An email has one password account; a Google, Facebook or phone account is made on its
 * first sign-in and found again by its token or number. Every call answers with a finished Task.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.HashMap;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    // "provider:key" -> user; key is the email, the provider's token or the phone number
    private final HashMap<String, FirebaseUser> users = new HashMap<>();
    private final HashMap<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp.getInstance(); // throws IllegalStateException before FirebaseApp.initializeApp
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+") || password == null || password.isEmpty()) {
            return fail(FirebaseAuthInvalidCredentialsException.ERROR_INVALID_EMAIL, "The email address or password is badly formatted.");
        }
        if (passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        return signIn(account("password", email, email, null));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String stored = passwords.get(email);
        if (stored == null) {
            return fail(FirebaseAuthInvalidCredentialsException.ERROR_USER_NOT_FOUND, "There is no user with this email.");
        }
        if (!stored.equals(password)) {
            return fail(FirebaseAuthInvalidCredentialsException.ERROR_WRONG_PASSWORD, "The password is invalid.");
        }
        return signIn(account("password", email, email, null));
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser("anonymous", null, null));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            String phoneNumber = PhoneAuthProvider.verifiedPhoneNumber((PhoneAuthCredential) credential);
            if (phoneNumber == null) {
                return fail(FirebaseAuthInvalidCredentialsException.ERROR_INVALID_VERIFICATION_CODE, "The verification code is invalid.");
            }
            return signIn(account("phone", phoneNumber, null, phoneNumber));
        }
        if (credential.token == null || credential.token.isEmpty()) {
            return fail(FirebaseAuthInvalidCredentialsException.ERROR_INVALID_CREDENTIAL, "The " + credential.provider + " credential is empty.");
        }
        return signIn(account(credential.provider, credential.token, credential.email, null));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private FirebaseUser account(String provider, String key, String email, String phoneNumber) {
        return users.computeIfAbsent(provider + ":" + key, k -> new FirebaseUser(provider, email, phoneNumber));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        user.getMetadata().lastSignInTimestamp = System.currentTimeMillis();
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private static Task<AuthResult> fail(String errorCode, String message) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(errorCode, message));
    }
}
