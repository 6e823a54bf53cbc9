// Stand-in for Google Mobile Ads' LoadAdError: the reason an ad failed to load. The stand-in ads
// never fail, so nothing outside this package creates one.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
