// Stand-in for the Google Mobile Ads SDK 11.0.2, which no reachable registry serves: show() opens
// and closes at once, with no screen.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Unlike the SDK's, this stub displays nothing: show calls onAdOpened then onAdClosed at once; the
 * context is ignored.
 */
public class InterstitialAd {

    private String adUnitId;

    private AdListener adListener;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new StubLoad() {
            @Override
            protected void loaded() {
                loaded = true;
                adListener.onAdLoaded();
            }

            @Override
            protected void failed(int errorCode) {
                adListener.onAdFailedToLoad(errorCode);
            }
        }.start(adUnitId, request);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        StubLoad.logShow(adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
