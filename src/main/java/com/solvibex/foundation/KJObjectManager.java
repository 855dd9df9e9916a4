package com.solvibex.foundation;

import java.util.HashMap;

/**
 * The registry of Java peers, keyed by the native id that the game's native code hands to every
 * createNativeStatic, static call and releaseNativeStatic.
 */
public class KJObjectManager {
	private static final HashMap<String, Object> _objects = new HashMap<>();

	public static synchronized void addNativeObject(String nativeId_, Object object_) {
		_objects.put(nativeId_, object_);
	}

	public static synchronized Object nativeObject(String nativeId_) {
		return _objects.get(nativeId_);
	}

	public static synchronized void removeNativeObject(String nativeId_) {
		_objects.remove(nativeId_);
	}
}
