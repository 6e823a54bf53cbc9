/*
 * Text and locale utilities: number formatting without exponent notation, trimming one leading
 * zero, applying a user-chosen app locale over the device locale and restoring it, and mapping
 * language ids to names through two parallel resource arrays. It also builds timestamp strings,
 * strips reserved characters from filenames and reads the app version name. defaultLocale is
 * shared state: it is captured on the first checkCustomLocale call, and resetLocale does nothing
 * until that call has run.
 */
package com.obletix.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obletix.memegenerator2source.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextHelper {
	public static final String 	space = " ";
	public static final String 	empty = "";
	public static final String[] keepNativeFontLanguageCodes = {"cs", "sk", "ru"};
	
	/**
	 * Holds the device locale captured by the first checkCustomLocale call, and is never
	 * overwritten afterwards.
	 */
	public static Locale defaultLocale = null;
	public static int doCustomLocale = 0;

    /**
     * Used by findReservedFilenameChars and removeReservedFilenameChars; it includes "." as well,
     * so "a.b:c" becomes "abc" after removal.
     */
    public static final	String[] reservedFilenanameChars = {"|","\\","?","*","<",">","\"",":",";","/",
        "+",
        "'",
        "[", "]","=",".",","};


    /**
     * Drops one leading '0' unless a '.' follows it: "05" gives "5", "007" gives "07", while "0.5"
     * and "0" are returned unchanged.
     */
    public static String ostraniPrvoNulo(String s1) {
		if (s1.length() >= 2) {
			char prviZnak = s1.charAt(0);
			char drugiZnak = s1.charAt(1);
			if (prviZnak == '0') {
				if (drugiZnak != '.') {
					return s1.substring(1);
				}
			}
		}
		return s1;
	}
	
	/**
	 * Double's string form uses exponent notation for magnitudes below 1e-3 or from 1e7 up. Inside
	 * the open ranges 1e-6 to 1e9 and -1e9 to -1e-6, the value is reformatted with at most six
	 * fraction digits. Example: 1.5E7 gives "15000000", and 1.0E-4 gives "0.0001". Values outside
	 * those ranges, such as 1.0E-7, keep the exponent form.
	 */
	public static String getDecimalniFormat(double a) {
		String a_string = a + empty;
		if(a_string.contains("E")) {
			if (a > 0.000001 && a < 1000000000) {
				DecimalFormat df = new DecimalFormat("#.######");
				DecimalFormatSymbols symbols = new DecimalFormatSymbols();				
				// The symbols start from the default locale, so the separator is forced to '.' to
				// keep the output the same on every device.
				symbols.setDecimalSeparator('.');
				df.setDecimalFormatSymbols(symbols);
				a_string = df.format(a);
			}
		}
		
		if(a_string.contains("E")) {
			if (a < -0.000001 && a > -1000000000) {
				DecimalFormat df = new DecimalFormat("#.######");
				DecimalFormatSymbols symbols = new DecimalFormatSymbols();				
				symbols.setDecimalSeparator('.');
				df.setDecimalFormatSymbols(symbols);
				a_string = df.format(a);
			}
		}		
		return a_string;
	}
	
	
	/**
	 * Reads the custom language setting; 0 or less leaves the system locale in place. Mapped ids
	 * set their locale, for example 5 gives es_ES, and any other positive id, 2 included, falls to
	 * English. The change goes through updateConfiguration on this context's Resources.
	 */
	public static void checkCustomLocale(Context context) {
		Log.i("TextHelper", "checkCustomLocale");
		
		doCustomLocale = SettingsHelper.getCustomLanguage(context);
		
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		
		// Captured before any override, so resetLocale can later restore the device locale.
		if (defaultLocale == null) {
			defaultLocale = conf.locale;
		}		
		if (doCustomLocale > 0) 
		{
Log.i("TextHelper", "doCustomLocale->"+doCustomLocale);
			switch (doCustomLocale) {
			case 1:
				conf.locale = new Locale("en");
				break;
			case 3:
				conf.locale = new Locale("de");
				break;
			case 4:
				conf.locale = new Locale("es");
				break;
			case 5:
				conf.locale = new Locale("es", "ES");
				break;		
			case 6:
				conf.locale = new Locale("pl");
				break;						
			case 7:
				conf.locale = new Locale("in");
				break;		
			case 8:
				conf.locale = new Locale("fr");
				break;	
			case 9:
				conf.locale = new Locale("pt");
				break;		
			case 10:
				conf.locale = new Locale("sk");
				break;		
			case 11:
				conf.locale = new Locale("cs");
				break;								
			case 12:
				conf.locale = new Locale("nl");
				break;									
			case 13:
				conf.locale = new Locale("ru");
				break;					
			case 14:
				conf.locale = new Locale("it");
				break;			
			case 15:
				conf.locale = new Locale("tr");
				break;					
			default:
				conf.locale = new Locale("en");
				break;		
			}
			res.updateConfiguration(conf, dm);
		}
		
	}

	/**
	 * Walks listLangInt, which is parallel to listLangString, and returns the name at the first
	 * matching id, or the first name if none matches. A non-numeric id entry makes parseInt throw.
	 */
	public static String getLanguageName(Context context, int locLang) {
		String[] languages = context.getResources().getStringArray(R.array.listLangString);
		String[] languageIds = context.getResources().getStringArray(R.array.listLangInt);
		String language = languages[0];		
		for (int i=0; i<languageIds.length; i++) {
			int nextLanguageId = Integer.parseInt(languageIds[i]);
			if (nextLanguageId == locLang) {
				language = languages[i];
				break;				
			}
		}
		return language;
	}

	/**
	 * Returns 0 when no id matches, which cannot be told apart from a match at index 0.
	 */
	public static int getLanguageIndex(Context context, int locLang) {
		String[] languages = context.getResources().getStringArray(R.array.listLangString);
		String[] languageIds = context.getResources().getStringArray(R.array.listLangInt);
		int languageIndex = 0;		
		for (int i=0; i<languageIds.length; i++) {
			int nextLanguageId = Integer.parseInt(languageIds[i]);
			if (nextLanguageId == locLang) {
				languageIndex = i;
				break;				
			}
		}
		return languageIndex;
	}
	
	
	/**
	 * Restores the locale captured by checkCustomLocale.
	 */
	public static void resetLocale(Context context) {
		Log.i("TextHelper", "resetLocale");
		if (defaultLocale != null) {
			Log.i("TextHelper", "defaultLocale != null");
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = defaultLocale;
			res.updateConfiguration(conf, dm);
		}
	}
	
	public static String getLanguageCode(Context context) {
		String langCode = context.getResources().getConfiguration().locale.getLanguage();
		return langCode;
	}
	
	/**
	 * Compares the current configuration language, which reflects any custom locale, with the
	 * list; for example, custom id 13 sets "ru", so this returns true.
	 */
	public static boolean doKeepNativeFont(Context context) {
		String langCode = getLanguageCode(context);
		if (langCode != null) {
			for (int i=0; i<keepNativeFontLanguageCodes.length; i++) {
				if (keepNativeFontLanguageCodes[i].equals(langCode)) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Uses "hh", 12-hour hours with no AM/PM field, in the default locale, for example "zombomeme"
     * + ddMMyyyyhhmmss + ".jpg".
     */
    public static String makeTimeStampFileName() {
        String timeStampPattern = "ddMMyyyyhhmmss";
        String timeStamp = new SimpleDateFormat(timeStampPattern).format(new Date());
        String timeStampName = "zombomeme" + timeStamp;
        timeStampName = timeStampName + ".jpg";
        return timeStampName;
    }

    public static String makeTimeStamp() {
        String timeStampPattern = "ddMMyyyyHHmmss";
        String timeStamp = new SimpleDateFormat(timeStampPattern).format(new Date());
        return timeStamp;
    }

    /**
     * Checks the characters in list order and returns the position of the first one found, not the
     * earliest position in the name: in "a.b|c", "|" is checked before ".", so the result is 3.
     * Returns -1 when there is no match.
     */
    public static int findReservedFilenameChars(String name) {
        int index = -1;
        for (int i=0; i<reservedFilenanameChars.length; i++) {
            String nameChars = reservedFilenanameChars[i];
            int indexTmp = name.indexOf(nameChars);
            if (indexTmp > -1) {
                index = indexTmp;
                break;
            }
        }
        return index;
    }

    public static String removeReservedFilenameChars(String name) {
        for (int i=0; i<reservedFilenanameChars.length; i++) {
            String nameChars = reservedFilenanameChars[i];
            name = name.replace(nameChars, empty);
        }
        return name;
    }

    /**
     * Like makeTimeStamp, but with three millisecond digits appended.
     */
    public static String makeTimeStampMilis() {
        String timeStampPattern = "ddMMyyyyHHmmssSSS";
        String timeStamp = new SimpleDateFormat(timeStampPattern).format(new Date());
        return timeStamp;
    }

    /**
     * Returns null when the package manager cannot find this package.
     */
    public static String getVersionName(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo= context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

}
