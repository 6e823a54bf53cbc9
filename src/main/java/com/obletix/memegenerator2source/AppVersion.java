package com.obletix.memegenerator2source;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obletix.MemeGeneratorClassic.BuildConfig;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;

/**
 * Build flavour flags, read from the application id of this build.
 */
public class AppVersion {

	private static final String appId = BuildConfig.APPLICATION_ID;
	private static final String playServicesPackage = "com.google.android.gms";

	/**
	 * Paid builds are the "Full" ones (com.obletix.MemeGeneratorFull...).
	 */
	public static boolean isFreeVersion(Context context) {
		return !appId.startsWith("com.obletix.MemeGeneratorFull");
	}

	public static boolean isAmazonversion(Context context) {
		return appId.equals("com.obletix.MemeGeneratorAmaz") || appId.equals("com.obletix.MemeGeneratorFull");
	}

	public static boolean isFbMsgVersion(Context context) {
		return appId.equals("com.obletix.memefbmessenger");
	}

	public static boolean isClassicVersion(Context context) {
		return appId.equals("com.obletix.MemeGeneratorClassic");
	}

	/**
	 * The authoring build; no build of this tree is one.
	 */
	public static boolean isMgTool(Context context) {
		return false;
	}

	public static String getVersionName(Context context) {
		return TextHelper.getVersionName(context);
	}

	/**
	 * True once, on the first start of a version other than the last one stored.
	 */
	public static boolean isNewVersion_old(Context context) {
		String versionName = getVersionName(context);
		if (versionName == null || versionName.equals(SettingsHelper.getLastVersion(context))) {
			return false;
		}
		SettingsHelper.setLastVersion(context, versionName);
		return true;
	}

	/**
	 * Whether the Google Play services package is installed and enabled on the device.
	 */
	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(playServicesPackage, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
