/*
 * Gives every OnWebViewStateListener callback an empty body, so a subclass overrides only the
 * events it needs and inherits no-ops for the rest.
 */
package com.calvoto.ultronmodule.interfaces;

import android.webkit.ConsoleMessage;

import com.calvoto.ultronmodule.UltronWebView;

/**
 * An OnWebViewStateListener that does nothing, for listeners that override only what they need.
 */
public class SimpleWebViewStateListener implements OnWebViewStateListener {
	/**
	 * Every body below is empty, and none of them calls back into the view.
	 */
	@Override
	public void onAddedListener(UltronWebView webView) {
	}

	@Override
	public void onPageStarted(UltronWebView webView, String url) {
	}

	@Override
	public void onPageFinished(UltronWebView webView, String url) {
	}

	@Override
	public void onReceivedError(UltronWebView webView, int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onShouldOverrideUrlLoading(UltronWebView webView, String url) {
	}

	@Override
	public void onConsoleMessage(ConsoleMessage consoleMessage) {
	}

	@Override
	public void onDestroy(UltronWebView webView) {
	}
}
