// Stand-in for the Google Mobile Ads SDK 11.0.2 (no registry here serves it): no network, no ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One load of any ad: an id of AdMob's form loads, any other fails. The answer is posted to the
 * main looper, as the real SDK answers later on the UI thread.
 */
abstract class StubLoad {

    static final String TAG = "Ads";

    protected abstract void loaded();

    protected abstract void failed(int errorCode);

    void start(String adUnitId, AdRequest request) {

        Log.d(TAG, "load " + adUnitId + " " + request);
        final boolean valid = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    loaded();
                } else {
                    failed(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /** Logs what a full-screen ad plays at; the stand-in has no screen to show it on. */
    static void logShow(String adUnitId) {
        Log.d(TAG, "show " + adUnitId + " at volume " + MobileAds.appVolume + ", muted " + MobileAds.appMuted);
    }
}
