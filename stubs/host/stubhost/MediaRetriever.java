/*
 * Stand-in for the platform's media reading (MediaMetadataRetriever), which Robolectric does not
 * do: when a data source is set, the clip's facts read from the file (MediaFile) are registered
 * with Robolectric's retriever, and a frame asked for is blank, at the clip's size, as the decoder
 * stand-in's frames are.
 */
package stubhost;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class MediaRetriever extends ShadowMediaMetadataRetriever {
    private MediaFile file;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        read(RuntimeEnvironment.getApplication(), path, DataSource.toDataSource(path));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(String uri, Map<String, String> headers) {
        read(RuntimeEnvironment.getApplication(), uri, DataSource.toDataSource(uri, headers));
        super.setDataSource(uri, headers);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        read(context, uri.toString(), DataSource.toDataSource(context, uri));
        super.setDataSource(context, uri);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // timeUs and option are ignored, so every call gives the same blank frame, where the
        // platform decodes the frame the time and option pick.
        return file != null && file.hasVideo() ? Bitmap.createBitmap(file.width, file.height, Bitmap.Config.ARGB_8888) : null;
    }

    private void read(Context context, String source, DataSource key) {
        file = MediaFile.read(context, source);
        if (file == null) {
            return;
        }
        // Only duration and the video keys are registered, so keys such as METADATA_KEY_MIMETYPE
        // or METADATA_KEY_HAS_VIDEO give null here, where the platform fills them from the file.
        addMetadata(key, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(file.durationMs));
        if (file.hasVideo()) {
            addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(file.width));
            addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(file.height));
            addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(file.rotation));
            addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, String.valueOf(file.frameCount));
        }
    }
}
