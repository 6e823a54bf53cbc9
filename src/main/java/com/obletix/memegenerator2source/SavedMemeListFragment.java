/*
 * Lists meme image files from one of two app folders, chosen by the "type" argument, and lets the
 * user open one, filter the list by name, or tick entries and delete them. A full load runs
 * pripraviSeznam on a worker thread, which scans the folder, stamps modification dates and keeps a
 * copy in a static list on SavedMeme. The result goes back on the UI thread to
 * backgroundLoadCallBack, which refills seznamMemes, the list the adapter shows. Search mode
 * filters that static copy instead of rescanning and appends a "search all" row marked by id -2.
 * The static flags doSavedMemes and doReloadSavedMemes decide which folder is used and whether
 * onStart reloads.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.obletix.help.AnalitycsHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * The quality and cancel callbacks serve the dialog opened for custom memes, and the permission
 * callback is reached through MainActivity's registered caller.
 */
public class SavedMemeListFragment extends ListFragment implements View.OnClickListener, GraficniHelper.CallBackQualitiyListener, DialogInterface.OnCancelListener, PermissionsHelper.PermissionFragmentListener {

	public static int MSG_DODATNO_USPEH = 1;
	public static int MSG_DODATNO_NE_USPEH = 2;

	private static final String parseChar = ";";

	private static final String previewTempFolder = "/savedpreview";
	private static final String TAG = "SavedMemeListFragment";

	/**
	 * Read once when the class loads; it gates fast scrolling, the auto-hiding scroll thumb and
	 * the quality dialog.
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	private ArrayList<SavedMeme> seznamMemes;
	private SavedMemeAdapter savedMemeAdapter;

	/**
	 * Read from the "type" argument, default 1; 4 selects the custom folder, and 104 selects it in
	 * search mode.
	 */
	private int type = 0;
	private int currentLayout = 0;
	private boolean isRunning = true;

	/**
	 * Read from the host activity's intent; when true, memes are opened with
	 * startActivityForResult and request code 811.
	 */
	private boolean isPicker;
	/**
	 * The first onStart must not reload, since onActivityCreated has already started a load.
	 */
	private boolean firstOnStartEvent = true;

	private String memesFolder = "%/Memes/%";
	private String memesShareFolderNotToSearch = "%/Memes Shared/%";
	private String memeCustomFolder = "%/Memes/Custom/%";
	private String memeCropFolder = "%/Memes/Croped/%";

	/**
	 * Static, so a value set by one instance is seen by every later instance in the process. Types
	 * 4 and 104 set it to false, every other type back to true.
	 */
	private static boolean doSavedMemes = true;

	private ProgressDialog progressDialog;

	private BitmapMemoryCache bitmapMemoryCache;

	private ImageButton buttonSearch;
	private ImageButton buttonFloatSearch;
	private Button buttonToTop;
	private Button buttonToBottom;
	private Button buttonDeleteSaved;

	private LinearLayout savedButtonsLayout;

	private ListView lwMemes;

	private WebView webView = null;
	/**
	 * Set true only for type 104, which makes onActivityCreated filter the cached list instead of
	 * scanning the folder.
	 */
	private boolean isSearchMode = false;

	/**
	 * Starts true, turns false in onCreateView and true again in onDestroyView; worker threads
	 * check it before touching the list or views.
	 */
	private boolean destroyed = true;

	private String searchString;

	private EditText editSearch;

	private RelativeLayout layoutSearch;

	private RelativeLayout layoutLogo;

	private Typeface fontForList;

	private Activity activity;

	/**
	 * Holds the tapped custom meme's Uri between showing the quality dialog and its callback.
	 */
	private Uri customUri;

	/**
	 * When true at any onStart after the first, the list is cleared and reloaded; onStart leaves
	 * it false either way.
	 */
	public static boolean doReloadSavedMemes = false;

	private Intent customIntent;

	private Timer leadBoltTimer = null;

	public SavedMemeListFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		activity = getActivity();
		View rootView = inflater.inflate(R.layout.list_view_saved, container, false);

		// getArguments must not be null here; a missing "type" acts as a normal saved-memes list.
		type = getArguments().getInt("type", 1);

		// 4: custom memes, 104: search in custom memes
		if (type == 4) {
			doSavedMemes = false;
		} else if (type == 104) {
			isSearchMode = true;
			doSavedMemes = false;
		} else {
			doSavedMemes = true;
		}

		// Null becomes empty so the search thread's toUpperCase works, and an empty string matches
		// every name.
		searchString = getArguments().getString("search");
		if (searchString == null) {
			searchString = "";
		}

		seznamMemes = new ArrayList<SavedMeme>();

		fontForList = Typeface.createFromAsset(activity.getAssets(), "fonts/CODE Bold.otf");

		// The adapter wraps this same seznamMemes object, so later code refills it with clear and
		// addAll rather than assigning a new list.
		setAdapter();

		destroyed = false;
		bitmapMemoryCache = BitmapMemoryCache.getInstance();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");

		// The load thread may still be running; dismissing here and setting destroyed stops its
		// callback from reaching the list.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		destroyed = true;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart");

		if (firstOnStartEvent) {
			firstOnStartEvent = false;
			doReloadSavedMemes = false;

		}	else	{
			if (doReloadSavedMemes) {
				doReloadSavedMemes = false;

				Log.i(TAG, "reloading memes");

				// The old rows are cleared at once so they are not shown while the new scan runs.
				seznamMemes.clear();
				savedMemeAdapter.notifyDataSetChanged();

				checkStoragePermission();
			}
		}

		super.onStart();

	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");

		isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);

		initView();

		// 0 leaves fast scroll off, any positive value turns it on, and 1 also moves the scrollbar
		// to the left.
		final int quickSrcollSetting = SettingsHelper.getQuickScrollSetting(getActivity());

		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			if (quickSrcollSetting > 0) {

				getListView().setFastScrollEnabled(true);

				if (quickSrcollSetting == 1) {
					getListView().setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
				}
			}
		}

		// On API 19 and up the fast-scroll thumb stays visible while scrolling and hides 2000 ms
		// after scrolling stops; the listener also shows or hides the jump buttons.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			private static final int DELAY = 2000;
			private Handler handler = new Handler();
			private AbsListView view;
			private Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						view.setFastScrollAlwaysVisible(false);
						view = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {

				try {

					if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {

						if (quickSrcollSetting > 0) {

							if (scrollState != SCROLL_STATE_IDLE) {
								view.setFastScrollAlwaysVisible(true);

								// Cancels a pending hide so the thumb does not vanish during a new
								// scroll.
								handler.removeCallbacks(runnable);
							} else {
								// The runnable reads this field and clears it after hiding the
								// thumb.
								this.view = view;
								handler.postDelayed(runnable, DELAY);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Both buttons show only for lists over 40 rows. Example: 100 rows, first visible
				// 50, 10 visible leaves 40 below, so both buttons show.
				if (totalItemCount > 40) {
					if (firstVisibleItem > 30) {
						buttonToTop.setVisibility(View.VISIBLE);
					} else {
						buttonToTop.setVisibility(View.INVISIBLE);
					}

					final int itemsLeft = totalItemCount - firstVisibleItem - visibleItemCount;
					if (itemsLeft > 30) {
						buttonToBottom.setVisibility(View.VISIBLE);
					} else {
						buttonToBottom.setVisibility(View.INVISIBLE);
					}
				} else {
					buttonToTop.setVisibility(View.INVISIBLE);
					buttonToBottom.setVisibility(View.INVISIBLE);
				}

			}
		});

		// Search mode reuses the last scanned list; otherwise the folder is scanned.
		if (isSearchMode) {
			loadSeachMemes();
		} else {
			checkStoragePermission();
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Does nothing once the view is destroyed. The cancelable dialog only hides the wait, because
	 * cancelling does not stop the scan thread.
	 */
	private void backgroundLoadMemes() {
		if (destroyed == false) {

			String loadingMessage = activity.getString(R.string.loadingSaved);

			progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), loadingMessage, true);
			progressDialog.setCancelable(true);

			new Thread(new Runnable() {

				@Override
				public void run() {
					final ArrayList<SavedMeme> lastFiles = pripraviSeznam();

					// Checked again because the fragment may be destroyed while the scan runs.
					if (destroyed == false) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								backgroundLoadCallBack(lastFiles);
							}
						});
					}

				}
			}).start();
		}
	}

	/**
	 * Returns the image files of the folder chosen by doSavedMemes, or null if anything outside
	 * the per-file loop throws. A failure on a single file skips only that file.
	 */
	private ArrayList<SavedMeme> pripraviSeznam() {

		ArrayList<SavedMeme> memeFiles = new ArrayList<SavedMeme>();

		try {

			String internalCustomMemeDir = WorkPaths.getInternalCustomMemesImagesDir(activity).getAbsolutePath();

			String internalDir;

			if (doSavedMemes) {
				internalDir = WorkPaths.getSavedMemesDefault(activity);
			} else {
				internalDir = internalCustomMemeDir;
			}

			File dir = new File(internalDir);
			// Creating the folder first means a first run gives an empty list instead of a null
			// listFiles result.
			dir.mkdirs();

			File list[] = dir.listFiles();

			if (list != null) {
				for (File f : list) {
					if (f.isFile()) {
						try {
							String filePath = f.getAbsolutePath();

							if (SavedMeme.isImageFile(filePath)) {

								SavedMeme savedMeme = new SavedMeme();
								savedMeme.path = filePath;
								savedMeme.parseName();
								memeFiles.add(savedMeme);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			setModifiedDates(memeFiles);

			// The copy is kept in a static list so a later search can filter it without
			// rescanning.
			if (doSavedMemes) {
				SavedMeme.lastSavedMemeList = new ArrayList<SavedMeme>();
				SavedMeme.lastSavedMemeList.addAll(memeFiles);
			} else {
				SavedMeme.lastCustomMemeList = new ArrayList<SavedMeme>();
				SavedMeme.lastCustomMemeList.addAll(memeFiles);
			}

		} catch (Exception e) {
			memeFiles = null;
		}

		return memeFiles;
	}

	/**
	 * A file gone since the scan keeps its old dateModified; the date also forms part of the
	 * thumbnail cache key.
	 */
	private void setModifiedDates(ArrayList<SavedMeme> memeFiles) {
		for (int i = 0; i < memeFiles.size(); i++) {
			SavedMeme meme = memeFiles.get(i);
			File file = new File(meme.path);
			if (file.exists()) {
				meme.dateModified = file.lastModified();
			}
		}
	}

	/**
	 * Null data means the scan failed, which gives a centered error toast; any exception thrown
	 * here is swallowed.
	 */
	public void backgroundLoadCallBack(ArrayList<SavedMeme> newData) {

		try {

			if (newData != null) {

				if (destroyed == false) {
					seznamMemes.clear();
					seznamMemes.addAll(newData);

					savedMemeAdapter.notifyDataSetChanged();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast informacija = Toast.makeText(activity, getString(R.string.somethingWrong), Toast.LENGTH_SHORT);
				informacija.setGravity(Gravity.CENTER, 0, 0);
				informacija.show();
			}
		} catch (Exception e) {
		}
	}


	/**
	 * With no cached list yet, this falls back to the full folder load, which does not filter by
	 * searchString.
	 */
	private void loadSeachMemes() {
		ArrayList<SavedMeme> listToSearch;
		if (doSavedMemes) {
			listToSearch = SavedMeme.lastSavedMemeList;
		} else {
			listToSearch = SavedMeme.lastCustomMemeList;
		}

		if (listToSearch == null) {
			checkStoragePermission();
		} else {

			ArrayList<SavedMeme> finalListToSearch = listToSearch;

			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<SavedMeme> searchedMemes = new ArrayList<SavedMeme>();
					// Matching is a case-insensitive substring test; for example "cat" matches
					// "Grumpy CAT".
					String searchStringUpper = searchString.toUpperCase();
					for (SavedMeme meme : finalListToSearch) {
						String memeNameUpper = meme.name.toUpperCase();

						if (memeNameUpper.contains(searchStringUpper)) {
							searchedMemes.add(meme);
						}
					}

					final ArrayList<SavedMeme> sortedMemes = (ArrayList<SavedMeme>) searchedMemes.clone();
					// Sorting uses SavedMeme's natural ordering on a copy of the matches.
					Collections.sort(sortedMemes);

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (destroyed == false) {
								// Appends to seznamMemes, then adds the search-all row as the last
								// entry.
								seznamMemes.addAll(sortedMemes);

								addSearchAllItem();

								savedMemeAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}).start();

		}
	}

	/**
	 * The id -2 sentinel is what onListItemClick and the adapter test to treat this row specially.
	 */
	private void addSearchAllItem() {
		SavedMeme savedMeme = new SavedMeme();
		// -2 marks the "search all memes" entry
		savedMeme.id = -2;
		savedMeme.name = getString(R.string.searchAllMemes);
		seznamMemes.add(savedMeme);
	}

	private void checkStoragePermission() {

		// Starts the load directly; no permission request is made from here.
		backgroundLoadMemes();

	}

	/**
	 * Only the storage request code is handled, and the caller registration is cleared first. On grant, the
	 * load runs after 200 ms. On denial, this fragment registers again and the permission dialog
	 * is shown after 200 ms.
	 */
	@Override
	public void processPermisssion(int code, String[] permissions, int[] grantResults) {
		// The host activity must be a MainActivity, or this cast throws.
		MainActivity mainActivity = (MainActivity) activity;
		mainActivity.setPermissionCaller(null);

		switch (code) {
			case PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);

								SavedMemeListFragment.this.activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										backgroundLoadMemes();
									}
								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();

				} else {
					mainActivity.setPermissionCaller(this);

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);

								SavedMemeListFragment.this.activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionCustomMemes), false);
									}
								});

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

				break;
			default:
				break;
		}
	}


	/**
	 * Needs getView, so it only works after onCreateView. The delete button is hidden for saved
	 * memes and shown for custom ones.
	 */
	private void initView() {
		View rootView = getView();

		buttonToTop = (Button) rootView.findViewById(R.id.buttonToTop);
		buttonToBottom = (Button) rootView.findViewById(R.id.buttonToBottom);
		buttonToTop.setOnClickListener(this);
		buttonToBottom.setOnClickListener(this);

		savedButtonsLayout = (LinearLayout) rootView.findViewById(R.id.savedButtonsLayout);
		buttonDeleteSaved = (Button) rootView.findViewById(R.id.buttonDeleteSaved);
		if (doSavedMemes) {
			buttonDeleteSaved.setVisibility(View.GONE);
		}

		// With the native font kept, the label is uppercased; otherwise the list font is applied
		// instead.
		if (TextHelper.doKeepNativeFont(activity)) {
			String textMake = buttonDeleteSaved.getText().toString();
			textMake = textMake.toUpperCase();
			buttonDeleteSaved.setText(textMake);
		} else {
			buttonDeleteSaved.setTypeface(fontForList);
		}

		buttonDeleteSaved.setOnClickListener(this);

	}

	private void setAdapter() {
		savedMemeAdapter = new SavedMemeAdapter(activity, R.layout.meme_item, seznamMemes);
		setListAdapter(savedMemeAdapter);
	}

	private void addThumbailFromMemoryCache(SavedMeme meme, Bitmap thumbnail) {
		// The key joins name and modification time, so a rewritten file gets a new entry; name
		// "dog" with time 12345 gives "save_dog12345".
		String thumbPath = "save_" + meme.name + meme.dateModified;
		bitmapMemoryCache.addBitmapToMemoryCache(thumbPath, thumbnail);
	}

	private Bitmap getThumbailFromMemoryCache(SavedMeme meme) {
		String thumbPath = "save_" + meme.name + meme.dateModified;
		return bitmapMemoryCache.getBitmapFromMemCache(thumbPath);
	}

	/**
	 * The -2 row hands the search to MainActivity. Saved memes open in the viewer. Custom memes
	 * ask for quality options, showing a dialog when there are several on API 14 and up, or else
	 * using the first option directly.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		SavedMeme savedMeme = seznamMemes.get(position);
		if (savedMeme.id == -2) {

			((MainActivity) activity).searchAll(searchString);

		} else {

			if (doSavedMemes) {
				Intent intent = new Intent(activity, MemeViewActivity.class);
				intent.putExtra("filePath", savedMeme.path);
				if (isPicker) {
					intent.putExtra("isPicker", true);
					activity.startActivityForResult(intent, 811);
				} else {
					activity.startActivity(intent);
				}

			} else {

				customUri = Uri.parse(savedMeme.path);

				customUri.getPath();

				try {

					int[] qualities = IntentHelper.getQualityOptions(customUri, activity);

					if (qualities.length > 1 && currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						GraficniHelper.qualityDialog(activity, 0, qualities, this, this);
					} else {
						goToCustomGenerator(qualities[0], customUri);
					}

				} catch (Exception e) {
					// An empty qualities array also ends here, because qualities[0] throws.
					Toast.makeText(activity, getString(R.string.errorOpenCustom), Toast.LENGTH_SHORT).show();
				}

			}
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * The bitmap goes through DataTransferHelper instead of the Intent; the generator is opened
	 * with "custom" set.
	 */
	private void goToCustomGenerator(int quality, Uri inFileUri) {

		Bitmap bitmap = null;

		try {
			bitmap = IntentHelper.getBitmapFromUri(inFileUri, quality, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bitmap == null) {
			GraficniHelper.alertOk(getString(R.string.somethingWrong), activity);
		} else {
			DataTransferHelper.setBitmapTransfer(bitmap);

			Intent intent = new Intent(activity, GeneratorActivity.class);
			intent.putExtra("custom", true);
			if (isPicker) {
				intent.putExtra("isPicker", true);
				activity.startActivityForResult(intent, 811);
			} else {
				activity.startActivity(intent);
			}
		}

	}

	/**
	 * Iterator.remove lets checked rows be dropped during the loop. A row leaves the list whatever
	 * File.delete returns.
	 */
	private void deleteSelectedMemes() {

		activity.getContentResolver();
		boolean deletedNow = false;

		for (Iterator<SavedMeme> iterator = seznamMemes.iterator(); iterator.hasNext();) {
			SavedMeme meme = iterator.next();
			if (meme.isChecked) {

				File memeFile = new File(meme.path);
				memeFile.delete();

				iterator.remove();
				deletedNow = true;
			}
		}

		if (deletedNow) {
			savedMemeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.equals(buttonToTop)) {
			getListView().setSelectionFromTop(0, 0);

		} else if (v.equals(buttonToBottom)) {
			// Returns -1 on an empty list; the button only shows for lists over 40 rows.
			int lastIndex = seznamMemes.size() - 1;
			getListView().setSelectionFromTop(lastIndex, 0);

		} else if (v.equals(buttonDeleteSaved)) {
			// The checked count is sent to analytics even when it is zero, before the confirmation
			// or the "none selected" toast.
			int selectedToDelete = 0;
			for (Iterator<SavedMeme> iterator = seznamMemes.iterator(); iterator.hasNext();) {
				SavedMeme meme = iterator.next();
				if (meme.isChecked) {
					selectedToDelete++;
				}
			}

			long delDepth = selectedToDelete;
			if (doSavedMemes) {
				AnalitycsHelper.trackEvent(activity, "SavedMemes", "button", "delete", delDepth);
			} else {
				AnalitycsHelper.trackEvent(activity, "CustomMemes", "button", "delete", delDepth);
			}

			if (selectedToDelete > 0) {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

				alertDialog.setMessage(getString(R.string.deleteSavedPart1) + " " + selectedToDelete + " " + getString(R.string.deleteSavedPart2));

				// The positive button deletes, and the negative one just closes the dialog.
				alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteSelectedMemes();
					}
				});

				alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				alertDialog.show();
			} else {
				Toast.makeText(activity, getString(R.string.noMemeSelect), Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void sendToImageCombiner() {
		Intent sendIntent = new Intent();

		/** SET ACTION */
		sendIntent.setAction("com.obletix.docombine");

		StringBuilder sb = new StringBuilder();

		for (Iterator<SavedMeme> iterator = seznamMemes.iterator(); iterator.hasNext();) {
			SavedMeme meme = iterator.next();
			if (meme.isChecked) {
				sb.append(meme.path);
				sb.append(parseChar);
			}
		}

		sendIntent.putExtra("paths", sb.toString());

		PackageManager packManager = activity.getPackageManager();
		List<ResolveInfo> activities = packManager.queryIntentActivities(sendIntent, 0);

		boolean isIntentSafe = activities.size() > 0;

		if (isIntentSafe) {
			activity.startActivity(sendIntent);

		} else {
			IntentHelper.openCombinerOnStore(activity);
		}

	}


	/**
	 * lastThreadId holds the id of the newest thumbnail thread for this recycled row; 0 means none
	 * may still set the image.
	 */
	private class SavedMemeListViewHolder {
		TextView textIme;
		ImageView iconMeme;
		ImageView favButton;

		long lastThreadId = 0;
	}

	private class SavedMemeAdapter extends ArrayAdapter<SavedMeme> {

		/**
		 * The same object as seznamMemes, so changes to that list show after notifyDataSetChanged.
		 */
		ArrayList<SavedMeme> memeItems;

		public SavedMemeAdapter(Context context, int textViewResourceId, ArrayList<SavedMeme> objects) {
			super(context, textViewResourceId, objects);
			this.memeItems = objects;
		}

		@Override
		public View getView(final int positionCopy, View convertView, ViewGroup parent) {

			final SavedMemeListViewHolder holder;

			if (convertView == null) {
				holder = new SavedMemeListViewHolder();
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.meme_item_saved, null);

				holder.textIme = (TextView) convertView.findViewById(R.id.text_ime);
				holder.iconMeme = (ImageView) convertView.findViewById(R.id.icon_meme);
				holder.favButton = (ImageView) convertView.findViewById(R.id.favButton);

				convertView.setTag(holder);
			} else {
				holder = (SavedMemeListViewHolder) convertView.getTag();
			}

			final SavedMeme savedMeme = memeItems.get(positionCopy);

			// The check image is set on every bind because recycled rows keep the previous row's
			// drawable.
			if (savedMeme.isChecked) {
				holder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_on));
			} else {
				holder.favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_off));
			}

			holder.textIme.setTypeface(fontForList);
			holder.textIme.setText(savedMeme.name);

			// The sentinel row gets a search icon, yellow text and no checkbox.
			if (savedMeme.id == -2) {
				holder.iconMeme.setImageResource(R.drawable.search_big_128);
				holder.textIme.setTextColor(activity.getResources().getColor(R.color.memeItemTextYellow));
				holder.favButton.setVisibility(View.GONE);
			} else {

				Bitmap thumbnail = getThumbailFromMemoryCache(savedMeme);
				if (thumbnail != null) {
					holder.iconMeme.setImageBitmap(thumbnail);
					holder.iconMeme.setVisibility(View.VISIBLE);
					// Resetting to 0 stops any older thread for this recycled holder from
					// overwriting the cached image.
					holder.lastThreadId = 0;
				} else {
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							final long myId = Thread.currentThread().getId();

							try {
								int previewSize = 256;
								final Bitmap finalThumbnail = IntentHelper.getBitmapPreviewFromPath(savedMeme.path, previewSize);

								// only the latest thread started for this holder may set the image
								if (holder.lastThreadId == myId) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Checked again on the UI thread because the holder
											// may be rebound between posting and running.
											if (holder.lastThreadId == myId) {
												holder.iconMeme.setImageBitmap(finalThumbnail);
												holder.iconMeme.setVisibility(View.VISIBLE);

												addThumbailFromMemoryCache(savedMeme, finalThumbnail);
											}
										}
									});
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// The id is stored before start so the thread's own comparison already sees
					// it.
					holder.lastThreadId = thread.getId();
					thread.start();
				}
				holder.textIme.setTextColor(activity.getResources().getColor(R.color.memeItemText));

				// Checkboxes appear only in the custom list, the one whose delete button is shown.
				if (doSavedMemes) {
					holder.favButton.setVisibility(View.GONE);
				} else {
					holder.favButton.setVisibility(View.VISIBLE);
				}

			}

			// The listener keeps positionCopy and looks the meme up in seznamMemes by that index
			// on each tap.
			holder.favButton.setOnClickListener(new View.OnClickListener() {

				public void switchChecked(View vv) {
					ImageView fav = (ImageView) vv;
					SavedMeme meme = seznamMemes.get(positionCopy);
					if (meme.isChecked) {
						fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_off));
						meme.isChecked = false;
					} else {
						fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_on));
						meme.isChecked = true;
					}
				}

				@Override
				public void onClick(View v) {
					switchChecked(v);
				}

			});

			return convertView;
		}

	}

	/**
	 * Type 0 is the code onListItemClick passes to qualityDialog, so only that dialog leads to the
	 * generator.
	 */
	@Override
	public void callBackQualitiy(int quality, int type) {

		if (type == 0) {
			goToCustomGenerator(quality, customUri);
		}
	}

	/**
	 * Cancelling the quality dialog does nothing, and customUri stays set until the next tap.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
