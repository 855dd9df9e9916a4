/*
 * Static helpers that native code calls to control the app: read and set screen orientation, open
 * the app's settings page, keep the screen on, show toasts and share an image file or text.
 * Orientation uses four fixed names that map both ways to ActivityInfo constants. Most helpers
 * post their work to the UI thread, through KJActivity.safeUiThread or Activity.runOnUiThread on
 * the AxmolActivity context. screenOrientation and openAppSetting run on the caller's thread.
 */
package com.solvibex.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solvibex.android.KJActivity;
import com.solvibex.support.KJDebug;

import java.io.File;

import org.axmol.lib.AxmolActivity;

public class KUApplication {

    /**
     * The names used by both screenOrientation and setScreenOrientation to stand for ActivityInfo
     * orientation constants.
     */
    public final static String SCREEN_ORIENTATION_landscape = "landscape";
    public final static String SCREEN_ORIENTATION_portrait = "portrait";
    public final static String SCREEN_ORIENTATION_reverse_landscape = "reverse_landscape";
    public final static String SCREEN_ORIENTATION_reverse_portrait = "reverse_portrait";

    /**
     * Any requested orientation other than these four, such as unspecified or sensor-based,
     * returns an empty string.
     */
    public static String screenOrientation()
    {
        String orientation = "";
        int ori = KJActivity.getActivity().getRequestedOrientation();
        switch (ori) {
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = SCREEN_ORIENTATION_reverse_landscape;
                break;
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientation = SCREEN_ORIENTATION_reverse_portrait;
                break;
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = SCREEN_ORIENTATION_portrait;
                break;
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = SCREEN_ORIENTATION_landscape;
                break;
        }
        return orientation;
    }

    public static void setScreenOrientation(String screenOrientation_)
    {
        KJActivity.safeUiThread(new Runnable() { public void run() {
            // An unknown name leaves landscape.
            int screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // A null name throws NullPointerException inside the UI-thread runnable, not in the
            // caller.
            switch (screenOrientation_) {
                case SCREEN_ORIENTATION_portrait:
                    screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case SCREEN_ORIENTATION_landscape:
                    screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case SCREEN_ORIENTATION_reverse_landscape:
                    screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case SCREEN_ORIENTATION_reverse_portrait:
                    screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
            }
            // An IllegalStateException from the activity is caught and shown as an alert, so it
            // does not propagate on the UI thread.
            try {
                KJActivity.getActivity().setRequestedOrientation(screenOrientation);
            }
            catch (IllegalStateException e) {
                KJDebug.showAlert(e.toString());
            }
        }});
    }

    /**
     * Opens the system details page for this app, using a URI like package:<package name>.
     */
    public static void openAppSetting()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", KJActivity.context().getPackageName(), null);
        intent.setData(uri);
        KJActivity.getActivity().startActivity(intent);
    }

    public static void setIdleTimerDisabled(boolean on_)
    {
        KJActivity.safeUiThread(new Runnable() { public void run() {
            // true sets FLAG_KEEP_SCREEN_ON on the activity window so the display stays awake;
            // false clears it.
            if (on_) {
                ((AxmolActivity) AxmolActivity.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                ((AxmolActivity) AxmolActivity.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }});
    }

    /**
     * The context is cast to Activity so the toast is created on its UI thread.
     */
    public static void showToastShort(String message_)
    {
        ((Activity)AxmolActivity.getContext()).runOnUiThread(new Runnable() { public synchronized void run() {
            Toast.makeText(AxmolActivity.getContext(), message_, Toast.LENGTH_SHORT).show();
        }});
    }

    public static void showToastLong(String message_)
    {
        ((Activity)AxmolActivity.getContext()).runOnUiThread(new Runnable() { public synchronized void run() {
            Toast.makeText(AxmolActivity.getContext(), message_, Toast.LENGTH_LONG).show();
        }});
    }

    /**
     * The authority is the package name plus ".fileprovider"; FileProvider throws
     * IllegalArgumentException if no matching provider covers the file path.
     */
    public static void shareImageFile(String imagePath_)
    {
        ((Activity)AxmolActivity.getContext()).runOnUiThread(new Runnable() { public synchronized void run() {
            String packageName = AxmolActivity.getContext().getPackageName();
            Uri imageUri = FileProvider.getUriForFile(AxmolActivity.getContext(), packageName + ".fileprovider", new File(imagePath_));

            // Create an android share intent, set the image file
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // A generic image type lets the chooser offer any app that accepts images.
            shareIntent.setType("image/*");

            // Run android share chooser activity
            AxmolActivity.getContext().startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }});
    }

    /**
     * Opens a chooser for sending text_ as plain text to another app, on the UI thread.
     */
    private static void shareText(String text_)
    {
        ((Activity)AxmolActivity.getContext()).runOnUiThread(new Runnable() { public synchronized void run() {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text_);
            intent.setType("text/plain");
            KJActivity.context().startActivity(Intent.createChooser(intent, "Share Text Using"));
        }});
    }
}
