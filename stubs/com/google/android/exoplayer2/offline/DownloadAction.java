/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.offline;

/** An action to download or remove the media at a URI. */
public abstract class DownloadAction {

    /** Reads actions of one type back from the action file. */
    public abstract static class Deserializer {
        /**
         * Ignores type and version, which ExoPlayer keeps as public fields.
         */
        public Deserializer(String type, int version) {
        }
    }

    public boolean isRemoveAction;
    public byte[] data;
}
