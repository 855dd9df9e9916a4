/*
 * Checks KJDevice's static helpers against Robolectric's shadow services: the torch, the battery
 * level, UUIDs, vibration and the keyboard's height. Most tests start the activity first, so that
 * the helpers have a context and the test can set up and read back the shadows of its system
 * services.
 */
package com.solvibex.device;

import static host.GameHost.jni;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.View;

import com.solvibex.android.KJActivity;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class KJDeviceTest {
    /**
     * Builds camera characteristics whose FLASH_INFO_AVAILABLE is the given flag, ready to add to
     * the shadow camera manager.
     */
    private static CameraCharacteristics camera(boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return characteristics;
    }

    @Test
    public void flashlightTurnsTheTorchOfTheFirstCameraWithAFlashOnAndOff() {
        KJActivity activity = start();
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" has no flash, so the torch is expected on camera "1", the first camera that
        // has one.
        shadowOf(cameras).addCamera("0", camera(false));
        shadowOf(cameras).addCamera("1", camera(true));
        KJDevice.flashlight(true);
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        KJDevice.flashlight(false);
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void batteryPercentIsTheLastBroadcastsLevelOverScale() {
        KJActivity activity = start();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0.57f, KJDevice.getBatteryPercent(), 1e-6);
        // A sticky broadcast replaces the last one of its action, so the level now comes from this
        // one: 30 / 40 = 0.75, not 0.57.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 40));
        assertEquals(0.75f, KJDevice.getBatteryPercent(), 1e-6);
    }

    @Test
    public void uuidIsNewEachCall() {
        // There is no start here: the uuid is asked for without an activity.
        String first = (String) jni("device.KJDevice", "uuid");
        // UUID.fromString followed by toString gives back the same text only for the canonical
        // lowercase 8-4-4-4-12 form.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, jni("device.KJDevice", "uuid"));
    }

    @Test
    public void impactFeedbackVibratesByStrengthAndNotForAnotherWord() {
        KJActivity activity = start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Only "light", "medium" and "heavy" are expected to vibrate, for 20, 40 and 80 ms; "soft"
        // leaves the vibrator idle.
        KJDevice.impactFeedback("soft");
        assertFalse(shadowOf(vibrator).isVibrating());
        KJDevice.impactFeedback("light");
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        KJDevice.impactFeedback("medium");
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        KJDevice.impactFeedback("heavy");
        assertEquals(80, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void keyboardHeightIsZeroFirstThenWhatTheLayoutListenerMeasured() {
        KJActivity activity = start();
        assertEquals(0f, KJDevice.getKeyboardHeight(), 0);
        // The keyboard covers the lower part of the window: the root view is taller than the
        // visible frame.
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // With a visible frame of height h, the decor view is laid out h + 900 tall, so 900 pixels
        // lie below the visible part.
        decorView.layout(0, 0, visible.width(), visible.height() + 900);
        decorView.getViewTreeObserver().dispatchOnGlobalLayout();
        // The expected height is those 900 pixels less the platform's status bar height, which is
        // looked up by its resource name.
        int statusBar = activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(900f - statusBar, KJDevice.getKeyboardHeight(), 0);
    }
}
