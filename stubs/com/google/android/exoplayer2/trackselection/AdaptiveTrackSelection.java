/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Picks among a group's tracks by the measured bandwidth. */
public class AdaptiveTrackSelection {

    /** Makes adaptive selections. */
    public static final class Factory {
        /**
         * Ignores the meter; ExoPlayer's selections adapt to its estimates.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
