/*
 * Builds a user-agent string once from the package version code and opens HTTP connections with
 * 5-second connect and read timeouts, sending the string only when it is passed in.
 */
package com.obletix.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
	private static final String LOG_TAG = "HttpHelper";
	
	/**
	 * Stays null until setUaStringAtStartup succeeds, and getUaString returns it as it is.
	 */
	private static String uaStringAtStartup;

	public static String getUaString() {
		return uaStringAtStartup;
	}

	public static void setUaStringAtStartup(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// For example, versionCode 42 gives "MG-42".
			uaStringAtStartup = "MG-" + Integer.valueOf(pInfo.versionCode).toString();
			Log.i(LOG_TAG, "uaStringAtStartup: " + uaStringAtStartup);			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static InputStream getInputStream2(String urlText, String ua) throws Exception {
	    URL url = new URL(urlText);
	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	    
	    urlConnection.setConnectTimeout(5000);
	    urlConnection.setReadTimeout(5000);
	    if (ua != null) {
	    	urlConnection.setRequestProperty("User-Agent", ua);
	    }
	    urlConnection.connect();
        int responseCode = urlConnection.getResponseCode();
        // Any code other than 200, such as 404, disconnects and throws. On success the caller owns
        // the returned stream and must close it.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            urlConnection.disconnect();
        	throw new Exception("HTTP resonse code " + responseCode) {};
        }
        return urlConnection.getInputStream();
	}
	

}
