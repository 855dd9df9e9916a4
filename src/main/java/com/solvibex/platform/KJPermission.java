/*
 * Lets native code check and request Android runtime permissions through Java objects keyed by a
 * string id. The native side first calls createNativeStatic with its handle and id, which builds
 * an instance on the UI thread and registers it in KJObjectManager. Later calls pass the same id,
 * which is looked up again on the UI thread. checkPermission maps a short permission name to a
 * manifest permission and prompts the user only if it is not yet granted. The outcome goes back to
 * native code through nativeCheckPermission, posted with safeQueueEvent. isLocationEnabled stands
 * apart and reads system state directly.
 */
package com.solvibex.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import org.axmol.lib.AxmolActivity;

/**
 * Each instance holds the native handle in _internal, which every result callback passes back so
 * the native side can find its owner.
 */
public class	KJPermission extends AppCompatActivity implements KJObjectNative {
    // object native holder

    long _internal;

    /**
     * Returns null at once; the object exists and can be looked up by nativeId_ only after the
     * UI-thread runnable has run.
     */
    static Object createNativeStatic(long internal_, String nativeId_) {
        KJActivity.safeUiThread(new Runnable() { public void run() {
            KJPermission self = new KJPermission(internal_);
            KJObjectManager.addNativeObject(nativeId_, self);
        }});
        return null;
    }

    /**
     * An id with no registered object is ignored; releaseNative does nothing, so release just
     * removes the registry entry.
     */
    public static void releaseNativeStatic(String nativeId_)
    {
        KJActivity.safeUiThread(new Runnable() { public void run() {
            KJPermission self = (KJPermission) KJObjectManager.nativeObject(nativeId_);
            if (self != null) {

                // release native resources
                self.releaseNative();

                KJObjectManager.removeNativeObject(nativeId_);
            }
        }});
    }

    @Override
    public void releaseNative() { }

//
//  #region static utility methods
//

    KJPermission(long internal_) {
        _internal = internal_;
    }

    /**
     * If no object is registered under nativeId_, the request is dropped and native code gets no
     * callback.
     */
    public static void checkPermission(String nativeId_, String permission_)
    {
        KJActivity.safeUiThread(new Runnable() { public void run() {
            KJPermission self = (KJPermission) KJObjectManager.nativeObject(nativeId_);
            if(self != null)self.checkPermission(permission_);
        }});
	}

    /**
     * True only if fine or coarse location permission is granted and the GPS or network provider
     * is on; without permission it returns false even if providers are enabled.
     */
    public static boolean isLocationEnabled(String arg)
    {
        boolean ret = false;
        if (ActivityCompat.checkSelfPermission(KJActivity.context(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(KJActivity.context(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationManager lm = (LocationManager)KJActivity.context().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network)ret = true;
        }
        return ret;
    }

//
//  #region non static utility methods
//

    private static final int PERMISSION_camera_REQUEST_CODE = 1;
    private static final int PERMISSION_album_REQUEST_CODE = 2;
    private static final int PERMISSION_album_add_only_REQUEST_CODE = 3;

    /**
     * The short names native code passes; any other value makes checkPermission throw
     * IllegalArgumentException.
     */
    final static String PERMISSION_camera = "camera";
    final static String PERMISSION_album_read = "album_read";
    final static String PERMISSION_album_write = "album_write";

    public void checkPermission(final String permission_)
	{
        String permission = null;
        int permission_request_code = 0;
        // Each name picks a request code and a manifest permission; a null permission_ throws
        // NullPointerException from the string switch.
        switch (permission_) {
            case PERMISSION_camera:
                permission_request_code = PERMISSION_camera_REQUEST_CODE;
                permission = Manifest.permission.CAMERA;
                break;
            case PERMISSION_album_read:
                permission_request_code = PERMISSION_album_REQUEST_CODE;
                // From Android 13, image reading uses READ_MEDIA_IMAGES instead of
                // READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }
                else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                break;
            case PERMISSION_album_write:
                permission_request_code = PERMISSION_album_add_only_REQUEST_CODE;
                // From Android 13, album_write reports granted at once and leaves permission null,
                // so the method returns at the null check without prompting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    KJActivity.safeQueueEvent(new Runnable() { public void run() {
                        nativeCheckPermission(_internal, permission_, true);
                    }});
                }
                else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown permission: " + permission_);
        }
        // permission is null only in the album_write case on Android 13 and later.
        if(permission == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(KJActivity.context(), permission) != PackageManager.PERMISSION_GRANTED) {
            // Prompts the user; the result comes back through the callback set on the activity
            // below.
            ActivityCompat.requestPermissions(KJActivity.getActivity(), new String[]{permission}, permission_request_code);

            // The cast requires the current activity to be an AxmolActivity.
            AxmolActivity ctx = (AxmolActivity) KJActivity.getActivity();

            ctx.setPermissionCallback(new AxmolActivity.PermissionResultCallback() {
                @Override
                public void onPermissionGranted(int requestCode, String[] permissions) {
                    // requestCode is not checked; the reported name is the permission_ captured
                    // when this request was made.
                    KJActivity.safeQueueEvent(new Runnable() { public void run() {
                        nativeCheckPermission(_internal, permission_, true);
                    }});
                }

                @Override
                public void onPermissionDenied(int requestCode, String[] permissions) {
                    KJActivity.safeQueueEvent(new Runnable() { public void run() {
                        nativeCheckPermission(_internal, permission_, false);
                    }});
                }
            });
        } else {
            // Already granted, so native code is told true without any prompt.
            KJActivity.safeQueueEvent(new Runnable() { public void run() {
                nativeCheckPermission(_internal, permission_, true);
            }});
        }
	}

	/**
	 * Gets the owner's handle, the original short name and whether access was granted.
	 */
	static native void	nativeCheckPermission(long internal_, String permission_, boolean granted_);
}
