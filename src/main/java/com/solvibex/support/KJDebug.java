package com.solvibex.support;

import android.app.AlertDialog;

import com.solvibex.android.KJActivity;

public class KJDebug {
	// Shows the message in an alert dialog with one OK button, built on the UI thread.
	public static void showAlert(final String message_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(KJActivity.context())
						.setMessage(message_)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}
}
