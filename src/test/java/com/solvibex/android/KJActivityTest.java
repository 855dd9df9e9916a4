package com.solvibex.android;

import static host.GameHost.frame;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJActivityTest {
	@Test
	public void startedActivityIsTheBridgesActivityAndContext() {
		KJActivity activity = start();
		assertSame(activity, KJActivity.getActivity());
		assertSame(activity, KJActivity.context());
	}

	@Test
	public void uiWorkRunsNowAndQueuedEventsRunOnTheNextFrame() {
		start();
		List<String> ran = new ArrayList<>();
		KJActivity.safeQueueEvent(() -> ran.add("event"));
		KJActivity.safeUiThread(() -> ran.add("ui"));
		assertEquals(List.of("ui"), ran);
		frame();
		assertEquals(List.of("ui", "event"), ran);
	}

	@Test
	public void activityResultReachesEachListener() {
		KJActivity activity = start();
		List<String> results = new ArrayList<>();
		KJActivity.addOnActivityResultListener((requestCode, resultCode, data) -> results.add("first " + requestCode + " " + resultCode + " " + data.getStringExtra("k")));
		KJActivity.addOnActivityResultListener((requestCode, resultCode, data) -> results.add("second " + requestCode));
		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 42);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
		assertEquals(List.of("first 42 -1 v", "second 42"), results);
	}
}
