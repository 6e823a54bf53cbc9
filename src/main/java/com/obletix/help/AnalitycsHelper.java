package com.obletix.help;

import android.content.Context;
import android.util.Log;

/**
 * Usage events. The app names no analytics backend, so each event goes to the log.
 */
public class AnalitycsHelper {

	private static final String LOG_TAG = "AnalitycsHelper";

	public static void trackEvent(Context context, String category, String action, String label, Long value) {
		Log.i(LOG_TAG, category + " | " + action + " | " + label + " | " + value);
	}
}
