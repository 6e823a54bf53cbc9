/*
 * Shows the splash screen while a background thread loads meme data, then hands off to
 * MainActivity once loading, the splash image switch and the consent checks are done. onCreate
 * applies stored settings resets through StartChecker and AdDataV3, shows the first splash bitmap
 * and works out from the launch intent whether the app was opened as an image picker. On the first
 * onStart it either forwards to DownloadActivity when a saved meme download is still pending or
 * already finished, or starts the image switch timer and the NaloziPodatke thread. The thread
 * posts arg1 = 1 to messageHandler, which in free builds calls goToMemeList; that method retries
 * every second until the shared splashChangedCode reaches 3, then runs the Google consent request,
 * the EU consent check and finally goToMainActivity.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletix.dataprotection.EuDetector;
import com.obletix.dataprotection.GoogleCmpHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.HttpHelper;
import com.obletix.help.SettingsHelper;

import java.io.File;

public class SplashActivity extends Activity {

    private static final String LOG_TAG = "SplashActivity";

    private ImageView splashImage;

    private Activity activity;
    /**
     * Build flags set from AppVersion in onCreate; they are static, so messageHandler reads them
     * through the class rather than the instance.
     */
    private static boolean isFreeVersion = false;
    private static boolean isAmazonVersion = false;
    private static boolean isFbMsgVersion = false;

    /**
     * Values for Message.arg1 sent to messageHandler; NaloziPodatke sends podatkiNalozeni once its
     * loading is done.
     */
    public static final int podatkiNalozeni = 1;
    public static final int licenceCheckArg = 2;
    public static final int closeAppArg = 3;

    private static Integer licenceError;

    private Intent startIntent;
    private LinearLayout splashScreenLayout;

    private GoogleCmpHelper googleCmpHelper;
    private boolean consentDialogShown = false;

    /**
     * Subfolder of the app cache dir that clearPreviewCache deletes on every data load.
     */
    private static final String previewTempFolder = "/savedpreview";

    /**
     * Splash image state: 1 while the first image is shown and the switch is pending, 2 just after
     * the second image appears, 3 once it has been shown for 500 ms or the switch is skipped in
     * Messenger builds. goToMemeList only proceeds at 3. Being static, it outlives any single
     * activity instance.
     */
    private static int splashChangedCode = 1;

    /**
     * Holds the launch intent when a Messenger build was started as a reply picker; reset in
     * onCreate and again when the picker result comes back.
     */
    public static Intent startIntentFacebokMessenger = null;
    /**
     * Keeps the download check and data load in onStart to one run per instance, since onStart
     * repeats whenever the user returns from another activity.
     */
    private boolean isFirstStart = true;

    /**
     * Created during construction on the main thread, so it runs on that thread's looper;
     * goToMemeList and finish therefore run on the UI thread even though NaloziPodatke sends the
     * message from its own thread. Exceptions thrown here are swallowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 1) {
                    // DATA IS LOADED
                    if (SplashActivity.isFreeVersion) {
                        goToMemeList();
                    }

                } else if (msg.arg1 == 3) {
                    activity.finish();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * zomboBitmap is decoded in initView and recycled either when the splash image switches or in
     * onDestroy, whichever comes first; the null check in each place keeps it from being recycled
     * twice.
     */
    Bitmap zomboBitmap = null;
    Bitmap memeBitmap = null;

    private boolean isPicker = false;

    /**
     * Background color used behind the second splash image; initView sets it to 0, which is fully
     * transparent in ARGB.
     */
    private int splashColor2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is applied before setContentView so the first layout is drawn
        // without the status bar.
        if (SettingsHelper.getFullScreenMode(this)) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        isFreeVersion = AppVersion.isFreeVersion(this);

        isAmazonVersion = AppVersion.isAmazonversion(this);

        isFbMsgVersion = AppVersion.isFbMsgVersion(this);

        activity = this;
        setContentView(R.layout.splashscreen);

        // Each of these reset checks compares a stored counter with a target value, so it changes
        // settings at most once per target value.
        AdDataV3.checkSocialPopUpReset(activity);
        AdDataV3.checkMoreAppsPopUpReset(activity);
        StartChecker.checkDefaultCategoryReset(activity);
        StartChecker.checkEnableLegacyShareForAndroid4(activity);
        StartChecker.checkAndResetZipDownload(activity);
        StartChecker.checkResetPigLatinLangToDefault(activity);

        if (isFreeVersion) {
            AdDataV3.checkFsAdsReset(activity);
            AdDataV3.checkPaidPopUpReset(activity);
        }

        initView();

        isFirstStart = true;
        isPicker = false;

        startIntent = getIntent();
        startIntentFacebokMessenger = null;
        // A null action leaves isPicker false. ACTION_PICK or ACTION_GET_CONTENT always make this
        // a picker; otherwise only Messenger builds look for the IS_REPLY extra, first inside the
        // al_applink_data bundle's extras and, when that bundle is absent, among the intent's own
        // extras. Example: a Messenger build launched with ACTION_VIEW and IS_REPLY true becomes a
        // picker.
        String action = startIntent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
                isPicker = true;
            } else if (isFbMsgVersion) {
                Bundle applData = startIntent.getBundleExtra("al_applink_data");
                if (applData != null) {
                    Bundle extras = applData.getBundle("extras");
                    if (extras != null) {
                        boolean isReply = extras.getBoolean("com.facebook.orca.extra.IS_REPLY", false);
                        if (isReply) {
                            isPicker = true;
                        }
                    }
                } else {
                    Bundle extras = startIntent.getExtras();
                    if (extras != null) {
                        boolean isReply = extras.getBoolean("com.facebook.orca.extra.IS_REPLY", false);
                        if (isReply) {
                            isPicker = true;
                        }
                    }
                }
            }
        }

        if (isPicker && isFbMsgVersion) {
            startIntentFacebokMessenger = startIntent;

        }

        MemeTextColorDialogMaker.loadRecentColors(this);

        HttpHelper.setUaStringAtStartup(this);

    }

    /**
     * Picks the full HD splash bitmap on full HD screens and the standard one otherwise, and
     * decodes it into zomboBitmap so it can be recycled explicitly later.
     */
    private void initView() {

        splashImage = (ImageView) findViewById(R.id.imageView1);

        if (DpiHelper.isScreenFullHd(activity)) {
            zomboBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zombo_splash_fullhd);
        } else {
            zomboBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zombo_splash);
        }

        splashImage.setImageBitmap(zomboBitmap);
        splashScreenLayout = (LinearLayout) findViewById(R.id.splashScreenLayout);

        this.splashColor2 = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("SplashActivity", "onStart");

        if (isFirstStart) {
            isFirstStart = false;

            boolean isDownloadActive = false;
            // Any exception from the DownloadManager query is treated as no active download, so
            // startup continues with the normal data load.
            try {
                isDownloadActive = checkIfDownloadActive();
            } catch (Exception e) {
                isDownloadActive = false;
                e.printStackTrace();
            }
            // The goToSplash flag is set true when forwarding to DownloadActivity and false on the
            // normal path, and this activity finishes so it does not stay on the back stack.
            if (isDownloadActive) {
                DownloadActivity.goToSplash = true;
                Intent intent = new Intent(activity, DownloadActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                DownloadActivity.goToSplash = false;
                checkEmergencyTime();
                // Messenger builds skip the image switch and set the state straight to 3, so
                // goToMemeList never has to wait for it.
                if (isFbMsgVersion) {
                    splashChangedCode = 3;
                } else {
                    nastaviPreklopSlashSlik();
                }
                nalaganjePodatkov();

                AppConfigRemote.checkReadTime(activity);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs again after the consent activity closes, so a pending consent check resumes and can go
     * on to MainActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkConsentDialogShown();
    }

    /**
     * Hands the main-thread messageHandler to the worker thread so the result comes back on the UI
     * thread.
     */
    private void nalaganjePodatkov() {
        NaloziPodatke naloziPodatke = new NaloziPodatke(messageHandler, getApplication());
        naloziPodatke.start();
    }


    /**
     * Schedules the switch 1700 ms after onStart; preklopiSplashSlike then sets the state to 3
     * another 500 ms later. Example: loading finishes at 800 ms, goToMemeList sees state 1,
     * retries at 1800 ms (state 2, switched at 1700), and at 2800 ms finds state 3 and starts the
     * consent checks.
     */
    private void nastaviPreklopSlashSlik() {
        splashChangedCode = 1;

        Handler handler = new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                preklopiSplashSlike();

            }
        };

        int delay = 1200 + 500;
        handler.postDelayed(task, delay);
    }

    private void preklopiSplashSlike() {
        runOnUiThread(new Runnable() {
            public void run() {
                splashChangedCode = 2;
                // The ImageView is cleared before zomboBitmap is recycled so the view no longer
                // points at a recycled bitmap when it next draws.
                splashImage.setImageBitmap(null);

                if (SplashActivity.this.zomboBitmap != null) {
                    SplashActivity.this.zomboBitmap.recycle();
                    SplashActivity.this.zomboBitmap = null;
                }

                splashImage.setImageResource(R.drawable.splash2_fullhd_1080);
                splashScreenLayout.setBackgroundColor(splashColor2);

                Handler handler = new Handler();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        splashChangedCode = 3;
                    }
                };
                int delay = 500;
                handler.postDelayed(task, delay);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bitmap from the view before recycling both bitmaps; the null checks cover a
        // bitmap that was already recycled by the image switch or never created.
        splashImage.setImageBitmap(null);

        if (zomboBitmap != null) {
            zomboBitmap.recycle();
            zomboBitmap = null;
        }

        if (memeBitmap != null) {
            memeBitmap.recycle();
            memeBitmap = null;
        }

        System.gc();
    }

    private void checkEmergencyTime() {
        long currentTime = System.currentTimeMillis();
        SettingsHelper.getEmerTimeCheck(activity);
    }

    /**
     * Worker thread that loads meme data off the UI thread; as an inner class it also reads the
     * enclosing activity field.
     */
    class NaloziPodatke extends Thread {

        Handler handlerKlicatelja;
        Application application;

        public NaloziPodatke(Handler handlerKlicatelja,
                             Application application) {
            this.handlerKlicatelja = handlerKlicatelja;
            this.application = application;
        }

        /**
         * Loading comes first, then the cache cleanup, whose errors are ignored so the completion
         * message is still sent; an exception from loadMemeData ends the thread before any message
         * is sent.
         */
        public void run() {

            // Load new updated meme data
            loadMemeData();
            try {
                clearPreviewCache();
            } catch (Exception e) {
            }

            sendMessageNow(podatkiNalozeni);

        }

        private void loadMemeData() {
            long time1 = System.currentTimeMillis();

            // When the stored loaded and used censor versions differ, the cached meme list is
            // reset so getMemeSeznam builds it again.
            if (SettingsHelper.getCensorVersionLoaded(activity) != SettingsHelper.getCensorVersionUsed(activity)) {
                Meme.resetLoadedMemes(activity);
            }

            Meme.getMemeSeznam(application
                    .getApplicationContext());

            // The logged time covers only getMemeSeznam, because time2 is taken before the popular
            // list is loaded.
            long time2 = System.currentTimeMillis();
            long diff = time2 - time1;

            Meme.getMemeSeznamPopular(application);

            Log.i("Load time", diff+" ms");

        }

        private void sendMessageNow(int arg1) {

            // With no handler the completion is dropped and nothing moves on from the splash
            // screen.
            if (handlerKlicatelja == null) {
                return;
            }

            Message msg = handlerKlicatelja.obtainMessage();
            msg.arg1 = arg1;

            handlerKlicatelja.sendMessage(msg);
        }
    }

    /**
     * Marks the app data as loaded, then either starts the consent flow when the splash state is 3
     * or posts itself again after 1000 ms, repeating until that state is reached.
     */
    void goToMemeList() {

        ActivityHelper.setAppDataLoaded(true);
        if (splashChangedCode == 3) {
            checkAdConsent(false);
        } else {

            Handler handler = new Handler();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    goToMemeList();
                }
            };

            int delay = 1000;
            handler.postDelayed(task, delay);
        }
    }


    /**
     * Asks GoogleCmpHelper for a consent info update; consentLogicFinished moves on to
     * checkCustomConsent whether or not hasError is set.
     */
    private void checkAdConsent(boolean showOption) {
        googleCmpHelper = new GoogleCmpHelper(new GoogleCmpHelper.GoogleCmpHelperListener() {
            @Override
            public void consentLogicFinished(boolean hasError) {
                checkCustomConsent();
            }

            @Override
            public void consentDialogLoaded() {

            }
        });
        googleCmpHelper.requestConsentInfoUpdate(activity, false);
    }

    /**
     * EuDetector reports whether it opened the consent activity; if it did, this activity waits,
     * and onResume repeats the check after that screen closes.
     */
    private void checkCustomConsent() {
        consentDialogShown = EuDetector.checkAndOpenConsentActivity(activity, false);
        if (!consentDialogShown) {
            goToMainActivity();
        } else {
            //waiting until consent dialog is closed
        }

    }

    private void checkConsentDialogShown() {
        if (consentDialogShown) {
            checkCustomConsent();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the top instead of stacking
     * another. In picker mode MainActivity is started for a result with request code 811 and this
     * activity stays open to relay it; otherwise it finishes right away.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (isPicker) {
            intent.putExtra("isPicker", true);
            startActivityForResult(intent, 811);
        } else {
            startActivity(intent);
            finish();
        }

    }


    /**
     * Any request code is handled the same way. In non-Messenger builds the picked result and data
     * are passed back to whoever launched the picker and this activity closes.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (startIntentFacebokMessenger != null) {
            startIntentFacebokMessenger = null;
        }

        try {
            // Non-Messenger builds relay the returned result and data and close. Messenger
            // builds stay open.
            if (!isFbMsgVersion) {
                setResult(resultCode, data);
                finish();
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "PICK no image returned");
            finish();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    /**
     * Posts a licenceCheckArg message carrying the given arg2 to messageHandler.
     */
    void sendMessageAboutLicence(int arg2) {
        Message msg = messageHandler.obtainMessage();
        msg.arg1 = licenceCheckArg;
        msg.arg2 = arg2;
        messageHandler.sendMessage(msg);
    }

    /**
     * Deletes the preview folder under the app cache dir, if present, through
     * FileHelper.deleteDir.
     */
    private void clearPreviewCache() {
        File dir = activity.getCacheDir();
        File dirPic = new File(dir.getAbsolutePath() + previewTempFolder);
        if (dirPic.exists()) {
            FileHelper.deleteDir(dirPic);
        }
    }

    /**
     * Only a stored download id above 0 is queried. Successful, paused, pending and running
     * downloads count as active, so DownloadActivity takes over; a failed download counts as
     * inactive. If the query returns no row, reading the cursor throws and onStart's catch treats
     * it as inactive.
     */
    private boolean checkIfDownloadActive() {
        boolean isDownloadActive = false;

        long savedDownloadId = SettingsHelper.getMemeDownloadId(activity);
        if (savedDownloadId > 0) {
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query();
            Cursor c;
            q.setFilterById(savedDownloadId);
            c = dm.query(q);
            Integer currentDownloadStatus;
            try {
                c.moveToFirst();
                int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                currentDownloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            } finally {
                c.close();
            }

            // A finished download still has to be handled by DownloadActivity
            if (currentDownloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                isDownloadActive = true;
            } else if (currentDownloadStatus != DownloadManager.STATUS_FAILED) {
                if (currentDownloadStatus == DownloadManager.STATUS_PAUSED ||
                        currentDownloadStatus == DownloadManager.STATUS_PENDING ||
                        currentDownloadStatus == DownloadManager.STATUS_RUNNING) {
                    isDownloadActive = true;
                }
            }
        }
        return isDownloadActive;
    }


}
