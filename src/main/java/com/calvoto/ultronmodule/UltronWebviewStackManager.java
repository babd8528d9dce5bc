/*
 * Holds the open web views in a list guarded by the instance's lock, with the root view always
 * moved to the front. Readers get single items or an iterator over a copy.
 */
package com.calvoto.ultronmodule;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The open web views, the root one first.
 */
public class UltronWebviewStackManager {

	private final ArrayList<UltronWebView> webviews = new ArrayList<UltronWebView>();

	/**
	 * Adding a view already in the list leaves its place unchanged; new views go to the end.
	 */
	public synchronized void addWebview(UltronWebView webview) {
		if (!webviews.contains(webview)) {
			webviews.add(webview);
		}
	}

	public synchronized void removeWebview(UltronWebView webview) {
		webviews.remove(webview);
	}

	/**
	 * Moves the view to index 0, adding it if it was absent.
	 */
	public synchronized void setRootWebview(UltronWebView webview) {
		webviews.remove(webview);
		webviews.add(0, webview);
	}

	/**
	 * An index out of range gives null, not an exception.
	 */
	public synchronized UltronWebView getWebviewAt(int index) {
		return index >= 0 && index < webviews.size() ? webviews.get(index) : null;
	}

	/**
	 * The first view in list order whose hashCode matches wins.
	 */
	public synchronized UltronWebView getWebviewByHashCode(int hashCode) {
		for (UltronWebView webview : webviews) {
			if (webview.hashCode() == hashCode) {
				return webview;
			}
		}
		return null;
	}

	public synchronized Iterator<UltronWebView> getIterator() {
		// Iterates over a copy, so the list can change during iteration, and removing through this
		// iterator leaves the list alone.
		return new ArrayList<UltronWebView>(webviews).iterator();
	}
}
