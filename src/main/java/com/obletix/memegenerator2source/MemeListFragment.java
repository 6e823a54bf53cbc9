/*
 * Shows memes in a list fragment. onCreateView reads the "type" and "search" arguments, fills
 * seznamMemes from the matching Meme source and attaches MemeAdapter over that same list.
 * onActivityCreated binds the jump buttons and a scroll listener. Row clicks open
 * GeneratorActivity, and the star in each row toggles the favourite through
 * MemeAdapter.setFavouriteMeme. The adapter and the fragment share one ArrayList, so removing an
 * entry from seznamMemes and calling notifyDataSetChanged is enough to update the rows.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.obletix.help.ActivityHelper;
import com.obletix.help.DbVmesnik;
import com.obletix.help.SettingsHelper;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Also serves as the click listener of the jump-to-top and jump-to-bottom buttons; onClick tells
 * them apart by comparing the clicked view.
 */
public class MemeListFragment extends ListFragment implements View.OnClickListener{
	private Activity activity;

	//meme seznam
	private ArrayList<Meme> seznamMemes;
	private Typeface fontForList;
	private MemeAdapter memeAdapter;
	
	private RelativeLayout layoutLogo;
	private RelativeLayout layoutSearch;
	private ImageButton buttonSearch;
	private ImageButton buttonFloatSearch;
	private EditText editSearch;
		
	private static int currentapiVersion = Build.VERSION.SDK_INT;
			
	/**
	 * Favourite-change time read from SettingsHelper in onCreateView; setFavouriteMeme stores a
	 * new time on every toggle.
	 */
	private long resumeTime=0;
	private Intent customIntent;
	private DbVmesnik dbVmesnik;
	
	private Button buttonToTop;
	private Button buttonToBottom;
	private ListView lwMemes;
	
	/**
	 * Selects the list: 0 all, 1 new, 2 popular, 3 favourites, 6 random, 100 search results. Any
	 * other value leaves seznamMemes null. Value 3 also shows a delete icon and removes rows when
	 * they are unfavourited.
	 */
	private int type = 0;
	private int currentLayout = 0;
	/**
	 * Taken from the host activity's intent; when true, a row click starts GeneratorActivity for a
	 * result with request code 811.
	 */
	private boolean isPicker;

	private boolean isRunning = true;
	private String searchString;
	private WebView webView = null;
	private Timer leadBoltTimer = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		activity = getActivity();
		View v = inflater.inflate(R.layout.list_view_full, container, false);
		// getArguments() must be non-null here. A missing "type" defaults to 1 and a missing
		// "search" becomes an empty string, so the search filter never receives null.
		type = this.getArguments().getInt("type", 1);
		searchString = this.getArguments().getString("search");
		if (searchString == null) {
			searchString = "";
		}
		// Without loaded app data the list, adapter, font and dbVmesnik stay null, and
		// onActivityCreated skips all view setup as well.
		if(ActivityHelper.isAppDataLoaded()){
			pripraviSeznamGledeNaType();
			fontForList = Typeface.createFromAsset(activity.getAssets(), "fonts/CODE Bold.otf");	
			
			// The adapter wraps the current seznamMemes object, so it must be built after
			// pripraviSeznamGledeNaType has assigned it.
			setAdapter();
			
			resumeTime = SettingsHelper.getFavTime(activity);
			dbVmesnik = new DbVmesnik();
		}

		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);
		if(ActivityHelper.isAppDataLoaded()){
			// initView runs first because onScroll uses the two buttons it looks up. It also needs
			// getView(), which exists only after onCreateView.
			initView();
			//check quick scroll
			int scrollValue = SettingsHelper.getQuickScrollSetting(getActivity());
			// Quick-scroll setting: 0 leaves fast scroll off, 1 enables it with the scrollbar on
			// the left, and any other positive value enables it on the default side.
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB && scrollValue > 0) {
				this.getListView().setFastScrollEnabled(true);
				if (scrollValue == 1) {
					this.getListView().setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
				}
			}
			// Installed on every API level, not only when fast scroll is on, because onScroll also
			// drives the jump buttons.
			this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

				// The thumb is forced visible while the list moves and hidden 2000 ms after it
				// stops; removeCallbacks cancels a pending hide when scrolling restarts.
				private static final int DELAY = 2000; 
				 private AbsListView view;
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
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Lists of 40 rows or fewer never show the buttons. With 100 rows, first
					// visible 50 and 10 visible, 50 > 30 shows the top button and 100 - 50 - 10 =
					// 40 > 30 shows the bottom one.
					if (totalItemCount > 40) {
						if (firstVisibleItem > 30) {
							buttonToTop.setVisibility(View.VISIBLE);
						} else {
							buttonToTop.setVisibility(View.INVISIBLE);
						}
					
						if (totalItemCount - firstVisibleItem - visibleItemCount> 30) {
							buttonToBottom.setVisibility(View.VISIBLE);
						} else {
							buttonToBottom.setVisibility(View.INVISIBLE);
						}
					} else {
						buttonToTop.setVisibility(View.INVISIBLE);
						buttonToBottom.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					// scrollValue is the local read above, captured by this listener. With fast
					// scroll off or below KitKat, the thumb is left alone.
					if (currentapiVersion >= Build.VERSION_CODES.KITKAT && scrollValue > 0) {
				            
				            try {
								if (scrollState != SCROLL_STATE_IDLE) {
									view.setFastScrollAlwaysVisible(true);
				                    handler.removeCallbacks(runnable);
				                } else {
				                	this.view = view;
				                    handler.postDelayed(runnable, DELAY);
				                }
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
					
				}
			});
		}
		super.onActivityCreated(savedInstanceState);
	};
	
	/**
	 * Assigns seznamMemes according to type. The search case uses the filtered list as returned,
	 * and the others copy into a fresh ArrayList.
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
		View rootView = getView();
		
		buttonToTop = (Button) rootView.findViewById(R.id.buttonToTop);
		buttonToBottom = (Button) rootView.findViewById(R.id.buttonToBottom);
		
		buttonToTop.setOnClickListener(this);
		buttonToBottom.setOnClickListener(this);
		
	}
	
	/**
	 * ArrayAdapter keeps the given list as its data, so memeItems and seznamMemes are the same
	 * object and removals through either one show after notifyDataSetChanged.
	 */
	private void setAdapter() {
		memeAdapter = new MemeAdapter(activity, R.layout.meme_item, seznamMemes);
		setListAdapter(memeAdapter);
	}
	
	/**
	 * Binds rows from memeItems and holds the favourite toggle that each row's star calls.
	 */
	private class MemeAdapter extends ArrayAdapter<Meme> {
		ArrayList<Meme> memeItems;

		public MemeAdapter(Context context, int textViewResourceId, ArrayList<Meme> memeItems) {
			super(context, textViewResourceId, memeItems);
			this.memeItems = memeItems;
		}
		
		/**
		 * Flips the favourite flag of the meme at position, shows a toast, stores the change
		 * through DbVmesnik and returns the new state. A database exception is only printed, and
		 * the in-memory flag stays flipped. For example, unfavouriting row 2 in the favourites
		 * view removes it, and row 3 becomes row 2.
		 */
		public boolean setFavouriteMeme(int position) {
			
			String favAdded = getString(R.string.favAdded);
			String favRemoved = getString(R.string.favRemoved);
			
			long currentTime = System.currentTimeMillis();
			// The timestamp is written before the toggle, even if the database write fails
			// afterwards.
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
			
			// The database is keyed by getFavouriteIndex; the branch uses the state from before
			// the flip.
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

			// In the favourites view an unfavourited meme leaves the list, and the adapter redraws
			// so star handlers capture the new positions.
			if (type == 3) {
				seznamMemes.remove(position);
				memeAdapter.notifyDataSetChanged();
			}
			
			return isFavourite;
		}
		
		/**
		 * Recycled rows keep their old state, so star visibility, drawable, text colour and
		 * listener are each set on every call.
		 */
		@Override
		public View getView(final int positionCopy, View v, ViewGroup parent) {

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.meme_item, null);
			}

			final Meme meme = memeItems.get(positionCopy);		

			TextView tvMemeText = (TextView) v.findViewById(R.id.text_ime);
			ImageView tvMemeImage = (ImageView) v.findViewById(R.id.icon_meme);
			ImageView tvMemeFavourite = (ImageView) v.findViewById(R.id.favButton);
			
			// Any negative originalIndex hides the star, so such entries cannot be favourited from
			// the list.
			if (meme.originalIndex <= -1) {
				
				tvMemeFavourite.setVisibility(View.GONE);
			} else {
				tvMemeFavourite.setVisibility(View.VISIBLE);
				if (meme.isFavourite()) {
					if (type == 3) {
						tvMemeFavourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete));
					} else {
						tvMemeFavourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
					}
				} else {
					tvMemeFavourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
				}
			}

			
    		// Uses the font loaded from assets in onCreateView.
    		tvMemeText.setTypeface(fontForList);
			
    		tvMemeText.setText(meme.getImeZaPrikaz());
			
			
			// An originalIndex of -2 shows the search icon with yellow text. The other branch
			// resets the normal colour because a recycled row may have been yellow.
			if (meme.originalIndex == -2) {
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_search);
				tvMemeImage.setImageBitmap(bm);
				tvMemeText.setTextColor(activity.getResources().getColor(R.color.memeItemTextYellow));
			} else {
				tvMemeImage.setImageBitmap(meme.getThumbail(activity));
				tvMemeText.setTextColor(activity.getResources().getColor(R.color.memeItemText));
			}

			tvMemeFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ImageView image = (ImageView)v;

					switchFavorite(image);
				}	
				
				public void switchFavorite(View v) {
					ImageView image = (ImageView)v;

					// The icon follows the returned state. In the favourites view the row is also
					// removed, and the redraw replaces it.
					boolean favSet = setFavouriteMeme(positionCopy);
					if (favSet) {
						image.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
					} else {
						image.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
					}
				}
			});

			return v;
		}
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final Meme m = seznamMemes.get(position);

		// Entries with originalIndex -1 or -2 open nothing. In picker mode the request goes
		// through the activity, so the result with code 811 reaches the activity's
		// onActivityResult.
		if (m.originalIndex != -1 && m.originalIndex != -2) {
			Intent intent = new Intent(activity, GeneratorActivity.class);
			intent.putExtra("zaporedni",  m.originalIndex);
			
			if (isPicker) {
				intent.putExtra("isPicker", true);
				activity.startActivityForResult(intent, 811);
			} else {
				activity.startActivity(intent);
			}
		}
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public void onClick(View view) {

		// Both buttons jump without animation, with a zero top offset. The bottom button selects
		// the last index; with 120 memes that is row 119.
		if (view.equals(buttonToTop)) {
			this.getListView().setSelectionFromTop(0,0);
		} else if (view.equals(buttonToBottom)) {
			int selectIndex = seznamMemes.size() - 1;
			this.getListView().setSelectionFromTop(selectIndex,0);
		}
	}
	
}
