/*
 * Holds one InterstitialAd per ad id plus the placement names that share it, so several placements
 * with the same id reuse one loaded ad.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralnevo.lib.core.ralnevo;

/**
 * One interstitial ad for an ad id, shared by every placement name with that id.
 */
public class InterstitialAdWrapper {

    public final String adId;

    public final InterstitialAd interstitialAd;

    public final ralnevo_Admob_Interstitial_AdListener listener;

    /**
     * Copy-on-write, so contains and toString can run while addPlacement appends without a
     * ConcurrentModificationException; a name added twice is kept twice.
     */
    private final List<String> placements = new CopyOnWriteArrayList<>();

    public InterstitialAdWrapper(String adId, String placementName) {

        this.adId = adId;
        placements.add(placementName);

        listener = new ralnevo_Admob_Interstitial_AdListener(adId);
        // The ad is built on the activity stored by ralnevo.init, so that call must come first.
        interstitialAd = new InterstitialAd(ralnevo.getActivity());
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(listener);
    }

    public void addPlacement(String placementName) {
        placements.add(placementName);
    }

    public boolean hasPlacement(String placementName) {
        return placements.contains(placementName);
    }

    @Override
    public String toString() {
        return placements.toString();
    }
}
