// Stand-in for the ad SDK's banner (not the real SDK): an empty view that keeps the last request
// it was asked to load. Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /** The last request loaded; null before the first. */
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
