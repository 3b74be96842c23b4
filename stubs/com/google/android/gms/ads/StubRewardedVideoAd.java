// Stand-in for the Google Mobile Ads SDK 11.0.2, which no reachable registry serves: show() rewards
// and closes at once, with no screen.
package com.google.android.gms.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class StubRewardedVideoAd implements RewardedVideoAd {

    private RewardedVideoAdListener listener;

    private String adUnitId;

    private boolean loaded;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        new StubLoad() {
            @Override
            protected void loaded() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            protected void failed(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }.start(adUnitId, request);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) return;
        loaded = false;
        StubLoad.logShow(adUnitId);
        // The real type and amount are set on the ad server, which the stand-in lacks.
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        // Called before show() returns; the SDK calls it later, once the user closes the ad.
        listener.onRewardedVideoAdClosed();
    }
}
