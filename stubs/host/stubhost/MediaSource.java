/*
 * Stand-in for the platform's media reading (MediaPlayer), which Robolectric does not do: when a
 * data source is set, the length read from the file (MediaFile) is registered with Robolectric's
 * player, which then plays it for that long.
 */
package stubhost;

import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class MediaSource extends ShadowMediaPlayer {

    /**
     * Only this string form reads the file: a source set by Context and Uri or by file descriptor
     * registers no length.
     */
    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        MediaFile file = MediaFile.read(RuntimeEnvironment.getApplication(), path);
        if (file != null) {
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) file.durationMs, 0));
        }
        super.setDataSource(path);
    }
}
