/*
 * Shows a dialog with two spinners for choosing top/bottom and left/right border sizes, preloaded
 * from a MemeBorderSettings object and written back into it on OK. Sizes are stored in steps of 5,
 * so a spinner position is the stored value divided by 5, and the saved value is the chosen
 * position times 5. Either button then reports MODE_OP_OK or MODE_OP_CANCEL to the activity, which
 * must implement MemeBordertDialogListener.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class MemeBorderDialogMaker {


	
	public static void makeBorderDialog(Activity activity, MemeBorderSettings borderSettings){
		// The cast throws ClassCastException unless the calling activity implements the listener
		// interface.
		final MemeBordertDialogListener listener = (MemeBordertDialogListener) activity;
        AlertDialog blackBorderDialog;
        AlertDialog.Builder alertBuilder;
    	alertBuilder = new AlertDialog.Builder(activity);
    	blackBorderDialog = alertBuilder.create();
    	
    	LayoutInflater inflater = activity.getLayoutInflater();
    	View layout = inflater.inflate(R.layout.meme_border_dialog2, 
                                   null);
    	
    	Spinner spinnerTopBottom = (Spinner) layout.findViewById(R.id.spinnerTopBottom);
    	Spinner spinnerLeftRight = (Spinner) layout.findViewById(R.id.spinnerLeftRight);
    	
    	// Both spinners list the same string array, so one position maps to the same border size
    	// on either side.
    	ArrayAdapter<CharSequence> topBottomAdapter = ArrayAdapter.createFromResource(
		activity, R.array.listBlackBorderString, android.R.layout.simple_spinner_item);
    	topBottomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	ArrayAdapter<CharSequence> leftRightAdapter = ArrayAdapter.createFromResource(
    	activity, R.array.listBlackBorderString, android.R.layout.simple_spinner_item);
    	leftRightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	spinnerTopBottom.setAdapter(topBottomAdapter);
    	spinnerLeftRight.setAdapter(leftRightAdapter);
    	
    	
    	int horizontalBorderPosition = 0;
    	int verticalBorderPosition = 0;
    	
    	// Integer division truncates: a stored value of 15 selects position 3, while 7 selects
    	// position 1 and is saved back as 5 on OK.
    	if(borderSettings.addBorderHorizontal>0)
    		horizontalBorderPosition = (borderSettings.addBorderHorizontal/5);
    	
    	
    	if(borderSettings.addBorderVertical>0)
    		verticalBorderPosition = (borderSettings.addBorderVertical/5);
    	
    
    	// The top/bottom spinner shows the vertical value and the left/right spinner the
    	// horizontal one, and the OK handler writes them back in the same pairing.
    	spinnerTopBottom.setSelection(verticalBorderPosition);
    	spinnerLeftRight.setSelection(horizontalBorderPosition);
    	
    	blackBorderDialog.setView(layout);
    	
    	blackBorderDialog.setButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			int topBottomPosition = spinnerTopBottom.getSelectedItemPosition();
				int leftRightPosition = spinnerLeftRight.getSelectedItemPosition();
				
				// Position 3 becomes a border of 15, and the settings object is changed in place
				// before the listener is told.
				borderSettings.addBorderVertical = (topBottomPosition*5); 
                borderSettings.addBorderHorizontal = (leftRightPosition*5); 
			
				listener.onMemeBorderDialogClicked(MemeBordertDialogListener.MODE_OP_OK); 	
	    	}
    	 });
    			
    	// Cancel leaves borderSettings untouched and only notifies the listener.
    	blackBorderDialog.setButton2(activity.getString(R.string.cancelUPER), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {			
    			listener.onMemeBorderDialogClicked(MemeBordertDialogListener.MODE_OP_CANCEL); 
	    	}
    	 });
    	
    	blackBorderDialog.show();
		
	}
	
	public static interface MemeBordertDialogListener{
		public static final int MODE_OP_OK = 1;
		public static final int MODE_OP_CANCEL = 2;
		
		public void onMemeBorderDialogClicked(int op);
	}
}
