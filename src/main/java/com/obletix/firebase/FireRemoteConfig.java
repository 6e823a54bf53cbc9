/*
 * Refreshes Firebase Remote Config at most once per cache period and turns the fetched values into
 * a censored-meme list for MemeCensorship. checkReadTime compares two times: the stored time of
 * the last successful read and a per-process time of the last refresh attempt. When both are old
 * enough it calls refreshConfig, which fetches, activates, stores the new read time and calls
 * updateDataFromConfig. Test mode swaps the 12-hour period for 60 seconds.
 */
package com.obletix.firebase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obletix.help.SettingsHelper;
import com.obletix.memegenerator2source.MemeCensorship;
import com.obletix.memegenerator2source.R;

import java.util.ArrayList;

public class FireRemoteConfig {
    protected static final String TAG = "FireRemoteConfigL";
    protected static final String gAnalitcsCategory = "FireRemoteConfig";
    /**
     * Time of the last refresh attempt in epoch milliseconds. It is static, so it starts at 0 in
     * each process and the first check never waits on the 30-second gap.
     */
    private static long lastRefreshCalled;
    /**
     * When true, the one-minute cache values replace the 12-hour ones and the parsed remote values
     * are logged.
     */
    private static boolean isTestMode = false;

    public static final long cacheExpirationInSecTEST = 60; //1 minute
    public static final long cacheExpirationInMilSecTEST = cacheExpirationInSecTEST * 1000;
    public static final long cacheExpirationInSec = 43200L; //12 hours
    public static final long cacheExpirationInMilSec = cacheExpirationInSec * 1000;
    /**
     * Minimum gap between refresh attempts, 30 000 ms (30 s), so repeated checks while a fetch is
     * in flight do not start another.
     */
    public static final long delayBeetwenRefreshCall = 30000L;

    public static void checkReadTime(Activity activity){
        Log.i(TAG, "checkReadTime");
        long curTime = System.currentTimeMillis();
        long lastReadTime = SettingsHelper.getFireRemoteConfigTime(activity);

        long cacheExpirationInMilSec = FireRemoteConfig.cacheExpirationInMilSec;

        if (isTestMode) cacheExpirationInMilSec = cacheExpirationInMilSecTEST;

        // Both gaps must be exceeded. If the last read was 13 hours ago (over 43 200 000 ms) but a
        // refresh began 10 s ago, nothing happens until 30 s have passed since that attempt.
        if (((curTime - lastReadTime) > cacheExpirationInMilSec) && ((curTime - lastRefreshCalled) > delayBeetwenRefreshCall)) {
            refreshConfig(activity);
        }
    }

    private static void refreshConfig(Activity activity) {
        Log.i(TAG, "refreshConfig");
        // Stamped before fetching, so a failed fetch still blocks new attempts for 30 s. The read
        // time stays old, so the next check after that retries.
        lastRefreshCalled = System.currentTimeMillis();

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from the bundled XML, so getString returns them until fetched values are
        // activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        long cacheExpirationInSec = FireRemoteConfig.cacheExpirationInSec;
        if (isTestMode) cacheExpirationInSec = cacheExpirationInSecTEST;

        mFirebaseRemoteConfig.fetch(cacheExpirationInSec)
        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "fetch isSuccessful");
                    mFirebaseRemoteConfig.activate()
                            .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    // Runs on any completion of activate, so the read time is
                                    // renewed whether activation succeeded or not.
                                    SettingsHelper.setFireRemoteConfigTime(activity, System.currentTimeMillis());
                                    updateDataFromConfig(activity, mFirebaseRemoteConfig);
                                    Log.i(TAG, "mFirebaseRemoteConfig activateFetched");
                                }
                            });
                }
                else {
                    Log.i(TAG, "fetch fail");
                }
            }
        });
    }

    private static void updateDataFromConfig(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig) {
        Log.i(TAG, "updateDataFromConfig");
        updateCensoredMemes(activity, mFirebaseRemoteConfig);
    }

    private static void updateCensoredMemes(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig) {
        try {
            ArrayList<Integer> nidList = new ArrayList<Integer>();
            // An empty or non-numeric version throws NumberFormatException, which skips storing
            // entirely.
            Integer hiddenIdsVersion = Integer.parseInt(mFirebaseRemoteConfig.getString("censoredMemesVersion"));
            String hidenIdsString = mFirebaseRemoteConfig.getString("censoredMemes");
            if (isTestMode) Log.i(TAG, "hiddenIdsVersion: " + hiddenIdsVersion);
            if (isTestMode) Log.i(TAG, "hidenIdsString: " + hidenIdsString);

            if (!TextUtils.isEmpty(hidenIdsString)) {
                // Ids are dash-separated, so "12-40-7" becomes [12, 40, 7]. A single bad token,
                // such as the empty middle token in "12--7", aborts the whole update.
                for (String strNid : hidenIdsString.split("-")) {
                    int nid = Integer.parseInt(strNid);
                    nidList.add(nid);
                }
            }

            // An empty censoredMemes string still stores an empty list under the new version.
            MemeCensorship.prepareToStore(activity, nidList, hiddenIdsVersion);
        }
        catch(NumberFormatException ex){
            ex.printStackTrace();
        }
    }

}
