/*
 * Static helpers around the Android media classes. Most getters open the Uri's string in a fresh
 * MediaMetadataRetriever or MediaExtractor, read one value and release it, so each call parses the
 * file again. RotateVideo edits MP4 track headers with mp4parser and writes a copy,
 * generateTempFile makes an output file, and stringForTime formats playback positions.
 */
package com.calvoto.globalgs.lesson.video.encoding;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Reads video metadata, rotates MP4 tracks, and formats times.
 */
public class MediaHelper {
    /**
     * Only MIME_TYPE_AVC is used within this class, as the track type that
     * GetMediaFormatPropertyInteger searches for.
     */
    public final static String MIME_TYPE_AVC = "video/avc";
    public final static String MIME_TYPE_MP4 = "video/mp4";
    public final static String MIME_TYPE_MP4V_ES = "video/mp4v-es";

    /**
     * Bitrate in bits per second from the container metadata, or 0 when it is absent.
     */
    public static int GetBitRate(final Uri fileUri) {
        return GetMediaMetadataRetrieverPropertyInteger(fileUri,
                MediaMetadataRetriever.METADATA_KEY_BITRATE, 0);
    }

    /**
     * Duration in milliseconds, or 0 when the metadata lacks it.
     */
    public static int GetDuration(final Uri fileUri) {
        return GetMediaMetadataRetrieverPropertyInteger(fileUri,
                MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int GetFrameRate(final Uri fileUri) {
        // Returns -1 when no video/avc track exists or it lacks the key.
        return GetMediaFormatPropertyInteger(fileUri, MediaFormat.KEY_FRAME_RATE,
                -1);
    }

    /**
     * Height in pixels as stored, with no rotation applied, or 0 when it is absent.
     */
    public static int GetHeight(final Uri fileUri) {
        return GetMediaMetadataRetrieverPropertyInteger(fileUri,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int GetIFrameInterval(final Uri fileUri) {
        // Gives -1 when the first video/avc track's format has no KEY_I_FRAME_INTERVAL.
        return GetMediaFormatPropertyInteger(fileUri,
                MediaFormat.KEY_I_FRAME_INTERVAL, -1);
    }

    /**
     * Any value other than 90, 180 or 270, such as -90, maps to no rotation.
     */
    private static Matrix GetMatrixFromRotation(int rotation) {
        switch (rotation) {
            case 90:
                return Matrix.ROTATE_90;
            case 180:
                return Matrix.ROTATE_180;
            case 270:
                return Matrix.ROTATE_270;
        }
        return Matrix.ROTATE_0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int GetMediaFormatPropertyInteger(final Uri fileUri, final String key,
                                                    final int defaultValue) {
        final MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(fileUri.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable source gives defaultValue, unlike the retriever-based getters, which
            // throw.
            return defaultValue;
        }

        // Only the first video/avc track is read. The extractor is released after the format is
        // taken.
        final MediaFormat format = GetTrackFormat(ex, MIME_TYPE_AVC);
        ex.release();

        // containsKey only guards against absence; the value must be stored as an integer for
        // getInteger to read it.
        return format != null && format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    /**
     * Data source and parse errors are not caught and propagate to the caller. A missing key gives
     * defaultValue.
     */
    public static int GetMediaMetadataRetrieverPropertyInteger(final Uri fileUri,
                                                               final int keyCode, final int defaultValue) {
        final MediaMetadataRetriever rt = new MediaMetadataRetriever();
        try {
            rt.setDataSource(fileUri.toString());
            final String keyValue = rt.extractMetadata(keyCode);

            // Integer.parseInt throws NumberFormatException on text that is not numeric, and the
            // finally still releases the retriever.
            return null == keyValue ? defaultValue : Integer.parseInt(keyValue);
        } finally {
            releaseRetriever(rt);
        }
    }

    /**
     * Release errors are logged and swallowed, so they never replace the value or exception coming
     * from the caller's try.
     */
    private static void releaseRetriever(final MediaMetadataRetriever rt) {
        try {
            rt.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int GetRotation(final Uri fileUri) {
        // Degrees as stored, such as 0, 90, 180 or 270, or 0 when they are absent.
        return GetMediaMetadataRetrieverPropertyInteger(fileUri,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);
    }

    public static Bitmap GetThumbnailFromVideo(final Uri fileUri, final long milisecond) {
        // getFrameAtTime can return null when no frame can be decoded, so callers must check the
        // returned Bitmap.
        final MediaMetadataRetriever rt = new MediaMetadataRetriever();
        try {
            rt.setDataSource(fileUri.toString());

            // The position is given in milliseconds and the retriever takes microseconds, so 1500
            // becomes 1,500,000.
            return rt.getFrameAtTime(milisecond * 1000);
        } finally {
            releaseRetriever(rt);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static MediaFormat GetTrackFormat(final MediaExtractor ex, final String mime) {
        MediaFormat videoFormat = null;
        // Tracks are searched in index order and the first exact MIME match wins; a track without
        // a MIME string never matches, because equals is called on mime, which must not be null.
        for (int i = 0; i < ex.getTrackCount(); i++) {
            videoFormat = ex.getTrackFormat(i);
            if (mime.equals(videoFormat.getString(MediaFormat.KEY_MIME)))
                return videoFormat;
        }

        // Null when no track matches, including for a file with no tracks.
        return null;
    }

    public static int GetWidth(final Uri fileUri) {
        return GetMediaMetadataRetrieverPropertyInteger(fileUri,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
    }

    /**
     * Only tracks with handler "vide" get the new matrix. Other tracks and the source file are
     * left unchanged. Returns null on I/O errors.
     */
    public static String RotateVideo(final Uri fileUri, final int rotation) {
        Uri saveTo = null;

        try {
            // IsoFile parses the whole box tree of the file, reading the Uri's string as a file
            // path.
            final IsoFile isoFile = new IsoFile(fileUri.toString());

            for (Box box : isoFile.getMovieBox().getBoxes()) {
                if (box instanceof TrackBox) {
                    TrackBox trackBox = (TrackBox) box;
                    String handlerType = trackBox.getMediaBox().getHandlerBox()
                            .getHandlerType();

                    if (handlerType.toLowerCase(Locale.US).equals("vide"))
                        trackBox.getTrackHeaderBox().setMatrix(
                                GetMatrixFromRotation(rotation));
                }
            }

            // "/x/clip.mp4" with 90 becomes "/x/clip_rotated_to_90.mp4". Every ".mp4" in the path
            // is removed, not just the extension.
            saveTo = Uri.parse(String.format(
                    Locale.US,
                    "%s_rotated_to_%d.mp4",
                    fileUri.toString().replace(".mp4", ""),
                    rotation));

            // An existing file at that path is overwritten.
            final FileOutputStream fos = new FileOutputStream(saveTo.toString());

            // getBox writes the whole edited box tree, media data included, into the new file.
            isoFile.getBox(fos.getChannel());
            isoFile.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return saveTo.getPath();
    }

    /**
     * Falls back to the external cache directory when the public Movies folder cannot be used.
     * createTempFile inserts random characters between the timestamp and ".mp4", so names don't
     * collide.
     */
    public static File generateTempFile(final Context context) throws IOException {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.US);
        // The timestamp serves as the prefix; createTempFile needs at least three characters,
        // which the 14 digits provide.
        final String timestamp = dateFormat.format(new Date());
        File destinationFile;

        try {
            final File moviesFolder = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

            // mkdir creates only the last path level.
            if (!moviesFolder.exists())
                moviesFolder.mkdir();

            destinationFile = File.createTempFile(timestamp, ".mp4", moviesFolder);
        } catch (Throwable e) {
            // Catching Throwable means any failure with the public folder, such as a
            // SecurityException or IOException, falls back to the cache directory; a failure there
            // reaches the caller.
            destinationFile = File.createTempFile(timestamp, ".mp4",
                    context.getExternalCacheDir());
        }

        return destinationFile;
    }

    /**
     * Hours appear only when nonzero. 65,000 gives "01:05", and 3,725,000 gives "1:02:05".
     * Sub-second parts are truncated.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 90,000,000 ms gives "25:00:00".
        int hours = totalSeconds / 3600;
        // A new Formatter per call keeps the method free of shared state.
        Formatter mFormatter = new Formatter();

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
