// Stand-in for aFileChooser's FileUtils: turns a Uri into a file-system path where one is known.
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * "file" Uris give their path; "content" Uris give the provider's MediaStore _data column
     * (null when the provider has no such column or no row); any other Uri gives null.
     */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column >= 0 ? cursor.getString(column) : null;
        } catch (IllegalArgumentException e) {
            // The provider rejects the _data column.
            return null;
        }
    }
}
