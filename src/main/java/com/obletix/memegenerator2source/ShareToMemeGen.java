/*
 * Receives an image shared from another app and opens it in the meme generator. onStart starts one
 * load per instance: storage permission is checked or requested, then loadImage01 waits a second
 * before loadImage02 reads the stream uri. loadImage03 copies the image into the custom memes
 * folder and picks a decode scale, asking the user when there are several. goToCustomGenerator
 * decodes on a worker thread, hands the bitmap to GeneratorActivity through DataTransferHelper and
 * finishes. Failures go to showErrorDialog, whose OK button finishes the activity; progressDialog
 * and customUri are shared between the UI and worker threads.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import com.obletix.help.ActivityHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.PermissionsHelper;

import java.util.ArrayList;

public class ShareToMemeGen extends Activity implements GraficniHelper.CallBackQualitiyListener, DialogInterface.OnCancelListener{
	private static boolean isFreeVersion;
	static int currentapiVersion = Build.VERSION.SDK_INT;
	ShareToMemeGen activity;
	private boolean loadStarted = false;



	/**
	 * Substring matched against the shared file's local path; a match means the image already sits
	 * in the custom memes folder and is not copied again.
	 */
	static private String memeCustomFolderCompareString = "/Memes/Custom Memes/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFreeVersion = AppVersion.isFreeVersion(this);
		activity = this;


		setContentView(R.layout.emptyscreen);
        StartChecker.checkEnableLegacyShareForAndroid4(activity);

	}
	
    @Override protected void onStart() {
        super.onStart();
    	AppConfigRemote.checkReadTime(activity);
		// The image is loaded once per instance, not again on every return to this screen.
		if (!loadStarted) {
			loadStarted = true;
			checkStoragePermission();
		}
    }
    
    @Override protected void onStop() {
      super.onStop();
    }
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE: {
				// Both outcomes wait 200 ms on a worker thread and then continue on the UI thread:
				// a grant starts the load, a denial shows the storage permission dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    new Thread(new Runnable(){
                        public void run(){
                            //short delay before continuing on the UI thread
                            try {
                                Thread.sleep(200L);
                                ActivityHelper.runOnUiSafeThread(activity, new Runnable(){
									public void run(){
										loadImage01();
									}
								});
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

				} else {

                    new Thread(new Runnable(){
                        public void run(){
                            //short delay before continuing on the UI thread
                            try {
                                Thread.sleep(200L);
                                ActivityHelper.runOnUiSafeThread(activity, new Runnable(){
									public void run(){
										PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionImport), true);
									}
								});
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

				}
			}

		}
	}

	private void checkStoragePermission() {
		// With permission already held the load starts at once; otherwise it resumes from
		// onRequestPermissionsResult.
		if (PermissionsHelper.hasStoregePermission(activity)) {
			loadImage01();
		} else 
			{
			PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionImport), true);
		}

	}

	private void loadImage01()
	{
        // The Handler binds to the calling thread's looper, which is the UI thread on both call
        // paths, so loadImage02 runs there after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	loadImage02();
            }
          }, 1000);
	}
	
	private void loadImage02()
	{
		try {
			// For multiple shares only the first uri is used. A null list returns without loading
			// or showing an error, while an empty list throws on get(0) and reaches the error
			// dialog.
			if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())){
		        ArrayList<Uri> uriArray = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		        if (uriArray!=null){
		        	customUri = uriArray.get(0);
		        	loadImage03();
		        }
		        
				
			}
			else {
				// A single share carries one uri. Missing extras throw and are caught below; a
				// missing EXTRA_STREAM key leaves customUri null, which loadImage03 turns into the
				// error dialog.
				customUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
				loadImage03();
			}
		}
		catch(Exception e){
			showErrorDialog();
		}
	}
	
	private ProgressDialog progressDialog;
	Uri customUri;
	private void loadImage03() throws Exception{


		// An indeterminate dialog is shown on the calling UI thread; the worker thread below
		// clears it through hideProgressDialog.
		progressDialog = ProgressDialog.show(activity,
				activity.getString(R.string.pleaseWait),
				null, true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable(){
			public void run(){
				try{
					if (customUri!=null){
						// Quality options are read before the copy. If the array is empty,
						// qualityOptions[0] below throws and the outer catch shows the error
						// dialog.
						final int[] qualityOptions = IntentHelper.getQualityOptions(customUri, activity);

						//copy the shared image into the custom memes folder unless it is already there
						try {
							String imageUriPath = IntentHelper.getLocalPath2(customUri, activity);
							// A uri with no file path (most content uris) is not in the folder either.
							boolean isInCustomFolder = imageUriPath != null && imageUriPath.contains(memeCustomFolderCompareString);

							if (!isInCustomFolder){
								Log.i("ShareToMemeGen", "do custom copy");
								FileHelper.copyImage(customUri, activity);

								// Flags the Custom list to reload since a new file was added. If
								// the copy fails, the failure is only logged and loading continues.
								SavedMemeListFragment.doReloadSavedMemes = true;
							} else {
								Log.i("ShareToMemeGen", "skip custom copy");
							}
						} catch (Exception e1) {
							Log.i("ShareToMemeGen", "Error copying custom meme image");
							e1.printStackTrace();

						}


						// A choice is offered only when more than one scale exists and the
						// platform is API 14 or later; the answer comes back through
						// callBackQualitiy with request code 0. Otherwise the first option is used
						// directly.
						if (qualityOptions.length>1 && currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	                    	ActivityHelper.runOnUiSafeThread(activity, new Runnable(){
								public void run(){
			                    	hideProgressDialog();
			                    	GraficniHelper.qualityDialog(ShareToMemeGen.this,0, qualityOptions, activity, activity);
								}
							});
						}
						else
						{
	                    	// Runs on the worker thread; hideProgressDialog posts its dismissal to
	                    	// the UI thread.
	                    	hideProgressDialog();
							goToCustomGenerator(qualityOptions[0], customUri);
						}

                    }
					else {
                    	showErrorDialog();
					}
					
				}
				catch(Exception e){
					showErrorDialog();
					e.printStackTrace();
				}

			}
		}).start();
	}
	

    /**
     * The null check and reset make repeat calls harmless, since error paths can call this after
     * the dialog is already gone.
     */
    private void hideProgressDialog(){
    	ActivityHelper.runOnUiSafeThread(activity, new Runnable(){
			public void run() {
		    	if (progressDialog!=null){
		    		progressDialog.dismiss();
		    		progressDialog = null;
		    	}
			}
		});
    }
    
    final String readError = "Error reading shared image!";
	/**
	 * The progress dialog is hidden first so the alert is not left beneath it; OK finishes the
	 * activity, so any error ends the share flow.
	 */
	private void showErrorDialog(){
		hideProgressDialog();
		ActivityHelper.runOnUiSafeThread(activity, new Runnable(){
			public void run(){
		       final AlertDialog alertDialog = new AlertDialog.Builder(ShareToMemeGen.this).create();   
		       alertDialog.setMessage(readError);
		       alertDialog.setButton("Ok", new DialogInterface.OnClickListener() { 
		         public void onClick(DialogInterface dialog, int which) { 
		             		ShareToMemeGen.this.activity.finish();  
		         } 
		    }); 
		    
		    alertDialog.show();
			}
		});
		 
	}	

   protected void goToCustomGenerator(final int scale, final Uri uri){

	   new Thread(new Runnable() {
     	public void run() {
              try {
      			// Decoding runs off the UI thread at the chosen scale; a null bitmap is treated as
      			// a read failure.
      			final Bitmap customSlika = IntentHelper.getBitmapFromUri(uri, scale, activity);
    			Log.i("ShareToMemeGen", "getBitmapFromUri return");

      			if (customSlika == null){
                      showErrorDialog();
      			}
      			else
      			{
      				ActivityHelper.runOnUiSafeThread(activity, new Runnable(){
      					public void run(){
              				// The bitmap goes through DataTransferHelper, and the intent carries
              				// only the custom flag. finish() then removes this screen from the
              				// back stack.
              				ActivityHelper.setShareToLoaded(true);
      						DataTransferHelper.setBitmapTransfer(customSlika);
      						Intent intent = new Intent(activity, GeneratorActivity.class);
      						intent.putExtra("custom", true);
      						activity.startActivity(intent);	
      						activity.finish();

      					}
      				}); 
      			}


               } catch (Exception e){
            	   showErrorDialog();
               }
       } //run
   }).start(); //Thread
	} //goToCustomGenerator

	/////////////////////////////////////////////////////////////////
	//SECTION QUALITY
	////////////////////////////////////////////////////////////////

	@Override
	public void callBackQualitiy(int scale, int requestcode) {
		// Request code 0 is the one passed to qualityDialog in loadImage03; other codes are
		// ignored.
		switch (requestcode){
			case 0: goToCustomGenerator(scale, customUri); break;
		}

	}

    @Override
	public void onCancel(DialogInterface dialog) {
    	// A cancel reported to this listener ends in the error dialog and so finishes the
    	// activity.
    	showErrorDialog();
	}

}
