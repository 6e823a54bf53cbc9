/*
 * Builds and shows the app's modal dialogs: about screens, an upgrade prompt, a social follow
 * prompt, a cross-promotion list, a picture quality chooser and simple message boxes. It also has
 * small view utilities for the soft keyboard, for rendering a view into a bitmap and for wrapping
 * linkified text in a scroll view. All methods are static and keep no state; each dialog is
 * created, wired and shown in a single call, so callers must pass a live Activity on the UI
 * thread. Button listeners hand off to PromoHelper, IntentHelper, AnalitycsHelper and
 * SettingsHelper. Several about dialogs open alertMoreApps from their second button, and "don't
 * ask again" choices store false through SettingsHelper.
 */
package com.obletix.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletix.memegenerator2source.AppVersion;
import com.obletix.memegenerator2source.R;

public class GraficniHelper {

	/**
	 * Event category that alertMoreApps sends to AnalitycsHelper.trackEvent each time it runs.
	 */
	private static final String analitcsPopUpCategory = "PopUp";
	
	/**
	 * Receives the value picked in qualityDialog, taken from the caller's options array, together
	 * with the galleryOrCamera value passed through unchanged.
	 */
	public interface CallBackQualitiyListener {
		void callBackQualitiy(int qualityNum, int galleryOrCamera);
	}	

	/**
	 * Single-int callback; alertOkRetry invokes it with 0 when Retry is pressed.
	 */
	public interface CallBackListener {
		void call(int num);
	}	
	
	/**
	 * About dialog on the paid layout, titled with the app name followed by " v" and the version
	 * name from AppVersion.
	 */
	public static void alertAbout(final Activity activityTemp) {	
		final boolean isFreeVersion = AppVersion.isFreeVersion(activityTemp);
		final boolean isAmazonVersion = AppVersion.isAmazonversion(activityTemp);

		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		String dialogTitle = activityTemp.getString(R.string.app_name) + 
				" v" + AppVersion.getVersionName(activityTemp);
		
		dialog.setTitle(dialogTitle);
		dialog.setIcon(R.drawable.ic_launcher);
		LayoutInflater inflater = activityTemp.getLayoutInflater();
		
		View view = inflater.inflate(R.layout.picture_dialog_about_paid, null);
		
		// The promo image lives inside the custom view, so unlike the dialog's own buttons it does
		// not close the dialog by itself; dismiss is called after the promo is opened.
		ImageButton promoVGMButton = (ImageButton) view.findViewById(R.id.imageButtonPromoVGM);
		promoVGMButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				PromoHelper.openPromoApp(activityTemp, 3);		
				dialog.dismiss();
			}		
		});
		
		dialog.setView(view);

		// Empty listener: dialog buttons dismiss the dialog automatically, so Close needs no
		// further action.
		dialog.setButton(activityTemp.getString(R.string.close), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// setButton2 fills the dialog's negative slot; it opens the more-apps list without the
		// don't-ask option, while this dialog closes.
		dialog.setButton2(activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {			
				alertMoreApps(activityTemp, false);
			}
		});	
		
		dialog.show();

	}

	/**
	 * Same as alertAbout, except that the body text of the inflated layout is replaced with the
	 * about_fb_msg string.
	 */
	public static void alertAboutFbMsg(final Activity activityTemp) {	

		final boolean isFreeVersion = AppVersion.isFreeVersion(activityTemp);
		final boolean isAmazonVersion = AppVersion.isAmazonversion(activityTemp);

		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		String dialogTitle = activityTemp.getString(R.string.app_name) + 
				" v" + AppVersion.getVersionName(activityTemp);
		
		dialog.setTitle(dialogTitle);
		dialog.setIcon(R.drawable.ic_launcher);
		LayoutInflater inflater = activityTemp.getLayoutInflater();

		View view = inflater.inflate(R.layout.picture_dialog_about_paid, null);

		TextView aboutText = (TextView) view.findViewById(R.id.textDialog01);
		aboutText.setText(R.string.about_fb_msg);
		
		ImageButton promoVGMButton = (ImageButton) view.findViewById(R.id.imageButtonPromoVGM);
		promoVGMButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				PromoHelper.openPromoApp(activityTemp, 3);		
				dialog.dismiss();
			}		
		});		
		
		dialog.setView(view);

		dialog.setButton(activityTemp.getString(R.string.close), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dialog.setButton2(activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {			
				alertMoreApps(activityTemp, false);
			}
		});	
		
		dialog.show();

	}	
	
	/**
	 * About dialog on the free layout. Its store image leads to the full version's store page, and
	 * the more-apps button appears only when AppVersion reports a free build.
	 */
	public static void alertAboutFree(final Activity activityTemp) {	
		final boolean isFreeVersion = AppVersion.isFreeVersion(activityTemp);
		final boolean isAmazonVersion = AppVersion.isAmazonversion(activityTemp);

		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		String dialogTitle = activityTemp.getString(R.string.app_name) + 
				" v" + AppVersion.getVersionName(activityTemp);
		
		dialog.setTitle(dialogTitle);
		dialog.setIcon(R.drawable.ic_launcher);

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View view = inflater.inflate(R.layout.picture_dialog_about_free, null);
		ImageButton gPlayButton = (ImageButton) view.findViewById(R.id.imageButtonGPlay);
		// Amazon builds get a different store image. The same final isAmazonVersion flag is
		// captured by the click listener below to choose which store to launch.
		if (isAmazonVersion) {
			gPlayButton.setImageResource(R.drawable.amazon_adfree);
		}
		
		
		ImageButton vgmButton = (ImageButton) view.findViewById(R.id.imageButtonPromoVGM);
		vgmButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				PromoHelper.openPromoApp(activityTemp, 3);						
				dialog.dismiss();
			}		
		});			
		
		
		// Logs the promo event and then launches the matching store. Dismiss is explicit because
		// this button is part of the custom view, not a dialog button.
		gPlayButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isAmazonVersion) {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "Amazon", "MG full", null);
					IntentHelper.launchAmazonStore(activityTemp);
				} else {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
					IntentHelper.launchgPlay(activityTemp, "market://details?id=com.example.memegenerator.full");					
				}
				dialog.dismiss();
			}

			
		});
		
		dialog.setView(view);

		dialog.setButton(activityTemp.getString(R.string.close), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// Without this block the dialog has only the Close button.
		if (isFreeVersion) {
			dialog.setButton2(activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {			
					alertMoreApps(activityTemp, false);
				}
			});	
		}
		
		dialog.show();
	}

	/**
	 * Identical to alertAboutFree except that the body text is overwritten with the classicAbout
	 * string.
	 */
	public static void alertAboutClassic(final Activity activityTemp) {	
		final boolean isFreeVersion = AppVersion.isFreeVersion(activityTemp);
		final boolean isAmazonVersion = AppVersion.isAmazonversion(activityTemp);

		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		String dialogTitle = activityTemp.getString(R.string.app_name) + 
				" v" + AppVersion.getVersionName(activityTemp);
		
		dialog.setTitle(dialogTitle);
		dialog.setIcon(R.drawable.ic_launcher);

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View view = inflater.inflate(R.layout.picture_dialog_about_free, null);
		ImageButton gPlayButton = (ImageButton) view.findViewById(R.id.imageButtonGPlay);
		if (isAmazonVersion) {
			gPlayButton.setImageResource(R.drawable.amazon_adfree);
		}
		
		
		ImageButton vgmButton = (ImageButton) view.findViewById(R.id.imageButtonPromoVGM);
		vgmButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				PromoHelper.openPromoApp(activityTemp, 3);						
				dialog.dismiss();
			}		
		});			
		
		
		gPlayButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isAmazonVersion) {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "Amazon", "MG full", null);
					IntentHelper.launchAmazonStore(activityTemp);
				} else {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
					IntentHelper.launchgPlay(activityTemp, "market://details?id=com.example.memegenerator.full");					
				}
				dialog.dismiss();
			}

			
		});
		
		TextView textView = (TextView) view.findViewById(R.id.textDialog01);
		textView.setText(R.string.classicAbout);
		
		dialog.setView(view);

		dialog.setButton(activityTemp.getString(R.string.close), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		if (isFreeVersion) {
			dialog.setButton2(activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {			
					GraficniHelper.alertMoreApps(activityTemp, false);
				}
			});	
		}
		
		dialog.show();
	}	
	
	/**
	 * Upgrade prompt on picture_dialog. The store image and the Yes button both log the event and
	 * launch the same store page, chosen by isAmazonVersion: the Amazon store or the market URI.
	 */
	public static void alertPaidVersion(final Activity activityTemp, boolean withDontAskAgainOption) {
		final boolean isAmazonVersion = AppVersion.isAmazonversion(activityTemp);
		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View view = inflater.inflate(R.layout.picture_dialog, null);
		
		ImageButton gPlayButton = (ImageButton) view.findViewById(R.id.imageButtonGPlay);
		if (isAmazonVersion) {
			gPlayButton.setImageResource(R.drawable.amazon_adfree);
			// Amazon builds also get store-specific body text; other builds keep the layout's
			// default text.
			TextView text = (TextView) view.findViewById(R.id.textDialogPaid);
			text.setText(R.string.fullVersionAboutAmazon);
		}		
		
		gPlayButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				if (isAmazonVersion) {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "Amazon", "MG full", null);
					IntentHelper.launchAmazonStore(activityTemp);
				} else {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
					IntentHelper.launchgPlay(activityTemp, "market://details?id=com.example.memegenerator.full");					
				}
				dialog.dismiss();
			}

			
		});
		
		dialog.setTitle(activityTemp.getString(R.string.adFreeVer));
		dialog.setIcon(R.drawable.ic_launcher);

		// Adds top spacing of 10 dp, converted to pixels by DpiHelper, and zero spacing on the
		// other three sides.
		dialog.setView(view, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

		// With the option there are three buttons: Yes launches the store, don't-ask stores a
		// false paid-alert status, and No does nothing. Without the option there are only Yes and
		// No.
		if (withDontAskAgainOption) {
			// No dismiss call is needed here, because dialog buttons close the dialog themselves
			// after the listener runs.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {						
							if (isAmazonVersion) {
								AnalitycsHelper.trackEvent(activityTemp, "Promo App", "Amazon", "MG full", null);
								IntentHelper.launchAmazonStore(activityTemp);
							} else {
								AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
								IntentHelper.launchgPlay(activityTemp, "market://details?id=com.example.memegenerator.full");					
							}
						}
					});	
			
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
					SettingsHelper.setPaidAlertStatus(false, activityTemp);
				}
			});
			
			
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activityTemp.getString(R.string.no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		else {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {						
							if (isAmazonVersion) {
								AnalitycsHelper.trackEvent(activityTemp, "Promo App", "Amazon", "MG full", null);
								IntentHelper.launchAmazonStore(activityTemp);
							} else {
								AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
								IntentHelper.launchgPlay(activityTemp, "market://details?id=com.example.memegenerator.full");					
							}
						}
					});	
			
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		
		dialog.show();
	}
	
	/**
	 * Prompt with three social image buttons; when DpiHelper.isScreenHd is true, the buttons swap
	 * to the fullhd drawables before listeners are attached.
	 */
	public static void alertSocialMedia(final Activity activityTemp, boolean withRemindLaterOption) {
		boolean largeImage = DpiHelper.isScreenHd(activityTemp);
		
		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View view = inflater.inflate(R.layout.social_media_dialog, null);
		
		ImageButton fbButton = (ImageButton) view.findViewById(R.id.imageButtonFB);
		ImageButton twitterButton = (ImageButton) view.findViewById(R.id.imageButtonTwitter);
		ImageButton instagramButton = (ImageButton) view.findViewById(R.id.imageButtonInstagram);		
		
		if (largeImage) {
			fbButton.setImageResource(R.drawable.social_fb_fullhd);
			twitterButton.setImageResource(R.drawable.social_twitter_fullhd);
			instagramButton.setImageResource(R.drawable.social_instagram_fullhd);
		}
		
		
		fbButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "facebook", null);	
				
				// Clears only this button's alert flag before launching, so the other two flags
				// keep their stored values.
				SettingsHelper.setFbAlertStatus(false, activityTemp);
				
				IntentHelper.launchFacebook(activityTemp);						
				dialog.dismiss();
			}		
		});
		
		twitterButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "twitter", null);	
				
				SettingsHelper.setTwitterAlertStatus(false, activityTemp);
				
				IntentHelper.launchTwitter(activityTemp);						
				dialog.dismiss();
			}		
		});
		
		instagramButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {									
				AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "instagram", null);	
				
				SettingsHelper.setInstagramAlertStatus(false, activityTemp);
				
				IntentHelper.launchInstagram(activityTemp);						
				dialog.dismiss();
			}		
		});		
		
		dialog.setTitle(activityTemp.getString(R.string.wantStalk));
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setView(view);

		// Remind later closes without writing any flag, and don't-ask clears all three flags.
		// Without the option, a single OK button just closes the dialog.
		if (withRemindLaterOption) {			
			dialog.setButton(activityTemp.getString(R.string.remindLater), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
					// nothing
				}
			});	
			dialog.setButton2(activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
					SettingsHelper.setFbAlertStatus(false, activityTemp);
					SettingsHelper.setTwitterAlertStatus(false, activityTemp);
					SettingsHelper.setInstagramAlertStatus(false, activityTemp);					
				}
			});	
			
		}
		else {
			dialog.setButton(activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {	
					
					
				}
			});	
		}
			
		dialog.show();
	}

	/**
	 * A null view throws inside the try block and is only printed, so this method never passes an
	 * exception to its caller.
	 */
	public static void closeSoftInput(Context context, View view) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike closeSoftInput, exceptions here are not caught. SHOW_IMPLICIT marks the request as
	 * not explicitly made by the user, so the system may decline to show the keyboard.
	 */
	public static void openSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}	
	
	/**
	 * Message box with one OK button that only closes it.
	 */
	public static void alertOk(String message, Activity activity) {
		AlertDialog dia = new AlertDialog.Builder(activity).create();
		dia.setMessage(message);
		dia.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dia.show();		
	}	
	
	/**
	 * OK finishes the given activity, and Retry calls call.call(0) while the activity keeps
	 * running. Cancelling with Back fires neither listener, so the activity stays open and no
	 * retry happens.
	 */
	public static void alertOkRetry(String message, final Activity activityTemp, final CallBackListener call) {
		AlertDialog dia = new AlertDialog.Builder(activityTemp).create();
		dia.setMessage(message);
		dia.setButton(activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activityTemp.finish();
			}
		});
		
		dia.setButton2(activityTemp.getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				call.call(0);
			}
		});
		dia.show();				
	}
	
	
	/**
	 * Precondition: qualityOptionsCopy needs at least two entries, because index 1 is read before
	 * the dialog is built and a shorter array throws. Index 0 belongs to the low item and index 1
	 * to the high item.
	 */
	public static void qualityDialog(Activity activity, final int galleryOrCamera, final int[] qualityOptionsCopy, 
			final GraficniHelper.CallBackQualitiyListener listener, final DialogInterface.OnCancelListener dismisListener) {
    	
		String highText = activity.getString(R.string.high);
		String lowText = activity.getString(R.string.low);
		
		
		int qualDefaultInd = qualityOptionsCopy[1];
    	CharSequence items[] = new CharSequence[2];
    	items[0] = lowText;
    	items[1] = highText;
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(activity.getString(R.string.SelectPicQuality));
	    // Tapping an item closes the list and reports the matching value. For example, with
	    // options {50, 100} a tap on low gives callBackQualitiy(50, galleryOrCamera).
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	switch(item) {
	        	case 0:
	        		listener.callBackQualitiy(qualityOptionsCopy[0], galleryOrCamera);
	        		break;
	        	case 1:
	        		listener.callBackQualitiy(qualityOptionsCopy[1], galleryOrCamera);
	        		break;
	        	}
	        }
	    });    	    
	    // The cancel listener runs on Back or an outside tap but not after an item is picked, so a
	    // pick and a cancel never both fire.
	    if (dismisListener != null) {
	    	builder.setOnCancelListener(dismisListener);
	    }
	    
	    AlertDialog alert = builder.create();
	    alert.show();
	    
	}	
	
	/**
	 * Two newline characters, which leave one blank line between concatenated paragraphs.
	 */
	public static final String newLine = "\n\n";
	
	
	/**
	 * Cross-promotion list. The analytics event is sent on every call, before any view is built.
	 */
	public static void alertMoreApps(final Activity activityTemp, boolean withDontAskAgainOption) {
		AnalitycsHelper.trackEvent(activityTemp, analitcsPopUpCategory, "more apps", null, null);

		boolean isFreeVersion = AppVersion.isFreeVersion(activityTemp);

		final AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		dialog.setTitle(R.string.moreZomboApps);
		dialog.setIcon(R.drawable.ic_launcher);

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View view = inflater.inflate(R.layout.picture_dialog_more_apps_scroll, null);
		
		// Each row opens its own promo id and leaves the dialog open: row 01 uses 2, row 02 uses
		// 1, row 04 uses 3 and row 05 uses 5.
		RelativeLayout promoLayout01 = (RelativeLayout) view.findViewById(R.id.promoAppLayout01);
		promoLayout01.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				PromoHelper.openPromoApp(activityTemp, 2);	
			}
		});		
		
		RelativeLayout promoLayout02 = (RelativeLayout) view.findViewById(R.id.promoAppLayout02);
		promoLayout02.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				PromoHelper.openPromoApp(activityTemp, 1);	
			}
		});	
		
		
		RelativeLayout promoLayout04 = (RelativeLayout) view.findViewById(R.id.promoAppLayout04);
		promoLayout04.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				PromoHelper.openPromoApp(activityTemp, 3);	
			}
		});	
		
		RelativeLayout promoLayout05 = (RelativeLayout) view.findViewById(R.id.promoAppLayout05);
		promoLayout05.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				PromoHelper.openPromoApp(activityTemp, 5);	
			}
		});			
		
		dialog.setView(view);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
			}
		});	

		// The negative button appears only with this option, and it stores false through
		// setMoreAppsStatus.
		if (withDontAskAgainOption) {			
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
					SettingsHelper.setMoreAppsStatus(false, activityTemp);
				}
			});				
		}

		dialog.show();
	}	
	
	
	
	/**
	 * Renders v into a new ARGB_8888 bitmap of layoutWidth by layoutHeight pixels; both must be
	 * positive or createBitmap throws. At four bytes per pixel, 1080 by 1080 takes 4,665,600
	 * bytes.
	 */
	public static Bitmap loadBitmapFromView(View v, int layoutWidth, int layoutHeight, Rect rect) {
		
		Log.i("MemePanel", "layoutWidth: " + layoutWidth);
		Log.i("MemePanel", "layoutHeight: " + layoutHeight);
		Bitmap bitmap = Bitmap.createBitmap( layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// layout gives the view the size of rect, and draw paints from the canvas origin, so any
		// part beyond the bitmap's size is clipped. The view keeps this new frame until its next
		// layout pass.
		v.layout(rect.left, rect.top, rect.right, rect.bottom);
		
		v.draw(canvas);
		return bitmap;
	}	
	
	
	

	/**
	 * Wraps text in a scrolling TextView in which web URLs, email addresses, phone numbers and map
	 * addresses become tappable spans.
	 */
	public static ScrollView linkifyText(String text, Activity activityTemp) {
		ScrollView scrollView = new ScrollView(activityTemp);

		TextView textView = new TextView(activityTemp);
		SpannableString linkedSpan = new SpannableString(text);
		Linkify.addLinks(linkedSpan, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
		textView.setText(linkedSpan);
		// Without LinkMovementMethod the spans still look like links, but taps on them do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());		
		// These padding values are raw pixels, not dp, so they look smaller on denser screens.
		scrollView.setPadding(14, 2, 10, 12);
		scrollView.addView(textView);
		return scrollView;
	}	
	

	
}
