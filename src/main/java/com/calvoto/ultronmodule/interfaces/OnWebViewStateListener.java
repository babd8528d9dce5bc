/*
 * Callbacks an UltronWebView listener gets over the view's life, from being attached, through
 * loads, failures, intercepted URLs and console output, to teardown.
 */
package com.calvoto.ultronmodule.interfaces;

import android.webkit.ConsoleMessage;

import com.calvoto.ultronmodule.UltronWebView;

/**
 * Told of an UltronWebView's page loads, errors, bridge URLs, console messages and destruction.
 */
public interface OnWebViewStateListener {
	/**
	 * Called with the view the listener was just added to.
	 */
	void onAddedListener(UltronWebView webView);

	void onPageStarted(UltronWebView webView, String url);

	void onPageFinished(UltronWebView webView, String url);

	void onReceivedError(UltronWebView webView, int errorCode, String description, String failingUrl);

	void onShouldOverrideUrlLoading(UltronWebView webView, String url);

	void onConsoleMessage(ConsoleMessage consoleMessage);

	void onDestroy(UltronWebView webView);
}
