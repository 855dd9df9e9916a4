package com.solvibex.foundation;

/**
 * A Java peer of a native object: releaseNative is called by releaseNativeStatic before the peer
 * leaves KJObjectManager.
 */
public interface KJObjectNative {
	void releaseNative();
}
