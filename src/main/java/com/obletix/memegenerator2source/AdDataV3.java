package com.obletix.memegenerator2source;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.SettingsHelper;

/**
 * Ad policy: which provider serves the banner and the full-screen ad at each backfill level, the
 * use time that paces full-screen ads, and the one-time resets of the pop-up flags.
 */
public class AdDataV3 {

	private static final String gAnalitcsCategory = "Ads";

	// Ad unit ids: Google's sample units
	private static final String admobBannerID = "ca-app-pub-3940256099942544/6300978111";
	private static final String admobFSBannerID = "ca-app-pub-3940256099942544/1033173712";

	// Raising one of these re-enables its pop-up once, at the next start (as in StartChecker)
	private static final int socialPopUpReset = 1;
	private static final int moreAppsPopUpReset = 1;
	private static final int fsAdsReset = 1;
	private static final int paidPopUpReset = 1;

	/**
	 * Set when a child screen is left, so MainActivity knows the user came back to it.
	 */
	public static boolean isBackToMain = false;

	private static boolean admobInitialized = false;

	public interface ZomboBannerAdListener {
		void bannerAdFailed();
	}

	/**
	 * Adds the seconds since onResumeTime to the stored use time.
	 */
	public static void storeUseTime(Context context, long onResumeTime) {
		long seconds = (System.currentTimeMillis() - onResumeTime) / 1000;
		SettingsHelper.setUseTime(context, SettingsHelper.getUseTime(context) + seconds);
	}

	public static void admobInit(Context context) {
		if (!admobInitialized) {
			admobInitialized = true;
			MobileAds.initialize(context);
		}
	}

	public static String getAdmobBannerID(Context context) {
		return admobBannerID;
	}

	public static String getAdmobFSBannerID(Context context) {
		return admobFSBannerID;
	}

	/**
	 * Banner provider: 0 AdMob at the first level, -1 (end of the chain) after it; -2 (no ads) in
	 * paid builds.
	 */
	public static int getAdData(Context context, int backfillLevel) {
		if (!AppVersion.isFreeVersion(context)) {
			return -2;
		}
		return backfillLevel == 0 ? 0 : -1;
	}

	/**
	 * Full-screen provider: 1 AdMob interstitial at the first level, 0 (none) otherwise.
	 */
	public static int getFSAdData(Context context, int backfillLevel) {
		if (!AppVersion.isFreeVersion(context)) {
			return 0;
		}
		return backfillLevel == 0 ? 1 : 0;
	}

	public static void logAdFs(Context context, int provider) {
		AnalitycsHelper.trackEvent(context, gAnalitcsCategory, "fs request", Integer.toString(provider), null);
	}

	public static void logAdFsLoaded(Context context, int provider) {
		AnalitycsHelper.trackEvent(context, gAnalitcsCategory, "fs loaded", Integer.toString(provider), null);
	}

	public static void logAdFsShown(Context context, int provider) {
		AnalitycsHelper.trackEvent(context, gAnalitcsCategory, "fs shown", Integer.toString(provider), null);
	}

	public static void checkSocialPopUpReset(Context context) {
		if (SettingsHelper.getSocialPopUpReset(context) < socialPopUpReset) {
			SettingsHelper.setFbAlertStatus(true, context);
			SettingsHelper.setTwitterAlertStatus(true, context);
			SettingsHelper.setInstagramAlertStatus(true, context);
			SettingsHelper.setSocialPopUpReset(context, socialPopUpReset);
		}
	}

	public static void checkMoreAppsPopUpReset(Context context) {
		if (SettingsHelper.getMoreAppsPopUpReset(context) < moreAppsPopUpReset) {
			SettingsHelper.setMoreAppsStatus(true, context);
			SettingsHelper.setMoreAppsPopUpReset(context, moreAppsPopUpReset);
		}
	}

	public static void checkFsAdsReset(Context context) {
		if (SettingsHelper.getFSAdsReset(context) < fsAdsReset) {
			SettingsHelper.setFSAdsStatus(context, true);
			SettingsHelper.setFSAdsReset(context, fsAdsReset);
		}
	}

	public static void checkPaidPopUpReset(Context context) {
		if (SettingsHelper.getPaidPopUpReset(context) < paidPopUpReset) {
			SettingsHelper.setPaidAlertStatus(true, context);
			SettingsHelper.setPaidPopUpReset(context, paidPopUpReset);
		}
	}
}
