/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes data sources that read local files and content, and go to the base factory otherwise. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores every argument; ExoPlayer's builds its sources from them.
     */
    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
            DataSource.Factory baseDataSourceFactory) {
    }
}
