/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.trackselection;

/** The default track selector, with its parameters. */
public class DefaultTrackSelector extends MappingTrackSelector {

    /** Selection constraints. */
    public static final class Parameters {
    }

    /** Builds Parameters. */
    public static final class ParametersBuilder {
        public Parameters build() {
            return new Parameters();
        }
    }

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    /**
     * Ignores the parameters; ExoPlayer's selector stores them and reselects tracks when they
     * change.
     */
    public void setParameters(Parameters parameters) {
    }
}
