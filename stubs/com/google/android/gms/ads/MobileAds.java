// Stand-in for the Google Mobile Ads SDK 11.0.2 (no registry here serves it): no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    static float appVolume = 1f;

    static boolean appMuted;

    public static void initialize(Context context, String appId) {
        Log.d(StubLoad.TAG, "initialize " + appId);
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StubRewardedVideoAd();
    }
}
