/*
 * Downloads a zip of meme files through the system DownloadManager and unpacks it into the app's
 * internal storage. Before the download starts, a worker thread fetches a small test file, trying
 * the primary host and then the mirror for up to three rounds, and the zip is enqueued only from a
 * host whose test file holds the marker. The download id is saved through SettingsHelper, so
 * onResume can pick up a download that outlived the activity. While downloadStatus is 1, a polling
 * thread updates the progress UI; the completion broadcast or a successful status query hands the
 * file to unzipData. downloadStatus is shared by the UI, polling and unzip threads, and isRunning
 * limits background UI updates to times when the activity is resumed.
 */
package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletix.help.HttpHelper;
import com.obletix.help.SettingsHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadActivity extends Activity implements View.OnClickListener {
public static final String LOG_TAG = "DonwloadActivity";
/**
 * The same name is used as the DownloadManager destination, for the completion check and for
 * unzipping, so all three always refer to one file in the app's external Downloads directory.
 */
public static final String memeDownloadFileName = "missingmemes11.zip";
public static final String memeDownloadTestFile = "missingmemestestfile.txt";
/**
 * checkURL succeeds only when some line of the downloaded test file contains this string.
 */
public static final String memeDownloadTestCheck = "54fr84gr"; //marker expected in the test file

/**
 * Base URLs for both hosts; the test file name or the zip name is appended to them, and in each
 * retry round this host is tried before the mirror.
 */
public static final String firebaseMissingURL = "https://primary-host.example/memedata/5e7ztjatoz5mgayyj5ae/";
public static final String amazonMissingURL = "https://mirror-host.example/memedata/5e7ztjatoz5mgayyj5ae/";
/**
 * When set, a back press with no download running opens SplashActivity instead of the previous
 * screen, and the flag is cleared once it is used.
 */
public static boolean goToSplash = false;
private Button buttonDownloadMemes;
private Activity activity;
/**
 * Volatile because the polling thread reads it in its loop condition, while the UI thread, the
 * receiver and the unzip thread write it.
 */
private		volatile int downloadStatus=0; //0 nothing started, 1=downloading, 2 = unzipping
/**
 * True only between onResume and onPause; callbacks posted from background threads touch views
 * only while it is true.
 */
private 	boolean isRunning = false;
private         boolean firstOnStartEvent = false;
/**
 * Static, so the id outlives this activity instance within the process; -1 means no download, and
 * the value is mirrored through SettingsHelper.setMemeDownloadId.
 */
private static long downloadReference = -1; 
private DownloadManager downloadManager;
private ProgressDialog progressDialog = null;
/**
 * Keeps the start and finish dialogs from stacking, for example when onResume runs again while one
 * is still open; every dialog button clears it.
 */
private boolean isDialogShown=false;
private TextView textDownloadStatus;
private ProgressBar progressBarDownload;
/**
 * Prefix for the progress text, so 42 percent is shown as this string followed by " 42%".
 */
private String downloadStatusString;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.i(LOG_TAG, "onCreate");

	activity = this;
	setContentView(R.layout.activity_download);

	ActionBar actionBar = getActionBar();
	if (actionBar != null)
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	downloadStatus = 0;
	
	initView();

	downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
	
	IntentFilter filter = new IntentFilter(); 
	filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
	registerReceiver(downloadReceiver, filter);

}


@Override
public boolean onMenuItemSelected(int featureId, MenuItem item) {
    if (item.getItemId()==android.R.id.home) {
      onBackPressed();
      return true;
    }
    return false;
}

@Override
protected void onResume() {
    // isRunning is set first because checkDownloadStatus may start the polling thread, and that
    // thread's UI updates are dropped while isRunning is false.
    isRunning = true;
    checkDownloadStatus();
    super.onResume();
}

@Override
    protected void onPause() {
    isRunning = false;
    super.onPause();
}

@Override
        protected void onStart() {
           super.onStart();
        }

private void showStartDialog()
{
    if (!isDialogShown) {
        isDialogShown=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setDonwloadMemes);
        builder.setMessage(R.string.donwloadMemesAbout);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    isDialogShown = false;
                    checkTestFile();
                }
            });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = false;
                    onBackPressed();
                }
            });
        builder.show();
    
    }
}

private void showFinishDialog()
{
    if (!isDialogShown) {
        isDialogShown=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setDonwloadMemes);
        builder.setMessage(R.string.memesAlreadyDownloaded);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    isDialogShown = false;
                    onBackPressed();
                }
            });
        builder.setNegativeButton(R.string.startDownloadAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDialogShown = false;
                    checkTestFile();
                }
            });
        builder.show();
    
    }
}



private void checkDownloadStatus()
{
        Log.i(LOG_TAG, "checkDownloadStatus()");
	buttonDownloadMemes.setEnabled(true);

	if (downloadStatus == 0) {
            if (SettingsHelper.getMemeFisnishUzip(activity)) {
                buttonDownloadMemes.setText(R.string.startDownloadAgain);
                textDownloadStatus.setText(R.string.memesAlreadyDownloaded);
                progressBarDownload.setProgress(100);
                showFinishDialog();
            } else { 
            

		//check for a saved download
		long savedDownload = SettingsHelper.getMemeDownloadId(activity);

		// Only positive ids count, so the -1 written by cancel, back press or a finished unzip
		// leads to the start dialog.
		if (savedDownload > 0) {	
			downloadReference = savedDownload;

			DownloadManager.Query query= new DownloadManager.Query().setFilterById(downloadReference);
	 		Cursor cursor = downloadManager.query(query);
	 		if (!cursor.moveToFirst()) {
	 			// The download manager no longer knows the saved id: it is cleared and a fresh
	 			// start offered.
	 			cursor.close();
	 			downloadReference = -1;
	 			SettingsHelper.setMemeDownloadId(activity, downloadReference);
	 			showStartDialog();
	 			return;
	 		}
	  
	 		int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	 		int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	  
			Integer  status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			cursor.close();

			boolean isStarted = false;

			// A finished download whose zip still exists is unpacked now; this covers a completion
			// broadcast that arrived while no receiver was registered.
			if (status == DownloadManager.STATUS_SUCCESSFUL) {	
	  			Log.i(LOG_TAG, "STATUS_SUCCESSFUL");
				downloadStatus = 0;
				
				//check if file exist
				boolean fileMissing = true;
				File completedFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);
				if (completedFile.exists()) {
					unzipData();
					fileMissing = false;
				}

				// Clearing the id means the next resume finds no saved download and offers the
				// start dialog.
				if (fileMissing) {
					downloadReference = -1;	
					SettingsHelper.setMemeDownloadId(activity, downloadReference);
				}
			} else if (status == DownloadManager.STATUS_FAILED) {	
	  			Log.i(LOG_TAG, "STATUS_FAILED");
				downloadStatus = 0;
				textDownloadStatus.setText(R.string.downloadFailed);
				buttonDownloadMemes.setText(R.string.startDownload);
			} else if (status == DownloadManager.STATUS_PAUSED) {	
	  			Log.i(LOG_TAG, "STATUS_PAUSED");
				isStarted = true;
				textDownloadStatus.setText(R.string.downloadPused);

			} else if (status == DownloadManager.STATUS_PENDING) {	
	  			Log.i(LOG_TAG, "STATUS_PENDING");
				isStarted = true;
				textDownloadStatus.setText(R.string.downloadPendig);

			} else if (status == DownloadManager.STATUS_RUNNING) {	
	  			Log.i(LOG_TAG, "STATUS_RUNNING");
				isStarted = true;
			}

			// Paused, pending and running downloads are all tracked again: the status becomes 1
			// and a new polling thread starts.
			if (isStarted) {
				if (downloadStatus == 0) {
					textDownloadStatus.setText(R.string.downloadStarted);
					buttonDownloadMemes.setText(R.string.cancelDownload);
				
					downloadStatus = 1;
					showProgress();
				}

			}
		} else {
						showStartDialog();
		}	
            }
	}
}

/**
 * Must run before checkDownloadStatus, which uses these views; onCreate calls it before the first
 * onResume.
 */
private void initView()
{
	downloadStatusString = activity.getString(R.string.downloadStatus);

	buttonDownloadMemes = (Button) findViewById(R.id.buttonDownloadMemes);
	buttonDownloadMemes.setOnClickListener(this);

	textDownloadStatus = (TextView) findViewById(R.id.textDownloadStatus);
	progressBarDownload = (ProgressBar) findViewById(R.id.progressBarDownload);

}


   @Override
    public void onClick(View v) {
	
	if (v.equals(buttonDownloadMemes)) {
		if (downloadStatus == 0) {
			checkTestFile();
		} else if (downloadStatus == 1) { //cancel
			cancelDownload();
		}
	}
		
    }

    private void cancelDownload()
    {
	try {
		downloadManager.remove(downloadReference);
	} catch (Exception e) {
		e.printStackTrace();
	}
	downloadReference = -1;
	downloadStatus = 0;

	buttonDownloadMemes.setText(R.string.startDownload);
	textDownloadStatus.setText(R.string.downloadCanceled);
	progressBarDownload.setProgress(0);

	SettingsHelper.setMemeDownloadId(activity, downloadReference);
    }

    private void checkTestFile()
    {
	// The button waits for the check, so a second tap can't start a second download.
	buttonDownloadMemes.setEnabled(false);
	// Network reads run off the main thread, since Android rejects network I/O on the UI thread.
	// At most three rounds of two requests each are made, and the zip is fetched from the same
	// host whose test passed. startDownload is posted back to the UI thread because it changes
	// views.
	new Thread(new Runnable() {
		@Override
		public void run() {
			
			boolean fail = true;

			//try if downloadable
			int tries = 3;
			for (int i=0; i<tries; i++) {
				String url = firebaseMissingURL + memeDownloadTestFile;
				if (checkURL(url)) {
					fail = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String url = firebaseMissingURL + memeDownloadFileName;
							startDownload(url);						
						}
					});
					break;
				} else { //try other host
					url = amazonMissingURL + memeDownloadTestFile;
					if (checkURL(url)) {
						fail = false;
						runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String url = amazonMissingURL + memeDownloadFileName;
							startDownload(url);						
						}
					});
						break;
					}
				}
			}

			// Reached only after all six checks fail. If the activity is paused at that point, the
			// button stays disabled until onResume's checkDownloadStatus enables it again.
			if (fail) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isRunning) {
							textDownloadStatus.setText(R.string.downloadFailed);
							buttonDownloadMemes.setText(R.string.startDownload);
							buttonDownloadMemes.setEnabled(true);
						}
					}
				});
			}
		}
	}).start();
    }

    private boolean checkURL(String url)
    {
	boolean fail = true;
	
	InputStream is = null;
	InputStreamReader isr = null;
	BufferedReader br = null;

	try {
            is = HttpHelper.getInputStream2(url, HttpHelper.getUaString());
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
		if (line.contains(memeDownloadTestCheck)) {
			fail = false;
			break;
		}
            }

	} catch (Exception e) {
            e.printStackTrace();
	} finally {
            try {
                if(br != null)
                    br.close();
                if(isr != null)
                    isr.close();
                if(is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
	}
	return !fail;
    }

    private void startDownload(String urlValue)
    {
        // A leftover zip from an earlier run is removed, so the exists() checks on completion and
        // in onResume only ever see a file from this download.
        File deleteFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName );
        if (deleteFile.exists()) { //delete in any case
            deleteFile.delete();
        }

        Uri Download_Uri = Uri.parse(urlValue);

        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setVisibleInDownloadsUi(false);
        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(true);


        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Meme Download");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("Meme Generator Memes Download");

        //Set the local destination for the downloaded file to a path within the applications's external files directory
        request.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOWNLOADS,memeDownloadFileName);

        //Enqueue a new download and save the referenceId
        downloadReference = downloadManager.enqueue(request);
        // The id is saved right away, so a recreated activity can find this download through
        // checkDownloadStatus.
        SettingsHelper.setMemeDownloadId(activity, downloadReference);

	textDownloadStatus.setText(R.string.downloadStarted);
	buttonDownloadMemes.setText(R.string.cancelDownload);
	buttonDownloadMemes.setEnabled(true);
       
        // The status has to be 1 before showProgress, or the polling loop's condition fails at
        // once and the thread ends without an update.
        downloadStatus = 1;
	progressBarDownload.setProgress(0);
        showProgress();

    }

    /**
     * Queries the download once per second while downloadStatus is 1. Success only sets the status
     * to 0 to end the loop; unpacking starts from the broadcast receiver or from
     * checkDownloadStatus, not here.
     */
    public class MemesDownloadThread extends Thread {

    public void run() {

        try {

        while (downloadStatus==1) {  
        
            DownloadManager.Query query= new DownloadManager.Query().setFilterById(downloadReference);
            Cursor cursor = downloadManager.query(query);
            cursor.moveToFirst();

            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            Integer  status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                if (status == DownloadManager.STATUS_SUCCESSFUL) {	
                    downloadStatus = 0;
                } else if (status == DownloadManager.STATUS_FAILED) {	
                    downloadStatus = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                textDownloadStatus.setText(R.string.downloadFailed);
                                buttonDownloadMemes.setText(R.string.startDownload);
                            }
                        }
                    });
                } else if (status == DownloadManager.STATUS_PAUSED) {	
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                textDownloadStatus.setText(R.string.downloadPused);
                            }
                        }
                    });
                } else if (status == DownloadManager.STATUS_PENDING) {	
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                textDownloadStatus.setText(R.string.downloadPendig);
                            }
                        }
                    });
                } else if (status == DownloadManager.STATUS_RUNNING) {	
                }


                int dl_progress=0;
                try {
                    // The 100L makes the multiplication long, so bytes times 100 cannot overflow
                    // an int on large files. For example, 2,500,000 of 10,000,000 bytes gives
                    // 250,000,000 / 10,000,000 = 25. A total of zero throws ArithmeticException,
                    // which is caught, and 0 is shown.
                    dl_progress = (int)(bytes_downloaded * 100L / bytes_total);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final int dl_progress_copy = dl_progress;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning) {
                            textDownloadStatus.setText(downloadStatusString + " "+dl_progress_copy + "%");
                            // The bar is left below 100 here; it reaches 100 only after unzipping
                            // finishes.
                            if (dl_progress_copy < 100) {
                                progressBarDownload.setProgress(dl_progress_copy);
                            }
                        }
                    }
                });

                cursor.close();

                Thread.sleep(1000);
            }

        } catch (Exception e) {
		e.printStackTrace();
        }	
        
    }
        
    }

    private void showProgress()
    {
        // Each call starts a separate thread; it ends on its own once downloadStatus leaves 1.
        MemesDownloadThread downloadThread= new MemesDownloadThread();
	downloadThread.start();
    }

    private void unzipData()
    {
        downloadStatus = 2;
        String done = getString(R.string.statusDone);
        String unpacking = getString(R.string.statusUnpacking);
        textDownloadStatus.setText(downloadStatusString + " " + unpacking);
        buttonDownloadMemes.setEnabled(false);

        // Files go to the memesInternal folder under the app's private files directory, which is
        // created here if it is missing.
        String internalPath =  getFilesDir().getAbsolutePath() + "/memesInternal/";

        final File dir = new File(internalPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        new Thread(new Runnable() {

                @Override
                public void run() {
                    File completedFile = new File(DownloadActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);

                    if (completedFile.exists()) {
                        InputStream is = null;
                        try {
                            is = new FileInputStream(completedFile);
                            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));         

                            ZipEntry ze;
                            int count;
                            byte[] buffer = new byte[1024];
                            while ((ze = zis.getNextEntry()) != null)
                                {
                                String filename = ze.getName();
				
                                if (ze.isDirectory()) {
                                    Log.i(LOG_TAG, "isDirectory: " + filename);
                                } else {
                                    // Entries are written flat under internalPath. Directory entries
                                    // are only logged and never created, so an entry inside a
                                    // subfolder needs that folder to exist already.
                                    File tempFile = new File(internalPath,filename);
                                    // This check runs before the delete and the write, so an entry
                                    // that escapes internalPath throws before anything outside the
                                    // directory is touched.
                                    ensureZipPathSafety(tempFile, internalPath);
                                    if (tempFile.exists()) { //delete meme
                                        tempFile.delete();
                                    }

                                    // try-with-resources closes each output file even when the
                                    // copy throws. The loop copies the current entry until read
                                    // returns -1 at the end of that entry.
                                    try (FileOutputStream fout = new FileOutputStream(internalPath + filename)) {

                                    while ((count = zis.read(buffer)) != -1)
                                        {
                                        fout.write(buffer, 0, count);             
                                        }  
                                    }

                                    // Moves the stream past the finished entry before getNextEntry
                                    // reads the next header.
                                    zis.closeEntry();
                                }

                            }

                            zis.close();

                            downloadStatus = 0;
                            completedFile.delete();
				
                            // The flag is set only after every entry has been written, so an unzip
                            // that throws part-way never marks the memes as downloaded.
                            SettingsHelper.setMemeFisnishUzip(activity, true);

                            SettingsHelper.setMemeDownloadId(activity, -1);
				
                            runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isRunning) {
                                            buttonDownloadMemes.setEnabled(true);
                                            buttonDownloadMemes.setText(R.string.startDownloadAgain);
                                            textDownloadStatus.setText(R.string.memesAlreadyDownloaded);
                                            progressBarDownload.setProgress(100);

                                            showFinishDialog();
                                        } 
                                    }
                                });				

                        } catch (final Exception e) {
                            downloadStatus = 0;
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isRunning) {
                                            textDownloadStatus.setText("Unzip Error");
                                            buttonDownloadMemes.setEnabled(true);
                                        } 
                                    }
                                });

                            // On the error path only the raw file stream is closed here.
                            try {
                                if(is != null)
                                    is.close();
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after both success and failure, and also when the zip is missing, so
                    // the unzip phase never leaves status 2 behind.
                    downloadStatus = 0;
                }
            }).start();	
    }

    // Rejects zip entries that would resolve outside the destination directory
    private void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
        // Canonical paths resolve ".." segments and symbolic links. For example, an entry "../x"
        // resolves to files/x, which lacks the prefix files/memesInternal/ and throws. Adding the
        // separator keeps a sibling such as memesInternalX from matching the prefix.
        String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
        String outputFilCanonicalPath = outputFile.getCanonicalPath();

        if (!outputFilCanonicalPath.startsWith(destDirCanonicalPath + File.separator)) {
            throw new Exception(
                    String.format("Found Zip Path Traversal Vulnerability with %s", outputFilCanonicalPath));
        }
    }



   @Override
    public void onBackPressed() {
	if (downloadStatus > 0) {

		new AlertDialog.Builder(this)
		    .setMessage(R.string.cancelDownload)
		    .setNegativeButton(R.string.no, null)
		    .setPositiveButton(R.string.yes,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
				cancelDownload();
			    }
			}).create().show();

	} else {
		downloadReference = -1;
		SettingsHelper.setMemeDownloadId(activity, downloadReference);

		if (goToSplash) {
			goToSplash = false;
			Intent i = new Intent(activity, SplashActivity.class);
			activity.startActivity(i);
			activity.finish();
		} else {
			super.onBackPressed();
		}
	}
    }
        

    @Override
    protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(downloadReceiver);

        super.onDestroy();
    }


    /**
     * Completion broadcasts are matched against downloadReference, so other downloads are ignored.
     * Unpacking starts only when the zip file exists. A click on the download notification opens
     * the app's launch activity.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An intent without the extra yields -1, the same value downloadReference holds
                // when no download is recorded.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                if(action != null){
                Log.i(LOG_TAG, "Broadcast received: " + action);
                Log.i(LOG_TAG, "referenceId: " + referenceId);

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    if (downloadReference == referenceId) {

                        downloadStatus = 0;

					
                        if (isRunning) {
                            buttonDownloadMemes.setText(R.string.startDownload);
                        }
				
                        File completedFile = new File(DownloadActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), memeDownloadFileName);

                        if (completedFile.exists()) {
                            // unzipData changes views and sets status 2 before its worker starts;
                            // onReceive runs on the main thread, so this call is made there.
                            unzipData();
                        }

                    }

                } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                        Log.i(LOG_TAG, "ACTION_NOTIFICATION_CLICKED");
                        String packageName = getApplicationContext().getPackageName();
                        PackageManager pManager = getPackageManager();
                        Intent launchIntent = pManager.getLaunchIntentForPackage( packageName );
                        startActivity(launchIntent);

                }
                }
            }
        };

}
