/*
 * Reports whether Firebase may be used, which depends only on AppVersion finding Google Play
 * services available; useFirebase just forwards to canRunFirebase.
 */
package com.obletix.firebase;

import android.content.Context;

import com.obletix.memegenerator2source.AppVersion;

public class FireHelper {
    private static final String TAG = "FireHelper";

    public static boolean canRunFirebase(Context context) {
        if (AppVersion.isGooglePlayServicesAvailable(context)){
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean useFirebase(Context context) {
        return canRunFirebase(context);
    }

}
