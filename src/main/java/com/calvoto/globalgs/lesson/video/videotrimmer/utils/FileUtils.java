/*
 * Turns a media URI into a file path. A file URI gives its path directly. A content URI is queried
 * through the content resolver, and the path comes from the data column of its first row.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of picked media.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The file path of a file URI, or of a media content URI (its data column); null when the URI
     * names no file.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // query can return null when no provider answers the URI, which is why the null check
            // follows.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the
                        // provider's result has no data column.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    // Closing in finally also runs after the early return of the first row's
                    // value.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
