/*
 * Stand-in for the device's media store, which Robolectric does not register: as much of it as the
 * app uses, one table of videos. It is the store as an app of target SDK 28 sees it, which takes a
 * saved file by its path (Robolectric's own media store refuses paths, as it does for apps of SDK
 * 29 and later). A run registers it for authority "media"
 * (Robolectric.setupContentProvider(DeviceVideos.class, "media")) and puts its own videos there.
 * As the device's media scanner does, an insert fills what the row does not give from the file at
 * _data: its duration and resolution (read through MediaFile), size and name, and the time added.
 */
package stubhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class DeviceVideos extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " title TEXT, mime_type TEXT, duration INTEGER, date_added INTEGER, resolution TEXT)");
        return true;
    }

    /**
     * Ignores the uri, so a uri ending in a row id still gives every row that the selection
     * matches, where the media store limits it to that row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Video.Media.DATA);
        ContentValues scanned = new ContentValues();
        if (path != null) {
            File file = new File(path);
            scanned.put(MediaStore.Video.Media.SIZE, file.length());
            scanned.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            MediaFile media = MediaFile.read(getContext(), path);
            if (media != null) {
                scanned.put(MediaStore.Video.Media.DURATION, media.durationMs);
                scanned.put(MediaStore.Video.Media.RESOLUTION, media.width + "x" + media.height);
            }
        }
        scanned.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        scanned.putAll(values);
        return ContentUris.withAppendedId(uri, db.insert("video", null, scanned));
    }

    /**
     * Gives null for every uri, where the media store names the MIME type of a row or a table.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Removes nothing and returns 0, where the media store deletes the matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Changes nothing and returns 0, where the media store updates the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
