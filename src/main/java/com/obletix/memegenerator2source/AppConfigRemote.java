package com.obletix.memegenerator2source;

import android.app.Activity;

import com.obletix.firebase.FireHelper;
import com.obletix.firebase.FireRemoteConfig;

/**
 * Entry to the remote app configuration: Firebase Remote Config, where Firebase can run.
 */
public class AppConfigRemote {

	public static void checkReadTime(Activity activity) {
		if (FireHelper.useFirebase(activity)) {
			FireRemoteConfig.checkReadTime(activity);
		}
	}
}
