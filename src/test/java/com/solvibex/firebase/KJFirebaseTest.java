/*
 * Checks that the Firebase peer reports itself available only once appCreate has run, and that
 * releasing it removes it from KJObjectManager.
 */
package com.solvibex.firebase;

import static host.GameHost.jni;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.FirebaseApp;
import com.solvibex.foundation.KJObjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJFirebaseTest {
	@Test
	public void firebaseIsAvailableOnlyAfterAppCreate() {
		start();
		// Clears every FirebaseApp instance, so the first availability check cannot see an app
		// made before this test's appCreate.
		FirebaseApp.clearInstancesForTest();
		jni("firebase.KJFirebase", "createNativeStatic", 20L, "firebase");
		assertEquals(false, jni("firebase.KJFirebase", "isFirebaseAvailable", "firebase"));
		jni("firebase.KJFirebase", "appCreate", "firebase");
		assertEquals(true, jni("firebase.KJFirebase", "isFirebaseAvailable", "firebase"));
		jni("firebase.KJFirebase", "releaseNativeStatic", "firebase");
		assertNull(KJObjectManager.nativeObject("firebase"));
	}
}
