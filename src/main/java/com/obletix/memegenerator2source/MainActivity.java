/*
 * Runs the meme browser screen. A list-mode action bar spinner picks a category, and each pick or
 * search replaces the fragment in R.id.container with a list, grid, saved-meme or video fragment
 * that carries "type" and "search" arguments. On a cold start the meme lists load on a background
 * thread behind a progress dialog, and the rest of onCreate, the resume work and any activity
 * result wait until the load ends. It also imports custom images from the gallery or camera,
 * decodes them on a worker thread and hands the bitmap to GeneratorActivity. Banner and
 * full-screen ads step down provider chains read from AdDataV3, one backfill level per failure.
 */
package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obletix.dataprotection.AdmobRequestHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.InnerActiveListener;
import com.obletix.help.IntentHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.PinsightAdListener;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.SyncHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for action bar navigation, search submits, the image quality dialog and
 * banner ad failures, so each of these callbacks lands in this class.
 */
public class MainActivity extends FragmentActivity
		implements
			ActionBar.OnNavigationListener,
			SearchView.OnQueryTextListener,
			GraficniHelper.CallBackQualitiyListener,
			DialogInterface.OnCancelListener,
			AdDataV3.ZomboBannerAdListener {

	private static final String LOG_TAG = "MainActivity";
	private static final int fsAdMaxTry = 10;
	private static final String gAnalitcsCategory = "MainActivity";

	private Typeface fontCode;
	private ProgressDialog progressDialog;
	private ArrayList<String> kategorije;
	/**
	 * Self reference used inside the many anonymous Runnables, where `this` would mean the
	 * Runnable rather than the activity.
	 */
	private MainActivity activity;
	/**
	 * Keeps the gallery result intent so the worker thread and the later quality callback can
	 * still read its Uri after onActivityResultContinue returns.
	 */
	private Intent customIntent;
	/**
	 * Read once from the launching intent. When true, full-screen ad requests and shows are
	 * skipped, the startup pop-ups are skipped, and the generator is opened for a result so an
	 * attachment can flow back to the caller.
	 */
	private boolean isPicker;
	private InnerActiveListener innerActiveListener;
	private PinsightAdListener pinsightAdListener;
	private String customMemeNotAdded;
	private String customMemeWentWrong;

	boolean sendErrorMode = false;
	private AdView admobAdView;
	private boolean isClassicVersion = false;

	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * Target of the camera capture. It is written to the saved state and read back on restore, so
	 * the result handler can still find the photo if the activity was recreated while the camera
	 * app ran.
	 */
	private File cameraFile;
	private CategoryAdapter spinerAdapter;
	/**
	 * Current spinner position, 0 to 6, set by onNavigationItemSelected and searchAll. It picks
	 * the grid setting, the search type and the analytics label.
	 */
	private int zadnjiType = 0;

	/**
	 * Static, and set again on every onCreateCountinue from AppVersion.
	 */
	private static boolean isFreeVersion;
	private static boolean isAmazonVersion;

	// category positions in the action bar list:
	// 0 all, 1 new, 2 popular, 3 favourites, 4 custom, 5 video and gif, 6 random

	private static boolean isGridView = false;
	/**
	 * Static, so it survives recreation. It starts false, which makes the first checkMemesLayout
	 * call in the process skip the rebuild; that call sets it true for every later call.
	 * isGridView above records whether the fragment shown now is a grid.
	 */
	private static boolean doGridRefresh = false;

	/**
	 * True while the shown fragment was built with a type of 100 or more. checkMemesLayout then
	 * leaves the fragment alone.
	 */
	private boolean isSearchMode = false;

	/**
	 * Reset in initVars, so the startup prompt logic in onStart runs once per activity instance.
	 */
	private boolean firstOnStartEvent = true;
	private boolean firstOnStartEventForActionSpinner = true;

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	private static final String STATE_CAMERA_FILE = "CameraFile";

	private SearchView mSearchView;

	/**
	 * Launch-count moduli used by donateInfo. With 3, the paid or more-apps prompt is considered
	 * on counts 3, 6, 9 and so on. With 5, the social prompt is considered on 5, 10, 15 and so on.
	 */
	private int pogostostPaid = 3;
	private int pogostostSocialPopUp = 5;

	/**
	 * Quick-scroll setting captured at creation. checkQuickScroll compares the stored setting
	 * against it on each resume.
	 */
	private int quickScrollActiveSetting = 0;
	/**
	 * Full-screen ad state: 0 means nothing is loaded or pending, 1 means a request is in flight,
	 * and 2 means an ad is ready. onResumeContinue requests only on 0 and shows only on 2.
	 */
	private int adLoaded = 0;
	private LinearLayout reklamaLayoutMain;
	private boolean isRunning = false;
	private boolean appDataLoaded;
	private String langCode;
	/**
	 * Start of the current foreground span. onPause passes it to AdDataV3.storeUseTime, and
	 * showFsAd02 resets it when an ad is shown.
	 */
	private long onResumeTime = 0;
	/**
	 * Static, so the next instance can compare its orientation with the previous one. It stays
	 * null until the first setup in the process.
	 */
	private static Integer lastOrientation = null;
	private boolean isLandscapeOrientation = false;
	private MenuItem searchItem;
	/**
	 * Active search text, or null for a plain category. It is retained across configuration
	 * changes and restored in onCreateCountinue.
	 */
	private String lastSearchString = null;
	private boolean hasRotated = false;
	private int fsAdCount = 0;

	/**
	 * Banner provider code from AdDataV3 for adBackfillLevel. Each banner failure raises the level
	 * and may switch the provider.
	 */
	private int adData = 0;
	private int adBackfillLevel = 0;
	/**
	 * Full-screen provider code and its backfill level, handled the same way as the banner pair
	 * but advanced by fsAdFailed.
	 */
	private int fsAdData = 0;
	private int fsAdBackfillLevel = 0;
	private boolean isFullScreen = false;
	private boolean isDestroyed = false;
	/**
	 * Time the current interstitial finished loading. onResumeContinue uses it to detect an
	 * expired ad.
	 */
	private long adLoeadAtTime = 0;

	private InterstitialAd adMobInterstitialAd;
	/**
	 * When set, permission results go to this listener instead of the custom-image import
	 * handling. It stays set until setPermissionCaller is called again.
	 */
	private PermissionsHelper.PermissionFragmentListener fragmentWaitingForPermisssion = null;
	private boolean consentDialogShown = false;
	private boolean hasDataConsent = true;
	/**
	 * The first navigation callback is not logged to analytics. Later callbacks are logged as
	 * category choices.
	 */
	private boolean firstCallOnNavigationItemSelected = true;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// After the first load in the process the data is already present (for example on
		// recreation), so setup runs inline. Otherwise it waits for the loader thread.
		appDataLoaded = ActivityHelper.isAppDataLoaded();

		if (appDataLoaded) {
			onCreateCountinue();
		} else {
			showProgressDialogDialog();
			// Fills the meme lists off the UI thread and marks them loaded globally. It then runs
			// setup and the resume work on the UI thread, because onResume skipped
			// onResumeContinue while appDataLoaded was false.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i(LOG_TAG, "Load Data");
					Meme.getMemeSeznam(activity);
					Meme.getMemeSeznamPopular(getApplication());
					ActivityHelper.setAppDataLoaded(true);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
						public void run() {

							appDataLoaded = true;
							onCreateCountinue();
							onResumeContinue();
							hideProgressDialog();

							// Results that arrived during the load were parked in MainActHelper by
							// onActivityResult and are replayed here, now that setup has run.
							if (MainActHelper.intentStored != null) {
								onActivityResultContinue(MainActHelper.requestCodeStored, MainActHelper.resultcodeStored, MainActHelper.intentStored);      
							}
						}
					});
				}
			}).start();
		}

	}

	@SuppressWarnings("deprecation")
	private void onCreateCountinue() {

		isFullScreen = false;
		if (SettingsHelper.getFullScreenMode(this)) {
			isFullScreen = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		TextHelper.checkCustomLocale(this);

		isFreeVersion = AppVersion.isFreeVersion(this);
		isAmazonVersion = AppVersion.isAmazonversion(this);
		isClassicVersion = AppVersion.isClassicVersion(this);

		Log.i(LOG_TAG, "onCreate 1");

		// getContetnView also picks adData and fsAdData and resets both backfill levels. initView,
		// called later, depends on those values to build the ads.
		setContentView(getContetnView());

		fontCode = Typeface.createFromAsset(getAssets(), "fonts/CODE Bold.otf");

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// Six fixed categories. The seventh, random, is added or removed on each resume by
		// setRandomCategoryVisibility.
		kategorije = new ArrayList<String>();
		kategorije.add(getString(R.string.all));
		kategorije.add(getString(R.string.newS));
		kategorije.add(getString(R.string.popular));
		kategorije.add(getString(R.string.favourites));
		kategorije.add(getString(R.string.customS));
		kategorije.add(getString(R.string.videoAndGif));

		spinerAdapter = new CategoryAdapter(actionBar.getThemedContext(),
				R.layout.actionbar_spinner, R.id.spinner_list_item_selected_header, kategorije);
		spinerAdapter.setTypeFace(fontCode);
		spinerAdapter.setDropDownViewResource(R.layout.actionbar_spinner_drop);

		// Set up the dropdown list navigation in the action bar.
		actionBar.setListNavigationCallbacks(spinerAdapter, this);

		// Selecting the stored default category goes through the navigation callback, which builds
		// the first fragment.
		int selectedNavigationItem = SettingsHelper.getDefaultCategory(this);
		actionBar.setSelectedNavigationItem(selectedNavigationItem);

		isPicker = this.getIntent().getBooleanExtra("isPicker", false);

		quickScrollActiveSetting = SettingsHelper.getQuickScrollSetting(this);

		initView();
		initVars();
		loadStrings();

		// Non-null only when the previous instance retained a non-empty search.
		// onNavigationItemSelected uses it together with hasRotated to reopen that search.
		Object lastCustomNonConfigurationInstance = getLastCustomNonConfigurationInstance();

		if (lastCustomNonConfigurationInstance != null) {
			String storedSearch = (String) lastCustomNonConfigurationInstance;
			Log.i(LOG_TAG, "storedSearch: " + storedSearch);
			lastSearchString = storedSearch;
		}

		// hasRotated becomes true only when the orientation differs from the one recorded by the
		// previous instance, such as portrait to landscape. The first setup in the process leaves
		// it false because lastOrientation is still null.
		int orientation = getResources().getConfiguration().orientation;
		if (MainActivity.lastOrientation != null) {
			if (orientation != MainActivity.lastOrientation) {
				hasRotated = true;
			}
		}
		MainActivity.lastOrientation = orientation;

	}

	/**
	 * Restores the per-instance flags to their start values on each setup pass.
	 */
	private void initVars() {
		isDestroyed = false;
		firstOnStartEvent = true;
		consentDialogShown = false;
		hasDataConsent = true;
	}

	private void loadStrings() {
		customMemeNotAdded = getString(R.string.customMemeNotAdded);
		customMemeWentWrong = getString(R.string.customMemeWentWrong);
	}

	@Override
	protected void onResume() {
		Log.i(LOG_TAG, "onResume");
		// Until the data has loaded, the resume work is deferred. The loader thread calls
		// onResumeContinue itself once it finishes.
		if (appDataLoaded) {
			onResumeContinue();
		}
		super.onResume();
	}

	private void onResumeContinue() {
		isRunning = true;
		onResumeTime = System.currentTimeMillis();

		// Applies settings that may have changed in SettingsMask while the activity was away: full
		// screen, quick scroll (which may recreate the activity), the random category and the grid
		// layout.
		switchFullScreenMode();

		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			checkQuickScroll();
		}

		boolean showRnd = SettingsHelper.getShowRandomCheck(this);
		setRandomCategoryVisibility(showRnd);
		checkMemesLayout();

		// AdDataV3.isBackToMain is a one-shot static flag consumed here. Clearing it means a later
		// resume does not count as a return again. The emergency dialog is checked only on such
		// returns, and when it shows, no full-screen ad is shown on this resume.
		boolean isBackToMain = AdDataV3.isBackToMain;
		boolean isEmergencyMsgOnResume = false;
		if (isBackToMain) {
			Log.i(LOG_TAG, "isBackToMain TRUE");
			isBackToMain = true;
			AdDataV3.isBackToMain = false;
		}

		checkEmergencyTime();		
		if(isBackToMain) {
			isEmergencyMsgOnResume = checkEmergencyMsg();
		}
		Log.i(LOG_TAG, "isEmergency: " + isEmergencyMsgOnResume);

		if(isFreeVersion) {
			if(!isEmergencyMsgOnResume) {
				if(isBackToMain) {
	
					boolean fsEnabled = SettingsHelper.getFSAdsStatus(this);
					// A ready ad is shown once either the share/save counter reaches 5 or the
					// stored use time reaches 200. For example, counter 3 with use time 250 shows
					// the ad. While a request is in flight (adLoaded 1) nothing happens here.
					if (adLoaded == 2 && fsEnabled) {
						long adAgeSeconds = (System.currentTimeMillis() - adLoeadAtTime)/1000;
						if(adAgeSeconds > 3300) { // a loaded ad older than 3300 s counts as expired
							cleanUpFsAd();
							initFsAd();
							Log.i(LOG_TAG, "onResume()->fs ad expired)");
							requestFsAd(true);
						} else {
							int shareSaveCounter = SettingsHelper.getShareSaveCounter(this);
							long useTime = SettingsHelper.getUseTime(this);
							if(shareSaveCounter >= 5) {
								showFsAd();
							} else if (useTime >= 200) {
								showFsAd();
							}
						}
					} else if (adLoaded == 0) {
						Log.i(LOG_TAG, "onResume()->requestFsAd()");
						requestFsAd(true);
					}
				}
			}
		}

		if (admobAdView != null) {
			admobAdView.resume();
		}
		
		MemeCensorship.checkForStoring(activity);
		AppConfigRemote.checkReadTime(activity);
	}
	
	private boolean checkEmergencyMsg() {
		return EmergencyBroadcast.checkShowEmergencyDialog(activity);
	}


	/**
	 * isFullScreen tracks the applied state, so window flags change only on a transition. Each
	 * direction adds one flag and clears the opposite one.
	 */
	private void switchFullScreenMode() {
		if (SettingsHelper.getFullScreenMode(this)) {
			if (!isFullScreen) {
				isFullScreen = true;
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		} else {
			if (isFullScreen) {
				isFullScreen = false;
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

		}
	}

	@Override
	protected void onPause() {
		// Mirrors onResumeContinue. Use time is stored only when setup ran, because only then was
		// onResumeTime set.
		if (appDataLoaded) {
			isRunning = false;
			AdDataV3.storeUseTime(this, onResumeTime);
			if (admobAdView != null) {
				admobAdView.pause();
			}
		}
		super.onPause();
	}

	/**
	 * Rebuilds the fragment only when the grid setting of the current category no longer matches
	 * what is shown, outside search mode. For example, popular (2) shown as a list, then grid
	 * turned on for popular in settings: getShowGrid returns true, isGridView is false, so the
	 * fragment is rebuilt as a grid.
	 */
	private void checkMemesLayout() {
		boolean layoutGrid = getShowGrid();

		boolean refreshLayout = false;

		// Positions 0 to 3 and 6 are the ones getShowGrid has a setting for. Custom (4) and video
		// (5) never switch layout.
		if (zadnjiType == 6 || (zadnjiType >= 0 && zadnjiType <= 3)) {
			refreshLayout = true;
		}

		if (refreshLayout && (isSearchMode == false) && (doGridRefresh == true)) {
			if (layoutGrid != isGridView) {
				pripraviFragmentTip(zadnjiType, null);
			}
		}
		doGridRefresh = true;
	}

	/**
	 * Recreates the activity when the stored quick-scroll setting differs from the value captured
	 * at creation, so the new instance starts with the new value.
	 */
	private void checkQuickScroll() {
		int qsSetting = SettingsHelper.getQuickScrollSetting(this);
		if (qsSetting != quickScrollActiveSetting) {
			this.recreate();
		}
	}

	/**
	 * The random category is always index 6, the seventh entry, so the size checks decide whether
	 * it is present. Hiding it while it is the selected category restarts the activity instead of
	 * removing the entry under the current selection.
	 */
	public void setRandomCategoryVisibility(boolean visible) {
		String randomStr = getString(R.string.randomS);
		if (TextHelper.doKeepNativeFont(activity)) {
			randomStr = randomStr.toUpperCase();
		}

		if (visible) {
			if (kategorije.size() < 7) {
				kategorije.add(randomStr);
				spinerAdapter.notifyDataSetChanged();
			}
		} else {
			if (kategorije.size() >= 7) {
				if (zadnjiType != 6) {
					kategorije.remove(6);
					spinerAdapter.notifyDataSetChanged();
				} else {
					ActivityHelper.restartActivity(this);
				}
			}
		}
	}

	private void initView() {
		reklamaLayoutMain = (LinearLayout) findViewById(R.id.reklamaLayoutMain);

		reklamaLayoutMain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		isLandscapeOrientation = DpiHelper.isOrientationLandscape(activity);

		// The banner is built first. Then the full-screen provider is initialised and its first
		// request is made with failedPreviously false.
		initBannerAd();

		initFsAd();
		requestFsAd(false);
	}

	/**
	 * FS ADS
	 */
	private void initFsAd() {
		// Only provider 1, AdMob, needs an init step before loading.
		if(fsAdData == 1) {
			initAdmobFSAds();
		}
	}

	private void initAdmobFSAds() {
		AdDataV3.admobInit(activity);
	}

	/**
	 * The layout is looked up again because this method also runs after a banner failover. For
	 * adData 0 an AdMob banner is built; for -2 the container's minimum height is dropped to 0.
	 */
	private void initBannerAd() {
		reklamaLayoutMain = (LinearLayout) findViewById(R.id.reklamaLayoutMain);

		if(adData == 0) {
			initAdmobAds();
		} else if(adData == 7) {
		} else if(adData == 6) {
		} else if(adData == 4) {
			initInnerActiveAds();
		} else if(adData == 5) {
		} else if(adData == 8) {
		} else if(adData == 10) {
		} else if(adData == -2) {
			reklamaLayoutMain.setMinimumHeight(0);
		}
	}

	private void simulateBannerAdFail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000 * 10);
					ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
						public void run() {
							bannerAdFailed();
						}
					});

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The AdView is created in code and added to reklamaLayoutMain. cleanUpBannerAd later destroys
	 * it and empties the container.
	 */
	private void initAdmobAds() {
		AdDataV3.admobInit(activity);

		admobAdView = new AdView(this);
		admobAdView.setAdSize(AdSize.BANNER);
		admobAdView.setAdUnitId(AdDataV3.getAdmobBannerID(activity));


		reklamaLayoutMain.addView(admobAdView);
		AdRequest adRequest = AdmobRequestHelper.makeAdRequest(activity);
		admobAdView.loadAd(adRequest);
	}


	/**
	 * Always returns the same layout. As a side effect, it resets both backfill levels to 0 and
	 * reads the first provider of each ad chain.
	 */
	int getContetnView() {
		int id = R.layout.activity_main_admob;
		
		adBackfillLevel = 0;
		adData = AdDataV3.getAdData(this, adBackfillLevel);
		Log.i(LOG_TAG, "adDataV2: " + adData);

		fsAdBackfillLevel = 0;
		fsAdData = AdDataV3.getFSAdData(this, fsAdBackfillLevel);
		Log.i(LOG_TAG, "fsAdDataV2: " + fsAdData);

		return id;
	}


	@Override
	protected void onStop() {
		Log.i(LOG_TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (appDataLoaded) {
			// Runs once per instance and only after setup, and is skipped entirely in picker mode.
			// When isNewVersion_old is true the launch counter is set to 1 and no prompt is shown.
			// Otherwise donateInfo counts the launch and may show a prompt.
			if (firstOnStartEvent) {
				firstOnStartEvent = false;
				if(!isPicker) {
					boolean isNewVersion = AppVersion.isNewVersion_old(activity);
					if (!isNewVersion) {
						donateInfo();
					} else {
						SettingsHelper.setStZagonov(1, this);
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cleanup runs only if setup ran. isDestroyed is set first, so requestFsAd called after
		// this point posts nothing.
		if(appDataLoaded) {
			isDestroyed = true;
			cleanUpBannerAd();
			cleanUpFsAd();
		} else if (progressDialog != null) {
			// The loader's own dismiss skips a destroyed activity.
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Counts this launch and shows at most one prompt. For example, a stored count of 14 becomes
	 * 15, which is not a multiple of 3 but is a multiple of 5, so only the social prompt is
	 * considered. At 15 the free version would first try the paid prompt, then more apps, then
	 * social, each gated by its own setting.
	 */
	private void donateInfo() {
		int stZagonov = SettingsHelper.getStZagonov(activity);
		stZagonov++;
		SettingsHelper.setStZagonov(stZagonov, this);

		boolean donate = true;

		boolean showFb = SettingsHelper.getFbAlertStatus(this);
		boolean showTW = SettingsHelper.getTwitterAlertStatus(this);
		boolean showInst = SettingsHelper.getInstagramAlertStatus(this);

		boolean showSocial = (showFb || showTW || showInst) ? true : false;

		boolean showPaid = ((stZagonov % pogostostPaid) == 0) ? true : false;
		boolean showMoreApps = ((stZagonov % pogostostPaid) == 0) ? true : false;


		boolean showAdsGroupOption = SettingsHelper.getMoreAppsStatus(this);
		// The paid version never considers the upgrade prompt and falls straight to more apps or
		// social.
		if (isFreeVersion) {
			boolean upgrdePaidOption = SettingsHelper.getPaidAlertStatus(this);
			if ((donate) && (showPaid) && upgrdePaidOption) {
				GraficniHelper.alertPaidVersion(MainActivity.this, true);
			} else if ((showMoreApps) && showAdsGroupOption) {
				GraficniHelper.alertMoreApps(MainActivity.this, true);
			} else if (((stZagonov % pogostostSocialPopUp) == 0) && showSocial) {
				GraficniHelper.alertSocialMedia(MainActivity.this, true);
			}
		} else {
			if ((showMoreApps) && (showAdsGroupOption)) {
				GraficniHelper.alertMoreApps(MainActivity.this, true);
			} else if (((stZagonov % pogostostSocialPopUp) == 0) && showSocial) {
				GraficniHelper.alertSocialMedia(MainActivity.this, true);
			}
		}

	}

	
	private void checkEmergencyTime() {
		System.currentTimeMillis();
		SettingsHelper.getEmerTimeCheck(activity);
	}
	
	private boolean newVersionInfo() {
		if (SettingsHelper.getFreshInstall(activity)) {
			SettingsHelper.setFreshInstall(activity, false);
			if (!isFreeVersion) {
				if (SyncHelper.isFreeVersionInstalled(activity)) {
					SyncHelper.showImportDialog(activity);
					return true;
				}
			}
		}
		if (SettingsHelper.getNewVersion(this)) {
			SettingsHelper.setNewVersion(this);
			if (isFreeVersion) {
				if (isClassicVersion) {
					GraficniHelper.alertAboutClassic(MainActivity.this);
				} else {
					GraficniHelper.alertAboutFree(MainActivity.this);
				}
			} else {
				GraficniHelper.alertAbout(MainActivity.this);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Rebuilds cameraFile from the path saved below. Without this a camera result after
		// recreation would have no file to read.
		String cameraFilePath = savedInstanceState.getString(STATE_CAMERA_FILE);
		if (cameraFilePath != null) {
			cameraFile = new File(cameraFilePath);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (cameraFile != null)
			outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i(LOG_TAG, "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.main, menu);
		// searchItem and mSearchView are kept because reloadSearhView2 expands the item and sets
		// the query after a rotation.
		searchItem = menu.findItem(R.id.menu_search);
		mSearchView = (SearchView) searchItem.getActionView();
		setupSearchView(searchItem);
		return true;
	}

	private void setupSearchView(MenuItem searchItem) {
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Collapsing the search view rebuilds the current category fragment with a null search,
		// which also leaves search mode.
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				pripraviFragmentTip(zadnjiType, null);
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				Log.i("seachMenu", "Expand");
				return true;
			}
		});
		mSearchView.setOnQueryTextListener(this);
	}

	public boolean onClose() {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// HIDE KEYBOARD
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null, and the resulting exception is caught, so hiding the
			// keyboard is best effort.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// search types are the category position + 100
		if (zadnjiType == 4) {
			pripraviFragmentTip(104, query);
		} else {
			pripraviFragmentTip(100, query);
		}

		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each item except remove-ads logs an analytics event before acting.
		int itemId = item.getItemId();

		if (itemId == R.id.menu_custom_image) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "custom meme", null);
			checkStoragePermissionForCustomMemeImport();
		} else if (itemId == R.id.menu_main_settings) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "settings", null);
			Intent myIntent = new Intent(this, SettingsMask.class);
			startActivity(myIntent);
		} else if (itemId == R.id.menu_social_network) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "social networks", null);
			GraficniHelper.alertSocialMedia(activity, false);
		} else if (itemId == R.id.menu_email) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "send email", null);
			IntentHelper.sendEmail(this, IntentHelper.string_ZombodDroidEmail);
		} else if (itemId == R.id.menu_rate_app) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "rate app", null);
			IntentHelper.openRateApp(this);
		} else if (itemId == R.id.menu_more_apps) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "more apps", null);
			GraficniHelper.alertMoreApps(this, false);
		} else if (itemId == R.id.menu_about) {
			AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "menuItem", "about", null);
			if (isFreeVersion) {
				if (isClassicVersion) {
					GraficniHelper.alertAboutClassic(this);
				} else {
					GraficniHelper.alertAboutFree(this);
				}
			} else {
				GraficniHelper.alertAbout(this);
			}
		} else if (itemId == R.id.menu_remove_ads) {
			GraficniHelper.alertPaidVersion(activity, false);
		}		
		return false;
	}
	
	private void checkStoragePermissionForCustomMemeImport() {
		// From Android 12 (API S) the chooser opens without a storage permission check. Below
		// that, the permission is requested first and the chooser opens from
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			makeCustomImageDialog();
		}
		else {
			boolean readAllowed = PermissionsHelper.hasStoregePermission(activity);
			if (readAllowed) {
				makeCustomImageDialog();
			} else {
				PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), false);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) { 
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.i(LOG_TAG, "onRequestPermissionsResult");

		// A registered fragment takes precedence and receives every permission result. Only
		// without one is the storage request for the custom image import handled here.
		if (fragmentWaitingForPermisssion != null) {
			fragmentWaitingForPermisssion.processPermisssion(requestCode, permissions, grantResults);
		} else {

			switch (requestCode) {
			case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// On a grant the chooser opens 200 ms later on the UI thread. On a denial or a
					// cancelled request, the explanation dialog opens with the same delay.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
									public void run() {
										makeCustomImageDialog();
									}
								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
									public void run() {
										PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), false);
									}
								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				return;
			}

			}
		}
	}

	public void setPermissionCaller(PermissionsHelper.PermissionFragmentListener permissionCaller) {
		fragmentWaitingForPermisssion = permissionCaller;
	}

	private void makeCustomImageDialog() {
		CharSequence[] items = { getString(R.string.customMemeGallery), getString(R.string.customMemeCamera) };
		String title = getString(R.string.customMeme);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Item 0 starts the gallery picker, whose result comes back as request code 1. Any
				// other item creates the camera file first and keeps it in cameraFile, so the
				// request code 2 result can find the photo.
				if (which == 0) {
					IntentHelper.sendPhotoPickerIntent(activity);

				} else {
					try {
						cameraFile = FileHelper.createCameraImageFileProvider(activity);
						IntentHelper.sendCameraIntentFileProvider(activity, cameraFile);
					} catch (IOException e) {
						GraficniHelper.alertOk(customMemeWentWrong, activity);
					}
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Moves the spinner to category 0 and then shows a type 100 search for the query.
	 */
	public void searchAll(String query) {
		zadnjiType = 0;
		getActionBar().setSelectedNavigationItem(zadnjiType);
		pripraviFragmentTip(100, query);
	}

	private void pripraviFragmentTipOLD(int tip, String search) {
		lastSearchString = search;
		Log.i(LOG_TAG, "pripraviFragmentTip type: " + tip);
		if (tip >= 100) {
			isSearchMode = true;
		} else {
			isSearchMode = false;
		}
		Fragment fragment = null;

		isGridView = false;

		if (tip == 4) {

			fragment = new SavedMemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else if (tip == 104) {

			fragment = new SavedMemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else if (tip == 5) {

			fragment = new SavedMemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else if (tip == 105) {

			fragment = new SavedMemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else if (tip == 6) {

			fragment = new MemeVideoFragment();

		} else if (tip == 100) {

			fragment = new MemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else {
			
			
			isGridView = getShowGrid();

			if (isGridView) {
				fragment = new MemeGridFragment();
			} else {
				fragment = new MemeListFragment();
			}
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Type mapping: 4 and 104 give saved memes, 5 gives the video fragment without arguments, and
	 * 100 always gives a list. Any other type gets a grid or list from getShowGrid. isGridView is
	 * reset first so only the grid branch sets it, which keeps checkMemesLayout's comparison
	 * accurate.
	 */
	private void pripraviFragmentTip(int tip, String search) {
		// Recorded even when null, so a plain category selection ends the retained search.
		lastSearchString = search;
		Log.i(LOG_TAG, "pripraviFragmentTip type: " + tip);
		if (tip >= 100) {
			isSearchMode = true;
		} else {
			isSearchMode = false;
		}
		Fragment fragment = null;

		isGridView = false;

		if (tip == 4) {

			fragment = new SavedMemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else if (tip == 104) {

			fragment = new SavedMemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else if (tip == 5) {
			
			fragment = new MemeVideoFragment();
			
		} else if (tip == 100) {

			fragment = new MemeListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		} else {
			
			isGridView = getShowGrid();

			if (isGridView) {
				fragment = new MemeGridFragment();
			} else {
				fragment = new MemeListFragment();
			}
			Bundle arguments = new Bundle();
			arguments.putInt("type", tip);
			arguments.putString("search", search);
			fragment.setArguments(arguments);

		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// commitAllowingStateLoss lets this run from delayed thread callbacks after the state was
		// saved, where a plain commit would throw.
		ft.replace(R.id.container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Keyed by zadnjiType, not by the fragment type. Categories 4 and 5, and any search built
	 * outside these positions, get false.
	 */
	private boolean getShowGrid() {
		boolean showGrid = false;
		
		if (zadnjiType == 0) {
			showGrid = SettingsHelper.getShowGridCheckAll(activity);
		} else if (zadnjiType == 1) {
			showGrid = SettingsHelper.getShowGridCheckNew(activity);
		} else if (zadnjiType == 2) {
			showGrid = SettingsHelper.getShowGridCheckPopular(activity);
		} else if (zadnjiType == 3) {
			showGrid = SettingsHelper.getShowGridCheckFavorite(activity);
		} else if (zadnjiType == 6) {
			showGrid = SettingsHelper.getShowGridCheckRandom(activity);
		}
		
		return showGrid;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {

		// After a rotation with a retained search, the search is reopened instead of the plain
		// category.
		zadnjiType = position;
		if(!firstCallOnNavigationItemSelected) {
			gLogEvent();
		}
		firstCallOnNavigationItemSelected = false;
		if(hasRotated && lastSearchString != null) {
			reloadSearhView1();
		} else {
			pripraviFragmentTip(position, null);
		}
		return true;
	}

	private void reloadSearhView1() {
		// Waits 100 ms on a plain thread, then hands over to reloadSearhView2, which posts its
		// work to the UI thread.
		new Thread() {
			public void run() {
				try {
					sleep(100);
					reloadSearhView2();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void reloadSearhView2() {
		
		ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
			public void run() {
				try {
					hasRotated = false;
					// Maps the category to a search type. Positions 1, 2, 3 and 6 fold to 0, so 2
					// gives 100 and 4 gives 104. Position 5 gives 105, which pripraviFragmentTip
					// builds through its default branch. If the menu is not created yet,
					// searchItem is null and the exception is logged.
					int tempType = zadnjiType % 100;
					if (tempType == 1 || tempType == 2 || tempType == 3 || tempType == 6) {
						tempType = 0;
					}
					tempType = tempType + 100;
					searchItem.expandActionView();
					mSearchView.setQuery(lastSearchString, false);
					pripraviFragmentTip(tempType, lastSearchString);
				} catch (Exception e) {
					Log.i(LOG_TAG, "reloadSearhView2 Exception");
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Only a non-empty search is retained. null means the next instance restores nothing.
		if (lastSearchString != null && !lastSearchString.equals("")) {		
			return lastSearchString;
		} else {
			return null;
		}
	}

	private void gLogEvent() {
		// Maps the spinner position to an analytics label. Any position outside 0 to 6 keeps
		// "all".
		String category = "all";
		switch (zadnjiType) {
		case 0:
			category = "all";
			break;
		case 1:
			category = "new";
			break;
		case 2:
			category = "popular";
			break;
		case 3:
			category = "favorite";
			break;
		case 4:
			category = "custom";
			break;
		case 5:
			category = "vgm promo";
			break;
		case 6:
			category = "random";
			break;
		}

		AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "category selected", category, null);
	}


	protected void goToCustomGenerator(int quality, Intent intent) {
		// A null intent throws here and is caught, and the user sees the not-added message.
		try {
			goToCustomGenerator(quality, intent.getData());

		} catch (Exception e) {
			GraficniHelper.alertOk(customMemeNotAdded, this);
		}
	}


	/**
	 * Decodes the image off the UI thread at the chosen quality. The bitmap goes through
	 * DataTransferHelper rather than an intent extra. In picker mode the generator is started for
	 * result 811, so an attachment can come back through onActivityResultContinue.
	 */
	protected void goToCustomGenerator(int quality, final Uri imageUri) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Bitmap customSlika = IntentHelper.getBitmapFromUri(imageUri, quality, activity);
					if (customSlika == null) {
						ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
							public void run() {
								GraficniHelper.alertOk(customMemeNotAdded, activity);
							}
						});
					} else {
						ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
							public void run() {
								DataTransferHelper.setBitmapTransfer(customSlika);

								Intent localIntent = new Intent(activity, GeneratorActivity.class);
								localIntent.putExtra("custom", true);
								if (isPicker) {
									Log.i(LOG_TAG, "goToCustomGenerator isPicker TRUE");
									localIntent.putExtra("isPicker", true);
									startActivityForResult(localIntent, 811);
								} else {
									Log.i(LOG_TAG, "goToCustomGenerator isPicker FALSE");
									startActivity(localIntent);
								}
							}
						});
					}
				} catch (Exception e) {
					ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
						public void run() {
							GraficniHelper.alertOk(customMemeNotAdded, activity);
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(LOG_TAG, "onActivityResult requestCode " + requestCode);
		// Results that arrive before the data is loaded are parked in MainActHelper statics. The
		// loader thread replays them after setup.
		if (appDataLoaded) {
			onActivityResultContinue(requestCode, resultCode, data);
		} else {
			MainActHelper.intentStored = data;
			MainActHelper.requestCodeStored = requestCode;
			MainActHelper.resultcodeStored = resultCode;
		}
	}


	protected void onActivityResultContinue(int requestCode, int resultCode, Intent data) {

		MainActHelper.intentStored = data;

		Log.i(LOG_TAG, "onActivityResultContinue requestCode " + requestCode);
		// 811: back from the generator in picker mode, 947: import result,
		// 1: image picked from the gallery, 2: photo taken with the camera
		if(requestCode == 811) {
			try {
				// In picker mode the generator returns the attachment data, which becomes this
				// activity's result before it finishes. A null data intent throws and is caught.
				boolean isAttachment = data.getBooleanExtra("isAttachement", false);
				if (isAttachment) {
					Log.i(LOG_TAG, "setResult()");
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} else if (requestCode == SyncHelper.REQUEST_IMPORT_DATA) {
			SyncHelper.handleImportResult(resultCode, activity);
		} else {


			try {
				// Kept in a field because the worker thread and callBackQualitiy read its Uri
				// later.
				customIntent = data;
				if (resultCode == Activity.RESULT_OK) {
					if (requestCode == 1) {
						// Gallery path: a progress dialog shows while quality options are read and
						// the image is copied. A copy failure is only logged and the import
						// continues. More than one option on API 14+ opens the quality dialog with
						// galleryOrCamera 0. Otherwise the first option is used directly.
						progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), null, true);
						progressDialog.setCancelable(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									final int[] qualityOptions = IntentHelper.getQualityOptions(
											customIntent.getData(), activity);

									try {
										FileHelper.copyImage(customIntent.getData(), activity);
										SavedMemeListFragment.doReloadSavedMemes = true;
									} catch (Exception e1) {
										Log.i(LOG_TAG, "Error copying custom meme image");
										e1.printStackTrace();
									}

									if (qualityOptions.length > 1 && currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
										ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
											public void run() {

												hideProgressDialog();
												GraficniHelper.qualityDialog(activity, 0,
														qualityOptions, activity, activity);
											}
										});
									} else {

										ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
											public void run() {
												hideProgressDialog();
												goToCustomGenerator(qualityOptions[0], customIntent);
											}
										});
									}

								} catch (Exception e) {
									// hideProgressDialog posts its work to the UI thread, so it
									// can be called from this worker.
									hideProgressDialog();
									ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
										public void run() {
											GraficniHelper.alertOk(customMemeNotAdded, activity);
										}
									});
									e.printStackTrace();
								}
							}
						}).start();
					} else if (requestCode == 2) {

						// Camera path, run on the UI thread. Unlike the gallery path, a copy
						// failure deletes the photo and stops the import. The copy itself runs
						// only on API 21 and up.
						Uri mImageCaptureUri = Uri.fromFile(cameraFile);

						final int[] qualityOptions = IntentHelper.getQualityOptions(mImageCaptureUri, this);

						try {
							if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
								FileHelper.copyImage(mImageCaptureUri, activity);
							}
							SavedMemeListFragment.doReloadSavedMemes = true;
						} catch (Exception e1) {
							Log.i(LOG_TAG, "Error copying custom meme image");
							e1.printStackTrace();
							deleteCameraFile();
							GraficniHelper.alertOk(customMemeNotAdded, this);
							return;
						}

						@SuppressWarnings("unused")
						SingleMediaScanner scanner = new SingleMediaScanner(
								activity, cameraFile);
						if (qualityOptions.length > 1 && currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							// galleryOrCamera 1 tells callBackQualitiy to rebuild the Uri from
							// cameraFile.
							GraficniHelper.qualityDialog(this, 1, qualityOptions, this, this);
						} else {
							goToCustomGenerator(qualityOptions[0], mImageCaptureUri);
						}
					}
				} else {
					// A cancelled or failed pick shows the not-added message, and a camera cancel
					// also removes the empty temp file.
					GraficniHelper.alertOk(customMemeNotAdded, this);
					if (requestCode == 2) {
						deleteCameraFile();
					}
				}
			} catch (Exception e) {
				GraficniHelper.alertOk(customMemeNotAdded, this);
				e.printStackTrace();
			}
		}
	}

	private void hideProgressDialog() {
		// Nulls the dialog after dismissing it, so showProgressDialogDialog can create a fresh one
		// later.
		ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
	private void showProgressDialogDialog() {
		// Not cancelable, so the data-load dialog stays up until the loader dismisses it. A second
		// call while one exists does nothing.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(this.getString(R.string.pleaseWait));
			progressDialog.show();
		}
	}

	private void deleteCameraFile() {
		try {
			// Clears cameraFile only when a file was actually deleted.
			if(cameraFile != null && cameraFile.exists()) {
				cameraFile.delete();
				cameraFile = null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
	}

	/**
	 * galleryOrCamera echoes the value passed to qualityDialog: 0 for a gallery pick, 1 for the camera file.
	 */
	@Override
	public void callBackQualitiy(int quality, int galleryOrCamera) {
		// The camera branch rebuilds the Uri from cameraFile, which onSaveInstanceState and
		// onRestoreInstanceState keep across recreation.
		if (galleryOrCamera == 0) {
			goToCustomGenerator(quality, customIntent);
		} else {
			Uri mImageCaptureUri = Uri.fromFile(cameraFile);
			goToCustomGenerator(quality, mImageCaptureUri);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	
	
	@Override
	public void bannerAdFailed() {
		Log.i(LOG_TAG, "bannerAdFailed()");
		// Raises the banner backfill level and switches only when the next code is valid (0 or
		// more) and different from the current one. For example, if level 1 yields the same code
		// as now, the current banner is kept, and the next failure asks level 2.
		ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
			public void run() {
				++adBackfillLevel;
				int nextBackFill = AdDataV3.getAdData(activity, adBackfillLevel);
				Log.i(LOG_TAG, "nextBackFill:" + nextBackFill);
				if(nextBackFill >= 0 && nextBackFill != adData) {
					adData = nextBackFill;
					cleanUpBannerAd();
					initBannerAd();
				}
			}
		});		
	}
	
	private void cleanUpBannerAd()
	{
		// Nulling admobAdView makes onResume, onPause and later cleanups skip it. Emptying the
		// container leaves room for the next provider's view.
		try {
		if (admobAdView != null)
		{
			admobAdView.destroy();
			admobAdView = null;
		}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		try {
		reklamaLayoutMain.removeAllViews();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void requestFsAd(boolean failedPreviously) {

		// Does nothing once destroyed, when full-screen ads are disabled, or in picker mode, and
		// adLoaded is then left unchanged. Otherwise adLoaded becomes 1 before loading, so
		// onResumeContinue does not request again while the load is in flight.
		if (!isDestroyed) {
			ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
				public void run() {
					Log.i(LOG_TAG, "requestFsAd -> " + failedPreviously);

					boolean fsEnabled = SettingsHelper.getFSAdsStatus(activity);

					if (fsEnabled) {

						if (isPicker) {
						} else {
							adLoaded = 1;

							if (fsAdData == 6) {

							} else if (fsAdData == 1) {
								AdRequest adRequest = AdmobRequestHelper.makeAdRequest(activity);

								// The load callbacks report provider 1 to fsAdLoaded and
								// fsAdFailed, which match it against fsAdData.
								InterstitialAd.load(activity,
										AdDataV3.getAdmobFSBannerID(activity),
										adRequest,
										new InterstitialAdLoadCallback() {
									@Override
									public void onAdLoaded(InterstitialAd interstitialAd) {
										adMobInterstitialAd = interstitialAd;
										Log.i(LOG_TAG, "onAdLoaded");
										fsAdLoaded(1);
									}

									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										Log.i(LOG_TAG, loadAdError.getMessage());
										adMobInterstitialAd = null;
										fsAdFailed(1);
									}
								});
								
							} else if (fsAdData == 7) {
								
							} else if (fsAdData == 8) {
								// Provider 8 is reported as failed at once, so the chain moves to
								// its next level.
								adLoaded = 0;
								fsAdFailed(8);
							}
							
							if (fsAdData > 0) {
								AdDataV3.logAdFs(activity, fsAdData);
							}
						}
					}
				}
			});

		}
	}

	/**
	 * Sleeps on a plain thread, then issues a normal request on the UI thread.
	 */
	public void requestFsAdDelayed(final int delayMillis) {
		Log.i(LOG_TAG, "requestFsAdDelayed()");
		new Thread(new Runnable() {	
			@Override
			public void run() {

				try {
					Thread.sleep(delayMillis);
					ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
						public void run() {
							requestFsAd(false);	
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void fsAdFailed(final int listenerID) {
		ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
			public void run() {
				Log.i(LOG_TAG, "fsAdFailed(" + listenerID + ")");
				// A failure from a provider other than the current one is ignored, which covers
				// late callbacks after a switch. cleanUpFsAd runs before fsAdData changes, so it
				// clears the old provider's state. For example, provider 1 fails, level 1 yields
				// 8, and the switch and request make 8 fail at once, moving on to level 2.
				if (listenerID == fsAdData) {
					++fsAdBackfillLevel;
					int nextBackFill = AdDataV3.getFSAdData(activity, fsAdBackfillLevel);
					Log.i(LOG_TAG, "nextFsBackFill:" + nextBackFill);
					if(nextBackFill >= 0 && nextBackFill != fsAdData) {
						cleanUpFsAd();
						fsAdData = nextBackFill;
						initFsAd();
						requestFsAd(false);
					} else {
						// The chain has nothing new to try: the next resume requests again.
						adLoaded = 0;
					}

				} else {
					Log.i(LOG_TAG, "fsAdFailed->wrong provider/listener");
				}
			}
		});	
	}

	private void cleanUpFsAd() {
		Log.i(LOG_TAG, "cleanUpFsAd(" + fsAdData + ")");


		try {

			// Only the AdMob provider holds state to drop, which is the loaded interstitial.
			if (fsAdData == 1) {
				if (adMobInterstitialAd != null) {
					adMobInterstitialAd = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showFsAd() {
		// Shows the ad 100 ms later on the UI thread via showFsAd02.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
						public void run() {
							showFsAd02();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void showFsAd02() {
		Log.i(LOG_TAG, "showFsAd()");

		if(!isPicker) {

			// The counters and the use-time baseline are reset even when no ad was ready, so both
			// show thresholds in onResumeContinue start again from zero.
			SettingsHelper.setShareSaveCounter(0, this);
			SettingsHelper.setUseTime(this, 0);
			onResumeTime = System.currentTimeMillis(); 

			if (fsAdData == 1) {
				if (adMobInterstitialAd != null) {
					adMobInterstitialAd.show(activity);
					// An interstitial shows once: the next resume requests a new one.
					adMobInterstitialAd = null;
					adLoaded = 0;
				}
			}
			
			if(fsAdData > 0) {
				AdDataV3.logAdFsShown(this, fsAdData);
			}
		}


	}

	public void fsAdLoaded(int provider) {
		ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
			public void run() {
				Log.i(LOG_TAG, "fsAdLoaded() fsAdData: " + fsAdData);

				// State 2 and the load time let onResumeContinue show the ad, or discard it once
				// it is older than 3300 seconds.
				adLoaded = 2;
				adLoeadAtTime = System.currentTimeMillis();
				if (provider > 0) {
					AdDataV3.logAdFsLoaded(MainActivity.this, fsAdData);
				}
			}
		});
	}



	private void initInnerActiveAds() {
	}


}
