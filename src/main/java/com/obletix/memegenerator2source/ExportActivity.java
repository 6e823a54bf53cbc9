/*
 * Activity with an empty layout that backs up favorites and then settings through SyncHelper on a
 * background thread. It returns RESULT_OK if both calls finish, or RESULT_CANCELED if either
 * throws, and then closes itself.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obletix.help.SyncHelper;

public class ExportActivity extends Activity {

    private Activity activity;

    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emptyscreen);


        activity = this;
        
        getIntent().getAction();

        // The backup runs off the main thread; the outcome is posted back with runOnUiThread so
        // setResult and finish run on the main thread.
        Thread closeThread = new Thread(new Runnable() {

            public void run() {
        		try {

                    // If the favorites backup throws, control jumps to the catch and settings are
                    // not backed up.
                    SyncHelper.backupFavorites(activity);
                    SyncHelper.backupSettings(activity);

        			ExportActivity.this.runOnUiThread(new Runnable() {
    					
    					@Override
    					public void run() {

    						returnIntent(true);
    					}
    				});

        			
        		} catch (Exception e) {
        			e.printStackTrace();
        			ExportActivity.this.runOnUiThread(new Runnable() {
    					
    					@Override
    					public void run() {
    						returnIntent(false);
    					}
    				});
        		}
            }
          });

          closeThread.start();
	}

    /**
     * The returned Intent carries no extras, so the caller learns the outcome only from the result
     * code.
     */
    private void returnIntent(boolean ok) {

    	Intent returnIntent = new Intent();

    	if (ok) {
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }

        finish();
    }
    

}
