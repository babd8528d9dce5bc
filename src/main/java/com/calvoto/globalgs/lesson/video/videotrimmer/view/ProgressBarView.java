/*
 * Listens to both the range bar and playback. Thumb events from RangeSeekBarView set the start,
 * playback updates set the progress, and onDraw fills the space between them. Only the left thumb
 * (index 0) counts; events for the right thumb change nothing. Moving the left thumb also resets
 * progress to the thumb's value, so the bar is empty until the next playback update.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnProgressVideoListener;
import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnRangeSeekBarListener;

/**
 * The played part of the selected range: a bar from the left thumb's value to the playing
 * position, both in percent of the view's width.
 */
public class ProgressBarView extends View implements OnRangeSeekBarListener, OnProgressVideoListener {

    private final Paint progressPaint = new Paint();
    private float startValue;
    private float progressValue;

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(0xFF50E3C2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while progress is at or before the start, for example right after the
        // left thumb moves.
        if (progressValue > startValue) {
            // Percent becomes pixels over the full width: with a width of 400, start 25 and
            // progress 50, the bar spans x 100 to 200 at full height.
            canvas.drawRect(getWidth() * startValue / 100f, 0, getWidth() * progressValue / 100f,
                    getHeight(), progressPaint);
        }
    }

    @Override
    public void updateProgress(int time, int max, float scale) {
        // Only scale is used; time and max are ignored.
        progressValue = scale;
        invalidate();
    }

    /**
     * Right-thumb values are dropped here, so the bar never depends on the end of the range.
     */
    private void setThumbValue(int index, float value) {
        if (index == 0) {
            startValue = value;
            progressValue = value;
            invalidate();
        }
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setThumbValue(index, value);
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setThumbValue(index, value);
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setThumbValue(index, value);
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setThumbValue(index, value);
    }
}
