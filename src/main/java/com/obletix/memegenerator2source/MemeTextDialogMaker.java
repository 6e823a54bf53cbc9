/*
 * Builds the text settings dialog from a layout, fills each control from a MemeTextSettings, and
 * writes the choices back into it. The font size, outline size and alignment buttons write to
 * settings as soon as they are tapped. The checkboxes, the two spinners and the width slider are
 * copied only when OK is pressed. OK then reports 1 to the hosting activity and Cancel reports 2.
 * Analytics events go out when buttons are tapped and, on OK, for each value that changed.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletix.help.AnalitycsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemeTextDialogMaker {
	protected static final String gAnalitcsCategory = "TextSettings";
	
	public interface MemeTextDialogListener {
	    public void onMemeTextDialogClicked(int result);
	}
	
	/**
	 * The activity must implement MemeTextDialogListener, or this cast throws.
	 */
	public static void makeTextEditDialog(final Activity activityTemp, final MemeTextSettings settings) {
		final MemeTextDialogListener listener = (MemeTextDialogListener) activityTemp;
		
		AlertDialog memeTextDialog = new AlertDialog.Builder(activityTemp).create();
		//-----------------------------------------
    	//Crate custom layout view
    	LayoutInflater inflaterMemeText = activityTemp.getLayoutInflater();  
    	View viewMemeText = inflaterMemeText.inflate(R.layout.meme_text_dialog, null);
    	
    	ImageButton imageButtonGPlay = (ImageButton) viewMemeText.findViewById(R.id.imageButtonGPlay);
    	
    	//Set up spinner for font selection
    	final Spinner fontSpinner = (Spinner) viewMemeText.findViewById(R.id.font_spinner);
		String[] fontNames = FontHelper.getFontNamesArray(activityTemp);
		List<String> fontNamesList = new ArrayList<String>(Arrays.asList(fontNames));
		final TextFontAdapter fontAdapter = new TextFontAdapter (
				activityTemp, R.layout.text_font_spinner, R.id.textFontView, fontNamesList);
		fontAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		fontSpinner.setAdapter(fontAdapter);
		// The spinner position is used directly as the index into FontHelper's font name array,
		// and fontType stores that index.
		fontSpinner.setSelection(settings.fontType);
		
		//Set up Max lines spinner
		final Spinner maxLinesSpinner = (Spinner) viewMemeText.findViewById(R.id.maxLinesSpinner);
		// Position 0 means auto, and positions 1 to 10 mean that many lines. maxLines therefore
		// stores the position itself: 0 is auto and 3 is three lines.
		String[] maxLinesNames = {activityTemp.getString(R.string.auto), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
		final ArrayAdapter<String> maxLinesAdapter = new ArrayAdapter<String>(activityTemp, R.layout.text_font_spinner, maxLinesNames);
		maxLinesAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
		maxLinesSpinner.setAdapter(maxLinesAdapter);
		maxLinesSpinner.setSelection(settings.maxLines);
		
		//Set up Font size buttons		
		Button buttonSize01 = (Button) viewMemeText.findViewById(R.id.buttonSize01);
		Button buttonSize02 = (Button) viewMemeText.findViewById(R.id.buttonSize02);
		final Button buttonSize03 = (Button) viewMemeText.findViewById(R.id.buttonSize03);
		Button buttonSize04 = (Button) viewMemeText.findViewById(R.id.buttonSize04);
		Button buttonSize05 = (Button) viewMemeText.findViewById(R.id.buttonSize05);
		final Button[] buttonArray = {buttonSize01, buttonSize02, buttonSize03, buttonSize04, buttonSize05};
		// Only the button whose index equals fontSize gets the inverse background. A fontSize
		// outside 0 to 4 leaves no button highlighted.
		for (int i=0; i<5; i++) {
			if (i == settings.fontSize) {
				buttonArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
			} else {
				buttonArray[i].setBackgroundResource(R.drawable.button_meme);
			}
		}
		
		View.OnClickListener sizeClickListener = new View.OnClickListener() {
			
			// Writes fontSize straight away, so pressing Cancel later does not undo it. The
			// analytics value is sizeId plus 1, giving 1 to 5.
			private void buttonClicked(int sizeId) {
				AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "button", "text size", (long) (sizeId+1));
				settings.fontSize = sizeId;
				
				for (int i=0; i<5; i++) {
					if (i == sizeId) {
						buttonArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
					} else {
						buttonArray[i].setBackgroundResource(R.drawable.button_meme);
					}
				}
			}
			@Override
			public void onClick(View view) {
				// The tapped view is matched against each button to find its size index.
				if (view.equals(buttonSize01)) {
					buttonClicked(0);
				} else if (view.equals(buttonSize02)) {
					buttonClicked(1);
				} else if (view.equals(buttonSize03)) {
					buttonClicked(2);
				} else if (view.equals(buttonSize04)) {
					buttonClicked(3);
				} else if (view.equals(buttonSize05)) {
					buttonClicked(4);
				}
			}
		};
		
		buttonSize01.setOnClickListener(sizeClickListener);
		buttonSize02.setOnClickListener(sizeClickListener);
		buttonSize03.setOnClickListener(sizeClickListener);
		buttonSize04.setOnClickListener(sizeClickListener);
		buttonSize05.setOnClickListener(sizeClickListener);
		
		
		//Set up outline size buttons
		Button buttonOutLineSize01 = (Button) viewMemeText.findViewById(R.id.buttonOutLineSize01);
		Button buttonOutLineSize02 = (Button) viewMemeText.findViewById(R.id.buttonOutLineSize02);
		Button buttonOutLineSize03 = (Button) viewMemeText.findViewById(R.id.buttonOutLineSize03);
		Button buttonOutLineSize04 = (Button) viewMemeText.findViewById(R.id.buttonOutLineSize04);
		Button buttonOutLineSize05 = (Button) viewMemeText.findViewById(R.id.buttonOutLineSize05);
		final Button[] buttonOutLineArray = {buttonOutLineSize01, buttonOutLineSize02, buttonOutLineSize03, buttonOutLineSize04, buttonOutLineSize05};
		for (int i=0; i<5; i++) {
			if (i == settings.outLineSize) {
				buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
			} else {
				buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme);
			}
		}
		
		View.OnClickListener outlineClickListener = new View.OnClickListener() {
			
			// Writes outLineSize straight away, as the font size buttons do. Here the analytics
			// value is the raw index, 0 to 4.
			private void buttonClicked(int sizeId) {
				settings.outLineSize = sizeId;
				AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "button", "outline size", (long) sizeId);
				
				for (int i=0; i<5; i++) {
					if (i == sizeId) {
						buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
					} else {
						buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme);
					}
				}
			}

			@Override
			public void onClick(View view) {
				if (view.equals(buttonOutLineSize01)) {
					buttonClicked(0);
				} else if (view.equals(buttonOutLineSize02)) {
					buttonClicked(1);
				} else if (view.equals(buttonOutLineSize03)) {
					buttonClicked(2);
				} else if (view.equals(buttonOutLineSize04)) {
					buttonClicked(3);
				} else if (view.equals(buttonOutLineSize05)) {
					buttonClicked(4);
				}
			}
		};
		
		buttonOutLineSize01.setOnClickListener(outlineClickListener);
		buttonOutLineSize02.setOnClickListener(outlineClickListener);
		buttonOutLineSize03.setOnClickListener(outlineClickListener);
		buttonOutLineSize04.setOnClickListener(outlineClickListener);
		buttonOutLineSize05.setOnClickListener(outlineClickListener);
		
		//Set up aligment buttons
		Button buttonAling01 = (Button) viewMemeText.findViewById(R.id.buttonAling01);
		Button buttonAling02 = (Button) viewMemeText.findViewById(R.id.buttonAling02);
		Button buttonAling03 = (Button) viewMemeText.findViewById(R.id.buttonAling03);
		final Button[] buttonAlingArray = {buttonAling01, buttonAling02, buttonAling03};
		for (int i=0; i<3; i++) {
			if (i == settings.alignment) {
				buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
			} else {
				buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme);
			}
		}
		
		View.OnClickListener alignClickListener = new View.OnClickListener() {
			
			// Alignment is written straight away and sends no analytics event.
			private void buttonClicked(int alignId) {
				settings.alignment = alignId;
				
				for (int i=0; i<3; i++) {
					if (i == alignId) {
						buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
					} else {
						buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme);
					}
				}
			}

			@Override
			public void onClick(View view) {
				if (view.equals(buttonAling01)) {
					buttonClicked(0);
				} else if (view.equals(buttonAling02)) {
					buttonClicked(1);
				} else if (view.equals(buttonAling03)) {
					buttonClicked(2);
				}
			}
		};
		
		buttonAling01.setOnClickListener(alignClickListener);
		buttonAling02.setOnClickListener(alignClickListener);
		buttonAling03.setOnClickListener(alignClickListener);
		
		final int storedWidthValue;
		final float originalTextWidth;
		
		// Slider positions 0 to 100 map to text widths of 15 to 100 percent, and this is the
		// inverse of that mapping. Example: textWidth 57.5 gives (100/85) × 42.5 = 50. A width of
		// 100 or more places the slider at 100.
		float thisPos = 100;
		if (settings.textWidth < 100f) {
			thisPos = (100f/85f) * (settings.textWidth-15f);
		}
		
		final SeekBar seekBarTextWidth = (SeekBar) viewMemeText.findViewById(R.id.seekBarTextWidth);
		// storedWidthValue and originalTextWidth both keep the rounded starting position. This
		// lets OK tell whether the user moved the slider.
		Integer posValue = Math.round(thisPos);
		seekBarTextWidth.setProgress(posValue);
		storedWidthValue = posValue;
		originalTextWidth = posValue;
		
		final CheckBox chkUperCase = (CheckBox)viewMemeText.findViewById(R.id.chkUperCase);
		final CheckBox chkLockPosition = (CheckBox) viewMemeText.findViewById(R.id.chkLockPosition);
		
		chkUperCase.setChecked(settings.uperCase);
		chkLockPosition.setChecked(settings.lockPosition);
		
		TextView textViewMemeTextWidth = (TextView) viewMemeText.findViewById(R.id.textViewMemeTextWidth);
		
		View dividerTextWidth = viewMemeText.findViewById(R.id.dividerTextWidth);
		
		
		memeTextDialog.setView(viewMemeText);
		memeTextDialog.setButton("OK", 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int posNew = seekBarTextWidth.getProgress();
					// textWidth is rewritten only when the slider moved, because converting back
					// from a rounded position would drift. Example: 50 gives position 41.18, which
					// rounds to 41 and converts back to 49.85.
					if (storedWidthValue != posNew) {
						if (posNew < 100) {
							// Example: position 50 gives 50 × 0.85 + 15 = 57.5, and position 0
							// gives 15.
							settings.textWidth = (posNew * 0.85f) + 15f;
						} else {
							settings.textWidth = 100f;
						}
					}
					
					Log.i("MemeTextDialogMaker", "textWidth: "+settings.textWidth);
					
					// This must run before the assignments below, because it finds changes by
					// comparing the old settings fields with the current state of the controls.
					doExtraGanalitycs();
					
					settings.uperCase = chkUperCase.isChecked();
					settings.lockPosition = chkLockPosition.isChecked();
					settings.fontType = fontSpinner.getSelectedItemPosition();
					settings.maxLines = maxLinesSpinner.getSelectedItemPosition();
					
					listener.onMemeTextDialogClicked(1);
				}
				
				private void doExtraGanalitycs() {
					
					//Log upper case change
					if (settings.uperCase != chkUperCase.isChecked()) {
						long val = (chkUperCase.isChecked() ? 1: 0);
						AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "upper case", val);
					}
					
					//Log lock position change
					if (settings.lockPosition != chkLockPosition.isChecked()) {
						long val = (chkLockPosition.isChecked() ? 1: 0);
						AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "lock position", val);
					}
					
					//Log font change
					if (settings.fontType != fontSpinner.getSelectedItemPosition()) {
						long val = fontSpinner.getSelectedItemPosition() + 1;
						AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "font", val);
					}
					
					//Log text width change
					if (originalTextWidth != seekBarTextWidth.getProgress()) {
						long val = seekBarTextWidth.getProgress();
						AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "text width", val);
					}
					
					//Log max lines change
					if (settings.maxLines != maxLinesSpinner.getSelectedItemPosition()) {
						// The value sent is the spinner position, so auto is reported as 0.
						long val = maxLinesSpinner.getSelectedItemPosition();
						AnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "max lines", val);
					}
				}
			});
		
		// Cancel only reports 2. Sizes and alignment chosen with the buttons have already been
		// written to settings.
		memeTextDialog.setButton2(activityTemp.getString(R.string.cancelUPER), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onMemeTextDialogClicked(2);
					}
				});
		
		memeTextDialog.show();
		
	}
}
