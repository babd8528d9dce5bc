/*
 * Declares the callbacks RangeSeekBarView fires for its thumbs, which ProgressBarView implements.
 * onCreate comes from the bar's first layout, and the other three bracket a single drag: one
 * start, any number of seeks, then one stop.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.interfaces;

import com.calvoto.globalgs.lesson.video.videotrimmer.view.RangeSeekBarView;

/**
 * Told of the range bar's thumbs: which thumb (0 left, 1 right) and its value in percent of the
 * bar, when the bar places it and when the user starts, moves and stops dragging it.
 */
public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    /**
     * Called on each move, with the value already clamped to the allowed range.
     */
    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
