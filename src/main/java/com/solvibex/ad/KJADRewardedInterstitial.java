/*
 * Wraps one rewarded interstitial ad for a native caller that refers to it by an id string. The
 * static entry points find the instance registered in KJObjectManager and run the work on the UI
 * thread. loadRequest fetches an ad and show presents it. Every outcome is queued with
 * safeQueueEvent and reported through KJADConfig.nativeOnDelegate as the _internal handle, an
 * event name, the tag and an integer. The loaded ad stays in _rewardedInterstitialAd from load
 * until it is dismissed or fails to show, so a load must finish before show can succeed.
 */
package com.solvibex.ad;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJADRewardedInterstitial implements KJObjectNative {

    String tagString;
    /**
     * Opaque handle passed back unchanged with every delegate call, so the native side can route
     * each event to its own object.
     */
    long _internal;
    private RewardedInterstitialAd _rewardedInterstitialAd = null;

    /**
     * Reset to false at the start of each show and set to true by the reward listener; the
     * dismissal callback reads it to choose the code it sends.
     */
    boolean _userEarnedReward = false;

    /**
     * Creation is deferred to the UI thread, so this returns null at once and the object is
     * registered under nativeId_ only when the runnable runs; later calls queued on the UI thread
     * find it.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADRewardedInterstitial interstitial = new KJADRewardedInterstitial(internal_);
                KJObjectManager.addNativeObject(nativeId_, interstitial);
            }
        });
        return null;
    }
    /**
     * releaseNative does nothing in this class, so release only removes the registry entry; an
     * unknown id is ignored.
     */
    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADRewardedInterstitial interstitial = (KJADRewardedInterstitial) KJObjectManager.nativeObject(nativeId_);
                if (interstitial != null) {
                    interstitial.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }
        });


    }
    static void loadRequest(final String nativeId_, final String tag_ ) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                 // Unlike releaseNativeStatic, this does not check for null, so createNativeStatic
                 // must already have run for this id.
                 KJADRewardedInterstitial  _interstitial = (KJADRewardedInterstitial) KJObjectManager.nativeObject(nativeId_);
                 _interstitial.loadRequest(tag_ );
            }
        });
    }
    static void show(final String nativeId_, final String tag_) {

        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJADRewardedInterstitial  _interstitial = (KJADRewardedInterstitial) KJObjectManager.nativeObject(nativeId_);
                _interstitial.show(tag_);
            }
        });
    }
    KJADRewardedInterstitial(long internal) {
        _internal = internal;

    }
    public void loadRequest(String tagString) {

        this.tagString = tagString;

        // The unit id is looked up by the tag and the fixed pair 200, 102, which every delegate
        // call below also carries.
        String unitId = KJADConfig.nativeGetAdUnitId(200, 102, tagString);
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(KJActivity.context(), unitId,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {

                        _rewardedInterstitialAd = rewardedInterstitialAd;
                        // The content callback is attached before onAdLoaded is reported, so any
                        // later show of this ad already reports its events.
                        _rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Once cleared, a second show without a new loadRequest
                                // reports onAdFailedToShow.
                                _rewardedInterstitialAd = null;
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The last argument carries the reward outcome: 1 if no
                                        // reward was earned, -1 if one was. Example: the user
                                        // closes the ad early, _userEarnedReward is still false,
                                        // so 1 is sent.
                                        if (!_userEarnedReward) {
                                            KJADConfig.nativeOnDelegate(_internal, "onAdWillDismissFullScreenContent", 200, 102, KJADRewardedInterstitial.this.tagString,1);
                                        }else {
                                            KJADConfig.nativeOnDelegate(_internal, "onAdWillDismissFullScreenContent", 200, 102, KJADRewardedInterstitial.this.tagString,-1);
                                        }
                                    }
                                });

                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Here too the reference is cleared at once, before the event
                                // is queued.
                                _rewardedInterstitialAd = null;
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, "onAdDidFailToPresentFullScreenContentWithError", 200, 102, KJADRewardedInterstitial.this.tagString,adError.getCode());
                                    }
                                });

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, "onAdWillPresentFullScreenContent", 200, 102, KJADRewardedInterstitial.this.tagString,-1);

                                    }
                                });

                            }
                            @Override
                            public void onAdImpression() {
                            }
                        });
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                               KJADConfig.nativeOnDelegate(_internal, "onAdLoaded", 200, 102, KJADRewardedInterstitial.this.tagString,-1);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad( LoadAdError loadAdError) {

                        _rewardedInterstitialAd = null;
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, "onAdFailedToLoad", 200, 102, KJADRewardedInterstitial.this.tagString,loadAdError.getCode());
                            }
                        });

                    }
                });

    }
    public void show(String tag) {

        // The ad is checked twice. This first check fails fast on the calling thread. The second
        // check runs on the UI thread, because a dismissal or show-failure callback may have
        // cleared the ad in between.
        if (_rewardedInterstitialAd != null) {
            KJActivity.safeUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    if (_rewardedInterstitialAd != null) {
                        // Reset before every show, so a reward from an earlier showing cannot
                        // carry over into this dismissal code.
                        _userEarnedReward = false;
                        _rewardedInterstitialAd.show(KJActivity.context(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {

                                _userEarnedReward = true;

                            }
                        });
                    } else {
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // 0 is the code for not ready in both failure branches. These
                                // events carry tagString from the last loadRequest; the tag
                                // argument is not used.
                                KJADConfig.nativeOnDelegate(_internal, "onAdFailedToShow", 200, 102, tagString,0);
                            }
                        });
                    }

                }
            });
        }else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            KJActivity.safeQueueEvent(new Runnable() {
                @Override
                public void run() {
                    KJADConfig.nativeOnDelegate(_internal, "onAdFailedToShow", 200, 102, tagString,0);
                }
            });
        }
    }
    @Override
    public void releaseNative() {



    }
}
