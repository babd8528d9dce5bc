/*
 * A seek-bar-style overlay that places a pin mark for each PinToFixObject at a position set by its
 * frameIndex relative to mMax, with a draggable pin thumb on top. Pin views live in pinContainer
 * and use each object's seq as their view id, so the lookup, select and remove methods find them
 * by that id. Touches on the thumb only mark it selected. The PinSeekBar layer underneath then
 * turns horizontal drags into a progress value for the listener. The thumb, timer and handler are
 * static, so the static methods act on the thumb of the most recently built bar. setPinToFixList
 * must run before the methods that iterate pinToFixObjects.
 */
package com.calvoto.globalgs.lesson.nasmo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.lesson.LessonActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NasmoPinToFixBar extends RelativeLayout {

    /**
     * Divisor for both touch-to-progress and pin placement; it starts at 1 so those divisions have
     * a value before setMax is called.
     */
    private int mMax = 1;
    private PinSeekBar mSeekBgView;
    private int mProgress = 0;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private Context context;
    /**
     * True during a drag, so move events keep updating progress after the finger leaves the
     * thumb's rectangle; it also stops onDraw from echoing progress while dragging.
     */
    private boolean bFromUserTouch = false;
    private RelativeLayout pinContainer;
    ArrayList<PinToFixObject> pinToFixObjects;
    /**
     * Static, so each new bar's init replaces it for every instance.
     */
    private static ImageView mThumbView; //< 섬네일 오브젝트
    private static int mThumbWidth = 0; //< 썸네일 가로 길이
    private static int mThumOffset = 0; //< 썸네일 우측 오프셋

    public static class PinToFixObject {
        public int seq;
        public int frameIndex;
        public Bitmap guideImage;
        public Bitmap pinThumbnail;

        @Override
        public boolean equals(Object o) {
            // Only seq is compared, so ArrayList.remove and similar lookups match pins by seq
            // alone.
            return this.seq == ((PinToFixObject)o).seq;
        }
    }

    public NasmoPinToFixBar(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public NasmoPinToFixBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Children are added container, then touch layer, then thumb, so the thumb draws above the
     * seek layer and the pin marks.
     */
    private void init() {
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pinContainer = new RelativeLayout(getContext());
        addView(pinContainer, params);
        mSeekBgView = new PinSeekBar(getContext());
        addView(mSeekBgView, params);
        mSeekBgView.setOnTouchListener(new OnTouchListener() {

            private boolean isTouchOnThumb(MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                Rect thumbRect = new Rect();
                mThumbView.getGlobalVisibleRect(thumbRect);
                return thumbRect.contains((int)x, (int)y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drags are handled only after the thumb's own listener has marked it selected;
                // otherwise false lets the event pass on.
                if ( mThumbView.isSelected()) {
                    float x = event.getRawX();
                    if (bFromUserTouch == true || (mThumbView.getVisibility() == View.VISIBLE && isTouchOnThumb(event))) {
                        int[] seekBgViewLoc = new int[2];
                        mSeekBgView.getLocationInWindow(seekBgViewLoc);
                        // Converts the raw screen x into an offset from the seek view's left edge.
                        x = x - seekBgViewLoc[0];
                        if(mSeekBgView.getThumbOffset() > x) {
                            mProgress = 0;
                        } else if (mSeekBgView.getMeasuredWidth() - mSeekBgView.getThumbOffset() < x ) {
                            mProgress = mMax;
                        } else {
                            // Example: width 1000, thumbOffset 50, mMax 300, x 450 gives 300 / 900
                            // * 450 = 150.
                            mProgress = (int)(mMax / (mSeekBgView.getMeasuredWidth() - (mSeekBgView.getThumbOffset() * 2f)) * x);

                            Log.e("TEST", "Progress = " + mProgress);
                            Log.e("TEST", "mMax = " + mMax);
                            Log.e("TEST", "mSeekBgView.getMeasuredWidth() = " + mSeekBgView.getMeasuredWidth());
                            Log.e("TEST", "mSeekBgView.getThumbOffset() = " + mSeekBgView.getThumbOffset());
                            Log.e("TEST", "touchX = " + x);
                        }
                        // Near the right edge, the linear formula can exceed mMax, because x is
                        // not reduced by the start offset; this caps it.
                        if(mProgress > mMax) {
                            mProgress = mMax;
                        }
                        // Down or move enlarges the pin icon and reports progress as user-driven.
                        // Up restores the small icon, ends tracking, deselects the thumb and
                        // starts the auto-hide timer through showPinMark(true).
                        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            bFromUserTouch = true;
                            mThumbView.setImageResource(R.drawable.ico_player_pin_b);
                            if(mOnSeekBarChangeListener!=null){
                                mOnSeekBarChangeListener.onProgressChanged(null, mProgress, true);
                            }
                        } else if(event.getAction() == MotionEvent.ACTION_UP) {
                            bFromUserTouch = false;
                            mThumbView.setImageResource(R.drawable.ico_player_pin_s);
                            if(mOnSeekBarChangeListener!=null){
                                mOnSeekBarChangeListener.onStopTrackingTouch(null);
                            }
                            mThumbView.setSelected(false);
                            showPinMark(true);
                        }
                        mSeekBgView.invalidate();
                        // Consuming the event keeps later events of the same gesture coming to
                        // this layer.
                        return true;
                    }
                }
                return false;
            }
        });

        mThumbView = new ImageView(getContext());
        mThumbView.setImageResource(R.drawable.ico_player_pin_s);
        mThumbView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams thumLayoutParms= new RelativeLayout.LayoutParams(UIUtil.dpToPx(getContext(), 56), UIUtil.dpToPx(getContext(), 55));
        thumLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        addView(mThumbView, thumLayoutParms);
        mThumbView.setVisibility(GONE);

        // This width is subtracted when aligning the thumb to a pin or to the seek position.
        mThumbWidth = UIUtil.dpToPx(context,21);
        mThumOffset = 0;
        // Returning false leaves the event unconsumed, so it goes on to the seek layer below,
        // which sees the thumb already selected.
        mThumbView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent arg1)
            {
                int action = arg1.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                {
                    v.setSelected(true);
                }
                return false;
            }
        });
    }

    public void removePinMark() {
        mThumbView.setVisibility(View.GONE);
    }

    public void showPinMark() {
        mThumbView.setVisibility(View.VISIBLE);
    }
    /**
     * A cancelled Timer can't schedule again, so showPinMark replaces it after each cancel.
     */
    static Timer timer = new Timer();
    private static Handler handler = new Handler();

    /**
     * Passing null for isCurrentPin would throw on unboxing. The hide timer runs only for the
     * current pin when the lesson is not editable, and each call restarts the two-second
     * countdown.
     */
    public static void showPinMark(Boolean isCurrentPin) {
        mThumbView.setVisibility(View.VISIBLE);

        if(isCurrentPin && LessonActivity.getEditableState() == false) {

            // hide the pin mark again after 2 seconds unless it is being touched
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The selection check runs on the timer thread. Only the visibility change is
                    // posted through the handler, which is bound to the thread that loaded this
                    // class.
                    if(mThumbView.isSelected() == false) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mThumbView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 2000);
        }
    }

    private static int currentPinIndex;
    /**
     * Outside full-screen mode, this does nothing, and the thumb keeps its last position.
     */
    public static void thumbPositionSetting(Boolean isCurrentPin) {
        if(LessonActivity.getVideoFullScreenState()) {
            mThumbView.setTranslationX(NasmoPinToFixBar.eliteSeekBarPostion());
            NasmoPinToFixBar.showPinMark(isCurrentPin);
        }
    }

    public static float eliteSeekBarPostion() {
        // Example: a draw range of 500 px with a 42 px thumb width and zero offset places the
        // thumb at 458.
        return EliteSeekBar.globalDrawRange - mThumbWidth - mThumOffset ;
    }

    /**
     * An inner class, so it reads and writes the outer bar's progress, listener and drag flag.
     */
    class PinSeekBar extends AppCompatImageView {
        private float startOffset = -1;
        private float thumbOffset = -1;


        public PinSeekBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public PinSeekBar(Context context) {
            super(context);
        }
        public float getThumbOffset() {
            return thumbOffset;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try {
                // Every redraw repositions the thumb. If that call raises NoSuchMethodError, the
                // thumb is placed by its left margin.
                thumbPositionSetting(true);
            } catch (NoSuchMethodError e){
                RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) mThumbView.getLayoutParams();
                layoutParams.leftMargin = (int) NasmoPinToFixBar.eliteSeekBarPostion();
                mThumbView.setLayoutParams(layoutParams);
            }

            // When not dragging, every redraw reports the current progress as not user-driven;
            // setProgress triggers this through invalidate.
            if(bFromUserTouch == false) {
                if(mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(null, mProgress, bFromUserTouch);
                }
            }
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    public void setMax(int max) {
        // Pin positions depend on mMax, so they are redrawn only when it actually changes and a
        // list exists.
        if(mMax != max) {
            mMax = max;
            if(pinToFixObjects != null) {
                drawPinToFix();
            }

        }
    }

    public void setProgress(int progress) {
        mProgress = progress;
        mSeekBgView.invalidate();
    }

    public void setPinToFixList(ArrayList<PinToFixObject> list) {
        // Clearing first makes drawPinToFix build fresh views and leaves no views for pins missing
        // from the new list.
        pinContainer.removeAllViews();
        pinToFixObjects = list;
        drawPinToFix();
    }

    public PinToFixObject selectPin(int key) {
        PinToFixObject selectedItem = null;
        // Each pin view is selected only if its seq equals key. Every seq must have a view, or
        // findViewById returns null here.
        for(PinToFixObject obj : pinToFixObjects) {
            boolean isSel = obj.seq == key;
            if(isSel) {
                selectedItem = obj;
            }
            pinContainer.findViewById(obj.seq).setSelected(isSel);
        }
        return selectedItem;
    }

    public boolean isPinSelected() {
        // Thumb visibility is the only test of whether a pin counts as selected.
        return mThumbView.getVisibility() == View.VISIBLE;
    }

    public void removeLastPin() {
        // Removes the most recently added pin view but leaves pinToFixObjects unchanged.
        pinContainer.removeViewAt(pinContainer.getChildCount()-1);
    }

    public void removePinIndex(int key) {
        for(PinToFixObject obj: pinToFixObjects) {
            if(obj.seq == key) {
                pinToFixObjects.remove(obj);
                pinContainer.removeView(pinContainer.findViewById(obj.seq));
                // Breaking right after the removal avoids a ConcurrentModificationException on the
                // loop's next step.
                break;
            }
        }
    }


    public void clearSelectPin() {
        for(PinToFixObject obj: pinToFixObjects) {
            pinContainer.findViewById(obj.seq).setSelected(false);
        }
    }

    public void drawPinToFix() {
        RelativeLayout.LayoutParams vp;
        vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vp.addRule(RelativeLayout.CENTER_VERTICAL);
        // An existing view with the pin's seq as id is reused; otherwise one is created. Either
        // way, its position is recomputed against the current width and mMax.
        for(PinToFixObject obj: pinToFixObjects){
            ImageView v = (ImageView) pinContainer.findViewById(obj.seq);
            if(v == null) {
                v = new ImageView(getContext());
                v.setPadding(0,0,0,0);
                v.setImageResource(R.drawable.ico_pinmark);
                v.setId(obj.seq);
                pinContainer.addView(v, vp);
            }
            v.setTranslationX(getPinPosition(v, obj));
        }
    }

    public void setPinIndex(int index) {
        currentPinIndex = index;
        for(int i = 0;i < pinContainer.getChildCount();i++) {
            View v = pinContainer.getChildAt(i);
            // The index is matched against view ids, which are the pins' seq values, not list
            // positions.
            if (v.getId() == index) {
                // Shifts the thumb left of the pin by the thumb width.
                mThumbView.setTranslationX(v.getTranslationX() - mThumbWidth);
                mThumbView.invalidate();

                showPinMark(true);
            }
        }
    }

    public int getPinindex() {
        // Returns the last touch or setProgress value, not a pin index.
        return mProgress;
    }

    private float getPinPosition(ImageView v, PinToFixObject obj) {
        // measure(0, 0) is an unspecified spec, so the measured width is the pin image's natural
        // width.
        mThumbView.measure(0, 0);
        v.measure(0, 0);
        int thumbSize = EliteSeekBar.eliteSeekBarThumb.getIntrinsicWidth();
        int pinSize = v.getMeasuredWidth();
        // Example: width 1040, thumb 40, mMax 100, frameIndex 25 gives 1000 / 100 * 25 = 250. With
        // a pin width of 20, the result is 250 + 20 = 270.
        float position =  (float)(getWidth()-thumbSize)/mMax * obj.frameIndex;
        // Before layout getWidth() is 0, so position goes negative and is clamped to 0; the pin
        // then sits at thumbSize minus pinSize.
        if(position < 0) {
            position = 0;
        } else if(position > getWidth()-thumbSize) {
            position = getWidth()-thumbSize;
        }
        return position+(thumbSize-pinSize);
    }
}
