/*
 * Creates one banner AdView per placement and attaches it to the host activity's content at
 * construction. The plug-in then loads it, toggles its visibility and finds it by view id. Loads
 * use the plug-in's shared request builder, and their results are only logged.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.ralnevo.lib.core.ralnevo;

/**
 * A banner placement: its AdView sits at the bottom centre of the activity, hidden until shown.
 */
public class ralnevo_Banner_Ad_Container {

    private AdView adView;

    private ralnevo_Admob plugin;

    public ralnevo_Banner_Ad_Container(String adId, final String placementName, ralnevo_Admob plugin) {

        this.plugin = plugin;

        Activity activity = ralnevo.getActivity();
        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adId);
        // The generated id is what getViewId hands out, letting callers find the view with
        // findViewById.
        adView.setId(View.generateViewId());
        // The view starts hidden and stays hidden after loading; only setVisible changes that.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(ralnevo_Admob.TAG, "banner " + placementName + " loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(ralnevo_Admob.TAG, "banner " + placementName + " failed to load, error " + errorCode);
            }
        });

        // WRAP_CONTENT leaves the AdView's size to its own measurement from the ad size.
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void load() {
        adView.loadAd(plugin.buildAdRequest().build());
    }

    public void setVisible(boolean visible) {
        adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getViewId() {
        return adView.getId();
    }

    public AdView getAdView() {
        return adView;
    }
}
