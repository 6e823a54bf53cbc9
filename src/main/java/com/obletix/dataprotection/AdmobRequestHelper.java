/*
 * Builds the AdMob request, either plain or with extra network settings, depending on stored
 * consent.
 */
package com.obletix.dataprotection;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.obletix.help.SettingsHelper;

public class AdmobRequestHelper {

    public static AdRequest makeAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (EuDetector.hasConsent(context) || SettingsHelper.getGoogleCpmShow(context)) {
            return builder.build();
        } else {
            // Reached when stored consent is not 1 (not asked or refused) and getGoogleCpmShow is
            // false; the extra applies to the AdMob adapter only.
            Bundle extras = new Bundle();
            extras.putString("rdp", "1");
            return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
    }
}
