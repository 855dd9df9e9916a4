/*
 * Registers a KJFirebase object with KJObjectManager under a native id, starts the default
 * Firebase app on request, and reports whether a default app exists. Creation, release and app
 * start each run inside a runnable handed to KJActivity.safeUiThread, while isFirebaseAvailable
 * answers directly on the calling thread.
 */
package com.solvibex.firebase;

import com.google.firebase.FirebaseApp;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJFirebase implements KJObjectNative {
	//	native
	static Object createNativeStatic(final long internal_, final String nativeId_) {
		// Returns null whatever the runnable does; the instance can later be found only through
		// KJObjectManager under nativeId_.
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebase kjFirebase = new KJFirebase(internal_);
				KJObjectManager.addNativeObject(nativeId_, kjFirebase);
			}
		});
		return null;
	}
	
	/**
	 * The lookup is null-checked, so releasing an id that was never registered, or was already
	 * released, does nothing.
	 */
	public static void releaseNativeStatic(final String nativeId_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebase kjFirebase = (KJFirebase)KJObjectManager.nativeObject(nativeId_);
				if (null != kjFirebase) {
					kjFirebase.releaseNative();
					KJObjectManager.removeNativeObject(nativeId_);
				}
			}
		});
	}

	public static void appCreate(final String nativeId) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				FirebaseApp.initializeApp(KJActivity.context());
			}
		});
	}

	// 현재 Firebase가 있는지 검사한다.
	public static boolean isFirebaseAvailable(String nativeId) {
		// FirebaseApp.getInstance throws IllegalStateException when no default app exists, and
		// that is mapped to false, so the result is true only after appCreate or some other start
		// of the default app.
		try {
			FirebaseApp app = FirebaseApp.getInstance();
			if (null != app)
				return true;

			return false;
		} catch (IllegalStateException e) {
			return false;
		}
	}
	
	//	instance
	KJFirebase(long internal_) {
		_internal = internal_;
	}
	
	@Override
	public void releaseNative() {
	}

	//	native
	private long _internal;
}
