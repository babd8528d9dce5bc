package com.calvoto.globalgs.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Starts locked (mScrollable false), so user scrolling is ignored until setScrollingEnabled(true).
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = false;

    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * Only flips the flag; the current scroll offset is kept and later touch events check the new
     * value.
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public LockableHorizontalScrollView(Context context) {
        super(context);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered. Returning false there means this view doesn't take the
        // gesture, so its later move and up events aren't delivered here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (mScrollable) return super.onTouchEvent(ev);
                // only continue to handle the touch event if scrolling enabled
                return mScrollable; // mScrollable is always false at this point
            default:
                return super.onTouchEvent(ev);
        }
    }

    // Don't intercept touch events while scrolling is locked
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children keep receiving touches while locked.
        if (mScrollable) return super.onInterceptTouchEvent(ev);
        return false;
    }
}
