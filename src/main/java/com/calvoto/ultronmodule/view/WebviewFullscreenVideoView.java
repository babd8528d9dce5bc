/*
 * Shows a web page's fullscreen video in a black overlay laid over the activity's whole window.
 * The constructor attaches the overlay, still invisible, to the decor view and records the
 * requested orientation. show inserts the video view, sets the fullscreen flag and starts
 * following the sensor, which switches between portrait and both landscapes. hide runs on release
 * of the back key or when called, undoes these steps and notifies the chrome callback.
 */
package com.calvoto.ultronmodule.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvoto.ultronmodule.UltronWebView;

public class WebviewFullscreenVideoView extends RelativeLayout {
	/**
	 * -1 is MATCH_PARENT for both width and height; one shared instance serves every addView.
	 */
	public static final RelativeLayout.LayoutParams CUSTOM_VIEW_PARAM = new RelativeLayout.LayoutParams(-1, -1);
	final UltronWebView webView;
	final View customVideoView;
	final WebChromeClient.CustomViewCallback callback;
	/**
	 * Orientation requested before the overlay appeared; hide restores it.
	 */
	private int originalOrientation = 1;
	/**
	 * Last orientation this view requested; the activity is asked again only when the value
	 * changes.
	 */
	private int lastOrientation = 1;
	private OrientationEventListener orientationListener;

	public WebviewFullscreenVideoView(UltronWebView webView, View customVideoView, WebChromeClient.CustomViewCallback callback) {
		super(webView.getContext());
		this.webView = webView;
		this.customVideoView = customVideoView;
		this.callback = callback;

		this.setClickable(true);
		orientationListener = new OrientationEventListener(webView.getContext()) {
			@Override
			public void onOrientationChanged(int degree) {
				WebviewFullscreenVideoView.this.onOrientationChanged(degree);
			}
		};
		this.setVisibility(View.INVISIBLE);
		Activity activity = webView.getWebActivityDelegate().getActivity();
		originalOrientation = activity.getRequestedOrientation();
		lastOrientation = originalOrientation;
		FrameLayout decorViewRoot = (FrameLayout) activity.getWindow().getDecorView();
		decorViewRoot.addView(WebviewFullscreenVideoView.this, CUSTOM_VIEW_PARAM);
		this.setBackgroundColor(ContextCompat.getColor(webView.getContext(), android.R.color.black));
	}

	private void onOrientationChanged(int degree) {
		// Angles outside 0..360 are ignored, including the -1 reported when the device lies flat.
		if (degree < 0 || degree > 360) {
			return;
		}
		// Values are ActivityInfo constants: 1 portrait, 8 reverse landscape, 0 landscape. For
		// example, 100 degrees gives 8, 136 to 225 (upside down) keeps the last value, and
		// anything above 315 falls back to portrait.
		int orientation = 1;
		if (degree <= 45) {
			orientation = 1;
		} else if (degree <= 135) {
			orientation = 8;
		} else if (degree <= 225) {
			orientation = lastOrientation;
		} else if (degree <= 315) {
			orientation = 0;
		}
		if (lastOrientation != orientation) {
			Activity activity = webView.getWebActivityDelegate().getActivity();
			activity.setRequestedOrientation(orientation);
			lastOrientation = orientation;
		}
	}

	private void setFullscreen(Window window, boolean enable) {
		WindowManager.LayoutParams winParam = window.getAttributes();
		if (enable) {
			// 1024 is FLAG_FULLSCREEN, which hides the status bar.
			winParam.flags |= 1024;
		} else {
			winParam.flags &= ~1024;
			if (customVideoView != null) {
				customVideoView.setSystemUiVisibility(0);
			}
		}
		window.setAttributes(winParam);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.hide();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each step has its own try, so one failure does not skip the rest. The listener is stopped
	 * first so it cannot request a new orientation after the original one is restored.
	 */
	public void hide() {
		if (customVideoView == null) {
			return;
		}
		try {
			if (orientationListener != null) {
				orientationListener.disable();
			}
		} catch (Exception e) {
		} finally {
			orientationListener = null;
		}
		try {
			Activity activity = webView.getWebActivityDelegate().getActivity();
			setFullscreen(activity.getWindow(), false);
			activity.setRequestedOrientation(originalOrientation);
		} catch (Exception e) {
		}
		try {
			if (this.getParent() != null) {
				((ViewGroup) this.getParent()).removeView(WebviewFullscreenVideoView.this);
			}
		} catch (Exception e) {
		}
		try {
			callback.onCustomViewHidden();
		} catch (Exception e) {
		}
	}

	public WebviewFullscreenVideoView show() {
		this.setVisibility(VISIBLE);
		this.addView(customVideoView, CUSTOM_VIEW_PARAM);
		setFullscreen(webView.getWebActivityDelegate().getActivity().getWindow(), true);
		orientationListener.enable();
		return this;
	}
}
