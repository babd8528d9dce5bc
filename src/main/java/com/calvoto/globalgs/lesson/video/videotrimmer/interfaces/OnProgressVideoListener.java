/*
 * Declares one callback for the playback position; ProgressBarView implements it to redraw its
 * played bar.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.interfaces;

/**
 * Told of the playing position: the time and the duration in ms, and the position in percent.
 */
public interface OnProgressVideoListener {

    void updateProgress(int time, int max, float scale);
}
