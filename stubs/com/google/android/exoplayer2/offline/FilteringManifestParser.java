/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.offline;

import java.util.List;

/** A manifest parser that keeps only the given streams of what the wrapped parser reads. */
public final class FilteringManifestParser {

    /**
     * Ignores both arguments and parses nothing, unlike ExoPlayer's.
     */
    public FilteringManifestParser(Object parser, List<?> streamKeys) {
    }
}
