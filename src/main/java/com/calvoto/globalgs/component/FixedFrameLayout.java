/*
 * Frame layout that records the left, top and right system window insets and passes only the
 * bottom inset on to the standard handling.
 */
package com.calvoto.globalgs.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class FixedFrameLayout extends FrameLayout
{
	/**
	 * Holds the left, top and right insets at indexes 0 to 2; index 3 is never written here.
	 */
	private int[] mInsets = new int[4];

	public FixedFrameLayout (Context context)
	{
		super(context);
	}

	public FixedFrameLayout (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FixedFrameLayout (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public FixedFrameLayout (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public final WindowInsets onApplyWindowInsets ( WindowInsets insets )
	{
		// The guard limits this to versions above KitKat; otherwise the insets come back
		// unchanged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			mInsets[0] = insets.getSystemWindowInsetLeft ();
			mInsets[1] = insets.getSystemWindowInsetTop ();
			mInsets[2] = insets.getSystemWindowInsetRight ();
			// Zeroing the other three sides means any padding the default handling applies comes
			// from the bottom inset alone.
			insets = super.onApplyWindowInsets ( insets.replaceSystemWindowInsets (0, 0, 0, insets.getSystemWindowInsetBottom ()) );
		}
		return insets;
	}

}
