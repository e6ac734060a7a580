// Stand-in for the ad SDK's banner (not the real SDK): an empty view that keeps the last request
// it was asked to load. Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import b.b.b.a.a.d;

public class AdView extends View {

    /** The last request loaded; null before the first. */
    public d request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(d request) {
        this.request = request;
    }
}
