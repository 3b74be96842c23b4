// Stand-in for the Google Mobile Ads SDK 11.0.2 (no registry here serves it): no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Unlike the SDK's AdLoader, this stub sends no network request: StubLoad decides from the ad unit
 * id alone, and the context is ignored.
 */
public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new StubLoad() {
            @Override
            protected void loaded() {
                builder.appInstallAdListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.adUnitId));
            }

            @Override
            protected void failed(int errorCode) {
                builder.adListener.onAdFailedToLoad(errorCode);
            }
        }.start(builder.adUnitId, request);
    }

    public static class Builder {

        private final String adUnitId;

        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;

        private AdListener adListener = new AdListener() { };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
