// Stand-in for the ad SDK (not the real SDK): the adapter class that requests name their extras
// for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
