/*
 * Tests KUApplication's static helpers against the running activity. These cover screen
 * orientation by name, the app's details settings page, the keep-screen-on flag, toasts, and share
 * choosers for an image file and for text. Each helper is called after start(), and its effect is
 * read back from Robolectric shadows or from the window.
 */
package com.solvibex.platform;

import static host.GameHost.jni;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvibex.android.KJActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KUApplicationTest {
    @Test
    public void screenOrientationIsSetAndReadByItsName() {
        KJActivity activity = start();
        // Each of the four names round-trips, so setting by name and reading back agree.
        for (String name : new String[] { "portrait", "landscape", "reverse_landscape", "reverse_portrait" }) {
            KUApplication.setScreenOrientation(name);
            assertEquals(name, KUApplication.screenOrientation());
        }
        // A sensor orientation set straight on the activity has none of the four names, so it
        // reads back as an empty string.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        assertEquals("", KUApplication.screenOrientation());
        // An unknown name such as "sideways" falls back to landscape.
        KUApplication.setScreenOrientation("sideways");
        assertEquals("landscape", KUApplication.screenOrientation());
    }

    @Test
    public void openAppSettingOpensThisAppsDetails() {
        KJActivity activity = start();
        KUApplication.openAppSetting();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI names this app's own package, com.solvibex.
        assertEquals(Uri.parse("package:com.solvibex"), intent.getData());
    }

    @Test
    public void idleTimerDisabledKeepsTheScreenOn() {
        KJActivity activity = start();
        KUApplication.setIdleTimerDisabled(true);
        // Only the FLAG_KEEP_SCREEN_ON bit is masked out, so other window flags do not affect the
        // check.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        KUApplication.setIdleTimerDisabled(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void toastsShowTheMessageShortOrLong() {
        start();
        KUApplication.showToastShort("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        KUApplication.showToastLong("level up");
        assertEquals("level up", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void shareImageFileSharesAContentUriOfTheFileProvider() {
        KJActivity activity = start();
        // The file lies under getFilesDir() in a subfolder, and its name holds a space.
        KUApplication.shareImageFile(new File(activity.getFilesDir(), "shots/level 2.jpg").getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared URI uses the authority com.solvibex.fileprovider and the "files" root, and
        // keeps the subfolder. The space in "level 2.jpg" is encoded as %20.
        assertEquals(Uri.parse("content://com.solvibex.fileprovider/files/shots/level%202.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareTextOpensATextChooser() {
        KJActivity activity = start();
        // shareText is called through the bridge by class and method name, not directly. The text
        // reaches EXTRA_TEXT unchanged.
        jni("platform.KUApplication", "shareText", "my best: 1200");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("my best: 1200", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
