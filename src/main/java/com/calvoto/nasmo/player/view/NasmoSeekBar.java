/*
 * Seek bar built from a coloured background view and a thumb ImageView inside a RelativeLayout,
 * reporting through a SeekBar.OnSeekBarChangeListener with a null SeekBar argument. A touch maps
 * the x position to progress between 0 and mMax; down and move call onProgressChanged and up calls
 * onStopTrackingTouch. setProgress only stores the value and redraws. The inner view's onDraw
 * fills the bar from the left up to the progress point and slides the thumb there.
 */
package com.calvoto.nasmo.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import resources.R2;

public class NasmoSeekBar  extends RelativeLayout{    
    private ImageView mThumbView;
    private SeekBackgroundView mSeekBgView;
    private TextView mTimeView;
    private int mProgress = 0;
    /**
     * Starts at 1 so drawing divides by a non-zero value before setMax is called.
     */
    private int mMax = 1;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private boolean bFromUserTouch = false;
    protected Drawable mThumbDrawable;
    /**
     * Bar height in pixels from the seekBarHeight attribute. A value of 0 makes the bar fill the
     * parent's height.
     */
    protected int mSeekBarHeight = 0;
    private int seekBarColor;


    public NasmoSeekBar(Context context) {
        super(context);

        init();
    }

    public NasmoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init, which sizes the bar from them. The Context-only
        // constructor leaves no thumb drawable and a full-height bar.
        mSeekBarHeight = getContext().obtainStyledAttributes(attrs, R2.Styleable.attrs).getDimensionPixelSize(R2.Styleable.seekBarHeight, 0);
        mThumbDrawable = getContext().obtainStyledAttributes(attrs, R2.Styleable.attrs).getDrawable(R2.Styleable.thumb);

        init();
    }
    protected void init() {
        
        mSeekBgView = new SeekBackgroundView(getContext());
        // Red until setColor is called. A new colour shows at the next draw.
        seekBarColor = Color.RED;
        addView(mSeekBgView);  
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mSeekBgView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height= mSeekBarHeight>0?mSeekBarHeight:ViewGroup.LayoutParams.MATCH_PARENT;
        // Centres the bar against a taller thumb. For example, a thumb 40 high and a bar 10 high
        // give a top margin of 15.
        if( mThumbDrawable != null && mThumbDrawable.getIntrinsicHeight() > mSeekBarHeight ){
            layoutParams.topMargin = (mThumbDrawable.getIntrinsicHeight()-mSeekBarHeight)/2;
        }
        mSeekBgView.setLayoutParams(layoutParams);
        mSeekBgView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Subtracting the bar's window position turns the raw x into a position along the
                // bar.
                float x = event.getRawX();
                int[] loc	= new int[2];
                mSeekBgView.getLocationInWindow( loc );
                x = x - loc[0];
                
                
                // Touches within half a thumb of either end snap to 0 or max. In between, progress
                // is mMax / (width - 2*offset) * (x - offset). For example, width 520, offset 10, max 500 and
                // x 260 give 250.
                if( mSeekBgView.getThumbOffset() > x ){
                    mProgress=0;
                }else if( mSeekBgView.getMeasuredWidth() - mSeekBgView.getThumbOffset() < x){
                    mProgress = mMax;
                }else{
                    mProgress = (int) ((float) mMax / (mSeekBgView.getMeasuredWidth() - (2*mSeekBgView.getThumbOffset())) * (x - mSeekBgView.getThumbOffset()));
                }
                
                // Other actions still update mProgress but report nothing to the listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    bFromUserTouch = true;
                    mOnSeekBarChangeListener.onProgressChanged(null, mProgress, true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bFromUserTouch = false;
                    mOnSeekBarChangeListener.onStopTrackingTouch(null);
                }
                // Returning true keeps the gesture, so later move and up events arrive here.
                return true;
            }
        });
        
        mThumbView = new ImageView( getContext() );
        mThumbView.setImageDrawable( mThumbDrawable );
        addView(mThumbView);
        mThumbView.setLayoutParams(mThumbView.getLayoutParams());
    }
     
    public void setColor(int color) {
    	this.seekBarColor = color;
    }
    public void setMax(int max) {
        mMax = max;
    }
    
    public void setOnSeekBarChangeListener( SeekBar.OnSeekBarChangeListener listener ) {
        mOnSeekBarChangeListener = listener;
    }
    
    /**
     * The listener is not notified.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        mSeekBgView.invalidate();
    }
    class SeekBackgroundView extends AppCompatImageView {
        private Paint paint = new Paint();
        /**
         * -1 means not yet measured. The first draw sets it to half the thumb width, so touches
         * before the first draw use -1.
         */
        private float thumbOffset = -1;
        
        public SeekBackgroundView(Context context) {
            super(context);
        }

        public SeekBackgroundView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        public float getThumbOffset(){
            return thumbOffset;
        }
        @Override
        protected void onDraw(Canvas canvas) {
            
            super.onDraw(canvas);
            
            
            paint.setColor(seekBarColor); // set color
            if( thumbOffset < 0 ){
                thumbOffset = mThumbView.getMeasuredWidth()/2;
            }
            
            // Thumb left edge is progress times the track width minus one thumb width, divided by
            // mMax. For example, width 520, offset 10, max 500 and progress 250 give 250. It is
            // clamped so the thumb stays inside the bar, and the fill reaches the thumb's centre
            // at fx plus the offset.
            float fx = (this.getWidth() - (2*thumbOffset))/mMax*mProgress;
            if( fx < 0 ){
                fx = 0;
            }else if( fx > this.getWidth()- mThumbView.getMeasuredWidth() ){
                fx = this.getWidth()- mThumbView.getMeasuredWidth();
            }
            
            canvas.drawRect( 0, 0, fx+thumbOffset, getMeasuredHeight(), paint);
            
            try {
                mThumbView.setTranslationX( fx );
            } catch (NoSuchMethodError e) {
                // setTranslationX is missing on old platforms, so move the thumb by its margin
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThumbView.getLayoutParams();
                lp.leftMargin = (int) fx;
                mThumbView.setLayoutParams(lp);
            }

        }

    }
}
