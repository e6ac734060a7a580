// Stand-in for the ad SDK (not the real SDK): a full-page ad. Nothing is fetched or shown: loading
// makes it loaded, and showing a loaded one counts it as shown and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The last request loaded; null before the first. */
    public AdRequest request;
    public int shown;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit, which the stand-in has no use for. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading never checks that an ad unit was set, unlike the SDK, which throws
     * IllegalStateException when none was.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown++;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
