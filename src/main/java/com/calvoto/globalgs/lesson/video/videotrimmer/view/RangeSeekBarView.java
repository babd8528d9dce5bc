/*
 * Two Thumb objects hold the range. A touch picks a thumb, its x is turned into a percent of the
 * track and clamped, and listeners hear onSeekStart, onSeek and onSeekStop. Listeners also get
 * onCreate for both thumbs when the view first gets a width. maxRange caps how far apart the
 * thumbs may be, and MIN_RANGE keeps them at least one percent apart while dragging.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trimmer's range bar: a left and a right thumb that the user drags over the timeline, with
 * the parts outside the range shaded. Values are in percent of the track, which lies between the
 * thumbs' widths at both ends; the left thumb is drawn left of its value, the right one right of
 * it. After initMaxWidth the range can't grow beyond the range it had then.
 */
public class RangeSeekBarView extends View {

    private static final int THUMB_WIDTH_DP = 12;
    /**
     * Smallest gap, in percent, that a drag may leave between the thumbs.
     */
    private static final float MIN_RANGE = 1f;

    private final List<Thumb> thumbs;
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final Paint thumbPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    /**
     * Largest allowed gap in percent; the default of 100 sets no cap until initMaxWidth runs.
     */
    private float maxRange = 100f;
    private int currentThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        // Arrays.asList gives a fixed-size list; thumb 0 starts at 0 and thumb 1 at 100, which is
        // the whole range.
        thumbs = Arrays.asList(new Thumb(0, thumbWidth, 0f), new Thumb(1, thumbWidth, 100f));
        thumbPaint.setColor(0xFF2471CD);
        shadowPaint.setColor(0xB1000000);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    public List<Thumb> getThumbs() {
        return thumbs;
    }

    public void setThumbValue(int index, float value) {
        // A value set from code is only clamped to 0..100, not to maxRange or MIN_RANGE, and no
        // listener is told.
        thumbs.get(index).setValue(Math.max(0f, Math.min(100f, value)));
        invalidate();
    }

    /** Takes the current range as the largest one the user may select. */
    public void initMaxWidth() {
        // Reads the thumbs' current values: with left 10 and right 40 the cap becomes 30, while at
        // the initial 0 and 100 it stays 100.
        maxRange = thumbs.get(1).getValue() - thumbs.get(0).getValue();
    }

    private int trackStart() {
        return thumbs.get(0).getWidthBitmap();
    }

    private int trackWidth() {
        // At least 1, so the percent conversion in onTouchEvent never divides by zero before
        // layout.
        return Math.max(1, getWidth() - thumbs.get(0).getWidthBitmap() - thumbs.get(1).getWidthBitmap());
    }

    private float positionOf(Thumb thumb) {
        // With a width of 424 and thumbs 12 px wide, the track is 400 px starting at x 12, so 25
        // percent maps to x 112.
        return trackStart() + trackWidth() * thumb.getValue() / 100f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only when the previous width was 0, as on first layout, so each listener hears
        // onCreate once per thumb rather than on every resize.
        if (oldw == 0) {
            for (Thumb thumb : thumbs) {
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onCreate(this, thumb.getIndex(), thumb.getValue());
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = positionOf(thumbs.get(0));
        float right = positionOf(thumbs.get(1));
        canvas.drawRect(trackStart(), 0, left, getHeight(), shadowPaint);
        canvas.drawRect(right, 0, trackStart() + trackWidth(), getHeight(), shadowPaint);
        canvas.drawRect(left - thumbs.get(0).getWidthBitmap(), 0, left, getHeight(), thumbPaint);
        canvas.drawRect(right, 0, right + thumbs.get(1).getWidthBitmap(), getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                currentThumb = thumbAt(event.getX());
                if (currentThumb < 0) {
                    // Returning false on a down away from both thumbs declines the gesture, so
                    // Android sends its later events elsewhere.
                    return false;
                }
                Thumb thumb = thumbs.get(currentThumb);
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStart(this, currentThumb, thumb.getValue());
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentThumb < 0) {
                    return false;
                }
                Thumb thumb = thumbs.get(currentThumb);
                // With the 400 px track from x 12, a touch at x 212 gives 50 percent before
                // clamping.
                thumb.setValue(clampedValue(currentThumb, (event.getX() - trackStart()) * 100f / trackWidth()));
                invalidate();
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeek(this, currentThumb, thumb.getValue());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (currentThumb < 0) {
                    return false;
                }
                Thumb thumb = thumbs.get(currentThumb);
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStop(this, currentThumb, thumb.getValue());
                }
                // Resetting to -1 makes moves outside a gesture return false.
                currentThumb = -1;
                return true;
            }
        }
        return false;
    }

    /** The thumb whose drawn area, widened by half a thumb, holds x; the nearer one; -1 for none. */
    private int thumbAt(float x) {
        // With thumbs 12 px wide and the left value at x 112, the left centre is 106, so touches
        // from 94 to 118 hit it. A tie between the thumbs goes to the left one.
        float slop = thumbs.get(0).getWidthBitmap();
        float left = positionOf(thumbs.get(0)) - thumbs.get(0).getWidthBitmap() / 2f;
        float right = positionOf(thumbs.get(1)) + thumbs.get(1).getWidthBitmap() / 2f;
        float toLeft = Math.abs(x - left);
        float toRight = Math.abs(x - right);
        if (Math.min(toLeft, toRight) > slop) {
            return -1;
        }
        return toLeft <= toRight ? 0 : 1;
    }

    private float clampedValue(int index, float value) {
        float left = thumbs.get(0).getValue();
        float right = thumbs.get(1).getValue();
        if (index == 0) {
            // Bounds for the left thumb: at least 0 and right minus maxRange, at most right minus
            // MIN_RANGE. With right at 40 and maxRange at 30, the left thumb stays within 10..39.
            return Math.max(Math.max(0f, right - maxRange), Math.min(value, right - MIN_RANGE));
        }
        // The right thumb mirrors this: at least left plus MIN_RANGE, at most 100 and left plus
        // maxRange.
        return Math.min(Math.min(100f, left + maxRange), Math.max(value, left + MIN_RANGE));
    }
}
