/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.mediacodec;

/** A renderer that decodes with MediaCodec; only its decoder-initialisation failure. */
public abstract class MediaCodecRenderer {

    /** A decoder could not be found or made. */
    public static class DecoderInitializationException extends Exception {
        /**
         * Never assigned here, so they stay null and false; ExoPlayer sets these final fields at
         * construction.
         */
        public String mimeType;
        public boolean secureDecoderRequired;
        public String decoderName;
    }
}
