/*
 * Static device helpers, each called on demand: torch on or off, battery level as a fraction, a
 * random UUID, vibration by named strength, and an estimate of the on-screen keyboard height. The
 * camera manager and the id of the first camera that has a flash are cached in static fields on
 * the first flashlight call. The keyboard height is measured by a global layout listener installed
 * on the first query and is then read back from a static field.
 */
package com.solvibex.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solvibex.android.KJActivity;

import java.util.UUID;

import org.axmol.lib.AxmolActivity;

public class KJDevice {

    public final static String KJImpactFeedbackStyle_light = "light";
    public final static String KJImpactFeedbackStyle_medium = "medium";
    public final static String KJImpactFeedbackStyle_heavy = "heavy";
    private static CameraManager cameraManager ;
    private static String cameraId ;
    static boolean onKeyBoardListener;
    static int keyBoardHeight;
    /**
     * The camera lookup runs only while cameraManager is null, so it happens once, or again after
     * the camera service refused it. If no camera reports a flash, cameraId stays null and every
     * call does nothing; setTorchMode needs API 23 (M), so on older versions the call also does
     * nothing.
     */
    public static void flashlight(boolean val_) {
        if (cameraManager == null) {
            cameraManager = (CameraManager) KJActivity.context().getSystemService(Context.CAMERA_SERVICE);

            try {
                String[] cameraIdList = cameraManager.getCameraIdList();
                for (String id : cameraIdList) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (CameraAccessException e) {
                cameraManager = null;
            }

        }

        try {
            if (cameraId != null ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraManager.setTorchMode(cameraId, val_);
                }
            }
        } catch (CameraAccessException e) {

        }
    }
    /**
     * Returns level divided by scale, a fraction and not a percent: level 57 and scale 100 give
     * 0.57. Registering a null receiver for this sticky broadcast just returns the last battery
     * intent.
     */
    public static float getBatteryPercent() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        Intent batteryStatus = AxmolActivity.getContext().registerReceiver(null, ifilter);

        float level  = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        float scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level / scale;
    }
    public static String uuid() {
        return UUID.randomUUID().toString();
    }
    public static void impactFeedback(String type_) {

        // Vibration lengths are in milliseconds: 20, 40 or 80. A type string that matches none of
        // the three constants gives no vibration.
        Vibrator vibrator = (Vibrator)   KJActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null ) {
            switch (type_) {
                case KJImpactFeedbackStyle_light:
                    vibrator.vibrate(20);
                    break;
                case KJImpactFeedbackStyle_medium:
                    vibrator.vibrate(40);
                    break;
                case KJImpactFeedbackStyle_heavy:
                    vibrator.vibrate(80);
                    break;
            }

        }
    }
    /**
     * The first call installs the listener and returns 0, because the height is only measured on a
     * later layout pass, so callers must poll. onKeyBoardListener stops the listener from being
     * installed twice.
     */
    public static float getKeyboardHeight( ) {

        if (onKeyBoardListener == false && keyBoardHeight == 0) {
            onKeyBoardListener = true;
            final  View decorView = ((Activity) AxmolActivity.getContext()).getWindow().getDecorView();
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {


                    // Once a height above 100 px has been stored, measuring stops, and that value
                    // is returned even after the keyboard hides.
                    if (keyBoardHeight <= 100) {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight =  decorView.getRootView().getHeight();

                        // Example: root view 2400 px, visible frame from 0 to 1500 gives 900;
                        // minus an 80 px status bar gives 820, which is stored. Results of 100 px
                        // or less count as no keyboard.
                        int keypadHeight = screenHeight - (r.bottom - r.top);

                        int resourceId = AxmolActivity.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            keypadHeight -= AxmolActivity.getContext().getResources().getDimensionPixelSize(resourceId);
                        }
                        if (keypadHeight > 100) {
                            keyBoardHeight = keypadHeight;
                        }
                    }
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return keyBoardHeight;
    }
}
