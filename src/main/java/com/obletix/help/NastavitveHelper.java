/*
 * Wraps the app's default SharedPreferences in static getter and setter pairs, one stored key per
 * setting, so other code reads and writes settings through methods instead of raw key strings.
 * Every method fetches the same store through vrniNastavitve, so all keys share one file and one
 * namespace and must not collide. Getters return a fixed default when a key was never written.
 * Setters open a fresh editor, write one value and commit it synchronously, returning whether the
 * write reached persistent storage. A few getters override the stored value based on API level, on
 * AppVersion.isFbMsgVersion, or by returning a constant, and three parse a stored string into an
 * int.
 */
package com.obletix.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obletix.memegenerator2source.AppVersion;
import com.obletix.memegenerator2source.R;

/**
 * Holds only static members and no instance state. Each string constant is a preference key, and
 * the stored text, not the Java name, identifies a value on disk. For example, showGridCheckAll
 * actually reads and writes the key "showGridCheck", so renaming a constant is harmless but
 * changing its text orphans any values already saved.
 */
public class NastavitveHelper {
    /**
     * Public keys can be read or written by other code directly, through vrniNastavitve or a
     * change listener. Private keys can be reached only through the accessors in this class.
     */
    public static final String freshInstall = "freshInstall";

    public static final String showRandomCheck = "showRandomCheck";
    /**
     * The stored text ends in a suffix that the constant name lacks. If that text changes, any
     * earlier value is no longer found, and getMemeFisnishUzip falls back to false as if the unzip
     * had never finished.
     */
    public static final String memeFisnishUzip = "memeFisnishUzip05";

    public static final String memeDefaultCategory = "memeDefaultCategory";
    public static final String memeLanguage = "memeLanguage";
    /**
     * This key's stored text drops the "All" suffix, and the next three use shortened suffixes.
     * getShowGridCheckByValue expects one of these stored texts as its argument, so callers should
     * pass the constant itself rather than spell out its name.
     */
    public static final String showGridCheckAll = "showGridCheck";
    public static final String showGridCheckNew = "showGridCheckNew";
    public static final String showGridCheckPopular = "showGridCheckPop";
    public static final String showGridCheckFavorite = "showGridCheckFav";
    public static final String showGridCheckRandom = "showGridCheckRan";
    private static final String thirdRowCaptionCheck = "thirdRowCaptionCheck";
    public static final String quickScrollSetting = "quickScrollSetting";
    private static final String examplesCount = "examplesCount";
    public static final String saveSharedCheck = "saveSharedCheck";
    /**
     * Holds a long value. getMemeDownloadId returns -1 when nothing has been saved under this key.
     */
    public static final String memeDownloadId = "memeDownloadId";

    public static final String fullScreenMode = "fullScreenMode";


    public static final String euCheck = "euCheck";
    public static final String legacyShare02 = "legacyShare02";
    /**
     * The censor and config timestamps and the two censor version numbers each have their own key,
     * so any one of them can be updated without touching the others.
     */
    private static final String censorTime = "censorTime";
    private static final String censorVersionUsed = "censorVersionUsed";
    private static final String censorVersionLoaded = "censorVersionLoaded";
    private static final String configTime = "configTime";

    private static final String adProviderV3 = "adProviderV3";
    private static final String FSadProviderV3 = "FSadProviderV3";

    private static final String lastVersion = "lastVersion";

    public static final String enableLegacyShareForAndroid4 = "enableLegacyShareForAndroid4";
    public static final String zipDownloadReset = "zipDownloadReset";

    private static final String fireConfigTime = "fireConfigTime";
    public static final String dataconsent = "dataconsent";
    private static final String ccpaCount = "ccpaCount";

    public static final String FSAds = "FSAds";
    private static final String FSAdsTimerManualReset = "FSAdsTimerManualReset";

    private static final String emerTimeCheck = "emerTimeCheck";
    private static final String emerTimeShow = "emerTimeShow";

    private static final String favTime = "favTime";
    private static final String adProvider = "adProvider";
    private static final String FSadProvider = "FSadProvider";
    private static final String adProviderV2 = "adProviderV2";
    private static final String FSadProviderV2 = "FSadProviderV2";
    private static final String adTime = "adTime";
    private static final String adTimeV2 = "adTimeV2";
    private static final String fsAdsResetTime = "fsAdsResetTime";
    private static final String socialPopUpReset = "socialPopUpReset";
    private static final String useTime = "useTime";
    private static final String twitterAlert = "twitterAlert";
    private static final String fbAlert = "fbAlert";

    /**
     * Unlike the final keys above, this key and several below it are non-final statics, so their
     * text could be reassigned at runtime. getNewVersion and setNewVersion both use whatever text
     * newVersion holds at the moment they are called.
     */
    private static String newVersion = "n3313";
    private static String mobcli_fs = "mobcli_fs";
    private static String mobfo_fs = "mobfo_fs";
    private static String ShareSaveCounter = "ShareSaveCounter";

    private static String instagramAlert = "instagramAlert";
    private static final String paidAlert = "paidAlert";
    private static final String moreAppsAlert = "moreAppsAlert";
    private static String amazonAlert = "amazonAlert";

    private static String sizeAlert = "sizeAlert";
    private static String leadbolt_addwall = "leadbolt_addwall";
    private static String a23adsToAdmob = "a23adsToAdmob";
    private static String fsAdsReset = "fsAdsReset";
    private static String paidPopUpReset = "paidPopUpReset";
    private static String moreAppsPopUpReset = "moreAppsPopUpReset";
    private static String defaultCategoryReset = "defaultCategoryReset";

    private static String amazonSwitchMMedia = "amazonSwitchMMedia";
    private static String adProviderSwitch = "adProviderSwitch";
    private static String adProviderSwitchFS = "adProviderSwitchFS";


    /**
     * The stored text for the generator counter is "stGenZagonov", which differs from the constant
     * name stGeneratorZagonov.
     */
    private static final String stZagonov = "stZagonov";
    private static final String stGeneratorZagonov = "stGenZagonov";
    /**
     * Read once when the class is loaded. getLegacyShare02 compares it with Build.VERSION_CODES.O
     * to decide whether the stored flag is honoured.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;


    // Funkcija ki vrne nastavitve
    public static SharedPreferences vrniNastavitve(Context context) {
        // Every accessor in this class calls this method, so all settings live in the package's
        // default preference file. Keys from separate features therefore sit side by side, and a
        // key's text must be unique across all of them.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    //Funkcija ki nastavi poslusalec na spremembo nastavitev
    public static void nastavitveNastavitveListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener poslusalec) {
        // The platform keeps only a weak reference to a registered listener, so the caller must
        // hold the listener in a field or it can stop receiving callbacks. It fires on a change to
        // any key in the default file, including writes made by the setters in this class.
        vrniNastavitve(context).registerOnSharedPreferenceChangeListener(poslusalec);
    }

    /**
     * Overwrites the launch count with the number given; it does not add to the stored count. A
     * caller increments by reading getStZagonov (say 4) and passing 5. commit runs synchronously
     * on the calling thread and returns false if the value was not persisted.
     */
    public static boolean setStZagonov(int stevilo, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(stZagonov, stevilo);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    /**
     * Returns 0 until setStZagonov has stored a value. The local variable shadows the key
     * constant, which is why the key on the next line is qualified with the class name.
     */
    public static int getStZagonov(Context context) {
        int stZagonov = vrniNastavitve(context).getInt(NastavitveHelper.stZagonov, 0);
        return stZagonov;
    }

    /**
     * Follows the same overwrite pattern as setStZagonov, but under the examplesCount key. Reading
     * through getExamplesCount and then writing back is two separate operations, so two callers
     * that read the same value will both store the same next count.
     */
    public static boolean setExamplesCount(int stevilo, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(examplesCount, stevilo);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    public static int getExamplesCount(Context context) {
        int stZagonov = vrniNastavitve(context).getInt(NastavitveHelper.examplesCount, 0);
        return stZagonov;
    }

    //Preveri ali imamo novo verzijo
    public static boolean getNewVersion(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean imamo = nastavitve.getBoolean(newVersion, true);
        return imamo;
    }

    //Nastavi novo verzijo na false
    public static boolean setNewVersion(Context context) {
        // Always stores false; the context is the method's only input.
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(newVersion, false);
        return prefsPrivateEditor.commit();
    }

    //Vrni ads
    public static int getAds(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int adsprovider = nastavitve.getInt(adProvider, 0);
        return adsprovider;
    }

    //Nastavi status ads providerja
    public static boolean setAds(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(adProvider, num);
        return prefsPrivateEditor.commit();
    }

    //Vrni fs ads provider
    public static int getFSAdsProvider(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int adsprovider = nastavitve.getInt(FSadProvider, 0);
        return adsprovider;
    }

    //Nastavi fs ads provider
    public static boolean setFSAdsProvider(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(FSadProvider, num);
        return prefsPrivateEditor.commit();
    }

    //Vrni ads V2
    public static String getAdsV2(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        String adsprovider = nastavitve.getString(adProviderV2, "admob");
        return adsprovider;
    }

    //Nastavi ads provider V2
    public static boolean setAdsV2(Context context, String value) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putString(adProviderV2, value);
        return prefsPrivateEditor.commit();
    }

    //Vrni fs ads provider V2
    public static String getFSAdsV2(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        String adsprovider = nastavitve.getString(FSadProviderV2, "");
        return adsprovider;
    }

    //Nastavi fs ads provider V2
    public static boolean setFSAdsV2(Context context, String value) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putString(FSadProviderV2, value);
        return prefsPrivateEditor.commit();
    }

    //Vrni cas ko je bil nazadnje pokazan ad
    public static long getAdsTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long adsTime = nastavitve.getLong(adTime, 0);
        return adsTime;
    }

    //Nastavi cas ko je bil pokazan ad
    public static boolean setAdsTime(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(adTime, cas);
        return prefsPrivateEditor.commit();
    }

    //Vrni cas ko je bil nazadnje pokazan ad
    public static long getAdsTimeV2(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long adsTime = nastavitve.getLong(adTimeV2, 0);
        return adsTime;
    }

    //Nastavi cas ko je bil pokazan ad
    public static boolean setAdsTimeV2(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(adTimeV2, cas);
        return prefsPrivateEditor.commit();
    }

    //Vrni time dodajanja v fav
    public static long getFavTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        // The key is qualified with the class name because the local variable favTime shadows the
        // static key of the same name.
        long favTime = nastavitve.getLong(NastavitveHelper.favTime, 0);
        return favTime;
    }

    //Nastavi nov favTime
    public static boolean setFavTime(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(favTime, cas);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Nastavi cas
    public static boolean setUseTime(Context context, long trenutniCas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(useTime, trenutniCas);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Vrni cas
    public static long getUseTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long useTime = nastavitve.getLong(NastavitveHelper.useTime, 0);
        return useTime;
    }

    //Nastavi cas
    public static boolean setFsAdsResetTime(Context context, long trenutniCas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(fsAdsResetTime, trenutniCas);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Vrni cas
    public static long getFsAdsResetTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long useTime = nastavitve.getLong(NastavitveHelper.fsAdsResetTime, 0);
        return useTime;
    }


    //Vrni fs ads status
    public static boolean getFSAdsStatus(Context context) {
        // Defaults to true, so this status counts as enabled until setFSAdsStatus stores false.
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(FSAds, true);
        return fsadsprovider;
    }

    //Nastavi fs ads status
    public static boolean setFSAdsStatus(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(FSAds, nov);
        return prefsPrivateEditor.commit();
    }

    //Vrni fs ads status reset
    public static boolean getFSAdsTimerManualReset(Context context) {
        // Defaults to false, the opposite of getFSAdsStatus, so the manual reset is off until it
        // is explicitly stored as true.
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(FSAdsTimerManualReset, false);
        return fsadsprovider;
    }

    //Nastavi fs ads status reset
    public static boolean setFSAdsTimerManualReset(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(FSAdsTimerManualReset, nov);
        return prefsPrivateEditor.commit();
    }


    //Kolikokrat smo shranili ali delili
    public static boolean setShareSaveCounter(int stevilo, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(ShareSaveCounter, stevilo);
        return prefsPrivateEditor.commit();
    }

    public static int getShareSaveCounter(Context context) {
        int stZagonov = vrniNastavitve(context).getInt(ShareSaveCounter, 0);
        return stZagonov;
    }

    //####Pravidlo generatorja

    //Kolikokrat smo zagnali generator
    public static boolean setStGeneratorZagonov(int stevilo, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(stGeneratorZagonov, stevilo);
        return prefsPrivateEditor.commit();
    }


    /**
     * Returns 0 until setStGeneratorZagonov has run. The value is stored under the text
     * "stGenZagonov".
     */
    public static int getStGeneratorZagonov(Context context) {
        int stZagonov = vrniNastavitve(context).getInt(stGeneratorZagonov, 0);
        return stZagonov;
    }


    //Preveri ali je facebook pravilo ze prikazano
    public static boolean getFbAlertStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(fbAlert, true);
        return fsadsprovider;
    }

    //Nastavi facebook pravilo status
    public static boolean setFbAlertStatus(boolean nov, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(fbAlert, nov);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali je twitter pravilo ze prikazano
    public static boolean getTwitterAlertStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(twitterAlert, true);
        return fsadsprovider;
    }

    //Nastavi twitter pravilo status
    public static boolean setTwitterAlertStatus(boolean nov, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(twitterAlert, nov);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali je instagram pravilo ze prikazano
    public static boolean getInstagramAlertStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(instagramAlert, true);
        return fsadsprovider;
    }

    //Nastavi instagram pravilo status
    public static boolean setInstagramAlertStatus(boolean nov, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(instagramAlert, nov);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali je paid pravilo ze prikazano
    public static boolean getPaidAlertStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(paidAlert, true);
        return fsadsprovider;
    }

    //Nastavi paid pravilo status
    public static boolean setPaidAlertStatus(boolean nov, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(paidAlert, nov);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali je prikazan more apps pravilo
    public static boolean getMoreAppsStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(moreAppsAlert, true);
        return fsadsprovider;
    }

    //Nastavi ustreznost moreapps pravila
    public static boolean setMoreAppsStatus(boolean nov, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(moreAppsAlert, nov);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali je amazon pravilo ze prikazano
    public static boolean getAmazonAlertStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(amazonAlert, true);
        return fsadsprovider;
    }

    //Nastavi amazon pravilo status
    public static boolean setAmazonAlertStatus(boolean nov, Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(amazonAlert, nov);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali naj sploh prikazuje size alert
    public static boolean getSizeAlertStatus(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean sizealert = nastavitve.getBoolean(sizeAlert, true);
        return sizealert;
    }

    //Nastavi da naj nikoli ne prikazuje alerta
    public static boolean setSizeAlertStatuOffs(Context context) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(sizeAlert, false);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali mora vzeti za 23 apd ads admob ali lead
    public static boolean get23adsToAdmob(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fsadsprovider = nastavitve.getBoolean(a23adsToAdmob, false);
        return fsadsprovider;
    }

    //Nastavi ali za 23 apd vzame admob
    public static boolean set23adsToAdmob(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(a23adsToAdmob, nov);
        return prefsPrivateEditor.commit();
    }

    //vrni fs ads reset counter number
    public static int getFSAdsReset(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int fsadsprovider = nastavitve.getInt(fsAdsReset, 0);
        return fsadsprovider;
    }

    //nastavi fs ads reset counter number
    public static boolean setFSAdsReset(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(fsAdsReset, num);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //vrni social h reset counter number
    public static int getSocialPopUpReset(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int fsadsprovider = nastavitve.getInt(socialPopUpReset, 0);
        return fsadsprovider;
    }

    //nastavi social h reset counter number
    public static boolean setSocialPopUpReset(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(socialPopUpReset, num);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //vrni paid h reset counter number
    public static int getPaidPopUpReset(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int fsadsprovider = nastavitve.getInt(paidPopUpReset, 0);
        return fsadsprovider;
    }

    //nastavi paid h reset counter number
    public static boolean setPaidPopUpReset(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(paidPopUpReset, num);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //vrni moreapps h reset counter number
    public static int getMoreAppsPopUpReset(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int fsadsprovider = nastavitve.getInt(moreAppsPopUpReset, 0);
        return fsadsprovider;
    }

    //nastavi moreapps h reset counter number
    public static boolean setMoreAppsPopUpReset(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(moreAppsPopUpReset, num);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Vrni ads switch
    public static int getAdsSwithc(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int adsprovider = nastavitve.getInt(adProviderSwitch, 0);
        return adsprovider;
    }

    //Nastavi ads switch
    public static boolean setAdsSwitch(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(adProviderSwitch, num);
        return prefsPrivateEditor.commit();
    }


    //Vrni fs ads switch
    public static int getAdsSwithcFS(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int adsprovider = nastavitve.getInt(adProviderSwitchFS, 0);
        return adsprovider;
    }

    //Nastavi fs ads switch
    public static boolean setAdsSwitchFS(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(adProviderSwitchFS, num);
        return prefsPrivateEditor.commit();
    }


    //Preveri ali imamo omogocen random meme
    public static boolean getShowRandomCheck(Context context) {
        // The stored value defaults to true.
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean ucDell = nastavitve.getBoolean(showRandomCheck, true);
        // Overrides only the returned value; the stored flag is left unchanged. A later call where
        // AppVersion.isFbMsgVersion is false sees whatever setShowRandomCheck last wrote.
        if (AppVersion.isFbMsgVersion(context)) {
            ucDell = false; //Na messengerju ni random memov
        }
        return ucDell;
    }

    //Nastavi status random meme checka
    public static boolean setShowRandomCheck(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(showRandomCheck, nov);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Vrni default kategorijo glede na shranjeno stevilko
    public static int getDefaultCategory(Context context) {
        // The category is stored as a string, because setDefaultCategory writes an entry from a
        // string-array resource, and it is parsed to an int here.
        SharedPreferences nastavitve = vrniNastavitve(context);
        // With nothing stored, the default "1" parses to 1. A stored string that is not an integer
        // makes Integer.parseInt throw NumberFormatException, which this method does not catch.
        int defaultCategoryInt = Integer.parseInt(nastavitve.getString(memeDefaultCategory, "1"));
        return defaultCategoryInt;
    }

    //Nastavi default kategorijo iz arraya vrednosti
    public static boolean setDefaultCategory(Context context, int viewID) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        String[] valuesInt = context.getResources().getStringArray(R.array.listCategoriesInt);
        // viewID must lie between 0 and the array length minus 1. Outside that range the array
        // access throws ArrayIndexOutOfBoundsException before putString runs, so nothing is
        // committed.
        prefsPrivateEditor.putString(memeDefaultCategory, valuesInt[viewID]);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Vrne id jezika kateri se bo uporabil
    public static int getCustomLanguage(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        // With nothing stored, "0" parses to 0. setCustomLanguage accepts any string, so a
        // non-numeric value stores without error but makes this line throw NumberFormatException
        // on the next read.
        int defaultLanguageInt = Integer.parseInt(nastavitve.getString(memeLanguage, "0"));
        return defaultLanguageInt;
    }


    //Nastavi id jezika
    public static boolean setCustomLanguage(Context context, String value) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putString(memeLanguage, value);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }


    /**
     * Looks up whatever key is passed in, so callers can choose one of the showGridCheck constants
     * at runtime instead of calling one of the five fixed getters below. Defaults to false. A key
     * that holds a non-boolean value makes getBoolean throw ClassCastException.
     */
    public static boolean getShowGridCheckByValue(Context context, String value) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean checked = nastavitve.getBoolean(value, false);
        return checked;
    }

    /**
     * Gives the same result as getShowGridCheckByValue(context, showGridCheckAll). This class has
     * no setter for any of the grid keys.
     */
    public static boolean getShowGridCheckAll(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean checked = nastavitve.getBoolean(showGridCheckAll, false);
        return checked;
    }

    public static boolean getShowGridCheckNew(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean checked = nastavitve.getBoolean(showGridCheckNew, false);
        return checked;
    }

    public static boolean getShowGridCheckPopular(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean checked = nastavitve.getBoolean(showGridCheckPopular, false);
        return checked;
    }

    public static boolean getShowGridCheckFavorite(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean checked = nastavitve.getBoolean(showGridCheckFavorite, false);
        return checked;
    }

    public static boolean getShowGridCheckRandom(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean checked = nastavitve.getBoolean(showGridCheckRandom, false);
        return checked;
    }


    //Preveri ali naj prikazuje caption v tretji vrsti - vedno vrne false
    public static boolean getThirdRowCaptionCheck(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean ucDell = nastavitve.getBoolean(thirdRowCaptionCheck, false);
        return false;
    }

    //Vrni kakšno akcijo naj ima hitro skrolanje
    public static int getQuickScrollSetting(Context context) {
        // The setting is stored as a string and parsed to an int, defaulting to 0. A non-numeric
        // stored value throws NumberFormatException. This class offers only a getter for this key.
        SharedPreferences nastavitve = vrniNastavitve(context);
        int quickScroll = Integer.parseInt(nastavitve.getString(quickScrollSetting, "0"));
        return quickScroll;
    }


    //Vrni emer 24h check
    public static long getEmerTimeCheck(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long emerCheck = nastavitve.getLong(emerTimeCheck, 0);
        return emerCheck;
    }

    //Nastavi emer 24h check
    public static boolean setEmerTimeCheck(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(emerTimeCheck, cas);
        return prefsPrivateEditor.commit();
    }

    //Vrni emer 24h show
    public static long getEmerTimeShow(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long emerShow = nastavitve.getLong(emerTimeShow, 0);
        return emerShow;
    }

    //Nastavi emer 24h show
    public static boolean setEmerTimeShow(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(emerTimeShow, cas);
        return prefsPrivateEditor.commit();
    }

    //Vrni podatke ali shranjuje share memes
    public static boolean getSaveSharedMemes(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean procesStarted = nastavitve.getBoolean(saveSharedCheck, false);
        return procesStarted;
    }

    //Vrni download id ki ga dobiš pri downloadu zipa
    public static long getMemeDownloadId(Context context) {
        // Returns -1 when no id has been stored. A stored id of -1 reads the same, so -1 cannot
        // serve as a real id.
        SharedPreferences nastavitve = vrniNastavitve(context);
        long downloadId = nastavitve.getLong(memeDownloadId, -1);
        return downloadId;
    }

    //Nastavi download id
    public static boolean setMemeDownloadId(Context context, long id) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(memeDownloadId, id);
        return prefsPrivateEditor.commit();
    }

    //Vrni podatke ali je koncan unzip
    public static boolean getMemeFisnishUzip(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean procesStarted = nastavitve.getBoolean(memeFisnishUzip, false);
        return procesStarted;
    }


    //Nastavi memeFisnishUzip
    public static boolean setMemeFisnishUzip(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(memeFisnishUzip, nov);
        return prefsPrivateEditor.commit();
    }

    //Vrne nastavitev fullscreen moda
    public static boolean getFullScreenMode(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        boolean fullscreen = nastavitve.getBoolean(fullScreenMode, true);
        return fullscreen;
    }

    //Preveri ali je fresh instalacija
    public static boolean getFreshInstall(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        // Defaults to true, so an install counts as fresh until setFreshInstall stores false.
        boolean freshinstall = nastavitve.getBoolean(freshInstall, true);
        // As in getShowRandomCheck, only the returned value is forced to false; the stored flag is
        // kept as it is.
        if (AppVersion.isFbMsgVersion(context)) {
            freshinstall = false; //Na messengerju nikoli ni fresh instalacija
        }
        return freshinstall;
    }

    //Nastavi fresh instalacijo
    public static boolean setFreshInstall(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(freshInstall, nov);
        return prefsPrivateEditor.commit();
    }


    /**
     * An integer that defaults to 0. Nothing in this class interprets its values.
     */
    public static int getEuCheck(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        return nastavitve.getInt(euCheck, 0);
    }


    public static boolean setEuCheck(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(euCheck, num);
        return prefsPrivateEditor.commit();
    }

    //Preveri ali vzame legacy share
    public static boolean getLegacyShare02(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        // For example, on API 25 a stored true is returned as true. On API 26, which is
        // Build.VERSION_CODES.O, and above, the check on the next line replaces it with false.
        boolean legacyShare = nastavitve.getBoolean(legacyShare02, false);
        // Because currentapiVersion is fixed at class load, the result on a given device depends
        // only on the stored flag below that API level. The setter still stores whatever it is
        // given.
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            legacyShare = false; //Ne uporabi vec legacyShare
        }
        return legacyShare;
    }

    //Nastavi legacy share
    public static boolean setLegacyShare02(Context context, boolean nov) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putBoolean(legacyShare02, nov);
        return prefsPrivateEditor.commit();
    }


    // Vrni zadnji cas za cenzor
    public static long getCensorTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long censorTime = nastavitve.getLong(NastavitveHelper.censorTime, 0);
        return censorTime;
    }

    //Nastavi cenzor time
    public static boolean setCensorTime(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(censorTime, cas);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //Vrne verzijo cenzorja ki jo je uporabil
    public static int getCensorVersionUsed(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int censorV = nastavitve.getInt(censorVersionUsed, 1);
        return censorV;
    }

    //Nastavi verzijo cenzorja ki jo je uporabil
    public static boolean setCensorVersionUsed(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(censorVersionUsed, num);
        return prefsPrivateEditor.commit();
    }

    //Vrne verzijo cenzorja ki jo je nalozil
    public static int getCensorVersionLoaded(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int censorV = nastavitve.getInt(NastavitveHelper.censorVersionLoaded, 1);
        return censorV;
    }

    //Nastavi verzijo cenzorja ki jo je nalozil
    public static boolean setCensorVersionLoaded(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(censorVersionLoaded, num);
        return prefsPrivateEditor.commit();
    }


    // Vrni zadnji cas ko je bil posodobljen config
    public static long getConfigTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long configTime = nastavitve.getLong(NastavitveHelper.configTime, 0);
        return configTime;
    }

    //Nastavi configTime
    public static boolean setConfigTime(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(configTime, cas);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }


    //Vrni ads V3
    public static String getAdsV3(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        String adsprovider = nastavitve.getString(adProviderV3, "admob");
        return adsprovider;
    }

    //Nastavi ads provider V3
    public static boolean setAdsV3(Context context, String value) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putString(adProviderV3, value);
        return prefsPrivateEditor.commit();
    }

    //Vrni fs ads provider V3
    public static String getFSAdsV3(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        String adsprovider = nastavitve.getString(FSadProviderV3, "");
        return adsprovider;
    }

    //Nastavi fs ads provider V3
    public static boolean setFSAdsV3(Context context, String value) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putString(FSadProviderV3, value);
        return prefsPrivateEditor.commit();
    }


    //Vrni lastVersion
    public static String getLastVersion(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        String adsprovider = nastavitve.getString(lastVersion, "0");
        return adsprovider;
    }

    //Nastavi lastVersion
    public static boolean setLastVersion(Context context, String value) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putString(lastVersion, value);
        return prefsPrivateEditor.commit();
    }

    //vrni default kategorijo reset counter number
    public static int getDefaultCategoryReset(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int fsadsprovider = nastavitve.getInt(defaultCategoryReset, 0);
        return fsadsprovider;
    }

    //nastavi default kategorijo reset counter number
    public static boolean setDefaultCategoryReset(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(defaultCategoryReset, num);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    //vrni stevec legacy share za andoid 4
    public static int getEnableLegacyShareForAndroid4(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int adsprovider = nastavitve.getInt(enableLegacyShareForAndroid4, 0);
        return adsprovider;
    }

    //nastavi stevec legacy share za andoid 4
    public static boolean setEnableLegacyShareForAndroid4(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(enableLegacyShareForAndroid4, num);
        return prefsPrivateEditor.commit();
    }


    //vrni zip download reset counter number
    public static int getZipDownloadReset(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        int reset = nastavitve.getInt(zipDownloadReset, 0);
        return reset;
    }

    //nastavi zip download reset counter number
    public static boolean setZipDownloadReset(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(zipDownloadReset, num);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    // Vrni zadnji cas ko je bil nazadnje posodobljen remote config
    public static long getFireRemoteConfigTime(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        long cas = nastavitve.getLong(fireConfigTime, 0);
        return cas;
    }

    //Nastavi zadnji update remote configa
    public static boolean setFireRemoteConfigTime(Context context, long cas) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putLong(fireConfigTime, cas);
        boolean uspeh = prefsPrivateEditor.commit();
        return uspeh;
    }

    // Vrni Data Consent Setting
    public static int getDataConsent(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        return nastavitve.getInt(dataconsent, 0);
    }


    public static boolean setDataConsent(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(dataconsent, num);
        return prefsPrivateEditor.commit();
    }


    // Vrni CCPA stevec
    public static int getCcpaCount(Context context) {
        SharedPreferences nastavitve = vrniNastavitve(context);
        return nastavitve.getInt(ccpaCount, 0);
    }


    public static boolean setCcpaCount(Context context, int num) {
        SharedPreferences.Editor prefsPrivateEditor = vrniNastavitve(context).edit();
        prefsPrivateEditor.putInt(ccpaCount, num);
        return prefsPrivateEditor.commit();
    }


}
