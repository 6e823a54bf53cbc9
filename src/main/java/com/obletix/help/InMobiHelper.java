/*
 * Returns whether the screen is at least num dp wide; for example, 320 dp on a density-2 screen
 * needs 640 px.
 */
package com.obletix.help;

import android.content.Context;
import android.util.TypedValue;

public class InMobiHelper {
	public static boolean canFit(Context activityTemp, int num) {
		int value  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, 
                activityTemp.getResources().getDisplayMetrics());
		
		int screenWidthPx = activityTemp.getResources().getDisplayMetrics().widthPixels;
		
		return screenWidthPx >= value;
	}
}
