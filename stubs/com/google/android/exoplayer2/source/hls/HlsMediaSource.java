/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS stream; the stand-in player plays none. */
public final class HlsMediaSource implements MediaSource {

    /** Makes HLS sources. */
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * Drops the parser, which ExoPlayer's factory keeps for loading playlists.
         */
        public Factory setPlaylistParser(FilteringManifestParser playlistParser) {
            return this;
        }

        /**
         * The URI is dropped.
         */
        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource();
        }
    }
}
