package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's banner: a load shows the word "Ad" on yellow, unless the ad unit
 * id is empty.
 */
public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Instant here; the SDK loads banners over the network asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (!adUnitId.isEmpty()) {
            setText("Ad");
            setBackgroundColor(Color.YELLOW);
        }
    }
}
