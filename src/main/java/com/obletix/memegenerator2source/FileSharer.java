/*
 * Exposes meme images to other apps through a FileProvider content URI rooted in the memeimages
 * folder under the app's files directory. The three methods that take a source path follow one
 * pattern. If a source path is given, copyImage copies it into that folder under a timestamped
 * name; otherwise toFileNameMarked is taken as a file already there. The resulting File becomes a
 * URI with the authority getAuthority picks for the installed flavor. sharePictureViaProvider
 * sends it to a share chooser, returnAttachement hands it back as the activity result, and
 * getFileProviderUri returns it.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;

import java.io.File;

public class FileSharer {
	private static final String CLASS_NAME = "FileSharer";

	/**
	 * The Messenger flag wins over all others, then free versus full decides. Among free builds
	 * Amazon beats classic, and the classic flag is ignored for full builds.
	 * FileProvider.getUriForFile throws IllegalArgumentException if no provider is declared for
	 * the returned authority.
	 */
	private static String getAuthority(Activity activity) {

		boolean isAmazonVersion = AppVersion.isAmazonversion(activity);
    	boolean isFreeVersion = AppVersion.isFreeVersion(activity);
    	boolean isFbMsgVersion = AppVersion.isFbMsgVersion(activity);
		boolean isClassicVersion = AppVersion.isClassicVersion(activity);
    	String authority;
    	if (isFbMsgVersion) {
    		authority = "com.obletix.memefbmessenger.fileprovider";
    	} else {
	    	if (isFreeVersion) {
	    		
	    		if (isAmazonVersion) {
		    		authority = "com.obletix.memegeneratoramaz.fileprovider";
		    	} else if (isClassicVersion) {
					authority = "com.obletix.memegeneratorclassic.fileprovider";
				} else {
		    		authority = "com.obletix.memegenerator.fileprovider";
		    	}
	    		
	    		
	    	} else {
	    		
	    		if (isAmazonVersion) {
	    			authority = "com.obletix.memegeneratorfull.fileprovider";
	    		} else {
	    			authority = "com.obletix.memegeneratorfullgplay.fileprovider";
	    		}
	    	}
    	}
    	return authority;

    }

	public static void sharePictureViaProvider(Activity activity, String fromFile, String toFileNameMarked) {
		
		String fileProviderPath = activity.getFilesDir().getAbsolutePath() + "/memeimages/"; 
		File mediaPath = null;
		if (fromFile != null) {
			String fileName = copyImage(activity, fromFile);
			// A failed copy ends the method silently, without showing a chooser.
			if (fileName == null) {
				return;
			}
			mediaPath = new File(fileProviderPath, fileName);
		} else {
			mediaPath = new File(fileProviderPath, toFileNameMarked);
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), mediaPath);
		Log.i(CLASS_NAME, "uri: " + uri.toString());
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// The read grant lets whichever app is picked in the chooser open the content URI.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
		
	}

	public static void returnAttachement(Activity activity, String fromFile, String toFileNameMarked) {
		
		String fileProviderPath = activity.getFilesDir().getAbsolutePath() + "/memeimages/"; 
		File mediaPath = null;
		if (fromFile != null) {
			String fileName = copyImage(activity, fromFile);
			// On copy failure the calling activity still closes, with RESULT_CANCELED and no data.
			if (fileName == null) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
				return;
			}
			mediaPath = new File(fileProviderPath, fileName);
		} else {
			mediaPath = new File(fileProviderPath, toFileNameMarked);
		}

		Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), mediaPath);
		Log.i(CLASS_NAME, "uri: " + uri.toString());
		
        Intent returnIntent  = new Intent();
        returnIntent.setData(uri);
        returnIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This extra is set only on the successful path.
        returnIntent.putExtra("isAttachement", true);
		activity.setResult(Activity.RESULT_OK, returnIntent);

		activity.finish();
		
	}

	
	/**
	 * Returns only the file name, not the path; callers rebuild the path from the same memeimages
	 * folder. The old-file sweep runs before the copy, so the new image is written after it. Any
	 * exception, or a false return from copyFile, yields null.
	 */
	public static String copyImage(Activity activity, String fromFile) {
		
		String toPath = activity.getFilesDir().getAbsolutePath() + "/memeimages/";
		File toDir = new File(toPath);
		toDir.mkdirs();
		
		boolean success = false;
		
		String fileName = TextHelper.makeTimeStampFileName();
		
		File recentDir = toDir;
		File toFile = null;
		try {
			toFile = new File(recentDir, fileName);
			
			// delete old pictures before making a new one
			FileHelper.deleteOldFilesInDir(recentDir);
			
			success = FileHelper.copyFile(new File(fromFile), toFile);
			
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		if (success) {
			
			return fileName;
		} else {
			return null;
		}

	}

	public static Uri getFileProviderUri(Activity activity, String fromFile, String toFileNameMarked) {
		
		String fileProviderPath = activity.getFilesDir().getAbsolutePath() + "/memeimages/"; 
		File mediaPath = null;
		if (fromFile != null) {
			String fileName = copyImage(activity, fromFile);
			// Null means the copy failed; with no source path no copy is attempted and the given
			// name is used even if that file does not exist.
			if (fileName == null) {
				return null;
			}
			mediaPath = new File(fileProviderPath, fileName);
		} else {
			mediaPath = new File(fileProviderPath, toFileNameMarked);
		}


		Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), mediaPath);
		Log.i(CLASS_NAME, "uri: " + uri.toString());
	
		return uri;
		
	}

	
	/**
	 * The file must lie under a path the provider is configured to share, otherwise getUriForFile
	 * throws.
	 */
	public static Uri getFileProviderUri(Activity activity, File file) {
			
		return FileProvider.getUriForFile(activity, getAuthority(activity), file);
		
	}
	
	
	/**
	 * Same folder string the other methods build inline, including the trailing slash.
	 */
	public static String getFileProviderPath(Context context) {
		
		return context.getFilesDir().getAbsolutePath() + "/memeimages/"; 
		
	}
	
	
}
