/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/** Makes a player's renderers; the stand-in keeps only the context the player needs. */
public class DefaultRenderersFactory {

    final Context context;

    /**
     * The mode is ignored in this stub; ExoPlayer uses it to choose extension renderers.
     */
    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
        this.context = context.getApplicationContext();
    }
}
