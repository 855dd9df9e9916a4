/*
 * Stand-in for the Axmol engine's host activity, which no registry serves; the engine is not
 * rebuilt here. It holds only what the bridge calls: the running activity as the context, the
 * permission result callback, and the queue of events for the engine's GL thread. No renderer
 * runs, so queued events run on the main looper, after the current UI work.
 */
package org.axmol.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AxmolActivity extends Activity {

    public interface PermissionResultCallback {
        void onPermissionGranted(int requestCode, String[] permissions);
        void onPermissionDenied(int requestCode, String[] permissions);
    }

    private static Activity sContext;
    private PermissionResultCallback mPermissionCallback;
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void setPermissionCallback(PermissionResultCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionCallback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionCallback.onPermissionGranted(requestCode, permissions);
        } else {
            mPermissionCallback.onPermissionDenied(requestCode, permissions);
        }
    }

    public void runOnGLThread(Runnable event) {
        mGLThread.post(event);
    }
}
