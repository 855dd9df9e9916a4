/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry
 * serves; an ad service is not rebuilt. Only the members that KJADRewardedInterstitial calls.
 * A request carries nothing here: the unit id alone decides a load.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
