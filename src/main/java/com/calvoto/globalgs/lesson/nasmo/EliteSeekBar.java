/*
 * A seek bar built from stacked child views: a rounded background, a view that paints the played
 * part, and a thumb image. Each redraw of the fill view works out the thumb position from
 * mProgress and mMax. That redraw also moves the thumb and, when the change did not come from a
 * touch, reports the progress to the listener. Touches map the finger position back to a progress
 * value and report it straight away. A listener must be set before the first draw or touch, since
 * both call it without a null check.
 */
package com.calvoto.globalgs.lesson.nasmo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.nasmo.player.view.NasmoSeekBar;

public class EliteSeekBar extends NasmoSeekBar {
    private static final int DEFAUL_COLOR_PRIMARY = 0xFF45A7FF;
    private static final int DEFAUL_COLOR_BACKGROUND = Color.WHITE;
    /**
     * Written on every fill redraw with the unclamped thumb position, so it can be negative or
     * past the track end.
     */
    public static float globalDrawRange;

    /**
     * Paints the filled part of the track and positions the thumb. It is the only place the thumb
     * is moved.
     */
    class SeekBackgroundView extends ImageView {
        private float thumbOffset = -1;

        public SeekBackgroundView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SeekBackgroundView(Context context) {
            super(context);
        }

        public float getThumbOffset() {
            return thumbOffset;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The -1 marks "not yet known": the thumb's measured width exists only after layout,
            // so half of it is cached on the first draw.
            if (thumbOffset < 0) {
                thumbOffset = mThumbView.getMeasuredWidth() / 2;
            }
            float start = 0;
            // The usable track is the width minus one thumb width, scaled by progress: width 500,
            // thumb 40 (offset 20), mMax 100, mProgress 50 gives 460 / 100 * 50 = 230.
            float stop = (getWidth() - (thumbOffset * 2)) / mMax * mProgress;
            globalDrawRange = stop;
            // Keeps the thumb between the left edge and the point where its right side meets the
            // view's right edge.
            if (stop < 0) {
                stop = 0;
            } else if (stop > getWidth() - mThumbView.getMeasuredWidth()){
                stop = getWidth()  - mThumbView.getMeasuredWidth();
            }

            // The fill runs to stop + thumbOffset, the thumb's center, so it ends under the
            // handle.
            canvas.drawRect(start, 0, stop + thumbOffset, getMeasuredHeight(), mPaint);
            try {
                mThumbView.setTranslationX(stop);
                // In editable lesson state the pin bar is told to reposition after each thumb
                // move.
                if(LessonActivity.getEditableState()) {
                    NasmoPinToFixBar.thumbPositionSetting(false);
                }

            } catch (NoSuchMethodError e) {
                // Fallback for platforms without setTranslationX
                RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) mThumbView.getLayoutParams();
                thumbLayoutParams.leftMargin = (int) stop;
                mThumbView.setLayoutParams(thumbLayoutParams);

            }
            // Programmatic progress is reported from the draw. During a drag the touch handler has
            // already reported it.
            if (!bFromUserTouch){
                mOnSeekBarChangeListener.onProgressChanged(null, mProgress, bFromUserTouch);
                Log.e("TEST", "EliteSeekBar Progress = " + mProgress);
            }

        }
    }

    /**
     * Starts at 1 so the progress math divides by a nonzero value before setMax is called.
     */
    private int mMax = 1;
    private int mProgress = 0;
    private boolean bFromUserTouch = false;

    private ImageView mThumbView;
    private SeekBackgroundView mSeekBgView;
    private Paint mPaint;
    private View mSeekbarBackground;

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    public EliteSeekBar(Context context) {
        super(context);
    }

    public EliteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb drawable is copied into a static field, so the last bar built with attributes
        // sets it for every reader.
        Drawable d = mThumbDrawable;
        eliteSeekBarThumb = d;
    }
    public static Drawable eliteSeekBarThumb;
    protected void addSeekbarBacground(){
        mSeekbarBackground = new View(getContext());
        mSeekbarBackground.setBackgroundResource(R.drawable.rounded_corners_progress_bar);
        addView(mSeekbarBackground);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeekbarBackground.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        // Uses mSeekBarHeight when positive, otherwise fills the bar's height vertically centered.
        // The fill view uses the same rule, so the two line up.
        params.height = mSeekBarHeight>0?mSeekBarHeight:LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mSeekbarBackground.setLayoutParams(params);
        ImageView blurPoint= new ImageView(getContext());
        blurPoint.setLayoutParams(mSeekbarBackground.getLayoutParams());
        blurPoint.setBackgroundColor(Color.parseColor("#4C000000"));
    }

    /**
     * Children are added background first, fill second, thumb last, so the thumb draws on top. The
     * thumb is created after the touch listener is set, which is fine because the listener only
     * runs later.
     */
    @Override
    protected void init() {
        mPaint = new Paint();
        mPaint.setColor(DEFAUL_COLOR_PRIMARY);
        mPaint.setAntiAlias(true);
        addSeekbarBacground();

        mSeekBgView = new SeekBackgroundView(getContext());
        addView(mSeekBgView);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) mSeekBgView.getLayoutParams();
        bgParams.width = LayoutParams.MATCH_PARENT;
        bgParams.height = mSeekBarHeight>0?mSeekBarHeight:LayoutParams.MATCH_PARENT;
        bgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mSeekBgView.setLayoutParams(bgParams);
        bAllowTouch = true;
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(bAllowTouch) {
                    float seekBgViewX = event.getRawX();

                    int seekBgViewXLoc[] = new int[2];
                    mSeekBgView.getLocationInWindow(seekBgViewXLoc);
                    // Turns the raw screen x into an offset from the fill view's left edge.
                    seekBgViewX -= seekBgViewXLoc[0];

                    // Touches inside the half-thumb margins snap to 0 or mMax.
                    if (mSeekBgView.getThumbOffset() > seekBgViewX) {
                        mProgress = 0;
                    } else if (mSeekBgView.getMeasuredWidth() - mSeekBgView.getThumbOffset() < seekBgViewX) {
                        mProgress = mMax;
                    } else {
                        // E.g. mMax 100, track 460, x 230 past the track start gives progress 50.
                        mProgress = (int)((mMax/(mSeekBgView.getMeasuredWidth() - (mSeekBgView.getThumbOffset() * 2f)) * (seekBgViewX - mSeekBgView.getThumbOffset())));
                    }

                    Log.e("TEST", "EliteSeekBar Progress = " + mProgress);
                    Log.e("TEST", "EliteSeekBar mMax = " + mMax);
                    Log.e("TEST", "EliteSeekBar mSeekBgView.getMeasuredWidth() = " + mSeekBgView.getMeasuredWidth());
                    Log.e("TEST", "EliteSeekBar mSeekBgView.getThumbOffset() = " + mSeekBgView.getThumbOffset());
                    Log.e("TEST", "EliteSeekBar touchX = " + seekBgViewX);

                    // DOWN and MOVE swap in the pressed handle image and report progress as
                    // user-driven. UP restores the normal image and reports the end of tracking.
                    // Both pass null as the SeekBar.
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        mThumbView.setImageResource(R.drawable.ico_seek_handle_b);
                        bFromUserTouch = true;
                        mOnSeekBarChangeListener.onProgressChanged(null, mProgress, true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mThumbView.setImageResource(R.drawable.ico_seek_handle_s);
                        bFromUserTouch = false;
                        mOnSeekBarChangeListener.onStopTrackingTouch(null);
                    }
                }
                // Every touch is consumed, even while bAllowTouch is false, so touches never pass
                // to views below.
                return true;

            }
        });

        mThumbView = new ImageView(getContext());
        mThumbView.setImageDrawable(mThumbDrawable);
        addView(mThumbView);
        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) mThumbView.getLayoutParams();
        thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mThumbView.setLayoutParams(thumbParams);



    }

    private boolean bAllowTouch = true;
    public void setAllowTouch(boolean allow){
        bAllowTouch = allow;
    }

    public void setColorBackground(int color) {
        mSeekbarBackground.setBackgroundColor(color);
    }

    public void setColorPrimary(int color) {
        mPaint.setColor(color);
        // Invalidating redraws the fill in the new color.
        mSeekBgView.invalidate();
    }


    @Override
    public void setMax(int max) {
        // Does not redraw, so the new max shows at the next progress change.
        mMax = max;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    @Override
    public void setProgress(int progress) {
        // The invalidate triggers onDraw, which moves the thumb and, outside a touch, reports this
        // progress to the listener.
        mProgress = progress;
        mSeekBgView.invalidate();
    }
}
