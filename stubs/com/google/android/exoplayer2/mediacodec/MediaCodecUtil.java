/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.mediacodec;

/** Looks up decoders; only its query failure. */
public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    /** The device's decoders could not be queried. */
    public static class DecoderQueryException extends Exception {
    }
}
