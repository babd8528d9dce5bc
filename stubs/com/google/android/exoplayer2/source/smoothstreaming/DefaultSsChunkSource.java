/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/** Loads the chunks of a stream. */
public final class DefaultSsChunkSource {

    /** Makes chunk sources. */
    public static final class Factory {
        /**
         * Ignores the factory; ExoPlayer's loads chunks through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
