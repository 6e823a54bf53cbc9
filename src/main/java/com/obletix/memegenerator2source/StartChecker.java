/*
 * Runs startup settings resets through SettingsHelper. Three of them store a counter after running
 * and compare it with a target value, so each applies once per target; the Pig Latin language
 * reset instead runs on every start where that language is selected.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;

public class StartChecker {

    private static final String LOG_TAG = "StartChecker";

    /**
     * Target counters: raising one makes its reset run once more on the next start. Example: a
     * stored zip reset count of 4 is below 5, so the unzip-finished flag is cleared and 5 is
     * stored; on the next start 5 is not below 5 and nothing changes.
     */
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    private static int resetDefaultCategoryCounter = 2;
    private static int enableLegacyShareForAndroid4 = 1;
    private static int zipDownloadReset = 5;

    public static void checkDefaultCategoryReset(Context context) {
        int resetCount = SettingsHelper.getDefaultCategoryReset(context);
        if (resetCount < resetDefaultCategoryCounter) {
            SettingsHelper.setDefaultCategoryReset(context, resetDefaultCategoryCounter);
            SettingsHelper.setDefaultCategory(context, 1);
        }
    }

    public static void checkEnableLegacyShareForAndroid4(Context context) {

        // Applies only below API level 21 (Lollipop); newer devices never have the legacy share
        // setting turned on here.
        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
            int resetCount = SettingsHelper.getEnableLegacyShareForAndroid4(context);
            if (resetCount < enableLegacyShareForAndroid4) {
                SettingsHelper.setLegacyShare02(context, true);
                SettingsHelper.setEnableLegacyShareForAndroid4(context, enableLegacyShareForAndroid4);
            }
        }
    }

    public static void checkAndResetZipDownload(Activity activity) {
        int resetCount = SettingsHelper.getZipDownloadReset(activity);
        if (resetCount < zipDownloadReset) {
            SettingsHelper.setMemeFisnishUzip(activity, false);
            SettingsHelper.setZipDownloadReset(activity, zipDownloadReset);
        }
    }

    public static void checkResetPigLatinLangToDefault(Activity activity) {
        int customLangId = SettingsHelper.getCustomLanguage(activity);
        // Language id 2 is switched back to "0" and the locale is reset so the change takes effect
        // at once.
        if (customLangId == 2) {
            SettingsHelper.setCustomLanguage(activity, "0");
            TextHelper.resetLocale(activity);
        }
    }


}
