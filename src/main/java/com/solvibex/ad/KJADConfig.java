package com.solvibex.ad;

/**
 * Ad settings and events held by the game's native code. KJADRewardedInterstitial asks it for the
 * unit id of a tag and hands it every outcome of a load or show.
 */
public class KJADConfig {
    public static native String nativeGetAdUnitId(int platform_, int adType_, String tag_);

    public static native void nativeOnDelegate(long internal_, String event_, int platform_, int adType_, String tag_, int code_);
}
