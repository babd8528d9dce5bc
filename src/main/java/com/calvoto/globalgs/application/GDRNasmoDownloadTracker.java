/*
 * Listens to the ExoPlayer DownloadManager and answers offline stream key lookups. The constructor
 * keeps none of its arguments, and every lookup returns an empty list, so no URI is ever treated
 * as downloaded.
 */
package com.calvoto.globalgs.application;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Keeps track of the media downloaded for offline play, so players can read those streams from
 * the download cache. The app issues no download actions of its own, so no stream is downloaded
 * and players read every stream from upstream.
 */
public class GDRNasmoDownloadTracker implements DownloadManager.Listener {

    public GDRNasmoDownloadTracker(Context context, DataSource.Factory dataSourceFactory,
            File actionFile, DownloadAction.Deserializer[] deserializers) {
    }

    /** The stream keys downloaded for the URI; empty when none is. */
    public List<?> getOfflineStreamKeys(Uri uri) {
        // Collections.emptyList is shared and immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

    /**
     * Task state changes are ignored, and nothing is recorded.
     */
    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
    }
}
