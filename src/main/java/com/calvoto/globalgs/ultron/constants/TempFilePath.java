/*
 * Both methods rebuild the same cache subfolder path. getTempFilePath creates the folder on demand
 * and returns it with a trailing separator, ready for a file name to be appended.
 * clearFileInTempPath empties it.
 */
package com.calvoto.globalgs.ultron.constants;

import android.content.Context;

import java.io.File;

/**
 * The folder for files made only to be uploaded (voice recordings, pin captures): "temp" in the
 * app's cache folder.
 */
public class TempFilePath {

    private static final String TEMP_FOLDER = "temp";

    /** The temp folder's path, ending in "/"; the folder is made when missing. */
    public static String getTempFilePath(Context context) {
        File folder = new File(context.getCacheDir(), TEMP_FOLDER);
        // mkdirs returns false when the folder already exists, and that result is ignored.
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    /** Deletes the files in the temp folder. */
    public static void clearFileInTempPath(Context context) {
        File[] files = new File(context.getCacheDir(), TEMP_FOLDER).listFiles();
        // listFiles returns null when the folder is missing or unreadable, so there is nothing to
        // clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are left in place, and failed deletes are ignored.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
