package com.obletix.help;

import android.graphics.Bitmap;

/**
 * Hands a bitmap to the next screen without putting it in the intent.
 */
public class DataTransferHelper {

	private static Bitmap bitmapTransfer = null;

	public static void setBitmapTransfer(Bitmap bitmap) {
		bitmapTransfer = bitmap;
	}

	public static Bitmap getBitmapTransfer() {
		return bitmapTransfer;
	}
}
