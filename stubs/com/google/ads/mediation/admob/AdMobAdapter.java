// Stand-in for Google Mobile Ads' AdMobAdapter: only its class literal is used, as the key under
// which an AdRequest carries the AdMob network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
