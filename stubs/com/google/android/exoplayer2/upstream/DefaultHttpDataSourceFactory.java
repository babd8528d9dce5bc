/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.upstream;

/** Makes HTTP data sources that send the given user agent. */
public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    /**
     * Ignores both; ExoPlayer's sends this user agent.
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
    }
}
