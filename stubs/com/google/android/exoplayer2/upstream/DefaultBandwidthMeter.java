/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.upstream;

/** Estimates the bandwidth from the transfers it is told of. */
public final class DefaultBandwidthMeter implements TransferListener<Object> {
}
