package storage;

import android.os.Environment;

/**
 * Folders of the player library.
 */
public class StoragePaths {
    /**
     * Where the decoder writes a clip's frames when the app may use external storage.
     */
    public static String EXTERNAL_TEMP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nasmo_temp";
}
