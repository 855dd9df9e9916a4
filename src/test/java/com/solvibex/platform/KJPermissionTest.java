/*
 * Tests how KJPermission answers permission checks that come in over the bridge. Each check ends
 * in exactly one recorded call, nativeCheckPermission(handle, name, result). A permission that is
 * already held is reported at once. Otherwise the runtime prompt is shown, and the user's answer
 * is reported. Location is tested apart from this, through KJPermission.isLocationEnabled.
 */
package com.solvibex.platform;

import static host.GameHost.calls;
import static host.GameHost.frame;
import static host.GameHost.jni;
import static host.GameHost.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.solvibex.android.KJActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJPermissionTest {
    /**
     * Creates the native-side object with handle 9 under the name "permission", so checks that
     * name "permission" are expected to report back with 9.
     */
    private KJActivity startPermission() {
        KJActivity activity = start();
        jni("platform.KJPermission", "createNativeStatic", 9L, "permission");
        return activity;
    }

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        KJActivity activity = startPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        jni("platform.KJPermission", "checkPermission", "permission", "camera");
        frame();
        assertEquals(List.of("nativeCheckPermission(9, camera, true)"), calls);
        // A null last request shows that no runtime prompt was shown, because the permission was
        // already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void requestReportsTheUsersAnswer() {
        // Runs the whole flow once for each answer, from a fresh start each time, so the recorded
        // calls of one pass do not reach the next.
        for (int answer : new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }) {
            KJActivity activity = startPermission();
            jni("platform.KJPermission", "checkPermission", "permission", "album_read");
            String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[] { Manifest.permission.READ_MEDIA_IMAGES }, requested);
            // Answers the prompt as the user would, with request code 2 and the single result
            // under test.
            activity.onRequestPermissionsResult(2, requested, new int[] { answer });
            frame();
            // The expected flag comes from the answer: PERMISSION_GRANTED gives "true" and
            // PERMISSION_DENIED gives "false".
            assertEquals(List.of("nativeCheckPermission(9, album_read, " + (answer == PackageManager.PERMISSION_GRANTED) + ")"), calls);
        }
    }

    @Test
    public void albumWriteNeedsNoRequestFromSdk33() {
        KJActivity activity = startPermission();
        jni("platform.KJPermission", "checkPermission", "permission", "album_write");
        frame();
        assertEquals(List.of("nativeCheckPermission(9, album_write, true)"), calls);
        // album_write is reported as granted, and no prompt is shown.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationIsEnabledOnlyWithPermissionAndAProviderOn() {
        KJActivity activity = start();
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A provider is on but no location permission is held, so the result is false.
        assertFalse(KJPermission.isLocationEnabled(""));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The coarse permission alone, with GPS on, is enough to give true.
        assertTrue(KJPermission.isLocationEnabled(""));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The permission is held but both providers are off, so the result is false again.
        assertFalse(KJPermission.isLocationEnabled(""));
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider alone is enough to give true, so either provider counts.
        assertTrue(KJPermission.isLocationEnabled(""));
    }
}
