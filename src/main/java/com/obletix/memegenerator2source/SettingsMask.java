/*
 * Shows the app's settings screen from the app_settings preference XML. It attaches click handlers
 * to the download, import, language, privacy and consent entries, and removes the consent entry
 * where the region rules don't require it. onCreate builds the screen through
 * addCorectPerfenences, which runs initView before hideOptions; the same pair runs again whenever
 * a preference change forces a rebuild. While the activity is resumed it listens to the default
 * shared preferences, reports each change to analytics and keeps default category 6 and the
 * showRandomCheck box consistent. A wait dialog held in progressDialogWait covers the consent
 * update and is shown and hidden only through runOnUiSafeThread.
 */
package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import com.obletix.dataprotection.CcpaHelper;
import com.obletix.dataprotection.ConsentDataActivity;
import com.obletix.dataprotection.EuDetector;
import com.obletix.dataprotection.GoogleCmpHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SyncHelper;
import com.obletix.help.TextHelper;

public class SettingsMask extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private static String LOG_TAG = "SettingsMask";
	String gAnalitcsCategory = "SettingsActivity";
	/**
	 * Static, so it is shared by every instance and holds whatever the latest onCreate read;
	 * hideOptions uses it to decide whether US users see the consent entry.
	 */
	private static boolean isFreeVersion;
	private static final String FSAds = "FSAds";
	static int currentapiVersion = Build.VERSION.SDK_INT;
	
	private Activity activity;
	private ProgressDialog progressDialogWait;
	private boolean isFbMsgVersion;

	private int lastLanguage = 0; //value 0 = "default" (no manual change of language)
	 @SuppressWarnings("deprecation")
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Set before any preference content is added, so the screen opens already full screen
	        // when the saved mode is on.
	        if(SettingsHelper.getFullScreenMode(this)){
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	        activity = this;
	        TextHelper.checkCustomLocale(this);
	        isFreeVersion = AppVersion.isFreeVersion(this);
	        isFbMsgVersion = AppVersion.isFbMsgVersion(this);
	        // Needs isFreeVersion set on the line above, because hideOptions inside this call
	        // reads that field.
	        addCorectPerfenences();
	        ActionBar actionBar = getActionBar();
	        // Requires a theme with an action bar; the up arrow enabled here is handled in
	        // onMenuItemSelected as a back press.
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        this.lastLanguage = SettingsHelper.getCustomLanguage(this);
	    }
	 
	 /**
	  * initView and hideOptions look preferences up by key, so both must run after
	  * addPreferencesFromResource. This is called again after setPreferenceScreen(null) to rebuild
	  * the whole screen from scratch.
	  */
	 private void addCorectPerfenences()
	 {
		 	addPreferencesFromResource(R.xml.app_settings);
		 	initView();
		 	hideOptions();
	 }
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	      // Only the home (up) item is handled, and it behaves like the back key; other items
	      // return false so they are not consumed here.
	      switch (item.getItemId()) {
	          case android.R.id.home:
	              onBackPressed();
	              return true;
	      }
	      return false;
	 }
	 
	 /**
	  * Each entry is looked up by key and skipped when null, so an XML without that key leaves the
	  * other handlers working. Every listener returns false, so the preference's default click
	  * handling still runs after it.
	  */
	 private void initView()
	 {
	        Preference download = findPreference("downloadMemes");
	        if (download!=null){
	            download.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	                @Override
	                public boolean onPreferenceClick(Preference preference) {
	                	Intent intent = new Intent(activity, DownloadActivity.class);
	                	activity.startActivity(intent);
	                	
	                	return false;                          
	                }          
	              }); 
	        } //if download!=null
	        
	        Preference importFromFree = findPreference("importFromFree");
	        if (importFromFree!=null){
	        	importFromFree.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	                @Override
	                public boolean onPreferenceClick(Preference preference) {
	                	// Sends the import request only when the free edition is installed;
	                	// onActivityResult acts on results tagged with
	                	// SyncHelper.REQUEST_IMPORT_DATA. Otherwise a one-button alert is shown,
	                	// and its empty OK handler just closes it.
	                	if (SyncHelper.isFreeVersionInstalled(activity)==true)
	                	{
		                	SyncHelper.sendImportRequest(activity);
	                	}
	                	else 
	                	{
	                		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
	                		alertDialogBuilder.setMessage(getString(R.string.mgFreeMissing));
	                		alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {

	                			@Override
	                			public void onClick(DialogInterface dialog, int which) {
	                			}
	                		});            
	                				
	                		AlertDialog alertDialogRemove = alertDialogBuilder.create();
	                		alertDialogRemove.show();
	                	}
	                	
	                	return false;                          
	                }          
	              }); 
	        }

	        Preference memeLanguage = findPreference("memeLanguagePerf");
	        if (memeLanguage!=null){
	        	memeLanguage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                	
                	int customLanguage = SettingsHelper.getCustomLanguage(activity);
                	// The stored language is a code while listLangString is indexed by position,
                	// so the code is mapped to its row to preselect it. showLangChangeDialog maps
                	// back through the parallel listLangInt array.
                	final int currentChecked = TextHelper.getLanguageIndex(activity, customLanguage);

                	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                	
                	builder.setTitle(R.string.languageS);

                	builder.setSingleChoiceItems(R.array.listLangString, currentChecked, new DialogInterface.OnClickListener() {
                	    @Override
                	    public void onClick(final DialogInterface dialog, final int which) {
                	    	// Tapping the already selected language does nothing and leaves the
                	    	// chooser open; any other row asks for confirmation before anything is
                	    	// saved.
                	    	if (which==currentChecked){
                	    		
                	    	}
                	    	else
                	    	{
                	    		showLangChangeDialog(which, dialog);
                	    	}

                	    }
                	});
                	

                	AlertDialog dialog = builder.create();
                	dialog.show();
                	
                	
                	return false;                          
                }          
              }); 
	        	
	        	
	        }
	        
			 Preference privacyKey = findPreference("privacyKey");
		        if (privacyKey!=null){
		        	privacyKey.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	                @Override
	                public boolean onPreferenceClick(Preference preference) {
	                	EuDetector.openPrivacyPolicy(activity);
	                	
	                	return false;                          
	                }          
	              }); 
		        }

		        Preference gdprSet = findPreference("gdprSet");
		        if (gdprSet!=null){
		        	gdprSet.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	                @Override
	                public boolean onPreferenceClick(Preference preference) {
	                 	
	                 	// Two consent paths: with the Google CMP flag set, consent info is
	                 	// requested again in place under a wait dialog; otherwise
	                 	// ConsentDataActivity opens with EXTRA_FROM_SETTINGS set to true.
	                 	if (SettingsHelper.getGoogleCpmShow(activity)){
	                 		//Google CMP
	                     	GoogleCmpHelper googleCmpHelper = new GoogleCmpHelper (new GoogleCmpHelper.GoogleCmpHelperListener () {
	                     		
	                     		@Override
	                     		public void consentDialogLoaded() {
	                     			
	                     		}
	                     		
	                     		@Override
	                     		public void consentLogicFinished(boolean hasError) {
	                     			
	                     			// A failed consent flow reports a generic error, but the
	                     			// wait dialog is hidden in both cases.
	                     			if (hasError) {
	                     				GraficniHelper.alertOk(getString(R.string.somethingWrong), activity);				
	                     			}
	                     			
	                     			hideWaitProgressDialog();
	                     		}
	                     	});  					
	                			
	                     	// The wait dialog shown next is closed only by consentLogicFinished;
	                     	// consentDialogLoaded leaves it up.
	                     	googleCmpHelper.requestConsentInfoUpdate(activity, true);
	                 		showWaitProgressDialog();
	                 	}
	                 	else
	                 	{
	                 		final Intent intent = new Intent(activity, ConsentDataActivity.class);
	                 		intent.putExtra("EXTRA_FROM_SETTINGS", true);
	                		activity.startActivity(intent);
	                	}
	                	
	                	

	                	return false;                          
	                }          
	              }); 
		        }

		        
	 }
	 
	
	 
	 /**
	  * Decides whether the consent entry stays. With CCPA enabled, EU users keep it and US users
	  * keep it only in the free version; users in neither region lose it. Without CCPA only the EU
	  * check counts. Any exception from these checks is printed and the entry is left in place.
	  */
	 private void hideOptions(){
			try{
				boolean isEuCountry = EuDetector.isEuCountry(activity);
				boolean isUsCountry = EuDetector.isUsCountry(activity);
				
				boolean mustShowGdpr;
				if (CcpaHelper.getCcpaEnabled(activity)) {
					// Example: isEu=false, isUs=true, free=false gives (true) && (false || false)
					// = false, so the entry is removed. The same user on the free version gives
					// true and keeps it.
					mustShowGdpr = (isEuCountry || isUsCountry) && (!isUsCountry || isFreeVersion);
				} else {
					mustShowGdpr = isEuCountry;
				}

				if (!mustShowGdpr){
					PreferenceScreen advancedPrefScreen = (PreferenceScreen) findPreference("advancedPrefScreen");
					Preference gdprSet = findPreference("gdprSet");
					// removePreference acts on direct children only, so gdprSet must sit directly
					// inside advancedPrefScreen in the XML for the removal to take effect.
					if (advancedPrefScreen != null && gdprSet != null){
						advancedPrefScreen.removePreference(gdprSet);
					}
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}
	 

	/**
	 * which indexes both listLangString and listLangInt, so the two arrays must share order and
	 * length, and every listLangInt entry must parse as an int. Example: which=2 takes
	 * listLangInt[2], saves that string and names it in the question.
	 */
	private void showLangChangeDialog(int which, final DialogInterface dialog2) {
		
		String [] listInt = activity.getResources().getStringArray(R.array.listLangInt);
		final String newLocaleString = listInt[which];
		final int newLocaleInt = Integer.parseInt(newLocaleString);
		String newLanguageName = TextHelper.getLanguageName(activity, newLocaleInt);

		String alertMessage = getString(R.string.changeLanguage) + " " + newLanguageName + "?";
   	
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setMessage(alertMessage);


		alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			// The code is saved as a string. Code 0 means the default language, so in that case
			// the custom locale is also reset before the app restarts to apply the change.
			SettingsHelper.setCustomLanguage(activity, newLocaleString);
			if (newLocaleInt==0){
				TextHelper.resetLocale(activity);
			}
			
			ActivityHelper.restartApp(activity);
		}
		});
		alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// dialog2 is the language chooser, so declining closes it together with this
				// confirmation.
				dialog2.dismiss();
			}
		});
		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialogRemove = alertDialogBuilder.create();
		alertDialogRemove.show();
		
	}

	
	@Override
     protected void onResume() {
         // Registered only while resumed and removed in onPause, so changes made while the screen
         // is in the background are not handled here.
         PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
         super.onResume();
     }

     @Override
     protected void onPause() {
         PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
         super.onPause();
     }
	
     //gets called when a setting value changes
	 public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		 // Analytics runs first for every key and reads the new value before any corrective write
		 // below.
		 doGAnalitycs(key);
	     if(key.equals("memeDefaultCategory")){
	    	 // Choosing category 6 forces showRandomCheck on. The screen is then discarded and
	    	 // rebuilt, so the checkbox shows the value written in code and the click handlers and
	    	 // consent rule are applied again. If that write notifies this listener again, the
	    	 // showRandomCheck branch finds the box on and does nothing.
	    	 if (SettingsHelper.getDefaultCategory(this)==6){
	    		 SettingsHelper.setShowRandomCheck(this,true);
	    		 this.setPreferenceScreen(null);
	    		 addCorectPerfenences();
	    	 }
    	 }
	     else if(key.equals("showRandomCheck")){
	    	 // Reverse rule: turning showRandomCheck off while category 6 is the default moves the
	    	 // default to 0 and rebuilds the screen. A repeated callback for memeDefaultCategory
	    	 // then sees 0 and stops.
	    	 if ((SettingsHelper.getDefaultCategory(this)==6) && !SettingsHelper.getShowRandomCheck(this)){
	    		 SettingsHelper.setDefaultCategory(this, 0);
	    		 this.setPreferenceScreen(null);
	    		 addCorectPerfenences();
	    	 }
    	 }
    	 else if(key.equals("quickScrollSetting")){
    		 SettingsHelper.getQuickScrollSetting(this);
    	 }
    	 else if(key.equals("showGridCheck")){
    		 SettingsHelper.getShowGridCheckByValue(this, "showGridCheck");
    	 }
    	 else if(key.equals("showGridCheckNew")){
     		 SettingsHelper.getShowGridCheckByValue(this, "showGridCheckNew");
    	 }
    	 else if(key.equals("showGridCheckPop")){
    		 SettingsHelper.getShowGridCheckByValue(this, "showGridCheckPop");
    	 }
    	 else if(key.equals("showGridCheckFav")){
    		 SettingsHelper.getShowGridCheckByValue(this, "showGridCheckFav");
    	 }
    	 else if(key.equals("showGridCheckRan")){
    		 SettingsHelper.getShowGridCheckByValue(this, "showGridCheckRan");
    	 }
	}

	 /**
	  * Maps each known key to one analytics event; other keys send nothing. Booleans are sent as 0
	  * or 1 in the value slot, while numbers go into the label with a null value.
	  */
	 private void doGAnalitycs(String key){
		 if(key.equals("memeDefaultCategory")){
			 // The stored index is shifted by one for reporting, so category 0 is sent as "value:
			 // 1" and category 6 as "value: 7".
			 int defaultCat = SettingsHelper.getDefaultCategory(this)+1;
			 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "Default category setting", "value: "+defaultCat, null);
    	 }
	     else if(key.equals("showRandomCheck")){
	    	 long randomCheck = (SettingsHelper.getShowRandomCheck(this)==false) ? 0: 1;
	    	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Random category", randomCheck);
    	 }
    	 else if(key.equals("quickScrollSetting")){
    		 int quickScroll = SettingsHelper.getQuickScrollSetting(this);
        		 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "Quick scroll setting", "value: "+quickScroll, null);
    	 }
         else if(key.equals("FSAds")){
        	 // FSAds is reported here even though onSharedPreferenceChanged has no branch of its
        	 // own for it.
        	 long fsAdsON = (SettingsHelper.getFSAdsStatus(this)==false) ? 0: 1;
        	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Interstitial ads", fsAdsON);
         }
         else if(key.equals("showGridCheck")){
        	 long showGridStatus = (SettingsHelper.getShowGridCheckByValue(this, key)==false) ? 0: 1;
        	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid All Memes", showGridStatus);
         }
         else if(key.equals("showGridCheckNew")){
        	 long showGridStatus = (SettingsHelper.getShowGridCheckByValue(this, key)==false) ? 0: 1;
        	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid New Memes", showGridStatus);
         }
         else if(key.equals("showGridCheckPop")){
        	 long showGridStatus = (SettingsHelper.getShowGridCheckByValue(this, key)==false) ? 0: 1;
        	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid Popular Memes", showGridStatus);
         }
         else if(key.equals("showGridCheckFav")){
        	 long showGridStatus = (SettingsHelper.getShowGridCheckByValue(this, key)==false) ? 0: 1;
        	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid Favorite Memes", showGridStatus);
         }
         else if(key.equals("showGridCheckRan")){
        	 long showGridStatus = (SettingsHelper.getShowGridCheckByValue(this, key)==false) ? 0: 1;
        	 AnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid Random Memes", showGridStatus);
         }
	 }
	 
	 @Override
	protected void onStop() {
		super.onStop();
	}
    
     
	 @Override
	protected void onStart() {
		super.onStart();
	}

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,  Intent result) {
	        Log.i(LOG_TAG, "onActivityResult requestCode " + requestCode);
	        // Only the import request code is acted on; results for other codes are only logged.
	        if (requestCode == SyncHelper.REQUEST_IMPORT_DATA)
	        {
	        	SyncHelper.handleImportResult(resultCode, activity);
	        }
 
	    }
	    
	    /**
	     * isDestroyed needs API 17. After destruction the runnable is dropped, so the wait dialog
	     * is neither shown nor dismissed on a dead window.
	     */
	    protected void runOnUiSafeThread(Runnable runnable)
	    {
	    	if (!isDestroyed()) runOnUiThread(runnable);

	    }
	    
	    protected void showWaitProgressDialog(){
			SettingsMask.this.runOnUiSafeThread(new Runnable() {
				public void run() {
					// The null check stops a second call from stacking dialogs;
					// hideWaitProgressDialog clears the field so the next call builds a new one.
					if (progressDialogWait==null){
						progressDialogWait = new ProgressDialog(SettingsMask.this);
						progressDialogWait.setMessage(getString(R.string.pleaseWait));
						progressDialogWait.setCancelable(true);
						progressDialogWait.show();
					}
				}
			});
		}
		
		protected void hideWaitProgressDialog(){
			SettingsMask.this.runOnUiSafeThread(new Runnable(){
				public void run(){
					if (progressDialogWait!=null){
						progressDialogWait.dismiss();
						progressDialogWait = null;
					}
				}
			});
		}

	    
	
}
