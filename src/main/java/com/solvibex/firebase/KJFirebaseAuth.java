/*
 * Bridges native code to Firebase Authentication: each static entry point looks up the
 * KJFirebaseAuth registered under a native id in KJObjectManager and forwards the call, inside
 * KJActivity.safeUiThread, to an instance method. The instance methods start a Firebase task for
 * Google, Facebook, email, custom id, anonymous or phone sign-in, and their completion listeners
 * serialize the resulting FirebaseUser with convertJsonStringWithFirebaseUser. Every result
 * reaches native code through KJActivity.safeQueueEvent, carrying the _internal handle given at
 * creation, and every failure goes through onFirebaseAuthSignInFail. Phone sign-in takes two
 * calls: verifyPhoneNumber stores the verification id in onCodeSent, and
 * credentialWithVerificationCode later combines it with the code the user entered.
 */
package com.solvibex.firebase;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;
import com.solvibex.support.KJDebug;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class KJFirebaseAuth implements KJObjectNative {
	//	native
	static Object createNativeStatic(final long internal_, final String nativeId_) {
		// Returns null whether or not the runnable has run yet; later calls with nativeId_ depend
		// on this registration having taken place.
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseAuth kjFirebaseAuth = new KJFirebaseAuth(internal_);
				KJObjectManager.addNativeObject(nativeId_, kjFirebaseAuth);
			}
		});
		return null;
	}
	
	/**
	 * The lookup is null-checked, so a second release of the same id, or one that was never
	 * created, does nothing.
	 */
	public static void releaseNativeStatic(final String nativeId_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
				if (null != kjFirebaseAuth) {
					kjFirebaseAuth.releaseNative();
					KJObjectManager.removeNativeObject(nativeId_);
				}
			}
		});
	}

	/**
	 * Does nothing; the FirebaseAuth instance is obtained in the constructor instead.
	 */
	public static void prepareAuth(String nativeId) {
	}

	public static void signInGoogle(final String nativeId_, final String androidWebClientId_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
                // This wrapper and the ones below cast the lookup result without a null check, so
                // they need createNativeStatic to have registered an object under nativeId_ first;
                // otherwise the runnable throws a NullPointerException.
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                kjFirebaseAuth.signInGoogle(androidWebClientId_);
            }
        });
    }

    public static void signInFacebook(final String nativeId_, final String accessToken_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                kjFirebaseAuth.signInFacebook(accessToken_);
            }
        });
    }

    public static void createUserWithEmail(final String nativeId_, final Hashtable<String, String> paramMap_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                // Reads the "email" and "password" keys from the map; a missing key passes null on
                // to Firebase.
                kjFirebaseAuth.createUserWithEmail(paramMap_.get("email"), paramMap_.get("password"));
            }
        });
    }

    public static void signInEmail(final String nativeId_, final Hashtable<String, String> paramMap_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                // Same keys as createUserWithEmail, but the instance call signs in to an existing
                // account instead of creating one.
                kjFirebaseAuth.signInEmail(paramMap_.get("email"), paramMap_.get("password"));
            }
        });
    }

    public static void signInCustomUserId(final String nativeId_, final Hashtable<String, String> paramMap_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                // The keys here are "user_id" and "provider_id", which signInCustomUserId turns
                // into an email and a password.
                kjFirebaseAuth.signInCustomUserId(paramMap_.get("user_id"), paramMap_.get("provider_id"));
            }
        });
    }

    public static void signInAnonymously(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                kjFirebaseAuth.signInAnonymously();
            }
        });
    }

    public static void verifyPhoneNumber(final String nativeId_, final String phoneNumber_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                // Only starts verification; the outcome arrives later through the callbacks built
                // in the constructor.
                kjFirebaseAuth.verifyPhoneNumber(phoneNumber_);
            }
        });
    }

    public static void credentialWithVerificationCode(final String nativeId_, final String verificationCode_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                // Needs a prior verifyPhoneNumber whose onCodeSent has fired, because the instance
                // method reads the verification id saved there.
                kjFirebaseAuth.credentialWithVerificationCode(verificationCode_);
            }
        });
    }

    public static void signOut(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                // Native code gets no callback for sign-out.
                kjFirebaseAuth.signOut();
            }
        });
    }

    public static void revokeAccess(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAuth kjFirebaseAuth = (KJFirebaseAuth)KJObjectManager.nativeObject(nativeId_);
                kjFirebaseAuth.revokeAccess();
            }
        });
    }

	//	instance
    KJFirebaseAuth(long internal_) {
		// _internal is the native handle passed back as the first argument of every native
		// callback this class makes.
		_internal = internal_;

        // mAuth is used only by signInWithPhoneAuthCredential; the other flows call
        // FirebaseAuth.getInstance() again.
        mAuth = FirebaseAuth.getInstance();

        // One callbacks object is built per instance and reused by every verifyPhoneNumber call,
        // so all phone verifications on this instance share mVerificationId.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verication without
                //     user action.
                KJDebug.showAlert("onVerificationCompleted : " + credential);

                // Clears the flag set by verifyPhoneNumber; on this path the code-entry step is
                // skipped, so credentialWithVerificationCode is not needed.
                mVerificationInProgress = false;

                // Goes through the same sign-in routine as manual code entry, so native code
                // receives nativeOnSignInSuccess or a failure either way.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                KJDebug.showAlert("onVerificationFailed : " + e.toString());

                mVerificationInProgress = false;

                // Both branches are empty, so every failure type reaches onFirebaseAuthSignInFail
                // below, which checks the exception class again to choose the error code.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                }

                onFirebaseAuthSignInFail(e);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                KJDebug.showAlert("onCodeSent : " + verificationId);

                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;

                // nativeOnSuccess only tells native code that a code was sent; it carries no user
                // data, and sign-in finishes later through credentialWithVerificationCode.
                KJActivity.safeQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnSuccess(_internal);
                    }
                });
            }
        };
	}

    // Firebase Sign in with Google
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * The client is kept in mGoogleSignInClient so signOut can also sign out of Google; the field
     * stays null until this method runs.
     */
    public void signInGoogle(final String webClientId) {
        // requestIdToken(webClientId) makes the returned account carry an ID token, which
        // GoogleAuthProvider.getCredential needs below; without it getIdToken returns null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(KJActivity.getActivity(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The request code 9001 must match the check inside the listener below; changing one
        // without the other means the result is never handled.
        KJActivity.context().startActivityForResult(signInIntent, 9001);

        // Each call adds a new listener; the request-code check lets results for other requests
        // pass through it untouched.
        KJActivity.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 9001) {
                    // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // getResult(ApiException.class) rethrows a failed Google sign-in as
                    // ApiException, so it reaches the catch block and never starts the Firebase
                    // step.
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        String idToken = account.getIdToken();
                        // The access token is null because this flow supplies only the Google ID
                        // token.
                        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

                        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                        Task<AuthResult> signInWithCredential = firebaseAuth.signInWithCredential(credential);
                        // Passing the activity scopes the listener to it, so the completion is not
                        // delivered after that activity stops.
                        signInWithCredential.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    FirebaseAuth auth = FirebaseAuth.getInstance();
                                    final FirebaseUser user = auth.getCurrentUser();

                                    // The user is read when the task completes, but it is
                                    // converted to JSON only when the queued runnable runs.
                                    KJActivity.safeQueueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                                        }
                                    });
                                } else {
                                    KJDebug.showAlert("signInWithCredential:failure:" + task.getException());
                                    onFirebaseAuthSignInFail(task.getException());
                                }
                            }
                        });
                    } catch (ApiException e) {
                        // DEVELOPER_ERROR gets its own message saying the app's SHA-1 fingerprint
                        // must be registered in Firebase; both branches then report the failure
                        // the same way.
                        if (e.getStatusCode() == CommonStatusCodes.DEVELOPER_ERROR) {
                            KJDebug.showAlert("signInResult:failed code=" + e.getStatusCode() + ", SHA-1을 가져와서 Firebase SHA 인증 지문 등록 해야한다.");
                        } else {
                            KJDebug.showAlert("signInResult:failed code=" + e.getStatusCode());
                        }
                        onFirebaseAuthSignInFail(e);
                    }
                }
                return false;
            }
        });
    }

    public void signInFacebook(String accessToken) {
        // The Facebook access token must already have been obtained by the caller; this method
        // only exchanges it for a Firebase credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Task<AuthResult> signInWithCredential = firebaseAuth.signInWithCredential(credential);

        signInWithCredential.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                // Success and failure are reported the same way as in the Google flow: user JSON
                // to nativeOnSignInSuccess, or onFirebaseAuthSignInFail.
                if (task.isSuccessful()) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    final FirebaseUser user = auth.getCurrentUser();

                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                        }
                    });
                } else {
                    KJDebug.showAlert("signInWithCredential:failure:" + task.getException());
                    onFirebaseAuthSignInFail(task.getException());
                }
            }
        });
    }

    public void createUserWithEmail(final String email, final String password) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Creating an account also signs the new user in, which is why the current user can be
        // read on success.
        Task<AuthResult> createUserWithEmailAndPassword = firebaseAuth.createUserWithEmailAndPassword(email, password);
        createUserWithEmailAndPassword.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    final FirebaseUser user = auth.getCurrentUser();

                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // This is the only place nativeOnCreateUserSuccess is called; a
                            // failure still goes through the shared sign-in failure path.
                            nativeOnCreateUserSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                        }
                    });
                } else {
                    KJDebug.showAlert("signInWithCredential:failure:" + task.getException());
                    onFirebaseAuthSignInFail(task.getException());
                }
            }
        });
    }

    public void signInEmail(final String email, final String password) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Reports through nativeOnSignInSuccess, unlike createUserWithEmail.
        Task<AuthResult> signInWithEmailAndPassword = firebaseAuth.signInWithEmailAndPassword(email, password);
        signInWithEmailAndPassword.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    final FirebaseUser user = auth.getCurrentUser();

                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                        }
                    });
                } else {
                    KJDebug.showAlert("signInWithCredential:failure:" + task.getException());
                    onFirebaseAuthSignInFail(task.getException());
                }
            }
        });
    }

    /**
     * Maps an outside user id onto an email and password account: it tries to sign in first and,
     * on any failure, not only a missing account, creates the account with the same pair. Both
     * outcomes are reported as nativeOnSignInSuccess, so native code cannot tell a first sign-in
     * from a repeat one.
     */
    public void signInCustomUserId(final String userId, final String providerId) {
        // Example: userId "u1" and providerId "p" give the email "u1@p", and "u1" itself is the
        // password in both the sign-in and the create call.
        String email = userId + "@" + providerId;
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        Task<AuthResult> signInWithEmailAndPassword = firebaseAuth.signInWithEmailAndPassword(email, userId);
        signInWithEmailAndPassword.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    final FirebaseAuth auth = FirebaseAuth.getInstance();
                    final FirebaseUser user = auth.getCurrentUser();

                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                        }
                    });
                } else {
                    // 존재하지 않으므로 생성한다.
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

                    // If creating the account also fails, for instance because the email already
                    // exists and the sign-in failed for another reason, only this second error
                    // reaches onFirebaseAuthSignInFail, and the first error is dropped.
                    Task<AuthResult> createUserWithEmailAndPassword = firebaseAuth.createUserWithEmailAndPassword(email, userId);
                    createUserWithEmailAndPassword.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                final FirebaseAuth auth = FirebaseAuth.getInstance();
                                final FirebaseUser user = auth.getCurrentUser();

                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                                    }
                                });
                            } else {
                                KJDebug.showAlert("signInWithCredential:failure:" + task.getException());
                                onFirebaseAuthSignInFail(task.getException());
                            }
                        }
                    });
                }
            }
        });
    }

    public void signInAnonymously() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Each successful call reports the anonymous user's JSON, which normally holds little
        // beyond the uid and metadata, since the other fields are added only when non-null.
        Task<AuthResult> signInAnonymously = firebaseAuth.signInAnonymously();
        signInAnonymously.addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    final FirebaseAuth auth = FirebaseAuth.getInstance();
                    final FirebaseUser user = auth.getCurrentUser();

                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                        }
                    });
                } else {
                    KJDebug.showAlert("Authentication failed." + task.getException());
                    onFirebaseAuthSignInFail(task.getException());
                }
            }
        });
    }

    /**
     * Firebase sign-out happens first and takes effect at once; the Google sign-out that follows
     * runs only if signInGoogle created a client.
     */
    public void signOut() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();

        // 구글 인증은 깨끗하게 삭제한다.
        if (null != mGoogleSignInClient) {
            // The completion listener is empty, so the Google sign-out result is not passed on to
            // native code.
            mGoogleSignInClient.signOut().addOnCompleteListener(KJActivity.getActivity(),
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        }
    }

    /**
     * Does the same Firebase sign-out as signOut but leaves mGoogleSignInClient untouched.
     */
    public void revokeAccess() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
    }

    public void verifyPhoneNumber(String phoneNumber) {
        // The 60-second timeout bounds how long SMS auto-retrieval is waited for; results come
        // back through mCallbacks, bound to the current activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,                // Phone number to verify
                60,                         // Timeout duration
                TimeUnit.SECONDS,           // Unit of timeout
                KJActivity.getActivity(),   // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks

        // The flag is set after the request starts and is cleared by onVerificationCompleted or
        // onVerificationFailed.
        mVerificationInProgress = true;
    }

    public void credentialWithVerificationCode(String code) {
        // Combines the id saved by onCodeSent with the user's code; if onCodeSent never ran,
        // mVerificationId is still null here.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Shared by the automatic path in onVerificationCompleted and the manual path in
     * credentialWithVerificationCode.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    KJDebug.showAlert("signInWithPhoneAuthCredential signInWithCredential:success");

                    // Takes the user from the AuthResult rather than from getCurrentUser as the
                    // other flows do.
                    final FirebaseUser user = task.getResult().getUser();

                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnSignInSuccess(_internal, convertJsonStringWithFirebaseUser(user));
                        }
                    });
                } else {
                    KJDebug.showAlert("signInWithCredential:failure : " + task.getException());
                    onFirebaseAuthSignInFail(task.getException());
                }
            }
        });
    }

    /**
     * Every error reaches native code as one int code, and every error other than a numeric
     * credential error code becomes 1.
     */
    public void onFirebaseAuthSignInFail(final Exception exception) {
        KJActivity.safeQueueEvent(new Runnable() {
            @Override
            public void run() {
                if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                    FirebaseAuthInvalidCredentialsException e = (FirebaseAuthInvalidCredentialsException) exception;
                    // The code is text, such as "ERROR_WRONG_PASSWORD": one that is not a number goes as 1.
                    String errorCode = e.getErrorCode();

                    // Example: a code "123" would go as 123; a digit string too long for an int
                    // makes Integer.valueOf throw NumberFormatException inside the queued
                    // runnable.
                    nativeOnSignInFail(_internal, errorCode.matches("[0-9]+") ? Integer.valueOf(errorCode) : 1);
                } else if (exception instanceof FirebaseNetworkException) {
                    // Network and unknown errors both send 1, so native code cannot tell them
                    // apart; only the alert text differs.
                    KJDebug.showAlert("Network error: " + exception.getMessage());
                    nativeOnSignInFail(_internal, 1);
                } else {
                    KJDebug.showAlert("Unknown error: " + exception.getMessage());
                    nativeOnSignInFail(_internal, 1);
                }
            }
        });
    }

    /**
     * releaseNative is empty, so releaseNativeStatic only removes the object from KJObjectManager.
     */
    @Override
	public void releaseNative() {
	}

    /**
     * Builds the JSON that native callbacks receive; "uid" is always present and every other key
     * only when its value is non-null, so native code must treat those keys as optional. A null
     * user throws NullPointerException at getUid.
     */
    private String convertJsonStringWithFirebaseUser(FirebaseUser user) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("uid", user.getUid());
            if (null != user.getDisplayName())
                userInfo.put("display_name", user.getDisplayName());

            if (null != user.getEmail())
                userInfo.put("email", user.getEmail());

            if (null != user.getPhotoUrl())
                userInfo.put("photo_url", user.getPhotoUrl());

            if (null != user.getProviderId())
                userInfo.put("provider_id", user.getProviderId());

            if (null != user.getPhoneNumber())
                userInfo.put("phone_number", user.getPhoneNumber());

            // Both timestamps are epoch milliseconds and are written only together, when metadata
            // exists.
            if (null != user.getMetadata()) {
                userInfo.put("last_sign_in_timestamp", user.getMetadata().getLastSignInTimestamp());
                userInfo.put("creation_timestamp", user.getMetadata().getCreationTimestamp());
            }
        } catch (JSONException e) {
            // Wrapped as unchecked so the callers inside the queued runnables need no handling of
            // their own.
            throw new RuntimeException(e);
        }

        return userInfo.toString();
    }

    /**
     * Only shows an alert; no other code in this class calls it.
     */
    public void test() {
        KJDebug.showAlert("Firebase test");
    }

    //	native
	private long _internal;
    private static final String TAG = "PhoneAuthActivity";

    private FirebaseAuth mAuth;
    /**
     * Written by onCodeSent and read by credentialWithVerificationCode; it is replaced whenever a
     * new code is sent.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Built once in the constructor and handed to every verifyPhoneNumber request.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private boolean mVerificationInProgress = false;

    /**
     * Implemented on the native side; each takes the _internal handle first so native code can
     * find the object that made the request.
     */
    public static native void nativeOnCreateUserSuccess(long internal, String userJson);
    public static native void nativeOnSignInSuccess(long internal, String userJson);
    /**
     * errorCode is the value chosen in onFirebaseAuthSignInFail: a numeric credential error code,
     * or 1.
     */
    public static native void nativeOnSignInFail(long internal, int errorCode);
    /**
     * Called only from onCodeSent.
     */
    public static native void nativeOnSuccess(long internal);
}
