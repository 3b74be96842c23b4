// Stand-in for the Google Mobile Ads SDK 11.0.2 (no registry here serves it): no network, no ads.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's AdRequest, this stub keeps only test device ids and network extras, as
 * key=value text that toString prints.
 */
public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final List<String> testDevices;

    private final List<String> extras;

    private AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        extras = new ArrayList<>(builder.extras);
    }

    @Override
    public String toString() {
        return "AdRequest{testDevices=" + testDevices + ", extras=" + extras + "}";
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<>();

        private final List<String> extras = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            for (String key : networkExtras.keySet()) {
                extras.add(key + "=" + networkExtras.get(key));
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
