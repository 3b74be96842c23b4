// Stand-in for the Google Mobile Ads SDK 11.0.2 (no registry here serves it): no network, no ads.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {

    private final String adUnitId;

    public NativeAppInstallAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The SDK returns the served ad's headline; this stub builds one from the unit ID.
     */
    public CharSequence getHeadline() {
        return "Test ad " + adUnitId;
    }

    public interface OnAppInstallAdLoadedListener {

        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
