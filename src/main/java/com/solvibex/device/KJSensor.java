/*
 * Streams sensor readings to a native object through nativeSensorChanged, keyed by _internal. The
 * static entry points look up the instance in KJObjectManager and run on the UI thread.
 * startSensor reads a "type" parameter and registers one listener, and each reading goes through
 * setSensorChanged, which queues a native call with safeQueueEvent. Type 1000 selects compass
 * mode, which reports an azimuth in degrees, taken from the rotation vector sensor if there is one
 * and otherwise from a low-pass-filtered accelerometer together with the magnetometer. stopSensor
 * unregisters the listener and sets a flag that makes callbacks already queued drop their data.
 */
package com.solvibex.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import org.axmol.lib.AxmolActivity;

public class KJSensor implements KJObjectNative {


    private static final float ALPHA = 0.25f; // Lowpass factor, adjustable
    /**
     * Not an Android sensor type. This value selects compass mode, and any other type value is
     * passed to getDefaultSensor as an Android sensor type.
     */
    final int KJSensorType_compass = 1000;
    /**
     * Error codes sent to nativeSensorError when the fallback compass sensors cannot be
     * registered.
     */
    final int KJSensorErrorCode_accelerometer_none = 100;
    final int KJSensorErrorCode_magnetic_none = 200;
    long _internal = 0;
    /**
     * Holds a copy of the latest event values, replaced on every event.
     */
    volatile AtomicReference<float[]> _values = new AtomicReference<>();
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener sensorEventListener;
    /**
     * Set by stopSensor and cleared by startSensor. The queued runnables check it, so readings
     * still in the event queue after a stop are not forwarded.
     */
    private volatile boolean sensorEventListenerIsRelease = false;


    private Sensor rotationVectorSensor;
    int sensorType = 0;
    /**
     * mGravity holds the smoothed accelerometer vector and mGeomagnetic the last magnetometer
     * reading; both are used only by the fallback compass path.
     */
    float[] mGravity = null;
    float[] mGeomagnetic = null;
    double azimuth = 0;
    double pitch = 0;
    double roll = 0;
    /**
     * Creation is deferred to the UI thread, so this returns null at once and the instance is
     * registered only when the runnable runs.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {

            @Override
            public void run() {
                KJSensor kjSensor = new KJSensor(internal_);
                KJObjectManager.addNativeObject(nativeId_, kjSensor);
            }
        });
        return null;
    }
    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJSensor sensor = (KJSensor) KJObjectManager.nativeObject(nativeId_);
                if (sensor != null) {
                    sensor.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }
        });
    }
    static void   startSensorStatic(final String nativeId_, final Hashtable<String, String> paramMap_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJSensor sensor = (KJSensor) KJObjectManager.nativeObject(nativeId_);
                if (sensor != null) {
                    sensor.startSensor(paramMap_);
                }
            }
        });
    }
    static void stopSensorStatic(final String nativeId_) {

        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJSensor sensor = (KJSensor) KJObjectManager.nativeObject(nativeId_);
                if (sensor != null) {
                    sensor.stopSensor();

                }
            }
        });
    }
    KJSensor(long internal_) {
        _internal = internal_;
    }
    void startSensor (Hashtable<String, String> paramMap_) {

        // A missing or non-numeric type becomes 0, which is not compass mode, so it goes to the
        // plain getDefaultSensor branch.
        String type  = paramMap_.get("type");
        try {
            sensorType = type != null ? Integer.parseInt(type): 0;
        } catch (NumberFormatException e) {
            sensorType = 0;
        }
        // Each start builds a new listener and overwrites the field, and stopSensor unregisters
        // only the listener held there, so each start should be paired with one stop.
        sensorManager = (SensorManager )  AxmolActivity.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensorEventListenerIsRelease = false;
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event_) {

                setSensorChanged(event_);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {


            }
        };

        // In the non-compass branch the registration result is not checked, so no error code is
        // sent for it.
        if (sensorType != KJSensorType_compass) {

            sensor = sensorManager.getDefaultSensor(sensorType);
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }else {
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

            if (rotationVectorSensor != null) {
                // Use the rotation vector sensor

                sensorManager.registerListener(sensorEventListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                // Use the magnetometer and accelerometer
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                // Both fallback sensors share one listener; setSensorChanged tells them apart by
                // the event's sensor type. Each failure is reported on its own, so both error
                // codes may arrive.
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                boolean isAccelerometerRegistered = sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                boolean isMagnetometerRegistered = sensorManager.registerListener(sensorEventListener, magnetometer, SensorManager.SENSOR_DELAY_UI);

                if (!isAccelerometerRegistered) {
                    // Accelerometer registration failed, trigger error callback
                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeSensorError(KJSensorErrorCode_accelerometer_none, _internal);
                        }
                    });
                }

                if (!isMagnetometerRegistered) {
                    // Magnetometer registration failed, trigger error callback
                    KJActivity.safeQueueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeSensorError(KJSensorErrorCode_magnetic_none, _internal);
                        }
                    });
                }
            }
        }


    }
void stopSensor () {

    sensorEventListenerIsRelease = true;
    sensorManager.unregisterListener(sensorEventListener);
}

    /**
     * The event values are cloned so that later events cannot change the stored array.
     */
    private void  setSensorChanged (SensorEvent event_){
         _values.set(event_.values.clone ());
        float[] values = _values.get();
        // Reads up to three components; a sensor with fewer values (light, proximity, pressure)
        // sends 0 for the missing ones. x, y and z are captured here, so the queued runnable sends
        // this reading even if _values has changed by the time it runs.
        float x = values[0];
        float y = values.length > 1 ? values[1] : 0;
        float z = values.length > 2 ? values[2] : 0;
        if (sensorType != KJSensorType_compass) {
            KJActivity.safeQueueEvent(new Runnable() {
                @Override
                public void run() {
                    if (sensorEventListenerIsRelease == false) {
                        // Every case makes the same call; the three components go to native code
                        // unchanged whatever the sensor type.
                        switch (event_.sensor.getType()) {
                            case Sensor.TYPE_ACCELEROMETER:
                                nativeSensorChanged(x,y,z,_internal);
                                break;
                            case Sensor.TYPE_GYROSCOPE:
                                // Rotation data
                                // Rotation around x, y, and z axes in rad/s

                                nativeSensorChanged(x,y,z,_internal);

                                break;
                            case Sensor.TYPE_MAGNETIC_FIELD:
                                nativeSensorChanged(x,y,z,_internal);

                                break;
                            default:
                                nativeSensorChanged(x,y,z,_internal);
                                break;
                        }
                    }
                }
            });
        }else {
            // Only the rotation vector path remaps the matrix for display rotation; the fallback
            // path uses the raw device axes.
            if (event_.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                float[] rotationMatrix = new float[9];
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event_.values);

                // Adjust the rotation matrix based on the device orientation
                adjustRotationMatrixForDisplay(rotationMatrix);

                float[] orientation = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientation);

                // Maps radians in [-π, π] to degrees in [0, 360). Example: -π/2 gives -90, plus
                // 360 is 270, and 270 mod 360 is 270; π/2 gives 90 + 360 = 450, and 450 mod 360 is
                // 90.
                final float azimuth = (float) (Math.toDegrees(orientation[0]) + 360) % 360; // Yaw
                KJActivity.safeQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (sensorEventListenerIsRelease == false) {

                             // In compass mode only the azimuth is sent; y and z are always 0.
                             nativeSensorChanged(azimuth,0,0,_internal);
                        }
                    }
                });

            } else {
                // Fall back to smoothed accelerometer and magnetometer data
                if (event_.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The first accelerometer sample seeds the filter, because lowPass returns its
                    // input as it is when output is null.
                    mGravity = lowPass(event_.values.clone(), mGravity);


                }
                if (event_.sensor.getType()  == Sensor.TYPE_MAGNETIC_FIELD) {
                    // The magnetometer reading is used as it is, with no smoothing.
                    mGeomagnetic = event_.values;
                }

                // No heading is produced until both sensors have reported. If getRotationMatrix
                // returns false, that event is skipped.
                if (mGravity != null && mGeomagnetic != null) {
                    float[] R = new float[9];
                    float[] I = new float[9];
                    if (SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)) {
                        float[] orientation = new float[3];
                        SensorManager.getOrientation(R, orientation);
                        final float azimuth = (float) (Math.toDegrees(orientation[0]) + 360) % 360; // Yaw

                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (sensorEventListenerIsRelease == false) {

                                    nativeSensorChanged(azimuth,0,0,_internal);
                                }
                            }
                        });
                    }
                }

            }
        }




    }
    /**
     * Remaps the axes so that the azimuth follows the screen's current rotation. If the rotation
     * matches no case or the remap fails, the matrix is left unchanged.
     */
    private void adjustRotationMatrixForDisplay(float[] rotationMatrix) {
        WindowManager windowManager = (WindowManager) AxmolActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        float[] adjustedMatrix = new float[9];
        boolean remapped = false;

        switch (rotation) {
            case android.view.Surface.ROTATION_0:
                // No rotation needed
                remapped = SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_X, SensorManager.AXIS_Y, adjustedMatrix);
                break;
            case android.view.Surface.ROTATION_90:
                // Rotate 90 degrees clockwise
                remapped = SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X, adjustedMatrix);
                break;
            case android.view.Surface.ROTATION_180:
                // Rotate 180 degrees clockwise
                remapped = SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_X,
                        SensorManager.AXIS_MINUS_Y, adjustedMatrix);
                break;
            case android.view.Surface.ROTATION_270:
                // Rotate 270 degrees clockwise
                remapped = SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X, adjustedMatrix);
                break;
        }

        // Write the remapped matrix back for the caller
        if (remapped) {
            System.arraycopy(adjustedMatrix, 0, rotationMatrix, 0, adjustedMatrix.length);
        }

    }

    /**
     * Exponential smoothing that updates output in place and returns it. output must be at least
     * as long as input.
     */
    public float[] lowPass( float[] input, float[] output ) {
        if ( output == null )
            return input;

        for ( int i=0; i<input.length; i++ ) {
            // Example with ALPHA 0.25: the old value is 9.0 and the new sample is 10.0, so 9.0 +
            // 0.25 × 1.0 = 9.25.
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }
    @Override
    public void releaseNative() {
        // A sensor still started is stopped, so no reading reaches the released native object.
        if (sensorManager != null) {
            stopSensor();
        }
    }

    /**
     * Called only from runnables queued through safeQueueEvent, with the _internal handle as the
     * last argument.
     */
    public static native void nativeSensorChanged(float x, float y, float z, long internal );
    public static native void nativeSensorError (int errorCode, long internal);

    /**
     * Declared here but used only by the fallback compass path in startSensor.
     */
    private Sensor accelerometer;
    private Sensor magnetometer;
}
