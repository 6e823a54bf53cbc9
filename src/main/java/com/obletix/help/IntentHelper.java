/*
 * Static helpers that build and launch Android intents: sharing an image through a chooser,
 * handing an image back to the activity that started this one as its result, opening store, social
 * and browser pages, and starting email, gallery-picker and camera activities. Store links are
 * chosen from the AppVersion flags of the running build. Bitmap loading uses two passes: a
 * bounds-only decode, then calculateBitmapScale picks a power-of-two sample size, then the real
 * decode. getQualityOptions returns the sample sizes for the 1024 and 2048 limits, and a caller
 * can pass one of them back into getBitmapFromUri as qualityOption. Each reply and return method
 * calls setResult and then finish, so it ends the calling activity.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.obletix.memegenerator2source.AppVersion;
import com.obletix.memegenerator2source.FileSharer;
import com.obletix.memegenerator2source.R;
import com.obletix.memegenerator2source.SplashActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Every field and method is static, so callers use the class without an instance.
 */
public class IntentHelper {

	private static final String LOG_TAG = "IntentHelper";
	
	/**
	 * These values go into the share and reply intents addressed to the com.facebook.orca package,
	 * together with the app id under EXTRA_APP_ID.
	 */
	private static final int PROTOCOL_VERSION = 20141218;
	private static final String YOUR_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
	  private static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";
	public static final String Messenger_EXTRA_IS_REPLY = "com.facebook.orca.extra.IS_REPLY";
    /**
     * Request code for the share started in sharePictureToFbMessengerOld. The photo picker also
     * uses 1 and the camera intents use 2, so a caller's onActivityResult receives one of these
     * values.
     */
    private static final int SHARE_TO_MESSENGER_REQUEST_CODE = 1;
    private static final String EXTRA_REPLY_TOKEN  = "com.facebook.orca.extra.REPLY_TOKEN";
	
	/**
	 * Store pages opened by openFbMessengerOnStore. The Amazon link is used when AppVersion
	 * reports an Amazon build, and the market: link otherwise.
	 */
	private static String amazonFbMessengerLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00KZ6WRAA";
	private static String gPlayFbMessengerLink = "market://details?id=com.facebook.orca";

	private static int currentapiVersion = Build.VERSION.SDK_INT;
	private static String documetnStartPath = "/document/";
	
	private static void sharePictureSimple(Context context, File file) {
		Uri uri = Uri.fromFile(file);
        
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, "Send your picture using:"));
    }
	
	/**
	 * The chooser is built around a plain ACTION_SEND intent, and two messaging actions are added
	 * as extra entries so SMS/MMS apps that only register those actions still appear.
	 */
	public static void sharePicture(Context context, File file) {
		Uri uri = Uri.fromFile(file);
        
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Intent shareIntentTextMessages = new Intent("android.intent.action.SEND_MSG");
		Intent shareIntentTextMessagesHtc = new Intent("com.htc.intent.action.SEND_MSG");
		
        shareIntent.setType("image/jpeg");
        shareIntentTextMessages.setType("image/jpeg");
        shareIntentTextMessagesHtc.setType("image/jpeg");
        
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentTextMessages.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentTextMessagesHtc.putExtra(Intent.EXTRA_STREAM, uri);
		
		Intent chooserIntent = Intent.createChooser(shareIntent, "Send your picture using:");
		// EXTRA_INITIAL_INTENTS puts these intents at the front of the chooser list. Each one is
		// shown only if some installed app handles its action.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { shareIntentTextMessages, shareIntentTextMessagesHtc });
		
		context.startActivity(chooserIntent);		
    }
	
	public static void sharePictureToFbMessengerOld(Activity activity, File imageFile) {
	    Uri UriImage = Uri.fromFile(imageFile);
		
	    Intent shareIntentToImages = new Intent(Intent.ACTION_SEND);
	    shareIntentToImages.setPackage("com.facebook.orca");
	    shareIntentToImages.setType("image/*");            
	    shareIntentToImages.putExtra(Intent.EXTRA_STREAM, UriImage);
	    shareIntentToImages.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);
	    shareIntentToImages.putExtra(EXTRA_APP_ID, YOUR_APP_ID);
	    
		// Resolving first keeps startActivityForResult from throwing ActivityNotFoundException. An
		// empty list sends the user to the store page instead.
		List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(shareIntentToImages, 0);
		boolean weHaveFbMessenger = (infos.size() > 0);
	    
	    if (weHaveFbMessenger)
	        activity.startActivityForResult(shareIntentToImages, SHARE_TO_MESSENGER_REQUEST_CODE);           
	    else 
	    	openFbMessengerOnStore(activity);
    }
	
	/**
	 * Precondition: SplashActivity.startIntentFacebokMessenger must already hold the launching
	 * intent, and that intent must carry extras, or the lookups below throw NullPointerException.
	 */
	public static void replyPictureToFbMessengerOld(Activity activity, File imageFile) {
	    Intent startIntent = SplashActivity.startIntentFacebokMessenger;
	    // A launch through an app link nests the extras in the "al_applink_data" bundle under
	    // "extras". A direct launch carries them at the top level.
	    Bundle appLinkData = startIntent.getBundleExtra("al_applink_data");

	    Bundle extras;
	    if (null == appLinkData) {
	        extras = startIntent.getExtras();
	    } else {
	        extras = appLinkData.getBundle("extras");
	    }
	    
	    final boolean isReply = extras.getBoolean(Messenger_EXTRA_IS_REPLY, false);
	    final String replyToken = extras.getString(EXTRA_REPLY_TOKEN);
	    
	    Uri UriImage = Uri.fromFile(imageFile);

	    Intent shareIntentSend = new Intent(Intent.ACTION_SEND);
	    shareIntentSend.setDataAndType(UriImage, "image/*");
	    
	    shareIntentSend.setPackage("com.facebook.orca");
	    shareIntentSend.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);
	    shareIntentSend.putExtra(EXTRA_APP_ID, YOUR_APP_ID);
	    // The reply token read from the launching intent is echoed back so the result can be tied
	    // to the conversation that asked for it.
	    shareIntentSend.putExtra(EXTRA_REPLY_TOKEN, replyToken);
	    shareIntentSend.putExtra("isAttachement", true);
	    
	    // setResult has to come before finish, because the result is only delivered to the caller
	    // when the activity finishes.
	    activity.setResult(Activity.RESULT_OK, shareIntentSend);
        activity.finish();
    }
	
	/**
	 * Returns the image with only the data Uri and the isAttachement flag, without package,
	 * protocol or token extras.
	 */
	public static void replyPictureToFbMessengerv2(Activity activity, File imageFile) {
	    
	    Uri UriImage = Uri.fromFile(imageFile);

	    Intent shareIntentSend = new Intent(Intent.ACTION_SEND);
	    shareIntentSend.setData(UriImage);
	    shareIntentSend.putExtra("isAttachement", true);
	    
	    activity.setResult(Activity.RESULT_OK, shareIntentSend);
        activity.finish();
    }
	
	public static void replyPictureToFbMessengerv3(Activity activity, Uri imageUri) {

	    Log.i(LOG_TAG, "replyPictureToFbMessengerv3");
	    Intent shareIntentSend = new Intent(Intent.ACTION_SEND);
	    shareIntentSend.setData(imageUri);
	    shareIntentSend.putExtra("isAttachement", true);
	    
	    activity.setResult(Activity.RESULT_OK, shareIntentSend);
        activity.finish();
    }
	
	
	public static void sharePictureFromInternal( Context context, String fileName) {
		// getFileStreamPath resolves the name inside the app's private files directory, so
		// "meme.jpg" becomes that directory's meme.jpg.
		File file = context.getFileStreamPath(fileName);
		Uri uri = Uri.fromFile(file);
        
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Intent shareIntentTextMessages = new Intent("android.intent.action.SEND_MSG");
		Intent shareIntentTextMessagesHtc = new Intent("com.htc.intent.action.SEND_MSG");
		
        shareIntent.setType("image/jpeg");
        shareIntentTextMessages.setType("image/jpeg");
        shareIntentTextMessagesHtc.setType("image/jpeg");
        
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentTextMessages.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentTextMessagesHtc.putExtra(Intent.EXTRA_STREAM, uri);
        
		Intent chooserIntent = Intent.createChooser(shareIntent, "Send your picture using:");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { shareIntentTextMessages, shareIntentTextMessagesHtc });
		context.startActivity(chooserIntent);
    }
	
	public static void returnAttachement(Activity activity, File imageFile) {
		returnAttachement(activity, Uri.fromFile(imageFile));
	}
	
	public static void returnAttachement(Activity activity, Uri imageUri) {
		
		// The result intent has no action. The caller reads only the data Uri and the
		// "isAttachement" boolean extra.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("isAttachement", true);
		resultIntent.setData(imageUri);
		
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
	
	public static void sharePicture(Context context, Uri uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Intent shareIntentTextMessages = new Intent("android.intent.action.SEND_MSG");
		Intent shareIntentTextMessagesHtc = new Intent("com.htc.intent.action.SEND_MSG");
		
        shareIntent.setType("image/jpeg");
        shareIntentTextMessages.setType("image/jpeg");
        shareIntentTextMessagesHtc.setType("image/jpeg");
        
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentTextMessages.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentTextMessagesHtc.putExtra(Intent.EXTRA_STREAM, uri);
        
		Intent chooserIntent = Intent.createChooser(shareIntent, "Send your picture using:");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { shareIntentTextMessages, shareIntentTextMessagesHtc });
		context.startActivity(chooserIntent);
    }
	
	public static void openPicture(Context context, File file) {
		Uri uri = Uri.fromFile(file);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + uri.getPath()),"image/*");
		context.startActivity(intent);
    }
	public static final String AmazonCombinerLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00FAP86DS";
	public static final String amazonStoreFreeLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00EBXURYQ";
	public static final String amazonFbFreeLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00YHC2M12";
	public static final String amazonStoreLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00AAFXGEW";
	public static final String gPlayCombinerLink = "market://details?id=com.obletix.imagecombinerfree";
	public static final String gPlayClassicLink = "market://details?id=com.obletix.MemeGeneratorClassic";
	public static final String gPlayFreeLink = "market://details?id=com.obletix.MemeGenerator";
	public static final String gPlayFbFreeLink = "market://details?id=com.obletix.memefbmessenger";
	public static final String gPlayPaidLink = "market://details?id=com.obletix.MemeGeneratorFullGplay";
	public static final String fbPageUrl = "https://www.facebook.com/ExamplePage";

	public static void launchBrowser(Context context, String urlAnyko) {
		String url = popraviUrl(urlAnyko);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
	
	/**
	 * The url is used as given, for example a market: link. If no app can open it, a long toast
	 * with the noGooglePlay string is shown instead of a crash.
	 */
	public static void launchgPlay(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Always opens amazonStoreLink. When nothing handles it, the same noGooglePlay toast is shown.
	 */
	public static void launchAmazonStore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(IntentHelper.amazonStoreLink));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens whatever link the caller supplies, with the same toast fallback.
	 */
	public static void launchAmazonStore(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Picks the store page from four AppVersion flags. The first split is free or paid, then
	 * Amazon or not, and for free builds the Messenger and classic flags choose among the listed
	 * links.
	 */
	public static void openRateApp(Context context) {
		boolean versionFree = AppVersion.isFreeVersion(context);
		boolean versionAmazon = AppVersion.isAmazonversion(context);
		boolean versionFb = AppVersion.isFbMsgVersion(context);
		boolean versionClassic = AppVersion.isClassicVersion(context);
		
		String urlToOpen = null;
		if (versionFree) {
			if (versionAmazon) {
				//open free version on amazon store
				if (versionFb) {
					urlToOpen = IntentHelper.amazonFbFreeLink;
				}else {
					urlToOpen = IntentHelper.amazonStoreFreeLink;
				}
			}else {
				//open free version on gPlay store
				if (versionFb) {
					urlToOpen = IntentHelper.gPlayFbFreeLink;
				} else {
					urlToOpen = IntentHelper.gPlayFreeLink;
					// The classic flag is consulted only in the free, non-Amazon, non-Messenger
					// branch. For example, a free Google Play build with the classic flag opens
					// gPlayClassicLink.
					if (versionClassic) {
						// classic
						urlToOpen = IntentHelper.gPlayClassicLink;
					}
				}
			}
		}else {
			if (versionAmazon) {
				//open paid version on amazon store
				urlToOpen = IntentHelper.amazonStoreLink;
			}else {
				//open paid version on gPlay store
				urlToOpen = IntentHelper.gPlayPaidLink;
			}
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlToOpen));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The link argument is opened as given. The version flags read here do not affect which URL is
	 * used.
	 */
	public static void openRateApp(Context context, String macMemePremiumLink) {
		boolean versionFree = AppVersion.isFreeVersion(context);
		boolean versionAmazon = AppVersion.isAmazonversion(context);
		
		String urlToOpen = macMemePremiumLink;
		

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlToOpen));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Free and paid builds get the same combiner link, so only the Amazon flag changes the result.
	 */
	public static void openCombinerOnStore(Context context) {
		boolean versionFree = AppVersion.isFreeVersion(context);
		boolean versionAmazon = AppVersion.isAmazonversion(context);
		
		String urlToOpen = null;
		if (versionFree) {
			if (versionAmazon) {
				//open free version on amazon store
				urlToOpen = IntentHelper.AmazonCombinerLink;
			}else {
				//open free version on gPlay store
				urlToOpen = IntentHelper.gPlayCombinerLink;
			}
		}else {
			if (versionAmazon) {
				//open paid version on amazon store
				urlToOpen = IntentHelper.AmazonCombinerLink;
			}else {
				//open paid version on gPlay store
				urlToOpen = IntentHelper.gPlayCombinerLink;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlToOpen));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Reached directly or from sharePictureToFbMessengerOld when no app resolves the share intent.
	 */
	public static void openFbMessengerOnStore(Context context) {
		boolean versionAmazon = AppVersion.isAmazonversion(context);
		
		String urlToOpen = null;
		if (versionAmazon) {
			//open free version on amazon store
			urlToOpen = amazonFbMessengerLink;
		}else {
			//open free version on gPlay store
			urlToOpen = gPlayFbMessengerLink;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlToOpen));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getString(R.string.noGooglePlay), Toast.LENGTH_LONG).show();
		}
	}

	public static void launchFacebook(Context context) {
		 // getPackageInfo throws NameNotFoundException when com.facebook.katana is not installed,
		 // which jumps to the catch and opens the page in a browser instead.
		 try 
		    { 
		        //Checks if FB is even installed. 
		    	context.getPackageManager().getPackageInfo("com.facebook.katana", 0); 
		        
		        //Trys to make intent with FB's URI
		        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + fbPageUrl);
		        // The facewebmodal form wraps the public page URL as an href so the installed app
		        // can show that page.
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        context.startActivity(intent);
		    }
		    catch (Exception e) 
		    { 
		         //Opens page in a browser 
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPageUrl));
		    	// If the browser launch fails, the same intent is built and started once more, and
		    	// a second failure propagates to the caller.
		    	try {
		    		context.startActivity(intent);
		    	}catch (Exception e9) {
		    		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPageUrl));
		    		context.startActivity(intent);
		    	}
		    }
	}

	private static final String twitterUsername = "ExampleUser";
	public static void launchTwitter(Context context) {
		try {
		    context.startActivity(new Intent(Intent.ACTION_VIEW, 
		          Uri.parse("twitter://user?screen_name=" + twitterUsername)));
		} catch (Exception e) {
		    try {
			      context.startActivity(new Intent(Intent.ACTION_VIEW, 
			            Uri.parse("https://twitter.com/#!/" + twitterUsername)));
		    } catch (Exception e9) {
		    	e9.printStackTrace();
		    }
		}
	}
	

	private static final String instagramUsername = "exampleuser";
	public static void launchInstagram(Context context) {
		// The /_u/ path is sent only to com.instagram.android because of setPackage. When that app
		// is absent, ActivityNotFoundException triggers the plain web URL with no package.
		Uri uri = Uri.parse("http://instagram.com/_u/" + instagramUsername);
		Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

		instagramIntent.setPackage("com.instagram.android");

		try {
		    context.startActivity(instagramIntent);
		} catch (ActivityNotFoundException e) {
		    context.startActivity(new Intent(Intent.ACTION_VIEW, 
		          Uri.parse("http://instagram.com/" + instagramUsername)));
		}
	}
	
	private static final String googlePlusUsername = "+LadyGaga";
	/**
	 * Opens the profile's posts page. No exception is caught.
	 */
	public static void launchGooglePlus(Context context) {
	    Intent intent = new Intent(Intent.ACTION_VIEW); 
	    intent.setData(Uri.parse("https://plus.google.com/" +
	    		googlePlusUsername + "/posts"));
	    context.startActivity(intent);
	}

	public static String string_ZombodDroidEmail = "contact@mail.example";
	
	/**
	 * The subject starts from a default title, is replaced for the Messenger build and again for
	 * the classic build, so the classic title wins when both flags are set. The version name is
	 * then appended, for example "Meme Generator (old) v" followed by that name.
	 */
	public static void sendEmail(Context context, String emailAddress) {
		Intent email = new Intent(Intent.ACTION_SEND);
		
		String emailSubject = "Meme Generator for Android";
		if (AppVersion.isFbMsgVersion(context)) {
			emailSubject = "Memes for Messenger Android";
		}
		if (AppVersion.isClassicVersion(context)) {
            emailSubject = "Meme Generator (old)";
        }
		
		String appVersion = TextHelper.getVersionName(context);
		emailSubject = emailSubject + " v" + appVersion;
		
        // The message/rfc822 type limits the chooser to apps that handle email, and the recipient
        // goes in as a one-element array as EXTRA_EMAIL expects.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(email, "Select email application."));
	}	
	
	/**
	 * Sends the given report text as the body to the fixed contact address with a fixed subject.
	 */
	public static void sendErrorEmail(Context context, String report) {
		Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Meme Generator Error Report");
        email.putExtra(Intent.EXTRA_TEXT, report);
        context.startActivity(Intent.createChooser(email, "Select email application."));
       
	}
	
	public static void sendPhotoPickerIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 reaches the calling activity's onActivityResult together with the chosen
        // content Uri.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
	}
	
	public static void sendCameraIntent(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(file));
                activity.startActivityForResult(intent, 2);

        }
        else {
            Toast.makeText(activity, "No camera app found", Toast.LENGTH_SHORT).show();
        }
    }


    public static void sendCameraIntentFileProvider(Activity activity, File file) {
        Uri authorityUri = FileSharer.getFileProviderUri(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, authorityUri);
            activity.startActivityForResult(intent, 2);
        }
        else {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.noCameraApp), Toast.LENGTH_SHORT);
            // The toast is centred on screen rather than shown at its default position.
            toast.setGravity(Gravity.CENTER, 0,  0);
            toast.show();
        }
    }


    /**
     * Returns the decoded image, or null when it cannot be scaled to fit. qualityOption is used as
     * the inSampleSize, and any value below 1 means the size that fits 1024 pixels is chosen here.
     */
    public static Bitmap getBitmapFromUri(Uri uri, int qualityOption, Activity activity) throws Exception {

        Log.i(LOG_TAG, "getBitmapFromUri START");

        String imagePath = uri.getPath();
        // A path resolved through FileHelper is preferred over the Uri's own path, which for
        // content Uris is usually not a real file.
        String filemanagerstring = getLocalPath2(uri, activity);
        // prefer the resolved local path when there is one
        if (filemanagerstring != null)
            imagePath = filemanagerstring;

        Log.i("getBitmapFromUri" , "imagePath: " + imagePath);

        // without a readable local file the image is read through the content resolver
        boolean returnBitmapAfterOption = true;
        // new File(null) throws NullPointerException. The empty catch then keeps the flag true, so
        // the image is read through the content resolver.
        try {
            File inputFile = new File(imagePath);
            returnBitmapAfterOption = !inputFile.exists();
        } catch (Exception ex) {
        }

        if (returnBitmapAfterOption) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, so the returned bitmap is normally
            // null and no pixel memory is used.
            options.inJustDecodeBounds = true;

            InputStream input = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmapOnline = BitmapFactory.decodeStream(input, null, options);

            // Computed from the bounds just read. For example, a 3000 by 2000 image gives 4.
            if (qualityOption < 1) {
                qualityOption = calculateBitmapScale(options, 1024);
            }

            options = new BitmapFactory.Options();

            if (bitmapOnline != null) {
                // Frees pixel memory in case the bounds pass did return a bitmap.
                bitmapOnline.recycle();
            }

            // A negative result means the image is still larger than the limit after the maximum
            // number of halvings, and null is returned.
            if (qualityOption < 1) {
                if (input != null) {
                    input.close();
                }
                return null;
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = qualityOption;

            // The stream is reopened because the bounds pass has already consumed the first
            // stream.
            input = activity.getContentResolver().openInputStream(uri);
            bitmapOnline = BitmapFactory.decodeStream(input, null, options);

            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return bitmapOnline;
        }
        else {
            // Local branch: the same two passes, but reading directly from the file path, so no
            // stream needs to be closed.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            Bitmap bitmapLocal = BitmapFactory.decodeFile(imagePath, options);

            if (qualityOption < 1) {
                qualityOption = calculateBitmapScale(options, 1024);
            }

            options = new BitmapFactory.Options();

            if (bitmapLocal != null) {
                bitmapLocal.recycle();
            }

            if (qualityOption < 1) {
                return null;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = qualityOption;

            bitmapLocal = BitmapFactory.decodeFile(imagePath, options);

            return bitmapLocal;
        }
    }

    /**
     * Returns the power-of-two factor that brings both sides within inDim. For example, 3000 by
     * 2000 with inDim 1024 halves to 1500 by 1000, then to 750 by 500, and returns 4. A failed
     * bounds decode leaves dimensions that are not above inDim, so the result is 1.
     */
    private static int calculateBitmapScale(BitmapFactory.Options options, int inDim) {
        Log.i("calculateBitmapScale()" , "START");

        int width = options.outWidth;
        int height = options.outHeight;
        int counter = 1;
        int option = 1;
        // The check runs at most ten times, so the largest factor returned is 512.
        while (counter <= 10) {
            if ((width <= inDim) && (height <= inDim)) {
                Log.i("calculateBitmapScale()" , "return " + option);
                return option;
            }

            //reduce dimensions
            width = width / 2;
            height = height/2;

            //increase counter
            counter++;
            //increase quality option
            option = option*2;
        }
        // -1 means neither side got within inDim after nine halvings. Callers treat values below 1
        // as a failure.
        return -1;
    }

    private static String popraviUrl(String url) {
        if(url.startsWith("http://")) {
            return url;
        }
        if(url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    public static String getLocalPath2(Uri uri, Context context) {
        // Whatever FileHelper.getPath returns is passed back unchanged, including null when the
        // Uri has no local path.
        String localPath = FileHelper.getPath(context, uri);

        if (localPath != null) {
            File file = new File(localPath);
            boolean exist = file.exists();
        }
        return localPath;
    }

    /**
     * Returns the inSampleSize values for the 1024 and 2048 limits, which a caller can pass to
     * getBitmapFromUri as qualityOption. The array has one entry when both limits give the same
     * value, and two entries otherwise, with the 1024 value first.
     */
    public static int[] getQualityOptions(Uri uri, Activity activity) throws Exception {

        Log.i(LOG_TAG, "getQualityOptions START");

        String selectedImagePath = uri.getPath();
        String filemanagerstring = getLocalPath2(uri, activity);
        if (filemanagerstring != null)
            Log.i("PICK image" , filemanagerstring);
        else
            Log.i("PICK image" , "selectedImagePath is null");

        if (selectedImagePath != null)
            Log.i("PICK image" , selectedImagePath);
        else
            Log.i("PICK image" , "filemanagerstring is null");

        String imagePath = selectedImagePath;
        if (filemanagerstring != null)
            imagePath = filemanagerstring;

        Log.i("getQualityOptions" , "imagePath: " + imagePath);

        // without a readable local file the image is read through the content resolver
        boolean returnBitmapAfterOption = true;
        try {
            File inputFile = new File(imagePath);
            returnBitmapAfterOption = !inputFile.exists();
        } catch (Exception ex) {
        }
        int optionsInt[];

        if (returnBitmapAfterOption) {

            InputStream input = activity.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(input, null, options);
            // Calculate inSampleSize
            int size1 = calculateBitmapScale(options, 1024);
            // For a 3000 by 2000 image, size1 is 4 and size2 is 2, so the result is {4, 2}. An 800
            // by 600 image gives {1}.
            int size2 = calculateBitmapScale(options, 2048);

            if (input != null) {
                try { input.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }

            if (size1 == size2) {
                optionsInt = new int[1];
                optionsInt[0] = size1;
            }
            else {
                optionsInt = new int[2];
                optionsInt[0] = size1;
                optionsInt[1] = size2;
            }

            Log.i(LOG_TAG, "getQualityOptions return");

            return optionsInt;
        }
        else {

            int optionsArray[];

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The bounds are read straight from the file path, and the rest matches the
            // content-resolver branch.
            BitmapFactory.decodeFile(imagePath, options);
            // Calculate inSampleSize
            int size1 = calculateBitmapScale(options, 1024);
            int size2 = calculateBitmapScale(options, 2048);

            if (size1 == size2) {
                optionsArray = new int[1];
                optionsArray[0] = size1;
            }
            else {
                optionsArray = new int[2];
                optionsArray[0] = size1;
                optionsArray[1] = size2;
            }

            Log.i(LOG_TAG, "getQualityOptions return");

            return optionsArray;
        }

    }

    /**
     * Same computation from a file path, without checking whether the file exists. An unreadable
     * file leaves bounds that give {1}.
     */
    public static int[] getQualityOptions(String imageFilePath, Activity activity) {

        int optionsInt[];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imageFilePath, options);
        // Calculate inSampleSize
        int size1 = calculateBitmapScale(options, 1024);
        int size2 = calculateBitmapScale(options, 2048);

        if (size1 == size2) {
            optionsInt = new int[1];
            optionsInt[0] = size1;
        }
        else {
            optionsInt = new int[2];
            optionsInt[0] = size1;
            optionsInt[1] = size2;
        }
        return optionsInt;
    }

    /**
     * Writes each extra as key, value and value class name at debug level under the given label.
     * The intent must carry extras.
     */
    public static void logIntentData(Intent intent, String intentLabel) {
        Bundle extras = intent.getExtras();
        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = extras.get(key);
            String message = String.format("%s %s (%s)", key,
                    value, value == null ? null : value.getClass().getName());
            Log.d(intentLabel, message);
        }
    }

    /**
     * Returns a preview whose sides both fit within dimension, using the same bounds-then-decode
     * passes as getBitmapFromUri, or null when calculateBitmapScale gives -1.
     */
    public static Bitmap getBitmapPreviewFromPath(String fileToResizePath, int dimension) throws Exception {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bitmapLoad = BitmapFactory.decodeFile(fileToResizePath, options);
        int resizeBitmapScale = calculateBitmapScale(options, dimension);

        options = new BitmapFactory.Options();

        if (bitmapLoad != null) {
            bitmapLoad.recycle();
        }

        if (resizeBitmapScale < 1) {
            return null;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = resizeBitmapScale;
        // The second decode reads the file again with inSampleSize set, so only the reduced bitmap
        // is held in memory.
        return BitmapFactory.decodeFile(fileToResizePath, options);

    }

}
