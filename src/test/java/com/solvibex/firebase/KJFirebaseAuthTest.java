/*
 * Drives KJFirebaseAuth as the native side does and reads its answers from GameHost.calls. Each
 * sign-in path is expected to end in exactly one callback on handle 21: either a success that
 * carries the user as JSON or a failure code. startAuth restarts the app, runs appCreate and
 * creates the peer "auth". auth and signInGoogle clear calls, make one call, let a frame pass and
 * return the single recorded entry. The Google path is answered through the shadow activity's
 * result, and the phone path reads its code back from the SMS log.
 */
package com.solvibex.firebase;

import static host.GameHost.calls;
import static host.GameHost.frame;
import static host.GameHost.jni;
import static host.GameHost.params;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.solvibex.android.KJActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KJFirebaseAuthTest {
    private static KJActivity startAuth() {
        KJActivity activity = start();
        jni("firebase.KJFirebase", "appCreate", "firebase");
        jni("firebase.KJFirebaseAuth", "createNativeStatic", 21L, "auth");
        return activity;
    }

    /** Makes one call of the native side on the "auth" peer, lets the frames go by and returns what came back. */
    private static String auth(String method, Object... arguments) {
        calls.clear();
        // The peer id goes first, because each static entry point of the bridge takes it before
        // its own arguments.
        Object[] args = new Object[arguments.length + 1];
        args[0] = "auth";
        System.arraycopy(arguments, 0, args, 1, arguments.length);
        jni("firebase.KJFirebaseAuth", method, args);
        frame();
        // Exactly one callback is required; if there are more or none, the failure message shows
        // calls.
        assertEquals(calls.toString(), 1, calls.size());
        return calls.get(0);
    }

    /** The user JSON of a success callback. */
    private static JSONObject user(String call) throws Exception {
        assertTrue(call, call.startsWith("nativeOnSignInSuccess(21, ") || call.startsWith("nativeOnCreateUserSuccess(21, "));
        // From "nativeOnSignInSuccess(21, {...})" this keeps "{...}": everything from the first
        // brace up to, but not including, the final parenthesis.
        return new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf(')')));
    }

    @Test
    public void createdUserSignsInWithItsPassword() throws Exception {
        startAuth();
        JSONObject ann = user(auth("createUserWithEmail", params("email", "ann@example.com", "password", "ann-secret")));
        assertEquals("ann@example.com", ann.getString("email"));
        assertEquals("password", ann.getString("provider_id"));
        assertTrue(ann.getLong("creation_timestamp") > 0);
        assertEquals(ann.getString("uid"), user(auth("signInEmail", params("email", "ann@example.com", "password", "ann-secret"))).getString("uid"));
    }

    @Test
    public void emailSignInFailuresAreReported() {
        startAuth();
        auth("createUserWithEmail", params("email", "cid@example.com", "password", "cid-secret"));
        // An invalid credential's code is text ("ERROR_WRONG_PASSWORD"): the native side gets 1.
        assertEquals("nativeOnSignInFail(21, 1)", auth("signInEmail", params("email", "cid@example.com", "password", "guess")));
        // A second account on one email is not an invalid credential: the unknown-error code.
        assertEquals("nativeOnSignInFail(21, 1)", auth("createUserWithEmail", params("email", "cid@example.com", "password", "other")));
    }

    @Test
    public void customUserIdIsCreatedOnFirstSignInThenFound() throws Exception {
        startAuth();
        JSONObject first = user(auth("signInCustomUserId", params("user_id", "p100", "provider_id", "game.example")));
        assertEquals("p100@game.example", first.getString("email"));
        assertEquals(first.getString("uid"), user(auth("signInCustomUserId", params("user_id", "p100", "provider_id", "game.example"))).getString("uid"));
    }

    @Test
    public void anonymousSignInIsAUserWithoutEmail() throws Exception {
        startAuth();
        JSONObject first = user(auth("signInAnonymously"));
        // The email key is absent altogether, not merely empty.
        assertFalse(first.has("email"));
    }

    @Test
    public void facebookTokenSignsInItsUser() throws Exception {
        startAuth();
        assertEquals("facebook.com", user(auth("signInFacebook", "fb-token-1")).getString("provider_id"));
    }

    /** Starts a Google sign-in and answers its account picker with this account (null: cancelled). */
    private static String signInGoogle(String account) {
        KJActivity activity = startAuth();
        calls.clear();
        jni("firebase.KJFirebaseAuth", "signInGoogle", "auth", "web-client-id");
        // Starting the sign-in opens an account picker for a result; the test takes that intent
        // and answers it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, picker.requestCode);
        // A null account answers as cancelled with no data; any other account answers as OK, with
        // the account under "email".
        shadowOf(activity).receiveResult(picker.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra("email", account));
        frame();
        assertEquals(calls.toString(), 1, calls.size());
        return calls.get(0);
    }

    @Test
    public void googleSignInSignsInThePickedAccount() throws Exception {
        assertEquals("dee@gmail.com", user(signInGoogle("dee@gmail.com")).getString("email"));
    }

    @Test
    public void cancelledGoogleSignInFails() {
        assertEquals("nativeOnSignInFail(21, 1)", signInGoogle(null));
    }

    /** Verifies the number and returns the code that its SMS brought. */
    private static String verify(String phoneNumber) {
        assertEquals("nativeOnSuccess(21)", auth("verifyPhoneNumber", phoneNumber));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        // The latest "SMS" log entry is taken, in the form "<number>: <code>".
        String message = sms.get(sms.size() - 1).msg;
        assertTrue(message, message.startsWith(phoneNumber + ": "));
        // The code starts two characters past the start of the ": " separator.
        return message.substring(message.indexOf(": ") + 2);
    }

    @Test
    public void phoneNumberSignsInWithTheCodeItWasSent() throws Exception {
        startAuth();
        String code = verify("+15550100");
        assertEquals("+15550100", user(auth("credentialWithVerificationCode", code)).getString("phone_number"));
        String other = verify("+15550199");
        // Picks a six-digit code that differs from the latest code sent.
        String wrong = other.equals("000000") ? "000001" : "000000";
        assertEquals("nativeOnSignInFail(21, 1)", auth("credentialWithVerificationCode", wrong));
        // A number that can't be verified fails the verification, which the native side is told.
        assertEquals("nativeOnSignInFail(21, 1)", auth("verifyPhoneNumber", "5550100"));
    }

    @Test
    public void signOutAndRevokeAccessLeaveNoCurrentUser() {
        for (String method : new String[] { "signOut", "revokeAccess" }) {
            startAuth();
            auth("signInAnonymously");
            // The sign-in is checked on the FirebaseAuth instance itself, not only through the
            // callback.
            assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
            // Each pass signs in anonymously again before the method it checks.
            jni("firebase.KJFirebaseAuth", method, "auth");
            frame();
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
    }
}
