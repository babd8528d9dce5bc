/*
 * Reads the display metrics of a context's resources to turn dp into pixels and to size
 * screen-wide layouts.
 */
package com.calvoto.globalgs.Util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion for layouts sized in code.
 */
public class UIUtil {

	public static int dpToPx(Context context, int dp) {
		// At density 2.0, 15 dp gives 30 px; at 1.5 it gives 22.5, which rounds to 23.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Screen width in pixels. */
	public static int getDeviceWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/** Screen height in pixels. */
	public static int getDeviceHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/** Height of the status bar in pixels, 0 when the system gives none. */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system resource is missing, which gives 0 here.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Width in pixels of one of columns cells across the screen, with marginDp between
	 * neighbouring cells.
	 */
	public static float getDivideWidth(Context context, int columns, float marginDp) {
		float margin = marginDp * context.getResources().getDisplayMetrics().density;
		// On a 1080 px screen at density 3, with 3 columns and a 10 dp margin, (1080 - 30 * 2) / 3
		// = 340; with 0 columns the float division gives Infinity rather than throwing.
		return (getDeviceWidth(context) - margin * (columns - 1)) / columns;
	}
}
