/*
 * Checks, through KJSensor peers, that createNativeStatic registers a peer in KJObjectManager
 * under its id and that releaseNativeStatic removes it.
 */
package com.solvibex.foundation;

import static host.GameHost.jni;
import static host.GameHost.start;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvibex.device.KJSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJObjectManagerTest {
	@Test
	public void peerIsFoundByItsIdUntilReleased() {
		start();
		jni("device.KJSensor", "createNativeStatic", 7L, "sensor-7");
		assertTrue(KJObjectManager.nativeObject("sensor-7") instanceof KJSensor);
		jni("device.KJSensor", "releaseNativeStatic", "sensor-7");
		assertNull(KJObjectManager.nativeObject("sensor-7"));
	}

	@Test
	public void releasingAnUnknownIdDoesNothing() {
		start();
		jni("device.KJSensor", "createNativeStatic", 8L, "sensor-8");
		// An id with no peer is released without an exception, and the peer "sensor-8" stays
		// registered.
		jni("device.KJSensor", "releaseNativeStatic", "no-such-id");
		assertTrue(KJObjectManager.nativeObject("sensor-8") instanceof KJSensor);
	}
}
