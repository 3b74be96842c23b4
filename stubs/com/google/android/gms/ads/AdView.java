// Stand-in for the Google Mobile Ads SDK 11.0.2, which no reachable registry serves: a loaded
// banner is one solid placeholder colour.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Unlike the SDK's AdView, which fetches and renders banners, this stub just paints one colour on
 * load; destroy only silences its listener.
 */
public class AdView extends View {

    private AdSize adSize;

    private String adUnitId;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
                setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
                adListener.onAdLoaded();
            }

            @Override
            protected void failed(int errorCode) {
                adListener.onAdFailedToLoad(errorCode);
            }
        }.start(adUnitId, request);
    }

    public void destroy() {
        adListener = new AdListener() { };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
