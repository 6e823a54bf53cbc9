/*
 * Reads screen facts from the context's resources. The HD tests compare the shorter side in
 * pixels, so they give the same answer in both orientations. dpToPx converts with the display
 * density.
 */
package com.obletix.help;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen metrics.
 */
public class DpiHelper {

	private static int getShorterSidePx(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: 1080x1920 in portrait and 1920x1080 in landscape both give 1080, so both HD
		// tests are true.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	public static boolean isScreenFullHd(Context context) {
		return getShorterSidePx(context) >= 1080;
	}

	public static boolean isScreenHd(Context context) {
		return getShorterSidePx(context) >= 720;
	}

	/**
	 * The size class: Configuration.SCREENLAYOUT_SIZE_SMALL (1) to SCREENLAYOUT_SIZE_XLARGE (4).
	 */
	public static int getScreenSize(Context context) {
		return context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isOrientationLandscape(Context context) {
		return context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int dpToPx(Context context, int dp) {
		// The cast truncates the result: at density 2.75, 10 dp is 27.5 px and becomes 27.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
