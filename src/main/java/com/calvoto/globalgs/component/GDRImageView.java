/*
 * Image view that loads URLs through Glide and carries an arbitrary tag object set by the caller.
 */
package com.calvoto.globalgs.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

public class GDRImageView extends AppCompatImageView
{
	public Object getCustomTag ()
	{
		return customTag;
	}

	public void setCustomTag ( Object customTag )
	{
		this.customTag = customTag;
	}

	/**
	 * Free slot for caller data, separate from View tags; nothing in this class reads it.
	 */
	public Object customTag;

	public GDRImageView (Context context)
	{
		super(context);
	}

	public GDRImageView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GDRImageView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void loadImage(String url) {
		Glide.with(getContext())
			.load(url)
			.into(this);
	}

	/**
	 * Only FIT_CENTER, FIT_XY and CENTER_CROP start a load, with FIT_XY using the plain load; the
	 * other five scale types leave the view unchanged. A null scaleType makes the switch throw
	 * NullPointerException.
	 */
	public void loadImage(String url, ScaleType scaleType) {
		switch (scaleType) {
			case FIT_CENTER:
				Glide.with(getContext())
					.load(url).fitCenter().into(this);
				break;
			case FIT_XY:
				loadImage(url);
				break;
			case CENTER_CROP:
				Glide.with(getContext())
					.load(url)
					.centerCrop()
					.into(this);
				break;
			case MATRIX:
				break;
			case CENTER:
				break;
			case CENTER_INSIDE:
				break;
			case FIT_END:
				break;
			case FIT_START:
				break;
		}
	}
}
