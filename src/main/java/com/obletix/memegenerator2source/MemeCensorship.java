/*
 * Filters memes against a list of hidden ids read from a text file, preferring a copy in the app's
 * internal storage and falling back to a bundled asset. Newer id lists are staged with
 * prepareToStore and written by checkForStoring on a background thread, in the same
 * header-plus-ids layout that the loader parses. Loading and saving both record the list version
 * through SettingsHelper. The staged list and version are static fields shared between the
 * caller's thread and the writer thread.
 */
package com.obletix.memegenerator2source;

import android.content.Context;
import android.util.Log;

import com.obletix.help.SettingsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MemeCensorship {
	
	private static final String LOG_TAG = "MemeCensorship";
	
	private static final String censorDataFile =  "hiddenidsV2.data";
	private static final String cesnorAssetsFilePath = "xml/" + censorDataFile;

	private static final String censorSubFolder = "/hiddenids";
	/**
	 * Staged by prepareToStore, then consumed and cleared by checkForStoring.
	 */
	private static ArrayList<Integer> hiddenIdsToStore;
	private static Integer hiddenIdsVersionToStore;
	
	
	/**
	 * Keeps the memes whose favouriteIndex is not among the hidden ids, in their original order;
	 * the file is re-read on every call.
	 */
	public static ArrayList<Meme> returnSafeMemeList(Context context, ArrayList<Meme> allMemesList){
		ArrayList<Integer> hiddenFileIds = loadCensoredIds(context);
		ArrayList<Meme> safeMemeList = new ArrayList<Meme>();
		for(int q=0; q<allMemesList.size();q++){
			Meme currentMeme = allMemesList.get(q);
			if(!hiddenFileIds.contains(currentMeme.favouriteIndex)){
				safeMemeList.add(currentMeme);
			}
		}
		return safeMemeList;
	}
	
	// File layout: "isHiddenFile" marker, version number, "---" separator, then one id per line
	private static ArrayList<Integer> loadCensoredIds(Context context) {

		
		Integer version = -1;
		
		ArrayList<Integer> hiddenFileIds = new ArrayList<Integer>();
		InputStream inFile = null;
		try{
			boolean isCorrectFile = true;

			String strLine = "";
			int i = 0;

			
			// The internal copy wins whenever it exists; only otherwise is the asset under xml/
			// opened.
			File internalFile = getInternalFile(context);
			if(internalFile!=null){
				inFile = new FileInputStream(internalFile);
			} else {
				inFile = context.getApplicationContext().getResources().getAssets().open(cesnorAssetsFilePath);
			}
			
			BufferedReader br = new BufferedReader(new InputStreamReader(inFile));
			 
			 // A failed header check ends the loop before any id is read, giving an empty list.
			 while (((strLine = br.readLine()) != null) && isCorrectFile == true) {
				 if(!strLine.isEmpty()){
					if(i<=2){
						if(i==0){
							if(!strLine.contains("isHiddenFile")){
								isCorrectFile = false;
							}
						} else if(i==1) {
							try{
								version = Integer.parseInt(strLine);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								isCorrectFile = false;
							}					
						} else if(i==2) {
							if(!strLine.contains("---")){
								isCorrectFile = false;
							}
						}
					} else {
						// Lines that do not parse as integers are skipped rather than ending the
						// read.
						try{
							int currentHiddenId = Integer.parseInt(strLine);
							hiddenFileIds.add(currentHiddenId);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				 }
				 // The counter also advances on blank lines, so a blank line within the first
				 // three lines shifts which line is treated as header or id.
				 i++;
			}

			if(version>=1){
				SettingsHelper.setCensorVersionUsed(context, version);
			}

		} catch(Exception e) {
			// Any other failure returns the ids collected so far.
			e.printStackTrace();
		} finally{
			try{
				inFile.close();
			} catch(Exception e) {
			    e.printStackTrace();
			}
		}
		
		return hiddenFileIds;

	}
	
	

	
	/**
	 * Looks for hiddenidsV2.data in the hiddenids folder under the app's files directory.
	 */
	private static File getInternalFile(Context context){
		Log.i(LOG_TAG,"getInternalFile");
		String appInternalFolder = context.getFilesDir().getAbsolutePath() + censorSubFolder;
		File internalFile = new File(appInternalFolder,censorDataFile);
		if(internalFile.exists()){
			Log.i(LOG_TAG,"return internalFile");
			return internalFile;
		}
		Log.i(LOG_TAG,"return null");
		return null;
	}
	
	/**
	 * Writes the marker, the version and the separator, then one id per line, matching what
	 * loadCensoredIds checks.
	 */
	private static void saveCensorFile01(Context context, ArrayList<Integer> hiddenIds, Integer version) {
		Log.i(LOG_TAG,"saveCensorFile01");
		String versionString = version.toString();
		ArrayList<String> outputContent = new ArrayList<String>();
		outputContent.add("isHiddenFile");
		outputContent.add(versionString);
		outputContent.add("---");
		for(int j=0; j<hiddenIds.size(); j++){
			String idString = hiddenIds.get(j).toString();
			outputContent.add(idString);
		}
		saveCensorFile02(context, outputContent, version);
	}


	private static void saveCensorFile02(Context context, ArrayList<String> outputContent, Integer version) {

		Log.i(LOG_TAG,"saveCensorFile02");
		FileWriter fos = null;
        try {
        	String appInternalFolder = context.getFilesDir().getAbsolutePath() + censorSubFolder;
    		File folder = new File(appInternalFolder);
    		// Creates the folder on the first save, and an existing file is deleted and rewritten
    		// from scratch.
    		folder.mkdirs();
            File f = new File(appInternalFolder,censorDataFile);

        	if(f.exists()){
        		f.delete();
        		f = new File(appInternalFolder,censorDataFile);
        	}
            fos = new FileWriter(f);
            
            for(int j=0;j<outputContent.size();j++){
            	fos.write(outputContent.get(j)+"\n");
            }
            fos.flush();
            
            // Reached only after every line is flushed, so a write failure leaves the loaded
            // version unrecorded.
            SettingsHelper.setCensorVersionLoaded(context, version);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { fos.close(); } catch (Exception e) { e.printStackTrace(); }
        }
		
	}

	public static void prepareToStore(Context context, ArrayList<Integer> hiddenIdsList, Integer hiddenIdsVersion) {
		Log.i(LOG_TAG,"prepareToStore");
		hiddenIdsToStore = hiddenIdsList;
		hiddenIdsVersionToStore = hiddenIdsVersion;
	}

	
	/**
	 * Must run after prepareToStore, because without staged data the thread writes nothing. Both
	 * fields are cleared afterwards, so each staged list is written at most once.
	 */
	public static void checkForStoring(final Context context) {
		Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
            	if(hiddenIdsToStore!=null && hiddenIdsVersionToStore!=null){
        			MemeCensorship.saveCensorFile01(context, hiddenIdsToStore, hiddenIdsVersionToStore);
        		}
        		hiddenIdsToStore = null;
        		hiddenIdsVersionToStore = null;
            }
        });
        t.start();
		
	}
	
	

}
