/*
 * prepareAnalytics only posts an empty runnable through KJActivity.safeUiThread, so no analytics
 * setup happens in it.
 */
package com.solvibex.firebase;

import com.solvibex.android.KJActivity;

public class KJFirebaseAnalytics {
	static void prepareAnalytics() {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
