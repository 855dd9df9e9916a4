package com.solvibex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.axmol.lib.AxmolActivity;

/**
 * The app's main activity: the engine's host activity, through which the bridge's classes reach
 * the UI thread, the engine's GL thread (where native game state lives) and activity results.
 */
public class KJActivity extends AxmolActivity {
	private static KJActivity _activity;
	private final ArrayList<PreferenceManager.OnActivityResultListener> _onActivityResultListeners = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
	}

	public static Activity getActivity() {
		return _activity;
	}

	public static Activity context() {
		return _activity;
	}

	public static void safeUiThread(Runnable runnable_) {
		if (null != _activity)
			_activity.runOnUiThread(runnable_);
	}

	// Queues onto the engine's GL thread, where native callbacks must run.
	public static void safeQueueEvent(Runnable runnable_) {
		if (null != _activity)
			_activity.runOnGLThread(runnable_);
	}

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener_) {
		if (null != _activity)
			_activity._onActivityResultListeners.add(listener_);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(_onActivityResultListeners))
			listener.onActivityResult(requestCode, resultCode, data);
	}
}
