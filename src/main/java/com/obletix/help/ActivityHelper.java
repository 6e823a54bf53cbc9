package com.obletix.help;

import android.app.Activity;
import android.content.Intent;

import com.obletix.memegenerator2source.SplashActivity;

/**
 * Process-wide app state and helpers for posting UI work and restarting screens.
 */
public class ActivityHelper {

	private static boolean appDataLoaded = false;
	private static boolean shareToLoaded = false;

	public static boolean isAppDataLoaded() {
		return appDataLoaded;
	}

	public static void setAppDataLoaded(boolean loaded) {
		appDataLoaded = loaded;
	}

	public static void setShareToLoaded(boolean loaded) {
		shareToLoaded = loaded;
	}

	public static boolean isShareToLoaded() {
		return shareToLoaded;
	}

	/**
	 * Runs on the UI thread, unless the activity is destroyed by the time the runnable gets there.
	 */
	public static void runOnUiSafeThread(final Activity activity, final Runnable runnable) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!activity.isDestroyed()) {
					runnable.run();
				}
			}
		});
	}

	public static void restartActivity(Activity activity) {
		activity.recreate();
	}

	/**
	 * Starts the app again from the splash screen, which reloads the data and the locale, in a new
	 * task in place of the current one.
	 */
	public static void restartApp(Activity activity) {
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
