/*
 * Stand-in for the platform's media reading, which Robolectric does not do: the facts of a clip
 * read from the file itself. An MP4's boxes are read with isoparser (its tracks, their size,
 * rotation, samples and durations), a WAV file's header gives its length. The file is a path, a
 * file:// or content:// Uri, or an http(s) URL, which is fetched. The shadows MediaRetriever,
 * MediaTracks and MediaSource hand these facts to Robolectric's own shadows.
 */
package stubhost;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.util.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

final class MediaFile {
    long durationMs;
    int width;
    int height;
    int rotation;
    int frameCount;
    final List<MediaFormat> tracks = new ArrayList<>();

    boolean hasVideo() {
        return width > 0 && height > 0;
    }

    /** The facts of source, or null where it cannot be read or is no MP4 or WAV file. */
    static MediaFile read(Context context, String source) {
        try {
            return parse(bytes(context, source));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] bytes(Context context, String source) throws IOException {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        try (InputStream in = scheme.startsWith("http") ? new URL(source).openStream()
                : scheme.equals("content") ? context.getContentResolver().openInputStream(uri)
                : new FileInputStream(scheme.equals("file") ? uri.getPath() : source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static MediaFile parse(byte[] data) throws IOException {
        if (data.length >= 12 && new String(data, 0, 4, "US-ASCII").equals("RIFF")
                && new String(data, 8, 4, "US-ASCII").equals("WAVE")) {
            return wav(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        }
        // Anything but WAV or an ISO box file with ftyp first, such as MP3 or WebM, gives null
        // here, though the platform reads such files.
        if (data.length < 8 || !new String(data, 4, 4, "US-ASCII").equals("ftyp")) {
            return null;
        }
        IsoFile iso = new IsoFile(new MemoryDataSourceImpl(data));
        if (iso.getMovieBox() == null) {
            return null;
        }
        MediaFile file = new MediaFile();
        file.durationMs = iso.getMovieBox().getMovieHeaderBox().getDuration() * 1000
                / iso.getMovieBox().getMovieHeaderBox().getTimescale();
        for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
            SampleTableBox samples = track.getSampleTableBox();
            AbstractSampleEntry entry = samples.getSampleDescriptionBox().getSampleEntry();
            long durationUs = track.getMediaBox().getMediaHeaderBox().getDuration() * 1000000
                    / track.getMediaBox().getMediaHeaderBox().getTimescale();
            MediaFormat format;
            if (entry instanceof VisualSampleEntry) {
                VisualSampleEntry video = (VisualSampleEntry) entry;
                format = MediaFormat.createVideoFormat(mime("video/", entry.getType()), video.getWidth(), video.getHeight());
                file.width = video.getWidth();
                file.height = video.getHeight();
                file.frameCount = (int) samples.getSampleSizeBox().getSampleCount();
                file.rotation = rotation(track.getTrackHeaderBox().getMatrix());
                if (durationUs > 0) {
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(file.frameCount * 1000000f / durationUs));
                }
            } else if (entry instanceof AudioSampleEntry) {
                AudioSampleEntry audio = (AudioSampleEntry) entry;
                format = MediaFormat.createAudioFormat(mime("audio/", entry.getType()), (int) audio.getSampleRate(), audio.getChannelCount());
            } else {
                continue;
            }
            format.setLong(MediaFormat.KEY_DURATION, durationUs);
            file.tracks.add(format);
        }
        return file;
    }

    private static String mime(String kind, String type) {
        switch (type) {
            case "avc1":
            case "avc3":
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            case "mp4v":
                return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case "mp4a":
                return MediaFormat.MIMETYPE_AUDIO_AAC;
            default:
                return kind + type;
        }
    }

    private static int rotation(Matrix matrix) {
        return Matrix.ROTATE_90.equals(matrix) ? 90 : Matrix.ROTATE_180.equals(matrix) ? 180
                : Matrix.ROTATE_270.equals(matrix) ? 270 : 0;
    }

    /** A WAV file: its length is its data chunk over the byte rate of its fmt chunk. */
    private static MediaFile wav(ByteBuffer data) {
        long byteRate = 0;
        for (int at = 12; at + 8 <= data.limit(); ) {
            String id = new String(new byte[]{data.get(at), data.get(at + 1), data.get(at + 2), data.get(at + 3)});
            int size = data.getInt(at + 4);
            if (id.equals("fmt ")) {
                byteRate = data.getInt(at + 16) & 0xffffffffL;
            } else if (id.equals("data") && byteRate > 0) {
                // A WAV file gets no track format, so MediaTracks registers no track for it, where
                // the platform's extractor reports one raw audio track.
                MediaFile file = new MediaFile();
                file.durationMs = (size & 0xffffffffL) * 1000 / byteRate;
                return file;
            }
            at += 8 + size + (size & 1);
        }
        return null;
    }
}
