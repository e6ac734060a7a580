// Stand-in for the ad SDK (not the real SDK): a full-page ad's listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Runs when a shown full-page ad is closed. */
    public void onAdClosed() {
    }
}
