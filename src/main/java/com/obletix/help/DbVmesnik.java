/*
 * Keeps favourite meme ids in one SQLite table, where an integer primary key lets each id appear
 * at most once. open builds the helper on the application context and keeps a writable database,
 * which addFavourite, removeFavourite and getFavourites all use, so open must be called before
 * them. close releases the helper.
 */
package com.obletix.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Favourite meme ids in SQLite. Open before use and close after.
 */
public class DbVmesnik {

	private static final String DATABASE_NAME = "memes.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_FAVOURITES = "favourites";
	private static final String COLUMN_MEME_ID = "memeId";

	private DbHelper dbHelper;
	private SQLiteDatabase db;

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// As an INTEGER PRIMARY KEY the id is the table's row key, so inserting an id that is
			// already stored is a conflict; addFavourite ignores that conflict.
			db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (" + COLUMN_MEME_ID + " INTEGER PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open(Context context) {
		dbHelper = new DbHelper(context.getApplicationContext());
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Adding an id that is already a favourite changes nothing.
	 */
	public void addFavourite(int memeId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_MEME_ID, memeId);
		db.insertWithOnConflict(TABLE_FAVOURITES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void removeFavourite(int memeId) {
		// The id is passed as a bound string argument. Removing an id that is not stored deletes
		// no rows.
		db.delete(TABLE_FAVOURITES, COLUMN_MEME_ID + " = ?", new String[] { Integer.toString(memeId) });
	}

	public ArrayList<Integer> getFavourites(Context context) {
		ArrayList<Integer> favourites = new ArrayList<Integer>();
		// There is no ORDER BY, so the ids come back in whatever order SQLite returns them. An
		// empty table gives an empty list.
		Cursor cursor = db.query(TABLE_FAVOURITES, new String[] { COLUMN_MEME_ID }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			favourites.add(cursor.getInt(0));
		}
		cursor.close();
		return favourites;
	}
}
