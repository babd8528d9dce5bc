/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.source;

/** The track groups of a renderer. */
public final class TrackGroupArray {

    public final int length;

    public TrackGroupArray() {
        // Always zero here; ExoPlayer counts the groups it is given.
        this.length = 0;
    }
}
