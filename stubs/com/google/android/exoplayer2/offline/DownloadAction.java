/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

/** An action to download or remove the media at a URI. */
public abstract class DownloadAction {

    /** Reads actions of one type back from the action file. */
    public abstract static class Deserializer {
        public final String type;
        public final int version;

        public Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }
    }

    public final String type;
    public final Uri uri;
    public final boolean isRemoveAction;
    public final byte[] data;

    protected DownloadAction(String type, Uri uri, boolean isRemoveAction, byte[] data) {
        this.type = type;
        this.uri = uri;
        this.isRemoveAction = isRemoveAction;
        this.data = data;
    }
}
