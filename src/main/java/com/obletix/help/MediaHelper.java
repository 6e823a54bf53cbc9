/*
 * Wraps MediaStore image lookups and cleanup. It maps an image id to its file path and a path back
 * to an id. It deletes the thumbnail files and rows linked to an image. It also deletes a cached
 * preview named after an id under the app cache folder.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.obletix.memegenerator2source.SavedMeme;

import java.io.File;

public class MediaHelper {

	private static final String previewTempFolderWithSlash = "/savedpreview";

	public static String getPathFromMediaImageId(Activity activity,
			int thumbnailId) {
		String result = "";

		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, };
		String selection = MediaStore.Images.Media._ID + " = ? ";
		String[] selectionArgs = { "" + thumbnailId };
		// Yields an empty string when the cursor is null or no row matches the id.
		Cursor cursor = activity.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			return result;
		}

		return result;
	}

	public static int removeThumbnails(ContentResolver contentResolver,
			long mediaImageId) {
		int removedRows = 0;
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
				new String[] { String.valueOf(mediaImageId) }, null);
		// The loop checks isAfterLast before reading any column, so an empty result exits at once.
		cursor.moveToFirst();

		do {
			if (cursor.isAfterLast()) {
				break;
			}

			long thumbID = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Images.Thumbnails._ID));
			String thumbPath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
			File fileThumb = new File(thumbPath);
			// A thumbnail row is deleted from MediaStore only when its file was removed from disk.
			// removedRows keeps the count from the last such delete, not a running total.
			if (fileThumb.delete()) {
				removedRows = contentResolver
						.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Thumbnails._ID + "=?",
								new String[] { String.valueOf(thumbID) });
			}

			cursor.moveToNext();
		} while (true);
		cursor.close();

		return removedRows;

	}

	public static int findThumbailId(Activity activity, String thumbPath) {

		int mediaId = -1;
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, };
		// With LIKE, any % or _ in the path acts as a wildcard. Only the first matching row's id
		// is returned, and -1 means no match or a null cursor.
		String selection = MediaStore.Images.Media.DATA + " like ? ";
		String[] selectionArgs = { thumbPath };
		Cursor cursor = activity.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			SavedMeme memeThumb = new SavedMeme();
			mediaId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Images.Media._ID));
			return mediaId;
		}

		return mediaId;
	}

	public static void removeLocalThumbailFromCache(int thumbId, Context context) {
		Log.i("removeLocalThumbailFromCache", "START");
		File tempLocalCacheFolder = context.getCacheDir();
		String previewPath = tempLocalCacheFolder.getAbsolutePath()
				+ previewTempFolderWithSlash;
		// Previews are expected at <cache>/savedpreview/<id>.jpg, and a missing file is silently
		// ignored.
		File tempPreviewFile = new File(previewPath, thumbId + ".jpg");
		if (tempPreviewFile.exists()) {
			Log.i("removeLocalThumbailFromCache", "file exists");
			if (tempPreviewFile.delete()) {
				Log.i("removeLocalThumbailFromCache", "delete true");
			} else {
				Log.i("removeLocalThumbailFromCache", "delete false");
			}
		}
	}

}
