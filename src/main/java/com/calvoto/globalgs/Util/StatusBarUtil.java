/*
 * Sets an activity window's status bar either to transparent with the content laid out under it,
 * or to a darkened solid colour. Both paths clear the translucent flag first so that the colour
 * set on API 21+ is the one drawn.
 */
package com.calvoto.globalgs.Util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and transparency of an activity's window (API 21+; API 19-20 get a translucent
 * status bar).
 */
public class StatusBarUtil {

	/**
	 * Makes the status bar transparent and lays the content out under it.
	 */
	public static void setTransparent(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// FLAG_TRANSLUCENT_STATUS overrides setStatusBarColor, so it is cleared first;
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar colour
			// at all.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			View decor = window.getDecorView();
			// The existing flags are OR-ed in so other system UI settings stay; LAYOUT_FULLSCREEN
			// lets content extend under the bar, and LAYOUT_STABLE keeps insets steady.
			decor.setSystemUiVisibility(decor.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Colours the status bar with color, darkened by statusBarAlpha (0 keeps the colour, 255 makes
	 * it black).
	 */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		// Below API 21 the call does nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// The alpha is clamped to 0..255; for 128, keep is about 0.498, so a red of 200 becomes
		// 100.
		float keep = 1 - Math.max(0, Math.min(255, statusBarAlpha)) / 255f;
		// Color.rgb makes the result fully opaque: only the RGB channels are scaled, and the input
		// colour's alpha is dropped.
		window.setStatusBarColor(Color.rgb(Math.round(Color.red(color) * keep),
				Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep)));
	}
}
