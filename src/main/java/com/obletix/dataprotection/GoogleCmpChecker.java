/*
 * Decides, from IAB TCF consent strings kept in the default SharedPreferences, whether ads may be
 * shown and whether personalized ads may be shown. Both public checks read the same four strings
 * and take the vendor-consent and vendor-legitimate-interest flags from position 755. They then
 * require each "positive" purpose to have its consent bit plus vendor consent, and each "negative"
 * purpose to have consent or legitimate interest with the matching vendor flag. Missing keys read
 * as empty strings, so every bit test is false and both checks return false.
 */
package com.obletix.dataprotection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleCmpChecker {

    private static final String TAG = "GoogleCmpChecker";

    /**
     * Purpose 1 needs consent, then purposes 2, 7, 9 and 10 need consent or legitimate interest;
     * the method returns false at the first check that fails.
     */
    public boolean canShowAds(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String allowedPurposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        String allowedVendorConsents = prefs.getString("IABTCF_VendorConsents", "");
        String allowedVendorLegitimates = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String allowedPurposeLegitimates = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        boolean adMobGiven = hasAttribute(allowedVendorConsents, 755);
        boolean adMobLegitimate = hasAttribute(allowedVendorLegitimates, 755);

        List<Integer> googlePersonalized_positivePurpose = new ArrayList<Integer>();
        googlePersonalized_positivePurpose.add(1);

        List<Integer> googlePersonalized_negativePurposesLegitimate = new ArrayList<Integer>();
        googlePersonalized_negativePurposesLegitimate.add(2);
        googlePersonalized_negativePurposesLegitimate.add(7);
        googlePersonalized_negativePurposesLegitimate.add(9);
        googlePersonalized_negativePurposesLegitimate.add(10);


        // Positive purposes
        if (!hasConsentFor(googlePersonalized_positivePurpose, allowedPurposeConsents, adMobGiven)) {
            return false;
        }

        // Negative purposes
        if (!hasConsentOrLegitimateInterestFor(googlePersonalized_negativePurposesLegitimate, allowedPurposeConsents, allowedPurposeLegitimates, adMobGiven, adMobLegitimate)) {
            return false;
        }

        return true;
    }

    /**
     * Same flow as canShowAds, but purposes 3 and 4 join purpose 1 in needing consent, and
     * legitimate interest cannot stand in for them.
     */
    public boolean canShowPersonalizedAds(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String allowedPurposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        String allowedVendorConsents = prefs.getString("IABTCF_VendorConsents", "");
        String allowedVendorLegitimates = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String allowedPurposeLegitimates = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        boolean adMobGiven = hasAttribute(allowedVendorConsents, 755);
        boolean adMobLegitimate = hasAttribute(allowedVendorLegitimates, 755);

        List<Integer> googlePersonalized_positivePurpose = new ArrayList<Integer>();
        googlePersonalized_positivePurpose.add(1);
        googlePersonalized_positivePurpose.add(3);
        googlePersonalized_positivePurpose.add(4);

        List<Integer> googlePersonalized_negativePurposesLegitimate = new ArrayList<Integer>();
        googlePersonalized_negativePurposesLegitimate.add(2);
        googlePersonalized_negativePurposesLegitimate.add(7);
        googlePersonalized_negativePurposesLegitimate.add(9);
        googlePersonalized_negativePurposesLegitimate.add(10);


        // Positive purposes
        if (!hasConsentFor(googlePersonalized_positivePurpose, allowedPurposeConsents, adMobGiven)) {
            return false;
        }

        // Negative purposes legitimate
        if (!hasConsentOrLegitimateInterestFor(googlePersonalized_negativePurposesLegitimate, allowedPurposeConsents, allowedPurposeLegitimates, adMobGiven, adMobLegitimate)) {
            return false;
        }

        return true;
    }

    /**
     * Reads input as '0'/'1' characters with 1-based positions. Index 3 on "1011" reads charAt(2)
     * = '1' and gives true, while index 755 on a 10-character string gives false because the
     * length test short-circuits. index must be 1 or more.
     */
    private boolean hasAttribute(String input, int index) {
        if (input == null) return false;
        return (input.length() >= index && input.charAt(index - 1) == '1');
    }

    /**
     * Every listed purpose needs its consent bit, and only then is the vendor flag returned, so
     * purpose bits alone are never enough. An empty list reduces to adTechGiven.
     */
    private boolean hasConsentFor(List<Integer> purposes, String allowedPurposeBits, boolean adTechGiven) {
        for (int p : purposes) {
            if (!hasAttribute(allowedPurposeBits, p)) {
                Log.i(TAG, "hasConsentFor: denied for purpose #" + p);
                return false;
            }
        }
        return adTechGiven;
    }

    /**
     * For each purpose, its legitimate-interest bit with vendor legitimate interest, or its
     * consent bit with vendor consent, is enough. A purpose legitimate-interest bit paired only
     * with vendor consent does not count. An empty list gives true.
     */
    private boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String allowedPurposeBits, String allowedLIBits, boolean adTechGiven, boolean adTechLI) {
        for (int p : purposes) {
            boolean legitimateInterestGiven = hasAttribute(allowedLIBits, p) && adTechLI;
            boolean consentGiven = hasAttribute(allowedPurposeBits, p) && adTechGiven;
            if (!legitimateInterestGiven && !consentGiven) {
                Log.i(TAG, "hasConsentOrLegitimateInterestFor: denied for #" + p);
                return false;
            }
        }
        return true;
    }
}
