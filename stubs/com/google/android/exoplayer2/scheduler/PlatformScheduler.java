/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

/** A scheduler over the platform's JobScheduler; this stand-in schedules nothing. */
public final class PlatformScheduler implements Scheduler {
    /**
     * Keeps neither argument, which ExoPlayer's uses for JobScheduler jobs.
     */
    public PlatformScheduler(Context context, int jobId) {
    }
}
