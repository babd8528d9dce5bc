package com.calvoto.globalgs.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Locked by default, so vertical user scrolling is ignored until setScrollingEnabled(true).
 */
public class LockableScrollView extends ScrollView {
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = false;

    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * Only changes the flag; the scroll position stays where it is and takes effect from the next
     * touch.
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing ACTION_DOWN declines the whole gesture, so the default branch only sees events
        // from gestures that began while unlocked.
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
        // While locked, touches are never stolen from child views.
        if (mScrollable) return super.onInterceptTouchEvent(ev);
        return false;
    }
}
