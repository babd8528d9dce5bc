/*
 * Stand-in for the platform's media reading (MediaExtractor), which Robolectric does not do: when
 * a data source is set, the tracks of the MP4 file (MediaFile: mime type, size, frame rate,
 * duration) are registered with Robolectric's extractor. No samples are read from them.
 */
package stubhost;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaExtractor.class)
public class MediaTracks extends ShadowMediaExtractor {

    /**
     * Only a path string is read: a source set by Context and Uri or by file descriptor gets no
     * tracks, where the platform reads tracks from each.
     */
    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        // Robolectric keeps the tracks of a source for the run: they are added once.
        MediaFile file = getTrackCount() == 0 ? MediaFile.read(RuntimeEnvironment.getApplication(), path) : null;
        if (file != null && !file.tracks.isEmpty()) {
            for (MediaFormat track : file.tracks) {
                addTrack(DataSource.toDataSource(path), track, new byte[0]);
            }
            super.setDataSource(path);
        }
    }
}
