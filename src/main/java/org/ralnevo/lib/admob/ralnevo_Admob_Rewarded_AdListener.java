/*
 * Listens to one rewarded video ad for one placement: loads, failures and rewards are only logged,
 * and each close asks the plug-in to load the placement's next ad with the same ad id, so a shown
 * placement gets refilled.
 */
package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Reports a rewarded placement's load and reward, and loads its next ad when one closes.
 */
public class ralnevo_Admob_Rewarded_AdListener implements RewardedVideoAdListener {

    private String placementName;

    private String adId;

    private ralnevo_Admob plugin;

    private RewardedVideoAd rewardedAd;

    public ralnevo_Admob_Rewarded_AdListener(String placementName, String adId, ralnevo_Admob plugin,
                                             RewardedVideoAd rewardedAd) {
        this.placementName = placementName;
        this.adId = adId;
        this.plugin = plugin;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(ralnevo_Admob.TAG, "rewarded " + placementName + " loaded");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load is only logged, and nothing in this class retries it.
        Log.w(ralnevo_Admob.TAG, "rewarded " + placementName + " failed to load, error " + errorCode);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The amount and type are read straight from the RewardItem that the SDK passes in.
        Log.d(ralnevo_Admob.TAG, "rewarded " + placementName + ": " + reward.getAmount() + " " + reward.getType());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // cacheAd has no rewarded branch, so the next ad is loaded here
        plugin.loadRewardedAd(placementName, adId);
    }
}
