/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.offline;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/** Runs download actions and tells its listeners; this stand-in downloads nothing. */
public final class DownloadManager {

    /** Told of the manager's and its tasks' states. */
    public interface Listener {
        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);
    }

    /** The state of one download task. */
    public static final class TaskState {
        /** state: 0 queued, 1 started, 2 completed, 3 canceled, 4 failed. */
        public int taskId;
        public DownloadAction action;
        public int state;
    }

    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Ignores every argument and never runs a task, so listeners are never called; ExoPlayer's
     * manager loads the action file and downloads.
     */
    public DownloadManager(DownloaderConstructorHelper constructorHelper, int maxSimultaneousDownloads,
            int minRetryCount, File actionFile, DownloadAction.Deserializer... deserializers) {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
