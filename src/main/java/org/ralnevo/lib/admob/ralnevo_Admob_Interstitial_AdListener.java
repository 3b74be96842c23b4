package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Reports an interstitial's load and dismissal. showAd sets the ad and log names right before each
 * show, since one ad serves several placements.
 */
public class ralnevo_Admob_Interstitial_AdListener extends AdListener {

    private String adId;

    private String adName;

    private String logName;

    public ralnevo_Admob_Interstitial_AdListener(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    @Override
    public void onAdLoaded() {
        Log.d(ralnevo_Admob.TAG, "interstitial " + adId + " loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.w(ralnevo_Admob.TAG, "interstitial " + adId + " failed to load, error " + errorCode);
    }

    @Override
    public void onAdClosed() {
        // The names come from the last setAdName and setLogName calls, and are null if neither was
        // called. Example: "interstitial inter dismissed, log name level_end".
        Log.d(ralnevo_Admob.TAG, "interstitial " + adName + " dismissed, log name " + logName);
    }
}
