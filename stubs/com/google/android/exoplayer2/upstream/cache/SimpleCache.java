/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** A cache kept in one folder. */
public final class SimpleCache implements Cache {
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        // Only makes the folder; ignores the evictor.
        cacheDir.mkdirs();
    }
}
