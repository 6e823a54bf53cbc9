/*
 * Opens a promoted app in a store after logging an analytics event. The three arrays are parallel,
 * so one index selects the log name, the Google Play link and the Amazon link of the same entry.
 */
package com.obletix.help;

import android.content.Context;

import com.obletix.memegenerator2source.AppVersion;

public class PromoHelper {

	public static final String[] appNamesToLog = { "PCV", "ZSM", "IC", "VGM",
			"null", "MG Paid" };

	public static final String[] promoAppLinksGplay = {
			"market://details?id=com.obletix.zomboballgplayfree",
			"market://details?id=com.obletix.memefbmessenger",
			"market://details?id=com.obletix.imagecombinerfree",
			"market://details?id=com.obletix.videogifmemefreegplay",
			"http://www.google.com",
			"market://details?id=com.obletix.MemeGeneratorFullGplay" };

	public static final String[] promoAppLinksAmazon = {
			"http://www.amazon.com/gp/mas/dl/android?asin=B00OBPQDGK",
			"http://www.amazon.com/gp/mas/dl/android?asin=B00YHC2M12",
			"http://www.amazon.com/gp/mas/dl/android?asin=B00FAP86DS",
			"http://www.amazon.com/gp/mas/dl/android?asin=B011R3BC46",
			"http://www.google.com",
			"http://www.amazon.com/gp/mas/dl/android?asin=B00AAFXGEW" };

	public static final String analitcsPromoAppsCategory = "Promo App";

	/**
	 * type must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException when the arrays
	 * are indexed.
	 */
	public final static void openPromoApp(Context context, int type) {

		// entry 5 always opens in Google Play, even in the Amazon version
		if (AppVersion.isAmazonversion(context) && type != 5) {

			// The event's action names the store used, and its label is the entry's name from
			// appNamesToLog.
			AnalitycsHelper.trackEvent(context, analitcsPromoAppsCategory,
					"Amazon", appNamesToLog[type], null);
			IntentHelper.launchAmazonStore(context, promoAppLinksAmazon[type]);
		} else {

			AnalitycsHelper.trackEvent(context, analitcsPromoAppsCategory,
					"gPlay", appNamesToLog[type], null);
			IntentHelper.openRateApp(context, promoAppLinksGplay[type]);
		}

	}

}
