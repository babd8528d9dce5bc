/*
 * Gives the player its native calls and video facts. loadLibrary must succeed before any native
 * wrapper does anything; until then the wrappers return quietly. loadVideoInfo uses only
 * MediaMetadataRetriever and works with or without the library. It fills a VideoInfo and returns
 * the memory that decoded frames would take.
 */
package com.calvoto.nasmo;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.calvoto.nasmo.player.manager.VideoInfo;

/**
 * The player's side of its native library "nasmo": the frame decoder and GL renderer behind
 * NasmoSurfaceView's native methods, and an ffmpeg command runner. No registry serves that
 * library, so it is loaded only where it is present, and its calls are made only once it is
 * loaded. What Java can do is done here: the video's information comes from
 * MediaMetadataRetriever.
 */
public class NasmoHelper {

    /**
     * Tag for every log line written here.
     */
    private static final String TAG = "NasmoHelper";

    /**
     * Set to true only after System.loadLibrary returns, under the lock in loadLibrary. A failed
     * load leaves it false, so every later call tries again. The wrappers below read it to skip
     * native calls.
     */
    private static boolean loaded = false;

    /**
     * Does the same as loadLibrary and can be called any number of times.
     */
    public static void init() {
        loadLibrary();
    }

    /**
     * A missing library is logged, not thrown, so the classes that call this still load.
     */
    public static synchronized void loadLibrary() {
        if (!loaded) {
            try {
                System.loadLibrary("nasmo");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.w(TAG, "native library nasmo is not present: " + e.getMessage());
            }
        }
    }

    /**
     * Fills info from the file's metadata and returns the bytes that decoding all its frames takes
     * (4 bytes a pixel), or 0 when the file is no readable video.
     */
    public static long loadVideoInfo(String path, VideoInfo info) {
        // Released in the finally block on every path, including the early return of 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Without width, height or duration nothing is filled in, and the caller gets 0.
            if (width == null || height == null || duration == null) {
                return 0;
            }
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            String captureRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            // Duration is in milliseconds, so 10000 becomes 10.0 seconds.
            double seconds = Long.parseLong(duration) / 1000.0;
            // Without a frame count the frames follow the capture rate, or 30 a second.
            float fps = captureRate != null ? Float.parseFloat(captureRate) : 30f;
            // With no frame count, the count is estimated from the rate. For example, 5 s at a
            // capture rate of 60 gives 300 frames, and 5 s with no rate gives 150.
            int frameCount = frames != null ? Integer.parseInt(frames) : (int) Math.round(seconds * fps);
            // A known frame count sets the rate from the duration: 300 frames over 10.0 s gives 30
            // fps. A zero duration keeps the capture rate or 30.
            if (frames != null && seconds > 0) {
                fps = (float) (frameCount / seconds);
            }

            info.setVideoPath(path);
            info.setFrameWidth(Integer.parseInt(width));
            info.setFrameHeight(Integer.parseInt(height));
            // A missing rotation counts as 0 degrees.
            info.setRotate(rotation == null ? 0 : Integer.parseInt(rotation));
            info.setDuration(seconds);
            info.setFps(fps);
            info.setFrameCount(frameCount);
            // The 4L keeps the product in long arithmetic. For example, 1920x1080 with 300 frames
            // gives 2,488,320,000 bytes, which would overflow an int.
            return 4L * info.getFrameWidth() * info.getFrameHeight() * frameCount;
        } catch (RuntimeException e) {
            Log.w(TAG, "no video information for " + path, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Does nothing when the library is not loaded.
     */
    public static void stopDecoding(String path) {
        if (loaded) {
            nativeStopDecoding(path);
        }
    }

    /**
     * Does nothing when the library is not loaded.
     */
    public static void releaseVideo(String path) {
        if (loaded) {
            nativeReleaseVideo(path);
        }
    }

    /**
     * Runs an ffmpeg command line and returns when it ends, telling listener each frame it
     * reaches. Without the library the command is not run.
     */
    public static void executeWithCallback(String command, OnExcuteListener listener) {
        if (loaded) {
            nativeExecuteWithCallback(command, listener);
        } else {
            Log.w(TAG, "native library nasmo is not present, not run: " + command);
        }
    }

    /**
     * JNI binds these by package, class and method name, so renaming or moving any of them breaks
     * the link with the library.
     */
    private static native void nativeStopDecoding(String path);

    private static native void nativeReleaseVideo(String path);

    private static native void nativeExecuteWithCallback(String command, OnExcuteListener listener);
}
