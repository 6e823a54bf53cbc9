/*
 * Backs up the app's settings and favourite ids to two files in one folder under external storage,
 * and reads them back into preferences and the favourites database. Settings are stored as a
 * Properties XML file limited to the keys in the two settings arrays, while favourites are stored
 * as one line of ids, each followed by a semicolon. For an import, showImportDialog asks the user,
 * sendImportRequest starts an activity in another package for a result, and the activity's result
 * code is then passed to handleImportResult. That method restores favourites and then settings
 * from the same folder the backup methods write to, and restarts the app on success.
 */
package com.obletix.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.obletix.memegenerator2source.AppVersion;
import com.obletix.memegenerator2source.Meme;
import com.obletix.memegenerator2source.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;

public class SyncHelper {
	public static final String backupFavoritesFilename = "mg_favorites.data";
	public static final String backupSettingsFilename = "mg_setings.data";
	/**
	 * Appended to the external storage root by every backup and restore method, so both files
	 * always sit in the same folder.
	 */
	public static final String backupFolder = "/Memes/.Sync/";
    /**
     * podpicjeString is the pattern restoreFavorites splits on, and podpicje is the character
     * backupFavorites appends after each id; the two must stay the same character or restored ids
     * will not split apart.
     */
    private static final String podpicjeString = ";";
    private static final Character podpicje = new Character(';');
    /**
     * Request code passed to startActivityForResult by sendImportRequest; the activity's result
     * callback can compare against it before calling handleImportResult.
     */
    public static final int REQUEST_IMPORT_DATA = 947;


    /**
     * Only keys in this array or in settingsStringArray are written by backupSettings or applied
     * by restoreSettings. Order matters only for the backup default: indexes 0 and 6 default to
     * true, as their getters do, the rest to false.
     */
    public static final String[] settingsBoolArray = {
            "showRandomCheck", //0
            "showGridCheck",
            "showGridCheckNew",
            "showGridCheckPop",
            "showGridCheckFav",
            "showGridCheckRan", //5
            "fullScreenMode", //6
            "saveSharedCheck"
    };

    /**
     * Each of these keys is backed up with its getter's default when it has never been set: "1"
     * for memeDefaultCategory, "0" for the others.
     */
    public static final String[] settingsStringArray = {
            "memeDefaultCategory", //0
            "quickScrollSetting",
            "memeLanguage"  //2
    };

	/**
	 * Reads every listed key from the preferences SettingsHelper returns, stores each value as a
	 * string in one Properties object, and writes it as XML, replacing any earlier backup. File
	 * errors are thrown to the caller.
	 */
	public static void backupSettings(Context context) throws Exception {
		Log.i("SyncHelper", "backupSettings()");
		String backupFoldername = Environment.getExternalStorageDirectory().getAbsolutePath()+backupFolder;
		File backupFolderFile = new File(backupFoldername);
		// The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
		// below throws instead.
		backupFolderFile.mkdirs();
		Properties prop = new Properties();
		
		SharedPreferences settings = SettingsHelper.getSettings(context);
		for(int i=0; i<settingsBoolArray.length; i++) {
			// An unset showRandomCheck or fullScreenMode is backed up as "true", the getters' default.
			boolean checked = settings.getBoolean(settingsBoolArray[i], (i==0 || i==6)); 
			prop.put(settingsBoolArray[i], (checked==true) ?"true":"false");
		}	
		for(int i=0; i<settingsStringArray.length; i++) {
			// Example: memeDefaultCategory never set is backed up as "1", and quickScrollSetting
			// never set as "0".
			String value = settings.getString(settingsStringArray[i], (i==0) ? "1" : "0"); 
			prop.put(settingsStringArray[i], value);
		}	
		File propFile = new File(backupFolderFile, backupSettingsFilename);
		// Any older backup is removed before writing, so the file holds only the values collected
		// above.
		if (propFile.exists()) {
			propFile.delete();
			propFile = new File(backupFolderFile, backupSettingsFilename);
		}

		try (FileOutputStream out = new FileOutputStream(propFile)) {
			prop.storeToXML(out, null);
			out.flush();
		}
	}
	
	/**
	 * Does nothing when no backup file exists. Keys that are in neither settings array are
	 * ignored. A bool key gets true only for the exact text "true", so "TRUE" or "1" restore as
	 * false. All changes go into one editor and are committed once at the end, so if loadFromXML
	 * throws, no preference has been changed.
	 */
	public static void restoreSettings(Context context) throws Exception {
		String backupFoldername = Environment.getExternalStorageDirectory().getAbsolutePath()+backupFolder;
		File propFile = new File(backupFoldername, backupSettingsFilename);
		if (propFile.exists()) {
			Properties prop = new Properties();
			try (FileInputStream fInputStream = new FileInputStream(propFile)) {
				prop.loadFromXML(fInputStream);
			}
			
			SharedPreferences settings = SettingsHelper.getSettings(context);
			SharedPreferences.Editor settingsEditor = settings.edit();
			Enumeration<?> propEnum = prop.propertyNames();
		    while (propEnum.hasMoreElements()) {
		    	String propKey = (String)propEnum.nextElement();
		    	String propValue = prop.getProperty(propKey);
	    		for(int i=0; i<settingsBoolArray.length; i++) {
	    			if (settingsBoolArray[i].equals(propKey)) {
	    				if (propValue.equals("true")) {
							settingsEditor.putBoolean(propKey, true);
	    				} else {
							settingsEditor.putBoolean(propKey, false);	    					
	    				}
	    			}
	    		}
	    		for(int i=0; i<settingsStringArray.length; i++) {
	    			if (settingsStringArray[i].equals(propKey)) {
	    				settingsEditor.putString(propKey, propValue);
	    			}
	    		}
		    }
			settingsEditor.commit();
		}
	}
	
	public static void backupFavorites(Context context) throws Exception {
		Log.i("SyncHelper", "backupFavorites()");
		String backupFoldername = Environment.getExternalStorageDirectory().getAbsolutePath()+backupFolder;
		File backupFolderFile = new File(backupFoldername);
		backupFolderFile.mkdirs();
		
		
		StringBuilder builder = new StringBuilder();
		// Example: favourites 12 and 40 are written as "12;40;"; an empty list writes an empty
		// file.
		for (Integer favId : Meme.getFavouritesData(context)) {
			builder.append(Integer.toString(favId));
			builder.append(podpicje);
		}		
		String builderString = builder.toString();
		File favFile = new File(backupFolderFile, backupFavoritesFilename);
		if (favFile.exists()) {
			favFile.delete();
			favFile = new File(backupFolderFile, backupFavoritesFilename);
		}
	    try (FileWriter writer = new FileWriter(favFile)) {
	        writer.write(builderString);
	        writer.flush();
	    }
	}

	/**
	 * Joins all lines of the file without separators and splits on the semicolon; split drops the
	 * trailing empty piece, so "12;40;" gives "12" and "40". Each piece is parsed on its own, so a
	 * bad piece is printed and skipped while the rest are still added. An empty file splits to one
	 * empty piece, whose parse fails and adds nothing. Restored ids are added through DbVmesnik;
	 * favourites already present are not cleared here.
	 */
	public static void restoreFavorites(Context context) throws Exception {
		StringBuilder builder = new StringBuilder();
		String backupFoldername = Environment.getExternalStorageDirectory().getAbsolutePath() + backupFolder;
		File backupFile = new File(backupFoldername, backupFavoritesFilename);
		if (backupFile.exists()) {
			try (BufferedReader bReader = new BufferedReader(new FileReader(backupFile))) {
				String line = null;
				while ((line = bReader.readLine()) != null) {
					builder.append(line);
				}
			}
			String favsLine = builder.toString();

			String[] favPicsArray = favsLine.split(podpicjeString);
			DbVmesnik db = new DbVmesnik();
			// The database is opened once before the loop and closed after it, so every
			// addFavourite call runs against the same open connection.
			db.open(context);
			for (int i = 0; i < favPicsArray.length; i++) {
				try {
					Integer nextFavId = Integer.parseInt(favPicsArray[i]);
					if (nextFavId != null) {
						db.addFavourite(nextFavId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			db.close();
		}
	}

    /**
     * Looks up the package name that AppVersion.isAmazonversion selects; getPackageInfo throws
     * when that package is absent, and the catch turns this into false.
     */
    public static boolean isFreeVersionInstalled(Context context) {
        boolean isFreeVersionInstalled = false;
        String packageName;
        if (AppVersion.isAmazonversion(context)) {
            packageName = "com.obletix.MemeGeneratorAmaz";
        } else {
            packageName = "com.obletix.MemeGenerator";
        }

        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            isFreeVersionInstalled = true;
        } catch (Exception e) {
        }
        return isFreeVersionInstalled;
    }

    /**
     * Builds an intent limited to the package chosen the same way as in isFreeVersionInstalled,
     * with a custom action. startActivityForResult throws when no activity matches, so callers can
     * check isFreeVersionInstalled first.
     */
    public static void sendImportRequest(Activity activity) {

        String packageName;
        if (AppVersion.isAmazonversion(activity)) {
            packageName = "com.obletix.MemeGeneratorAmaz";
        } else {
            packageName = "com.obletix.MemeGenerator";
        }
        Intent exportIntent = new Intent();
        exportIntent.setPackage(packageName);

        final String action = "com.obletix.exportmg";
        exportIntent.setAction(action);
        activity.startActivityForResult(exportIntent, REQUEST_IMPORT_DATA);
    }

    /**
     * Choosing Yes starts the import request, and choosing No only closes the dialog.
     */
    public static void showImportDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.mgFreeInstalled));
        builder.setPositiveButton(activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichl) {
                        sendImportRequest(activity);
                    }
                });

        builder.setNegativeButton(activity.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing
                    }
                });
        builder.create().show();
    }

    /**
     * Favourites are restored before settings; if either throws, the failure dialog is shown, and
     * favourites added before the exception stay in the database. Any result other than RESULT_OK
     * shows the same failure message without touching stored data.
     */
    public static void handleImportResult(int resultCode, final Activity activity) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                SyncHelper.restoreFavorites(activity);
                SyncHelper.restoreSettings(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.mgImportOK));
                builder.setPositiveButton(activity.getString(R.string.Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Loaded memes are reset before the restart so restored favourites
                                // and settings are read again. The dialog is not cancelable, so
                                // the user must press OK to reach this restart.
                                Meme.resetLoadedMemes(activity);
                                ActivityHelper.restartApp(activity);
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialog.Builder noDataBuilder = new AlertDialog.Builder(activity);
                noDataBuilder.setMessage(activity.getString(R.string.mgImportFailed));
                noDataBuilder.setPositiveButton(activity.getString(R.string.Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                noDataBuilder.create().show();
            }
        } else {
            AlertDialog.Builder noDataBuilder = new AlertDialog.Builder(activity);
            noDataBuilder.setMessage(activity.getString(R.string.mgImportFailed));
            noDataBuilder.setPositiveButton(activity.getString(R.string.Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    });
            noDataBuilder.create().show();
        }
    }
}
