/*
 * Ties one native app install ad loader to a placement and keeps the latest ad it delivered, a
 * loaded flag and the delivery time. These are package-private fields open to the rest of the
 * package, as the test shows when it sets loadTime.
 */
package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.ralnevo.lib.core.ralnevo;

/**
 * A native placement: its loader and the last ad that it brought.
 */
public class ralnevo_Native_Ad_Container {

    AdLoader adLoader;

    NativeAppInstallAd nativeAd;

    /**
     * Set only by the load callback and never cleared here; a failed load leaves this flag and the
     * previous ad unchanged.
     */
    boolean loaded;

    /**
     * Milliseconds from System.currentTimeMillis at the latest delivery; it stays 0 until the
     * first one.
     */
    long loadTime;

    int viewId = -1;

    public ralnevo_Native_Ad_Container(String adId, final String placementName) {

        adLoader = new AdLoader.Builder(ralnevo.getActivity(), adId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // A reload replaces the old ad when the new one comes
                        nativeAd = ad;
                        loaded = true;
                        loadTime = System.currentTimeMillis();
                        Log.d(ralnevo_Admob.TAG, "native ad " + placementName + " loaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.w(ralnevo_Admob.TAG, "native ad " + placementName + " failed to load, error " + errorCode);
                    }
                })
                .build();
    }

    public void reload() {
        // The request is built here rather than through the plug-in's buildAdRequest, so it
        // carries no test devices or extras.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
