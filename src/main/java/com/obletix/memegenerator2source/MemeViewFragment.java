/*
 * Displays the saved image at the path given in the "filePath" argument, together with one button
 * that calls back into MemeViewActivity.shareMeme. onCreateView inflates the layout and reads the
 * argument, and onActivityCreated reads the picker flag and then builds the view. The image is
 * decoded with a sample size from IntentHelper.getQualityOptions, chosen by screen size.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obletix.help.IntentHelper;
import com.obletix.help.TextHelper;

public class MemeViewFragment extends Fragment implements View.OnClickListener {

	private String filePath;

	private ImageView savedMemeImageView;
	private Button buttonShareMeme;

	private Typeface codeFont;
	private boolean isPicker;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();

		View rootView = inflater.inflate(R.layout.meme_view_layout, container, false);

		codeFont = Typeface.createFromAsset(activity.getAssets(), "fonts/CODE Bold.otf");

		// This key must match MemeViewActivity.FILE_PATH.
		filePath = getArguments().getString("filePath", null);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);

		initView();

		super.onActivityCreated(savedInstanceState);
	}

	
	private void initView(){
		View rootView = getView();
		
		savedMemeImageView = (ImageView) rootView.findViewById(R.id.savedMemeImageView);
		
		buttonShareMeme = (Button) rootView.findViewById(R.id.buttonShareMeme2);
		// The button either keeps the native font and is upper-cased, or uses the bundled font.
		if (TextHelper.doKeepNativeFont(activity)){
			String allCaps = buttonShareMeme.getText().toString().toUpperCase();
			buttonShareMeme.setText(allCaps);
		} else {
			buttonShareMeme.setTypeface(codeFont);
		}
		
		buttonShareMeme.setOnClickListener(this);

		// This runs after the font step, so in picker mode the "Attach" label replaces any
		// upper-cased text.
		if (isPicker) {
			String attachText = getString(R.string.Attach);
			buttonShareMeme.setText(attachText);
		}

		
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Both sides must be under 1024 px. For example, 720x1280 is not medium because the height
		// is 1280.
		boolean isScreenSizeMedium = screenWidth < 1024 && screenHeight < 1024 ;   

		int[] qualityOptions = IntentHelper.getQualityOptions(filePath, activity);
		int sampleSize = qualityOptions[0];

		// Screens that are not medium use the second quality option when one exists.
		if (qualityOptions.length > 1 && !isScreenSizeMedium){
			sampleSize = qualityOptions[1];
		}
		
		// Values below 1 are raised to 1, which decodes at full size.
		if (sampleSize < 1){
			sampleSize = 1;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap memeBitmap = BitmapFactory.decodeFile(filePath, opts);
		savedMemeImageView.setImageBitmap(memeBitmap);


	}

	@Override
	public void onClick(View v) {
		// The cast assumes the host activity is MemeViewActivity.
		if (v.equals(buttonShareMeme)) {
			((MemeViewActivity)getActivity()).shareMeme();
		}

	}

	

}
