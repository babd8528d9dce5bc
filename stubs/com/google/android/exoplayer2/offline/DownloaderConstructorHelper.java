/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

/** What downloaders are built from: the cache and the upstream source. */
public final class DownloaderConstructorHelper {
    /**
     * Ignores both arguments; ExoPlayer keeps them to build downloaders.
     */
    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamDataSourceFactory) {
    }
}
