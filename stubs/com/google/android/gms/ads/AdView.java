package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdMob banner view (an ad service, not rebuilt): an empty view that loads and
 * shows nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Takes no room, as it has nothing to show.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Unlike AdMob, skips the size/unit check.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
