/*
 * Shows a grid of memes. onCreateView reads the "type" and "search" arguments and, once app data
 * is loaded, fills seznamMemes from the matching Meme source. onActivityCreated then builds
 * MemeGridAdapter over that list and sets up fast scrolling. Each cell shows a thumbnail that
 * opens GeneratorActivity and a star that calls setFavouriteMeme, which flips the flag in memory,
 * stores it through DbVmesnik and, in the favourites view, removes the cell. The adapter reads
 * seznamMemes directly, so any change to that list must be followed by notifyDataSetChanged.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obletix.help.ActivityHelper;
import com.obletix.help.DbVmesnik;
import com.obletix.help.DpiHelper;
import com.obletix.help.SettingsHelper;

import java.util.ArrayList;
import java.util.Timer;

public class MemeGridFragment extends Fragment {
	/**
	 * Host activity captured in onCreateView; the adapter, click handlers and favourite toggling
	 * all use it as their Context and to start activities.
	 */
	private Activity activity;

	//meme seznam
	private ArrayList<Meme> seznamMemes;
	private Typeface fontForList;
	private MemeGridAdapter memeGridAdapter;
	
	private RelativeLayout layoutLogo;
	private RelativeLayout layoutSearch;
	private ImageButton buttonSearch;
	private ImageButton buttonFloatSearch;
	private EditText editSearch;
		
	/**
	 * Read once when the class loads; initView compares it with HONEYCOMB and KITKAT to decide how
	 * much fast-scroll behaviour to enable.
	 */
	private static int currentapiVersion = Build.VERSION.SDK_INT;
			
	/**
	 * Favourite-change time read from SettingsHelper when the view is created; setFavouriteMeme
	 * writes a new time back on every toggle.
	 */
	private long resumeTime=0;
	private Intent customIntent;
	private DbVmesnik dbVmesnik;
	
	private Button buttonToTop;
	private Button buttonToBottom;
	private ListView lwMemes;
	
	/**
	 * Selects the list: 0 all, 1 new, 2 popular, 3 favourites, 6 random, 100 search results. Any
	 * other value leaves seznamMemes null, so getCount returns 0 and the grid is empty. Value 3
	 * also swaps the star for a delete icon and removes a cell when it is unfavourited.
	 */
	private int type = 0;
	private int currentLayout = 0;
	/**
	 * Taken from the host activity's intent; when true, opening a meme starts GeneratorActivity
	 * for a result with request code 811 and passes isPicker along.
	 */
	protected boolean isPicker;

	private boolean isRunning = true;
	private String searchString;
	private WebView webView = null;
	private Timer leadBoltTimer = null;
	
	/**
	 * Screen size class from DpiHelper, compared with Configuration.SCREENLAYOUT_SIZE_NORMAL in
	 * the adapter to pick the smaller icon set.
	 */
	private int screenSize = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		activity = getActivity();
		screenSize = DpiHelper.getScreenSize(activity);
		View v = inflater.inflate(R.layout.grid_view_full, container, false);
		// getArguments() must be non-null here. A missing "type" defaults to 1 and a missing
		// "search" becomes an empty string, so the search filter never receives null.
		type = this.getArguments().getInt("type", 1);
		searchString = this.getArguments().getString("search");
		if (searchString == null) {
			searchString = "";
		}
		// Without loaded app data nothing is prepared: seznamMemes, dbVmesnik and the font stay
		// null, and onActivityCreated also skips initView, leaving the bare layout.
		if(ActivityHelper.isAppDataLoaded()){
			pripraviSeznamGledeNaType();
			fontForList = Typeface.createFromAsset(activity.getAssets(), "fonts/CODE Bold.otf");	
				
			resumeTime = SettingsHelper.getFavTime(activity);
			dbVmesnik = new DbVmesnik();
		}

		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must be set before any cell can be clicked, because the click handlers built in getView
		// read it.
		isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);
		if(ActivityHelper.isAppDataLoaded()){
			// initView calls getView(), so it can only run after onCreateView has returned the
			// inflated layout.
			initView();
		}
		super.onActivityCreated(savedInstanceState);
	};
	
	/**
	 * Assigns seznamMemes according to type. The search case uses the filtered list as returned,
	 * while the others copy the source into a fresh ArrayList, so removals from seznamMemes leave
	 * the returned list unchanged.
	 */
	private void pripraviSeznamGledeNaType() {
		switch (type) {
		case 0:
			pripraviSeznamMemes();
			break;
		case 1:
			pripraviSeznamNewMemes();
			break;
		case 2:
			pripraviSeznamPopularMemes();
			break;
		case 3:
			pripraviSeznamFavouriteMemes();
			break;
		case 6:
			pripraviSeznamRandomMemes();
			break;
		case 100:
			pripraviSeznamSearchedMemes();
			break;
		default:
			break;
		}	
	}
	
	private void pripraviSeznamRandomMemes() {
		seznamMemes = new ArrayList<Meme>();
		ArrayList<Meme> seznamRandomMemes = Meme.getMemeRandom(activity.getApplication());
		this.seznamMemes.addAll(seznamRandomMemes);	
	}

	private void pripraviSeznamSearchedMemes() {
		ArrayList<Meme> seznamMemesAll = Meme.getMemeSeznam(activity);
		seznamMemes = Meme.getMemeSeznamWithFilter(seznamMemesAll, searchString);
	}	

	private void pripraviSeznamMemes() {
		seznamMemes = new ArrayList<Meme>();
		ArrayList<Meme> allMemes = Meme.getMemeSeznam(activity);
		this.seznamMemes.addAll(allMemes);	
	}
	
	private void pripraviSeznamPopularMemes() {
		seznamMemes = new ArrayList<Meme>();
		ArrayList<Meme> seznamPopularMemes = Meme.getMemeSeznamPopular(activity.getApplication());
		this.seznamMemes.addAll(seznamPopularMemes);	
	}

	private void pripraviSeznamFavouriteMemes() {
		seznamMemes = new ArrayList<Meme>();
		ArrayList<Meme> seznamFavouriteMemes = Meme.getMemeSeznamFavourite(activity.getApplication());
		this.seznamMemes.addAll(seznamFavouriteMemes);
	}
	
	private void pripraviSeznamNewMemes() {
		seznamMemes = new ArrayList<Meme>();
		ArrayList<Meme> newMemeSeznam = Meme.getNewMemeSeznam(activity.getApplication());
		this.seznamMemes.addAll(newMemeSeznam);
	}

	private void initView() {
		
		// The adapter is built here, after onCreateView prepared seznamMemes, because getCount and
		// getView read that list.
		final GridView gridView = (GridView) getView().findViewById(R.id.memeGridView);
		memeGridAdapter = new MemeGridAdapter();
		gridView.setAdapter(memeGridAdapter);
		//check quick scroll
		int scrollValue = SettingsHelper.getQuickScrollSetting(getActivity());
		// Quick-scroll setting: 0 leaves fast scroll off, 1 enables it with the scrollbar on the
		// left, and any other positive value enables it on the default side.
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB && scrollValue > 0) {
			gridView.setFastScrollEnabled(true);
			if (scrollValue == 1) {
				gridView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
			}
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
				
				// On KitKat and later the thumb is forced visible while the grid moves and hidden
				// 2000 ms after it stops. removeCallbacks cancels a pending hide when scrolling
				// restarts, so a flick, a stop and a new flick within two seconds keep the thumb
				// up.
				gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
				    private static final int DELAY = 2000;
					 private AbsListView view;
					 // A no-argument Handler binds to the Looper of the thread that builds the
					 // listener, here the main thread, so the delayed hide runs on the UI thread.
					 private Handler handler = new Handler();
					 // hides the fast scroll thumb once scrolling has stopped
					 private Runnable runnable = new Runnable() {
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
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						
					}
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
			            
			            try {
							if (scrollState != SCROLL_STATE_IDLE) {
								view.setFastScrollAlwaysVisible(true);
			                    handler.removeCallbacks(runnable);
			                } else {
			                	// The view is stored so the delayed runnable knows which list to
			                	// update; the runnable clears it after hiding the thumb.
			                	this.view = view;
			                    handler.postDelayed(runnable, DELAY);
			                }
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
	}
	

	/**
	 * Toggles the favourite flag of the meme at position and returns the new state. The in-memory
	 * flag and the toast change first, then DbVmesnik stores the change; a database exception is
	 * only printed and the flipped flag remains. For example, unfavouriting position 4 in the
	 * favourites view removes item 4, and the items after it move down one place before the grid
	 * redraws.
	 */
	public boolean setFavouriteMeme(int position) {
		
		String favAdded = getString(R.string.favAdded);
		String favRemoved = getString(R.string.favRemoved);
		
		long currentTime = System.currentTimeMillis();
		// The timestamp is written before the toggle, even if the database write fails afterwards.
		SettingsHelper.setFavTime(activity.getApplicationContext(), currentTime);
		Meme meme = seznamMemes.get(position);
		boolean wasFavourite = meme.isFavourite();
		boolean isFavourite;
		if (wasFavourite) {
			isFavourite = false;
			meme.setFavourite(isFavourite);
			Toast.makeText(activity,
					 favRemoved, Toast.LENGTH_SHORT)
					.show();
		} else {
			isFavourite = true;
			meme.setFavourite(isFavourite);
			Toast.makeText(activity,
					 favAdded, Toast.LENGTH_SHORT).show();
		}
		
		// The database is keyed by getFavouriteIndex, not by the grid position; the branch uses
		// the state from before the flip.
		try {
			dbVmesnik.open(activity);
			if (wasFavourite) {
				dbVmesnik.removeFavourite(meme.getFavouriteIndex());
			} else {	
				dbVmesnik.addFavourite(meme.getFavouriteIndex());
			}
			dbVmesnik.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In the favourites view an unfavourited meme leaves the list. notifyDataSetChanged makes
		// the grid rebind, so the positions captured by the click handlers match the shortened
		// list.
		if (type == 3) {
			seznamMemes.remove(position);
			memeGridAdapter.notifyDataSetChanged();
		}
		
		return isFavourite;
	}
	
	
	public class MemeGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		private int star_off_id = R.drawable.star_off;
		private int star_on_id = R.drawable.star_on;
		private int star_delete_id = R.drawable.delete;
		
		/**
		 * The star, filled-star and delete resources default to the large set; screens sized
		 * normal or smaller switch all three to the grid_normal variants.
		 */
		public MemeGridAdapter() {
			// smaller icons on normal and small screens
			if (screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				star_off_id = R.drawable.star_off_grid_normal;
				star_on_id = R.drawable.star_on_grid_normal;
				star_delete_id = R.drawable.delete_grid_normal;
			}
		}
		
		@Override
		public int getCount() {
			if (seznamMemes != null) {
				return seznamMemes.size();
			} else {
				return 0;
			}
		}

		/**
		 * Returns the position itself rather than a Meme; getView reads seznamMemes directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Reuses convertView through the ViewHolder in its tag. Because of that, every call
		 * reassigns the click listeners, star drawable and thumbnail, so a recycled cell shows
		 * positionCopy and not the meme it held before.
		 */
		@Override
		public View getView(final int positionCopy, View convertView, ViewGroup parent) {

			final Meme meme = seznamMemes.get(positionCopy);		

			ViewHolder holder = null;		
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.meme_grid_item, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.icon_meme);
				holder.favButtonGrid = (ImageView) convertView.findViewById(R.id.favButtonGrid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.imageview.setId(positionCopy);
						
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("MemeGridFragment", "MemeGridAdapter.onClick");
					// Entries with originalIndex -1 or -2 open nothing; any other index is passed
					// to GeneratorActivity as "zaporedni".
					if (meme.originalIndex != -1 && meme.originalIndex != -2) {
						Intent intent = new Intent(activity, GeneratorActivity.class);
						intent.putExtra("zaporedni",  meme.originalIndex);
						
						if (isPicker) {
							intent.putExtra("isPicker", true);
							activity.startActivityForResult(intent, 811);
						} else {
							activity.startActivity(intent);
						}
					}
				}
			});
			
			// In the favourites view a favourite shows the delete icon in place of the filled
			// star.
			if (meme.isFavourite()) {
				if (type == 3) {
					holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_delete_id));
				} else {
					holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_on_id));
				}
			} else {
				holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_off_id));
			}
			
			holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("MemeGridFragment", "favButtonGrid.onClick");
					ImageView image = (ImageView)v;

					switchFavorite(image);
				}	
				
				public void switchFavorite(View v) {
					ImageView image = (ImageView)v;

					// The icon follows the returned state. In the favourites view the cell is
					// removed as well, and the rebind replaces it.
					boolean favSet = setFavouriteMeme(positionCopy);
					if (favSet) {
						image.setImageDrawable(activity.getResources().getDrawable(star_on_id));
					} else {
						image.setImageDrawable(activity.getResources().getDrawable(star_off_id));
					}
				}
			});

			// An originalIndex of -2 gets the search action icon instead of a thumbnail.
			if (meme.originalIndex == -2) {
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_search);
				holder.imageview.setImageBitmap(bm);
			} else {
				
				Bitmap bm = meme.getThumbail(activity);
				holder.imageview.setImageBitmap(bm);
			}
			holder.id = positionCopy;
			
			return convertView;
		}
		
	}

	/**
	 * Views of one grid cell, stored as the cell's tag so recycled cells skip findViewById; id
	 * records the last position bound.
	 */
	class ViewHolder {
		ImageView imageview;
		ImageView favButtonGrid;
		int id;
	}
	

}
