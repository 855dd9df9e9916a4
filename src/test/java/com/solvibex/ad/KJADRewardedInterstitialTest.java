/*
 * Drives the rewarded-interstitial bridge as the native side would, and checks what a load and a
 * show report through the callbacks recorded in GameHost.calls. Each test creates the peer "ad"
 * with handle 11 or 12, and that handle comes back as the first argument of every
 * nativeOnDelegate. A frame passes after each request before its callbacks are checked.
 */
package com.solvibex.ad;

import static host.GameHost.adUnitIds;
import static host.GameHost.calls;
import static host.GameHost.frame;
import static host.GameHost.jni;
import static host.GameHost.start;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJADRewardedInterstitialTest {
    /**
     * start clears adUnitIds, so the known tag is put back after it; any other tag then gets the
     * empty unit id.
     */
    private static void startAd(String tag) {
        start();
        adUnitIds.put("reward_coin", "unit-reward-coin");
        jni("ad.KJADRewardedInterstitial", "createNativeStatic", 11L, "ad");
        jni("ad.KJADRewardedInterstitial", "loadRequest", "ad", tag);
        frame();
    }

    /**
     * Clearing first leaves in calls only what this show reports, without the load's callbacks.
     */
    private static void show(String tag) {
        calls.clear();
        jni("ad.KJADRewardedInterstitial", "show", "ad", tag);
        frame();
    }

    @Test
    public void loadReportsLoadedForAKnownTagAndTheErrorCodeForAnUnknownOne() {
        startAd("reward_coin");
        assertEquals(List.of("nativeGetAdUnitId(200, 102, reward_coin)", "nativeOnDelegate(11, onAdLoaded, 200, 102, reward_coin, -1)"), calls);
        // This second startAd restarts the app, so calls holds only this load's two entries.
        startAd("reward_gem");
        assertEquals(List.of("nativeGetAdUnitId(200, 102, reward_gem)", "nativeOnDelegate(11, onAdFailedToLoad, 200, 102, reward_gem, 1)"), calls);
    }

    @Test
    public void loadedAdShowsAndEarnsTheRewardOnce() {
        startAd("reward_coin");
        show("reward_coin");
        assertEquals(List.of("nativeOnDelegate(11, onAdWillPresentFullScreenContent, 200, 102, reward_coin, -1)",
                "nativeOnDelegate(11, onAdWillDismissFullScreenContent, 200, 102, reward_coin, -1)"), calls);
        // A second show of the same loaded ad is expected to fail with code 0, so the reward is
        // earned only once.
        show("reward_coin");
        assertEquals(List.of("nativeOnDelegate(11, onAdFailedToShow, 200, 102, reward_coin, 0)"), calls);
    }

    @Test
    public void showBeforeAnyLoadFails() {
        start();
        jni("ad.KJADRewardedInterstitial", "createNativeStatic", 12L, "ad");
        jni("ad.KJADRewardedInterstitial", "show", "ad", "reward_coin");
        frame();
        // The failure carries a null tag even though show was given "reward_coin".
        assertEquals(List.of("nativeOnDelegate(12, onAdFailedToShow, 200, 102, null, 0)"), calls);
    }
}
