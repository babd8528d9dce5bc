/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.source;

/** Repeats a source a number of times. */
public final class LoopingMediaSource implements MediaSource {

    public final MediaSource childSource;

    /**
     * Ignores loopCount, which ExoPlayer uses as the repeat count.
     */
    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        this.childSource = childSource;
    }
}
