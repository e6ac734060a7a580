// Stand-in for the ad SDK (not the real SDK): its entry point, which has nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Starts the SDK for the app. */
    public static void initialize(Context context, String applicationCode) {
    }
}
