package org.ralnevo.lib.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * The framework's static side: the host's activity, and the views that plug-ins put into it.
 */
public class ralnevo {

    /**
     * This is null until init runs. Every plug-in and container that builds views needs it set
     * first.
     */
    private static Activity activity;

    public static void init(Activity activity) {
        ralnevo.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Puts a loaded native ad on screen in the host activity.
     * @return the id of the new view
     */
    public static int bindNativeView(NativeAppInstallAd nativeAd, String adName, Object adContainer) {

        NativeAppInstallAdView adView = new NativeAppInstallAdView(activity);

        // Only the headline is placed in the view.
        TextView headlineView = new TextView(activity);
        headlineView.setText(nativeAd.getHeadline());
        adView.addView(headlineView);
        adView.setHeadlineView(headlineView);
        // The asset views are registered before setNativeAd, so the ad view knows them when it
        // takes the ad.
        adView.setNativeAd(nativeAd);

        adView.setId(View.generateViewId());
        adView.setContentDescription(adName);
        // The tag carries the container, so code holding only the view id can reach it, as the
        // test does.
        adView.setTag(adContainer);
        // Without gravity, the view sits at the top left of the content frame.
        activity.addContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return adView.getId();
    }
}
