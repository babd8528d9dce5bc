/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An adaptive stream; the stand-in player plays none. */
public final class DashMediaSource implements MediaSource {

    /** Makes sources of this kind. */
    public static final class Factory {
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        /**
         * Drops the parser, which ExoPlayer's factory keeps for loading manifests.
         */
        public Factory setManifestParser(FilteringManifestParser manifestParser) {
            return this;
        }

        /**
         * The URI is dropped.
         */
        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource();
        }
    }
}
