/*
 * Shows one saved meme image with a banner ad below it and a share or attach action in the action
 * bar. onCreate continues only when ActivityHelper reports the app data as loaded; otherwise it
 * restarts the app. It then reads the image path and picker flag from the intent, titles the
 * action bar with the parsed file name, and passes the path to MemeViewFragment. Sharing runs
 * shareMeme, then checkStoragePermission, then either shareMemeNew at once or a permission request
 * whose answer returns through onRequestPermissionsResult. The banner source is held in adData,
 * and bannerAdFailed moves to the next backfill level and rebuilds the banner.
 */
package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obletix.dataprotection.AdmobRequestHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.help.TypefaceSpan;

public class MemeViewActivity extends FragmentActivity implements AdDataV3.ZomboBannerAdListener {

    private static final String LOG_TAG = "MemeViewActivity";

    /**
     * Key for the image path in both the intent extras and the fragment arguments;
     * MemeViewFragment reads the literal "filePath", so the two must stay equal.
     */
    public static final String FILE_PATH = "filePath";

    /**
     * Static, so every instance shares these, and each onCreate overwrites them.
     */
    private static boolean isFreeVersion = false;
    private static boolean isAmazonVersion = false;
    private boolean isFbMsgVersion = false;

    private static int currentapiVersion = Build.VERSION.SDK_INT;

    private MemeViewActivity activity;
    private Typeface codeFont;
    private String filePath;
    private boolean isPicker;

    //Reklama
    private LinearLayout reklamaLayoutMain;
    private AdView admobAdView;

    /**
     * Ad source code from AdDataV3.getAdData. In initBannerAd, 0 builds an AdMob banner, 4 calls
     * an empty method and -2 collapses the ad area. Any other value adds nothing.
     */
    private int adData = 0;
    /**
     * Backfill index passed to getAdData. It is reset to 0 in getContetnView and goes up by one on
     * each banner failure.
     */
    private int adBackfillLevel = 0;
    /**
     * Guards onStart, onPause, onResume and onDestroy, because when it is false onCreate skips all
     * setup and fields such as reklamaLayoutMain stay null.
     */
    private boolean appDataLoaded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appDataLoaded = ActivityHelper.isAppDataLoaded();
        if (appDataLoaded) {
            boolean isFullScreen = SettingsHelper.getFullScreenMode(this);

            if (isFullScreen) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            TextHelper.checkCustomLocale(this);

            isFreeVersion = AppVersion.isFreeVersion(this);
            isAmazonVersion = AppVersion.isAmazonversion(this);
            isFbMsgVersion = AppVersion.isFbMsgVersion(this);

            activity = this;

            // getContetnView must run before initView, because it sets adData, which initBannerAd
            // reads to pick the banner type.
            setContentView(getContetnView());

            // Must exist before initView, which builds the title span from it.
            codeFont = Typeface.createFromAsset(getAssets(), "fonts/CODE Bold.otf");

            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            Intent intent = getIntent();
            filePath = intent.getStringExtra(FILE_PATH);

            // When true, shareMemeNew returns the file to the calling app instead of opening a
            // share sheet.
            isPicker = getIntent().getBooleanExtra("isPicker", false);

            initView();

            Bundle arguments = new Bundle();
            arguments.putString(FILE_PATH, filePath);

            MemeViewFragment memeViewFragment = new MemeViewFragment();
            memeViewFragment.setArguments(arguments);
            // replace rather than add, so a recreated activity ends up with one fragment in
            // R.id.container, not a stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, memeViewFragment)
                    .commit();
        } else {
            ActivityHelper.restartApp(this);
        }
    }

    private void initView() {
        reklamaLayoutMain = (LinearLayout) findViewById(R.id.reklamaLayoutMain);
        reklamaLayoutMain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initBannerAd();

        isLandscapeOrientation = DpiHelper.isOrientationLandscape(activity);

        // The title comes from the path. For example, "/x/Memes/cat.jpg" gives "cat". A path with
        // no recognised extension keeps the default "Saved Meme".
        SavedMeme savedMeme = new SavedMeme();
        savedMeme.path = filePath;
        String name = savedMeme.parseName();

        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(new TypefaceSpan(this, codeFont), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(spannableString);
    }


    private void initBannerAd() {

        // Looked up again here because bannerAdFailed calls this method again after
        // cleanUpBannerAd has emptied the container.
        reklamaLayoutMain = (LinearLayout) findViewById(R.id.reklamaLayoutMain);

        if (adData == 0) {
            initAdmobAds();
        } else if (adData == 4) {
            initInnerActiveAds();
        } else if (adData == -2) {
            reklamaLayoutMain.setMinimumHeight(0);
        }
    }


    private void initAdmobAds() {
        // AdMob is initialised before the AdView is created and the request is loaded; the view is
        // added to the container before loading starts.
        AdDataV3.admobInit(activity);

        admobAdView = new AdView(this);
        admobAdView.setAdSize(AdSize.BANNER);
        admobAdView.setAdUnitId(AdDataV3.getAdmobBannerID(activity));
        reklamaLayoutMain.addView(admobAdView);
        AdRequest admobRequest = AdmobRequestHelper.makeAdRequest(activity);
        admobAdView.loadAd(admobRequest);
    }

    private void initInnerActiveAds() {

    }

    private boolean isLandscapeOrientation;

    int getContetnView(){
        // The layout is the same whatever the ad source. Only adData changes, taken from backfill
        // level 0.
        int resource = R.layout.activity_main_admob;

        adBackfillLevel = 0;
        adData = AdDataV3.getAdData(this, adBackfillLevel);
        Log.i("List Ad: ", "adData: "+adData);

        return resource;
    }



    @Override
    protected void onStop() {
        super.onStop();
    }


    private boolean firstOnStartEvent = true;

    @Override
    protected void onStart() {
        super.onStart();

        if (appDataLoaded) {
            if (firstOnStartEvent == true) {
                //Only on first onStart() event
                firstOnStartEvent = false;
            }
        }
    }

    //Reklama
    private long onResumeTime = 0;

    @Override
    protected void onPause() {

        if (appDataLoaded) {
            // Set true while paused and back to false in onResume.
            AdDataV3.isBackToMain = true;

            AdDataV3.storeUseTime(this, onResumeTime);


            if (admobAdView != null) {
                admobAdView.pause();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        if (appDataLoaded) {
            AdDataV3.isBackToMain = false;

            onResumeTime = System.currentTimeMillis();


            if (admobAdView != null) {
                admobAdView.resume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (appDataLoaded) {
            // The AdView is destroyed and the container emptied before the activity is torn down.
            cleanUpBannerAd();
        }
        super.onDestroy();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewer, menu);
        return true;
    }

    /**
     * Handles share and Up. Other items return false so the default handling still runs.
     */
    @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_share_image: {
                shareMeme();
                return true;
            }
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                onBackPressed();
                return true;
        }

        return false;

    }

    public void shareMeme() {
        checkStoragePermission();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is acted on.
        switch (requestCode) {
            // Only the storage request code is handled; other codes are ignored.
            case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Short delay on a background thread, then share on the main thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareMeme02();
                                    }
                                });
                            } catch(InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                } else {
                    //Permission denied
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionSaveShare), false);
                                    }
                                });


                            } catch(InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                return;
            }
        }
    }

    private void checkStoragePermission() {
        // With permission already granted, the share happens at once. Otherwise the request is
        // made and the flow continues in onRequestPermissionsResult.
        if (PermissionsHelper.hasStoregePermission(activity) == true) {
            shareMeme02();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSaveShare), false);
        }
    }

    public void shareMeme02() {
        shareMemeNew();
    }

    public void shareMemeNew() {

        Log.i(LOG_TAG, "shareMemeNew");

        // Any failure in FileSharer ends in a toast and a printed trace, so the activity keeps
        // running.
        try {
            if (isPicker) {
                FileSharer.returnAttachement(activity, filePath, null);
            } else {
                FileSharer.sharePictureViaProvider(activity, filePath, null);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * The work is posted with runOnUiThread because it touches views. Example: AdMob (0) fails at
     * level 0, so the level becomes 1. If getAdData then returns 4, the AdMob view is destroyed
     * and the 4 branch runs. A negative result or the same code leaves the banner as it is, but
     * the level still advances, so the next failure asks for level 2.
     */
    @Override
    public void bannerAdFailed() {

        Log.i(LOG_TAG, "bannerAdFailed()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adBackfillLevel++;
                int nextBackFill = AdDataV3.getAdData(activity, adBackfillLevel);
                Log.i(LOG_TAG, "nextBackFill:" + nextBackFill);
                if (nextBackFill >= 0) {

                    if (nextBackFill != adData) {
                        adData = nextBackFill;

                        cleanUpBannerAd();

                        initBannerAd();
                    }

                }

            }
        });

    }


    /**
     * Each step has its own try, so a failing destroy still lets the container be emptied. Setting
     * admobAdView to null makes onPause and onResume skip it later.
     */
    private void cleanUpBannerAd() {
        try {
            if (admobAdView != null) {
                admobAdView.destroy();
                admobAdView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reklamaLayoutMain.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
