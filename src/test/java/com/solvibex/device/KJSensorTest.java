/*
 * Drives KJSensor as the native side does, and checks the readings and errors it forwards as
 * recorded in GameHost.calls. startSensor restarts the app, adds shadow sensors of the given types
 * and starts the peer "sensor" with handle 5, which ends each nativeSensorChanged. send then
 * pushes readings to whatever listeners were registered. The type string "1000" is the one these
 * tests use for compass mode, where the first value is a heading in degrees and the other two are
 * zero.
 */
package com.solvibex.device;

import static host.GameHost.calls;
import static host.GameHost.frame;
import static host.GameHost.jni;
import static host.GameHost.params;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class KJSensorTest {
    /**
     * startSensor sets this field and send uses it, so send needs startSensor to have run earlier
     * in the same test.
     */
    private ShadowSensorManager sensorManager;

    /** Starts the app with these sensor types on the device, and a started KJSensor "sensor" of handle 5. */
    private void startSensor(String type, int... sensorTypes) {
        SensorManager manager = (SensorManager) start().getSystemService(Context.SENSOR_SERVICE);
        sensorManager = shadowOf(manager);
        for (int sensorType : sensorTypes) {
            sensorManager.addSensor(ShadowSensor.newInstance(sensorType));
        }
        jni("device.KJSensor", "createNativeStatic", 5L, "sensor");
        // A null type sends an empty parameter map, with no "type" key at all.
        jni("device.KJSensor", "startSensorStatic", "sensor", type == null ? params() : params("type", type));
        // Lets the work queued by the start run before any reading is sent.
        frame();
    }

    /**
     * Each event's sensor is a new shadow sensor of the given type, and every event has timestamp
     * 1.
     */
    private void send(int sensorType, float... values) {
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(sensorType)).setValues(values).setTimestamp(1).build());
    }

    @Test
    public void androidSensorStreamsItsReadings() {
        startSensor(String.valueOf(Sensor.TYPE_GYROSCOPE), Sensor.TYPE_GYROSCOPE);
        send(Sensor.TYPE_GYROSCOPE, 0.5f, -1f, 2f);
        send(Sensor.TYPE_GYROSCOPE, 3f, 4f, 5f);
        frame();
        assertEquals(List.of("nativeSensorChanged(0.5, -1.0, 2.0, 5)", "nativeSensorChanged(3.0, 4.0, 5.0, 5)"), calls);
    }

    @Test
    public void oneValueSensorSendsZerosForTheOtherTwo() {
        startSensor(String.valueOf(Sensor.TYPE_LIGHT), Sensor.TYPE_LIGHT);
        send(Sensor.TYPE_LIGHT, 120f);
        frame();
        assertEquals(List.of("nativeSensorChanged(120.0, 0.0, 0.0, 5)"), calls);
    }

    @Test
    public void nothingIsForwardedAfterAStopOrARelease() {
        for (String method : new String[] { "stopSensorStatic", "releaseNativeStatic" }) {
            // start clears calls, so each pass of the loop begins with an empty list.
            startSensor(String.valueOf(Sensor.TYPE_ACCELEROMETER), Sensor.TYPE_ACCELEROMETER);
            send(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
            jni("device.KJSensor", method, "sensor");
            send(Sensor.TYPE_ACCELEROMETER, 4f, 5f, 6f);
            frame();
            // Even the reading sent before the stop or release is expected not to arrive.
            assertEquals(method, List.of(), calls);
        }
    }

    @Test
    public void missingOrNonNumericTypeIsNotCompassMode() {
        for (String type : new String[] { null, "north" }) {
            startSensor(type, Sensor.TYPE_ROTATION_VECTOR);
            send(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0.5f);
            frame();
            assertEquals(List.of("nativeSensorChanged(0.0, 0.0, 0.5, 5)"), calls);
            // The peer is stopped before the next pass restarts the app, and that restart clears
            // calls.
            jni("device.KJSensor", "stopSensorStatic", "sensor");
        }
    }

    @Test
    public void compassGivesTheAzimuthFromTheRotationVector() {
        startSensor("1000", Sensor.TYPE_ROTATION_VECTOR);
        // sin 45° ≈ 0.7071, so the quaternion (0, 0, 0.7071, 0.7071) is a 90° turn about z, and
        // (0, 0, -0.7071, 0.7071) is the same turn the other way.
        float half = (float) Math.sin(Math.toRadians(45));
        send(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, half, half);
        send(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, -half, half);
        frame();
        // Turned 90 degrees left about the screen's normal, then 90 degrees right.
        assertEquals(List.of("nativeSensorChanged(270.0, 0.0, 0.0, 5)", "nativeSensorChanged(90.0, 0.0, 0.0, 5)"), calls);
    }

    @Test
    public void compassFallsBackToAccelerometerAndMagnetometer() {
        startSensor("1000", Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // Only the horizontal part of the field sets the heading here: (0, 20) points north along
        // the device's y axis, and (20, 0) along its x axis.
        send(Sensor.TYPE_MAGNETIC_FIELD, 20f, 0f, -40f);
        frame();
        // No heading before the accelerometer; then north ahead, then north to the right.
        assertEquals(List.of("nativeSensorChanged(0.0, 0.0, 0.0, 5)", "nativeSensorChanged(270.0, 0.0, 0.0, 5)"), calls);
    }

    @Test
    public void compassFallbackReportsEachSensorItCannotRegister() {
        SensorManager manager = (SensorManager) start().getSystemService(Context.SENSOR_SERVICE);
        // Every listener registration now fails, and no sensors are added in this test.
        shadowOf(manager).setForceListenersToFail(true);
        jni("device.KJSensor", "createNativeStatic", 6L, "compass");
        jni("device.KJSensor", "startSensorStatic", "compass", params("type", "1000"));
        frame();
        // One error is expected for each refused sensor, in this order, each carrying handle 6.
        assertEquals(List.of("nativeSensorError(100, 6)", "nativeSensorError(200, 6)"), calls);
    }
}
