/*
 * Shows a cached broadcast message as an alert dialog at most once per eight-hour window.
 * storeMessageToChache writes the title, text, button label and link as an XML properties file in
 * the app cache directory, and loadMessageFromChache reads that file back into an EmergencyData.
 * checkShowEmergencyDialog ties the two together with a last-shown timestamp kept through
 * SettingsHelper. deleteStoredData removes the file, so later checks find no text and show
 * nothing; the file must be stored before any check can show a dialog.
 */
package com.obletix.memegenerator2source;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.obletix.help.IntentHelper;
import com.obletix.help.SettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class EmergencyBroadcast {

	private static final String LOG_TAG = "EmergencyBroadcast";
	private static final String emerFileName = "EmerMsg.data"; 
    /**
     * Four hours in milliseconds: 4 × 3,600,000 = 14,400,000.
     */
    public static final long emergencyCheckTimeOut = 4 * (60 * 60 * 1000);
    /**
     * Eight hours, 28,800,000 ms; the dialog is shown again only after strictly more than this has
     * passed since the recorded show time.
     */
    public static final long emergencyShowTimeOut = 8 * (60 * 60 * 1000);
    private static String KEY_storedTitle = "title";
    private static String KEY_storedMessage = "message";
	private static String KEY_storedButtonText = "button";
	private static String KEY_storedDownloadURL = "download";
	
	public static void deleteStoredData(Context context) {
		
		File file = new File(context.getApplicationContext().getCacheDir(), emerFileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static boolean checkShowEmergencyDialog(Context context) {
		
		// check if its time to show message
		long currentTime = System.currentTimeMillis();
		
		// check how long ago emergency message was shown
	    if (currentTime - SettingsHelper.getEmerTimeShow(context) > emergencyShowTimeOut) {
	    	
	      	// Never null: a missing or unreadable file yields an EmergencyData whose fields are
	      	// all null.
	      	EmergencyData data = loadMessageFromChache(context);
	      	
	      	// The show time is recorded only when text exists, so an empty cache keeps the window
	      	// open and the next call reads the file again.
	      	if (data.text != null) {
	    		// a stored message exists, remember when it was shown
	  	
		      	SettingsHelper.setEmerTimeShow(context, currentTime);
	
		  		makeEmergencyDialog(context, data);
	    		return true;
	      	} else {
	    		Log.i(LOG_TAG, "checkShowEmergencyDialog text==null");
	      	}
	    }

    	return false;
    	
	}
	
	/**
	 * The OK button only closes the dialog.
	 */
	private static void makeEmergencyDialog(final Context context, final EmergencyData emergencyData) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(emergencyData.title);
		alertDialog.setMessage(emergencyData.text);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			  }
		});

		// A second button is added only when a label was stored, and a label equal to the string
		// "null" counts as none; pressing it closes the dialog and opens linkUrl, which is null if
		// no link was stored.
		if (emergencyData.buttonText != null && !emergencyData.buttonText.equals("null")) {
			
			alertDialog.setButton2(emergencyData.buttonText, new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {
					  dialog.dismiss();
					  IntentHelper.launchBrowser(context, emergencyData.linkUrl);
				  }
			});
		}
		
		alertDialog.show();
	}

	/**
	 * Replaces any existing file and writes only non-null fields, because Properties, being a
	 * Hashtable, throws on null values; omitted keys read back as null. saveEmergency is not
	 * written. Any failure is printed and swallowed, so callers get no signal.
	 */
	public static void storeMessageToChache(Context context, EmergencyData emergencyData) {

		try {
			// create file
			File file = new File(context.getCacheDir(), emerFileName);
			if (file.exists()) {
				file.delete();
				file = new File(context.getCacheDir(), emerFileName);
			}

			// store to file
			Properties properties = new Properties();
			if (emergencyData.title != null) {
				properties.put(KEY_storedTitle, emergencyData.title);
			}
			if (emergencyData.text != null) {
				properties.put(KEY_storedMessage, emergencyData.text);
			}
			if (emergencyData.buttonText != null) {
				properties.put(KEY_storedButtonText, emergencyData.buttonText);
			}
			if (emergencyData.linkUrl != null) {
				properties.put(KEY_storedDownloadURL, emergencyData.linkUrl);
			}

			// try-with-resources closes the stream even if storeToXML throws.
			try (OutputStream out = new FileOutputStream(file)) {
				properties.storeToXML(out, null);
				out.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static EmergencyData loadMessageFromChache(Context context) {
		
		EmergencyData emergencyData = new EmergencyData();
		
		try {
			// read file
			File file = new File(context.getCacheDir(), emerFileName);
			
			// Without a file the fresh all-null object is returned, which makes
			// checkShowEmergencyDialog log and return false.
			if (file.exists()) {
				
				Properties properties = new Properties();
				try (InputStream is = new FileInputStream(file)) {
					properties.loadFromXML(is);
				}

				emergencyData.title = properties.getProperty(KEY_storedTitle);
				emergencyData.text = properties.getProperty(KEY_storedMessage);
				emergencyData.buttonText = properties.getProperty(KEY_storedButtonText);
				emergencyData.linkUrl = properties.getProperty(KEY_storedDownloadURL);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return emergencyData;
		
	}
	
}
