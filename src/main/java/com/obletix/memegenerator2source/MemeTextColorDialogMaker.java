/*
 * Keeps four recently used colors in static state that every caller shares, and can write them to
 * or read them from an XML properties file in the app's files directory. makeTextColorDialog opens
 * a color picker that shows these colors. Tapping one of them loads it into the picker. OK stores
 * the picked color in the settings, adds it to the recent list and reports 1 to the hosting
 * activity, while Cancel reports 2. Saving and loading happen only when a caller invokes them.
 */
package com.obletix.memegenerator2source;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.obletix.help.DpiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class MemeTextColorDialogMaker {
	public static final String recentColorsDataFile = "recentColorsData.data";
	/**
	 * Slot 3 holds the newest color, and addRecentColor moves older entries toward slot 0.
	 */
	public static int[] recentColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
	
	public interface MemeTextColorDialogListener {
	    public void onMemeTextColorDialogClicked(int result);
	}
	
	/**
	 * Two colors count as equal when alpha, red, green and blue each differ by at most 2. For
	 * example, channel differences of 0, 1, 2, 1 return true, and a difference of 3 in any one
	 * channel returns false.
	 */
	public static boolean compareColors(int color1, int color2)
	{
		boolean retVal = true;
		
		int a1 = Color.alpha(color1);
		int r1 = Color.red(color1);
		int b1 = Color.blue(color1);
		int g1 = Color.green(color1);
		
		int a2 = Color.alpha(color2);
		int r2 = Color.red(color2);
		int b2 = Color.blue(color2);
		int g2 = Color.green(color2);
		
		int diff = 2;
		if (Math.abs(a1 - a2) > diff) {
			retVal = false;
		} else if (Math.abs(r1 - r2) > diff) {
			retVal = false;
		} else if (Math.abs(g1 - g2) > diff) {
			retVal = false;
		} else if (Math.abs(b1 - b2) > diff) {
			retVal = false;
		}else {
			retVal = true;
		}
		
		return retVal;
	}

	/**
	 * If the color nearly matches any slot, the list stays as it is. Otherwise slot 0 is dropped,
	 * slots 1 to 3 shift down one place, and the color goes into slot 3. Example: [white, white,
	 * black, black] plus red becomes [white, black, black, red].
	 */
	public static final void addRecentColor(int color)
	{
		int a = Color.alpha(color);
		int r = Color.red(color);
		int b = Color.blue(color);
		int g = Color.green(color);
		
		boolean colorExist = false;
		for (int i=0; i<4; i++) {
			if (compareColors(color, recentColors[i])) {
				colorExist = true;
			}
		}
		
		if (!colorExist) {
			for (int i=0; i<3; i++) {
				recentColors[i] = recentColors[i+1];
			}
			recentColors[3] = color;
		}
		
	}
	
	/**
	 * Each slot is stored under its index as the key, with the color's decimal int as the value.
	 * Opaque colors are negative ints, since their alpha byte sets the sign bit. Any exception is
	 * printed and swallowed.
	 */
	public static void saveRecentColors(Context context)
	{
		try {
			File recentColorsFile = new File(context.getFilesDir(), recentColorsDataFile);
			
			if (recentColorsFile.exists()) {
				recentColorsFile.delete();

				recentColorsFile = new File(context.getFilesDir(), recentColorsDataFile);
			}
			
			
        	Properties properties = new Properties();
        	
        	for (int i=0; i<4; i++) {
        		String keyName = String.valueOf(i);
        		String keyValue = String.valueOf(recentColors[i]);
        		properties.put(keyName, keyValue);
        	}
 
        	
        	try (OutputStream out = new FileOutputStream(recentColorsFile)) {
        		properties.storeToXML(out, null);
        		out.flush();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing file leaves the current colors in place. If a value fails to parse or a key falls
	 * outside 0 to 3, an exception is thrown and caught, so entries not yet read are skipped while
	 * slots already filled keep their new values.
	 */
	public static void loadRecentColors(Context context)
	{
		File recentColorsFile = new File(context.getFilesDir(), recentColorsDataFile);
		
        Properties properties = new Properties();
		
		if (recentColorsFile.exists()) {
        	try {
        		properties.loadFromXML(new FileInputStream(recentColorsFile));
        		Enumeration< ? > data = properties.propertyNames();
        		
        		while (data.hasMoreElements())
        		{
        			String key = (String) data.nextElement();
        			String value = properties.getProperty(key);
        			
        			int color = Integer.parseInt(value);
        			// keys are the slot indices; enumeration order is not guaranteed
        			recentColors[Integer.parseInt(key)] = color;
        		}
        		
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
		}
	}
	
	/**
	 * Returns a copy, so changes made to the result do not reach the shared array.
	 */
	public static int[] getRecentColors()
	{
		int[] retVal = new int[4];
		
		for (int i=0; i<4; i++) {
			retVal[i] = recentColors[i];
		}
		
		return retVal;
	}
	
    private static String colorToHexString(int color) {
    	return String.format("#%06X", color);
    }
    
    /**
     * The activity must implement MemeTextColorDialogListener, or the cast throws. When which is 0
     * the title is the text color title; any other value gives the outline color title. A title is
     * set only on screens larger than small and only in portrait.
     */
    public static void makeTextColorDialog(final Activity activityTemp, final MemeTextSettings settings, int which)
    {
    	final MemeTextColorDialogListener listener = (MemeTextColorDialogListener) activityTemp;
    	
	    int startColor = settings.color;

	    int[] danRecentColors = MemeTextColorDialogMaker.getRecentColors();
		final ColorPickerDialog colorDialog = new ColorPickerDialog(activityTemp, startColor, danRecentColors);
		
		colorDialog.setAlphaSliderVisible(false);	
		
		if (DpiHelper.getScreenSize(activityTemp) > Configuration.SCREENLAYOUT_SIZE_SMALL) {
			if (activityTemp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (which == 0) {
					colorDialog.setTitle(activityTemp.getString(R.string.textColor));
				} else {
					colorDialog.setTitle(activityTemp.getString(R.string.texOutlinetColor));
				}
			}
		}
		
	    // Tapping a recent color panel only loads that color into the picker; the dialog stays
	    // open.
	    final ColorPanelView[] recentColorPanelsArray = colorDialog.getRecentColorPanelsArray();
		for (int i=0; i<4; i++) {	
			final int index = i;
			recentColorPanelsArray[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int c = recentColorPanelsArray[index].getColor();
					colorDialog.setColor(c);
				}
			});
		}
		
		colorDialog.setButton(activityTemp.getString(R.string.Ok), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
			        	// The color is written to the settings and added to the recent list before
			        	// the listener hears 1, so the listener already sees the updated values.
			        	settings.color = colorDialog.getColor();
			        	
			        	addRecentColor(settings.color);
			        	
			        	listener.onMemeTextColorDialogClicked(1);
						
					}
				});
		
		colorDialog.setButton2(activityTemp.getString(R.string.cancelUPER), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onMemeTextColorDialogClicked(2);
					}
				});
		
		colorDialog.show();
    }
    
}
