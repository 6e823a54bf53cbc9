/*
 * Picks an ad banner size that fits the screen. canFit converts a dp width to pixels using the
 * display density and compares it with the screen width in pixels. getMMediaAdSizePlacement tries
 * the widest size first and falls back step by step.
 */
package com.obletix.help;

import android.content.Context;
import android.util.TypedValue;

public class MMediaHelper {
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;

	public static boolean canFit(Context context, int dipWidth) {
		int widthPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipWidth, context.getResources()
						.getDisplayMetrics());
		if (context.getResources().getDisplayMetrics().widthPixels >= widthPx) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns {width, height} in dp, the same units canFit checks. For example, at density 2.0 on
	 * a 1080 px wide screen, 728 dp needs 1456 px and fails, while 480 dp needs 960 px and fits,
	 * giving {480, 60}.
	 */
	public static int[] getMMediaAdSizePlacement(Context context) {
		int[] result = new int[2]; // [ width, height]

		result[0] = BANNER_AD_WIDTH; // width
		result[1] = BANNER_AD_HEIGHT; // height

		if (MMediaHelper.canFit(context, IAB_LEADERBOARD_WIDTH)) {
			result[0] = IAB_LEADERBOARD_WIDTH;
			result[1] = IAB_LEADERBOARD_HEIGHT;

		} else if (MMediaHelper.canFit(context, MED_BANNER_WIDTH)) {
			result[0] = MED_BANNER_WIDTH;
			result[1] = MED_BANNER_HEIGHT;
		}

		return result;
	}
}
