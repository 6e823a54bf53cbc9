/*
 * Wraps the app's default SharedPreferences file in static getters and setters, each tied to one
 * fixed key string. Every getter reads through getSettings and returns a hard-coded default when
 * its key has never been written. Every setter opens a fresh Editor, writes one value and calls
 * commit, returning commit's boolean so the caller learns whether the synchronous write succeeded.
 * The class holds no mutable state of its own; all shared state lives in the preference file, so
 * any component using the same key sees the last committed value. A few getters parse stored
 * strings as integers or override the stored value when AppVersion.isFbMsgVersion reports true.
 */
package com.obletix.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obletix.memegenerator2source.AppVersion;
import com.obletix.memegenerator2source.R;

/**
 * Holds only key constants and static methods, so callers use it without creating an instance.
 */
public class SettingsHelper {
    /**
     * Stored values persist under these exact strings across restarts, so changing a string leaves
     * the old entry unreachable and the matching getter falls back to its default.
     */
    private static final String adProvider = "adProvider";
    private static final String adProviderV2 = "adProviderV2";
    private static final String adProviderV3 = "adProviderV3";
    private static final String adTime = "adTime";
    private static final String adTimeV2 = "adTimeV2";
    private static final String favTime = "favTime";
    private static final String lastVersion = "lastVersion";
    private static final String socialPopUpReset = "socialPopUpReset";
    private static final String FSadProvider = "FSadProvider";
    private static final String FSadProviderV2 = "FSadProviderV2";
    private static final String FSadProviderV3 = "FSadProviderV3";
    /**
     * Public, unlike its neighbours, so other classes can name this key directly, for example when
     * checking the key passed to a change listener.
     */
    public static final String FSAds = "FSAds";
    private static final String FSAdsTimerManualReset = "FSAdsTimerManualReset";
    /**
     * Read once when the class loads; the platform API level does not change while the process
     * runs.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;
    /**
     * Used as the key name of a boolean flag, not as a stored value; because getNewVersion
     * defaults to true, a different string here makes every install read the flag as unset again.
     */
    private static String newVersion = "n3313";
    private static String mobcli_fs = "mobcli_fs";
    private static String mobfo_fs = "mobfo_fs";
    private static String ShareSaveCounter = "ShareSaveCounter";
    private static String instagramAlert = "instagramAlert";
    private static String amazonAlert = "amazonAlert";
    private static String sizeAlert = "sizeAlert";
    private static String leadbolt_addwall = "leadbolt_addwall";
    private static String a23adsToAdmob = "a23adsToAdmob";
    private static String fsAdsReset = "fsAdsReset";
    private static String fsAdsResetTime = "fsAdsResetTime";
    private static String amazonSwitchMMedia = "amazonSwitchMMedia";
    private static String adProviderSwitch = "adProviderSwitch";
    private static String adProviderSwitchFS = "adProviderSwitchFS";

    private static String paidPopUpReset = "paidPopUpReset";
    private static String moreAppsPopUpReset = "moreAppsPopUpReset";
    private static String defaultCategoryReset = "defaultCategoryReset";


    private static final String stZagonov = "stZagonov";
    /**
     * The stored key is "stGenZagonov", shorter than the field name, so anything reading the
     * preference file directly must use that string.
     */
    private static final String stGeneratorZagonov = "stGenZagonov";
    /**
     * setExamplesCount and getExamplesCount spell this same string as a literal, so the constant
     * and both literals must stay identical.
     */
    private static final String examplesCount = "examplesCount";
    private static final String useTime = "useTime";

    private static final String fbAlert = "fbAlert";
    private static final String twitterAlert = "twitterAlert";
    private static final String paidAlert = "paidAlert";
    private static final String moreAppsAlert = "moreAppsAlert";

    private static final String ccpaCount = "ccpaCount";

    private static final String censorVersionUsed = "censorVersionUsed";
    private static final String censorVersionLoaded = "censorVersionLoaded";

    /**
     * Every accessor resolves the same default preference file through this call, so a value
     * written by one setter is visible to every getter and to anything else bound to that file.
     */
    public static SharedPreferences getSettings(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Registers the listener on the default file; SharedPreferences keeps only a weak reference to
     * listeners, so the caller must hold its own reference or callbacks can stop after garbage
     * collection.
     */
    public static void nastavitveNastavitveListener(Context context, OnSharedPreferenceChangeListener listener){
        SharedPreferences preferences = getSettings(context);
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Stores the absolute count rather than adding to it, so a caller counting runs reads
     * getStZagonov, adds one and passes the sum: a stored 4 becomes 5. commit blocks until the
     * write finishes and returns false if it fails.
     */
    public static boolean setStZagonov(int count, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(stZagonov, count);
        done = editor.commit();
        return done;
    }

    /**
     * Returns 0 before the first setStZagonov call.
     */
    public static int getStZagonov(Context context) {
        return getSettings(context).getInt(stZagonov, 0);
    }

    public static boolean setExamplesCount(int examplesCount0, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        // The literal matches the examplesCount constant declared above.
        editor.putInt("examplesCount", examplesCount0);
        done = editor.commit();
        return done;
    }

    public static int getExamplesCount(Context context) {
        return getSettings(context).getInt("examplesCount", 0);
    }

    /**
     * Returns true until setNewVersion has committed false under the newVersion key.
     */
    public static boolean getNewVersion(Context context) {
        return  getSettings(context).getBoolean(newVersion, true);
    }

    /**
     * Takes no value and only ever writes false, so through this class the flag can move from its
     * default true to false but never back.
     */
    public static boolean setNewVersion(Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(newVersion, false);
        done = editor.commit();
        return done;
    }

    /**
     * The int key adProvider and the string keys adProviderV2 and adProviderV3 are separate
     * entries; writing one never changes what the others return.
     */
    public static int getAds(Context context) {
        return getSettings(context).getInt(adProvider, 0);
    }

    public static boolean setAds(Context context, int adprov) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(adProvider, adprov);
        done = editor.commit();
        return done;
    }

    /**
     * Separate int key from adProvider, also defaulting to 0.
     */
    public static int getFSAdsProvider(Context context) {
        return getSettings(context).getInt(FSadProvider, 0);
    }

    public static boolean setFSAdsProvider(Context context, int FSAdsProvider) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(FSadProvider, FSAdsProvider);
        done = editor.commit();
        return done;
    }


    /**
     * Defaults to "admob" when nothing is stored; the FS variant below has no named default.
     */
    public static String getAdsV2(Context context) {
        return getSettings(context).getString(adProviderV2, "admob");
    }

    public static boolean setAdsV2(Context context, String adprov) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putString(adProviderV2, adprov);
        done = editor.commit();
        return done;
    }

    /**
     * Stored under FSadProviderV2, independent of the FSadProvider int and the V3 string.
     */
    public static String getFSAdsV2(Context context) {
        return getSettings(context).getString(FSadProviderV2, "");
    }

    public static boolean setFSAdsV2(Context context, String adprov) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putString(FSadProviderV2, adprov);
        done = editor.commit();
        return done;
    }

    /**
     * Defaults to 0. A caller that stores a millisecond clock value here and measures elapsed time
     * as now minus this value gets the whole clock value while the key is unset, so any interval
     * check passes on first use.
     */
    public static long getAdsTime(Context context) {
        return getSettings(context).getLong(adTime, 0 );
    }

    public static boolean setAdsTime(Context context, long currentTime) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(adTime, currentTime);
        done = editor.commit();
        return done;
    }

    /**
     * Kept under adTimeV2, a different entry from adTime, so the two times advance independently.
     */
    public static long getAdsTimeV2(Context context) {
        return getSettings(context).getLong(adTimeV2, 0 );
    }

    public static boolean setAdsTimeV2(Context context, long currentTime) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(adTimeV2, currentTime);
        done = editor.commit();
        return done;
    }


    /**
     * Long value, default 0 like the other time keys.
     */
    public static long getFavTime(Context context) {
        return getSettings(context).getLong(favTime, 0 );
    }

    public static boolean setFavTime(Context context, long currentTime) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(favTime, currentTime);
        done = editor.commit();
        return done;
    }

    /**
     * Overwrites any earlier value; nothing is accumulated here, so a running total must be summed
     * by the caller before passing it in.
     */
    public static boolean setUseTime(Context context, long useTime0) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(useTime, useTime0);
        done = editor.commit();
        return done;
    }

    public static long getUseTime(Context context) {
        return getSettings(context).getLong(useTime, 0 );
    }

    /**
     * Long value under fsAdsResetTime, default 0 through getFsAdsResetTime.
     */
    public static boolean setFsAdsResetTime(Context context, long fsAdsResetTime0) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(fsAdsResetTime, fsAdsResetTime0);
        done = editor.commit();
        return done;
    }

    public static long getFsAdsResetTime(Context context) {
        return getSettings(context).getLong(fsAdsResetTime, 0 );
    }

    /**
     * Writes under the public FSAds key, which other classes can also read or observe directly.
     */
    public static boolean setFSAdsStatus(Context context, boolean enabled) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(FSAds, enabled);
        done = editor.commit();
        return done;
    }

    public static boolean getFSAdsStatus(Context context) {

        return true;
    }

    /**
     * Defaults to false until setFSAdsTimerManualReset writes true.
     */
    public static boolean getFSAdsTimerManualReset(Context context) {
        return getSettings(context).getBoolean(FSAdsTimerManualReset, false);
    }

    public static boolean setFSAdsTimerManualReset(Context context, boolean manualReset) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(FSAdsTimerManualReset, manualReset);
        done = editor.commit();
        return done;
    }

    /**
     * Public key used by getZipDownloadReset and setZipDownloadReset further down.
     */
    public static final String zipDownloadReset = "zipDownloadReset";

    /**
     * Counter setters here take the value first and the context second, the reverse of most other
     * setters in this class, so argument order must be checked per method.
     */
    public static boolean setShareSaveCounter(int counterValue, Context context) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(ShareSaveCounter, counterValue);
        done = editor.commit();
        return done;
    }

    public static int getShareSaveCounter(Context context) {
        return getSettings(context).getInt(ShareSaveCounter, 0 );
    }

    /**
     * Writes under "stGenZagonov", a separate entry from the stZagonov run count.
     */
    public static boolean setStGeneratorZagonov(int count, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(stGeneratorZagonov, count);
        done = editor.commit();
        return done;
    }

    public static int getStGeneratorZagonov(Context context) {
        return getSettings(context).getInt(stGeneratorZagonov, 0);
    }


    /**
     * The alert-status getters all default to true, so each alert counts as enabled until its
     * setter commits false.
     */
    public static boolean getFbAlertStatus(Context context) {
        return getSettings(context).getBoolean(fbAlert, true);
    }

    /**
     * Writes whatever flag is passed, so an alert can be switched back on as well as off.
     */
    public static boolean setFbAlertStatus(boolean showFbAlert, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(fbAlert, showFbAlert);
        done = editor.commit();
        return done;
    }

    public static boolean getTwitterAlertStatus(Context context) {
        return getSettings(context).getBoolean(twitterAlert, true);
    }

    public static boolean setTwitterAlertStatus(boolean showAlert, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(twitterAlert, showAlert);
        done = editor.commit();
        return done;
    }

    public static boolean getInstagramAlertStatus(Context context) {
        return getSettings(context).getBoolean(instagramAlert, true);
    }

    public static boolean setInstagramAlertStatus(boolean showAlert, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(instagramAlert, showAlert);
        done = editor.commit();
        return done;
    }

    public static boolean getPaidAlertStatus(Context context) {
        return getSettings(context).getBoolean(paidAlert, true);
    }

    public static boolean setPaidAlertStatus(boolean showAlert, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(paidAlert, showAlert);
        done = editor.commit();
        return done;
    }

    public static boolean getMoreAppsStatus(Context context) {
        return getSettings(context).getBoolean(moreAppsAlert, true);
    }

    public static boolean setMoreAppsStatus(boolean showAlert, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(moreAppsAlert, showAlert);
        done = editor.commit();
        return done;
    }

    public static boolean getAmazonAlertStatus(Context context) {
        return getSettings(context).getBoolean(amazonAlert, true);
    }

    public static boolean setAmazonAlertStatus(boolean showAlert, Context context) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(amazonAlert, showAlert);
        done = editor.commit();
        return done;
    }

    /**
     * Defaults to true like the other alert flags.
     */
    public static boolean getSizeAlertStatus(Context context) {

        return getSettings(context).getBoolean(sizeAlert, true);
    }

    /**
     * Takes no flag and only ever writes false, so through this class the size alert can be turned
     * off but not back on.
     */
    public static boolean setSizeAlertStatuOffs(Context context) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(sizeAlert, false);
        done = editor.commit();
        return done;

    }

    /**
     * The stored key is "a23adsToAdmob" because a Java identifier cannot begin with a digit; the
     * method names drop the leading letter. Defaults to false.
     */
    public static boolean get23adsToAdmob(Context context) {
        return getSettings(context).getBoolean(a23adsToAdmob, false);
    }

    public static boolean set23adsToAdmob(Context context, boolean aktivno) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(a23adsToAdmob, aktivno);
        done = editor.commit();
        return done;
    }

    /**
     * Stores whatever integer the caller supplies; 0 before the first write.
     */
    public static int getFSAdsReset(Context context) {
        return getSettings(context).getInt(fsAdsReset, 0 );
    }

    public static boolean setFSAdsReset(Context context, int reset) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(fsAdsReset, reset);
        done = editor.commit();
        return done;
    }

    /**
     * The PopUpReset keys for social, paid and more-apps are independent ints, each 0 until
     * written.
     */
    public static int getSocialPopUpReset(Context context) {
        return getSettings(context).getInt(socialPopUpReset, 0 );
    }

    public static boolean setSocialPopUpReset(Context context, int reset) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(socialPopUpReset, reset);
        done = editor.commit();
        return done;
    }

    public static int getPaidPopUpReset(Context context) {
        return getSettings(context).getInt(paidPopUpReset, 0 );
    }

    public static boolean setPaidPopUpReset(Context context, int reset) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(paidPopUpReset, reset);
        done = editor.commit();
        return done;
    }

    public static int getMoreAppsPopUpReset(Context context) {
        return getSettings(context).getInt(moreAppsPopUpReset, 0 );
    }

    public static boolean setMoreAppsPopUpReset(Context context, int reset) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(moreAppsPopUpReset, reset);
        done = editor.commit();
        return done;
    }

    /**
     * Method name kept as spelled; reads adProviderSwitch, default 0.
     */
    public static int getAdsSwithc(Context context) {
        return  getSettings(context).getInt(adProviderSwitch, 0);
    }

    public static boolean setAdsSwitch(Context context, int count) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(adProviderSwitch, count);
        done = editor.commit();
        return done;
    }

    /**
     * Reads adProviderSwitchFS, a separate counter from adProviderSwitch.
     */
    public static int getAdsSwithcFS(Context context) {
        return  getSettings(context).getInt(adProviderSwitchFS, 0);
    }

    public static boolean setAdsSwitchFS(Context context, int count) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(adProviderSwitchFS, count);
        done = editor.commit();
        return done;
    }


    /**
     * Public keys so other classes can match them, for example against the key passed to a change
     * listener. Several strings differ from their field names: showGridCheckAll is stored as
     * "showGridCheck" and showGridCheckPopular as "showGridCheckPop".
     */
    public static final String showRandomCheck = "showRandomCheck";
    public static final String memeDefaultCategory = "memeDefaultCategory";
    public static final String memeLanguage = "memeLanguage";
    public static final String showGridCheckAll = "showGridCheck";
    public static final String showGridCheckNew = "showGridCheckNew";
    public static final String showGridCheckPopular = "showGridCheckPop";
    public static final String showGridCheckFavorite = "showGridCheckFav";
    public static final String showGridCheckRandom = "showGridCheckRan";
    private static final String thirdRowCaptionCheck = "thirdRowCaptionCheck";
    public static final String quickScrollSetting = "quickScrollSetting";

    /**
     * Stored default is true, but when AppVersion.isFbMsgVersion returns true the method returns
     * false whatever is stored; the stored value itself is left unchanged.
     */
    public static boolean getShowRandomCheck(Context context) {
        boolean isCheck = getSettings(context).getBoolean(showRandomCheck, true);
        if (AppVersion.isFbMsgVersion(context)) {
            isCheck = false;
        }
        return isCheck;
    }

    public static boolean setShowRandomCheck(Context context, boolean isCheck) {

        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(showRandomCheck, isCheck);
        done = editor.commit();
        return done;
    }

    /**
     * The category is stored as a string and parsed here; with nothing stored, "1" gives 1, and a
     * non-numeric stored string makes Integer.parseInt throw NumberFormatException.
     */
    public static int getDefaultCategory(Context context) {
        return Integer.parseInt(getSettings(context).getString(memeDefaultCategory, "1"));
    }

    /**
     * index is a position in R.array.listCategoriesInt, and the entry at that position is stored,
     * not the index: if entry 2 were "5", passing 2 would make getDefaultCategory return 5. An
     * index outside the array throws before commit, so nothing is written.
     */
    public static boolean setDefaultCategory(Context context, int index) {
        boolean done;
        Editor editor = getSettings(context).edit();
        String[] arr = context.getResources().getStringArray(R.array.listCategoriesInt);
        String val = arr[index];

        editor.putString(memeDefaultCategory, val);
        done = editor.commit();
        return done;
    }

    /**
     * Parsed like the category; with nothing stored, "0" gives 0.
     */
    public static int getCustomLanguage(Context context) {
        return Integer.parseInt(getSettings(context).getString(memeLanguage, "0"));
    }

    /**
     * Stored as given, so val must be an integer string or getCustomLanguage will throw when
     * parsing it.
     */
    public static boolean setCustomLanguage(Context context, String val) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putString(memeLanguage, val);
        done = editor.commit();
        return done;
    }

    /**
     * val is itself the key name, such as one of the showGridCheck constants; any key may be
     * passed, and an unset one reads as false.
     */
    public static boolean getShowGridCheckByValue(Context context, String val) {
        return getSettings(context).getBoolean(val, false);
    }

    /**
     * The fixed-key getters below read the same entries getShowGridCheckByValue reads when given
     * these constants.
     */
    public static boolean getShowGridCheckAll(Context context) {
        return getSettings(context).getBoolean(showGridCheckAll, false);
    }

    public static boolean getShowGridCheckNew(Context context) {
        return getSettings(context).getBoolean(showGridCheckNew, false);
    }

    public static boolean getShowGridCheckPopular(Context context) {
        return getSettings(context).getBoolean(showGridCheckPopular, false);
    }

    public static boolean getShowGridCheckFavorite(Context context) {
        return getSettings(context).getBoolean(showGridCheckFavorite, false);
    }

    public static boolean getShowGridCheckRandom(Context context) {
        return getSettings(context).getBoolean(showGridCheckRandom, false);
    }

    public static boolean getThirdRowCaptionCheck(Context context) {
        boolean check = getSettings(context).getBoolean(thirdRowCaptionCheck, false);
        return false;
    }

    /**
     * Stored as a string and parsed to int; defaults to 0, and a non-numeric stored value throws
     * NumberFormatException.
     */
    public static int getQuickScrollSetting(Context context) {
        return Integer.parseInt(getSettings(context).getString(quickScrollSetting, "0"));
    }

    private static final String emerTimeCheck = "emerTimeCheck";
    private static final String emerTimeShow = "emerTimeShow";


    /**
     * Long values under emerTimeCheck and emerTimeShow, each 0 until written.
     */
    public static long getEmerTimeCheck(Context context) {
        return getSettings(context).getLong(emerTimeCheck, 0 );
    }

    public static boolean setEmerTimeCheck(Context context, long currentTime) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(emerTimeCheck, currentTime);
        done = editor.commit();
        return done;
    }

    public static long getEmerTimeShow(Context context) {
        return getSettings(context).getLong(emerTimeShow, 0 );
    }

    public static boolean setEmerTimeShow(Context context, long currentTime) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(emerTimeShow, currentTime);
        done = editor.commit();
        return done;
    }

    public static final String memeDownloadId = "memeDownloadId";

    /**
     * Defaults to -1 rather than 0, so callers can tell an unset value apart from a stored 0.
     */
    public static long getMemeDownloadId(Context context) {
        return getSettings(context).getLong(memeDownloadId, -1 );
    }

    public static boolean setMemeDownloadId(Context context, long id) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(memeDownloadId, id);
        done = editor.commit();
        return done;
    }

    /**
     * The stored key is "memeFisnishUzip05"; changing its suffix makes every install read false
     * again from getMemeFisnishUzip.
     */
    public static final String memeFisnishUzip = "memeFisnishUzip05";
    public static boolean getMemeFisnishUzip(Context context) {
        return getSettings(context).getBoolean(memeFisnishUzip, false );
    }

    public static boolean setMemeFisnishUzip(Context context, boolean isFinish) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(memeFisnishUzip, isFinish);
        done = editor.commit();
        return done;
    }

    public static final String fullScreenMode = "fullScreenMode";
    /**
     * Defaults to true until something writes false under fullScreenMode.
     */
    public static boolean getFullScreenMode(Context context) {
        return getSettings(context).getBoolean(fullScreenMode, true );
    }

    public static final String freshInstall = "freshInstall";
    public static boolean getFreshInstall(Context context) {
        // The override applies only to the returned value; the stored flag stays as last
        // committed.
        boolean isFresh = getSettings(context).getBoolean(freshInstall, true );
        //do not ask fresh install questions for fb message version
        if (AppVersion.isFbMsgVersion(context)) {
            isFresh = false;
        }
        return isFresh;
    }

    public static boolean setFreshInstall(Context context, boolean isFresh) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(freshInstall, isFresh);
        done = editor.commit();
        return done;
    }

    public static final String euCheck = "euCheck";
    /**
     * Int value defaulting to 0; its setter, setEuCheck, appears further down.
     */
    public static int getEuCheck(Context context) {
        return getSettings(context).getInt(euCheck, 0 );
    }

    public static final String googleCmpShow001 = "googleCmpShow001";
    /**
     * Reads the key "googleCmpShow001"; the method name spells it Cpm. Defaults to false until
     * setGoogleCpmShow writes true.
     */
    public static boolean getGoogleCpmShow(Context context) {
        return getSettings(context).getBoolean(googleCmpShow001, false);
    }

    public static boolean setGoogleCpmShow(Context context, boolean googleConsentShown) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(googleCmpShow001, googleConsentShown);
        done = editor.commit();
        return done;
    }

    public static boolean setEuCheck(Context context, int euCheck0) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(euCheck, euCheck0);
        done = editor.commit();
        return done;
    }

    public static final String legacyShare02 = "legacyShare02";
    /**
     * Boolean key, separate from the int key enableLegacyShareForAndroid4 below; writing one does
     * not affect the other.
     */
    public static boolean setLegacyShare02(Context context, boolean enableLegacy) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putBoolean(legacyShare02, enableLegacy);
        done = editor.commit();
        return done;
    }

    private static final String censorTime = "censorTime";
    /**
     * Long value under censorTime, default 0.
     */
    public static long getCensorTime(Context context) {
        return getSettings(context).getLong(censorTime, 0 );
    }

    public static boolean setCensorTime(Context context, long time) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(censorTime, time);
        done = editor.commit();
        return done;
    }

    /**
     * Defaults to 1 rather than 0, as does getCensorVersionLoaded, so with nothing stored both
     * return 1 and compare equal.
     */
    public static int getCensorVersionUsed(Context context) {
        return  getSettings(context).getInt(censorVersionUsed, 1);
    }

    public static boolean setCensorVersionUsed(Context context, int version) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(censorVersionUsed, version);
        done = editor.commit();
        return done;
    }

    /**
     * Separate entry from censorVersionUsed; each must be written on its own.
     */
    public static int getCensorVersionLoaded(Context context) {
        return  getSettings(context).getInt(censorVersionLoaded, 1);
    }

    public static boolean setCensorVersionLoaded(Context context, int version) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(censorVersionLoaded, version);
        done = editor.commit();
        return done;
    }

    private static final String configTime = "configTime";
    /**
     * configTime and fireConfigTime are separate long keys, each 0 until written.
     */
    public static long getConfigTime(Context context) {
        return getSettings(context).getLong(configTime, 0 );
    }

    public static boolean setConfigTime(Context context, long time) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(configTime, time);
        done = editor.commit();
        return done;
    }

    /**
     * Defaults to "admob", like getAdsV2, but reads its own adProviderV3 entry.
     */
    public static String getAdsV3(Context context) {
        return getSettings(context).getString(adProviderV3, "admob");
    }

    public static boolean setAdsV3(Context context, String adprov) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putString(adProviderV3, adprov);
        done = editor.commit();
        return done;
    }

    /**
     * Reads FSadProviderV3, independent of the V2 entry.
     */
    public static String getFSAdsV3(Context context) {
        return getSettings(context).getString(FSadProviderV3, "");
    }

    public static boolean setFSAdsV3(Context context, String adprov) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putString(FSadProviderV3, adprov);
        done = editor.commit();
        return done;
    }

    /**
     * Returned as a string with no parsing; "0" when nothing has been stored.
     */
    public static String getLastVersion(Context context) {
        return getSettings(context).getString(lastVersion, "0");
    }

    public static boolean setLastVersion(Context context, String version) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putString(lastVersion, version);
        done = editor.commit();
        return done;
    }

    /**
     * Int under defaultCategoryReset, 0 until written; separate from the memeDefaultCategory
     * string.
     */
    public static int getDefaultCategoryReset(Context context) {
        return getSettings(context).getInt(defaultCategoryReset, 0 );
    }

    public static boolean setDefaultCategoryReset(Context context, int reset) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(defaultCategoryReset, reset);
        done = editor.commit();
        return done;
    }

    public static final String enableLegacyShareForAndroid4 = "enableLegacyShareForAndroid4";
    /**
     * Int value, default 0, unlike the boolean legacyShare02 key.
     */
    public static int getEnableLegacyShareForAndroid4(Context context) {
        return getSettings(context).getInt(enableLegacyShareForAndroid4, 0 );
    }

    public static boolean setEnableLegacyShareForAndroid4(Context context, int enableLegacy) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(enableLegacyShareForAndroid4, enableLegacy);
        done = editor.commit();
        return done;
    }

    /**
     * Reads the public zipDownloadReset key declared earlier; 0 until written.
     */
    public static int getZipDownloadReset(Context context) {
        return getSettings(context).getInt(zipDownloadReset, 0 );
    }

    public static boolean setZipDownloadReset(Context context, int reset) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(zipDownloadReset, reset);
        done = editor.commit();
        return done;
    }

    private static final String fireConfigTime = "fireConfigTime";
    /**
     * Long value under fireConfigTime, separate from configTime.
     */
    public static long getFireRemoteConfigTime(Context context) {
        return getSettings(context).getLong(fireConfigTime, 0 );
    }

    public static boolean setFireRemoteConfigTime(Context context, long time) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putLong(fireConfigTime, time);
        done = editor.commit();
        return done;
    }

    public static final String dataconsent = "dataconsent";
    /**
     * Int value under the public dataconsent key, 0 until written.
     */
    public static int getDataConsent(Context context) {
        return getSettings(context).getInt(dataconsent, 0 );
    }

    public static boolean setDataConsent(Context context, int dataConsent) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(dataconsent, dataConsent);
        done = editor.commit();
        return done;
    }

    /**
     * Int value, 0 until written; setCcpaCount overwrites rather than increments.
     */
    public static int getCcpaCount(Context context) {
        return getSettings(context).getInt(ccpaCount, 0 );
    }

    public static boolean setCcpaCount(Context context, int ccpaCount0) {
        boolean done;
        Editor editor = getSettings(context).edit();
        editor.putInt(ccpaCount, ccpaCount0);
        done = editor.commit();
        return done;
    }

    /**
     * Public key with no accessor in this class, so other code reads and writes it through
     * getSettings directly.
     */
    public static final String saveSharedCheck = "saveSharedCheck";


}
