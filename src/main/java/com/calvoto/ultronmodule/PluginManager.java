package com.calvoto.ultronmodule;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the plugin that a hybridfunction:// URL names by its host: a plugin registered under that
 * name first, else the class of that name (first letter upper-cased) in the plugin packages, the
 * app's before the module's. The plugin is built with (UltronWebView, Uri) and run on the thread
 * pool, since some plugins wait in the background.
 */
public class PluginManager {

	/**
	 * Searched in this order, so a class of the same name in an earlier package wins.
	 */
	private static final String[] PLUGIN_PACKAGES = {
			"com.calvoto.globalgs.plugins",
			"com.calvoto.globalgs.ultron.plugin",
			"com.calvoto.ultronmodule.plugins"
	};

	private static PluginManager instance;

	private final Map<String, Class<? extends AbsPlugIn>> plugins = new HashMap<String, Class<? extends AbsPlugIn>>();

	/**
	 * The context is not used; every caller gets the same instance.
	 */
	public static synchronized PluginManager from(Context context) {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	/**
	 * A later registration under the same name replaces the earlier one, and registrations are
	 * checked before any package search.
	 */
	public synchronized PluginManager includePlugin(String name, Class<? extends AbsPlugIn> plugin) {
		plugins.put(name, plugin);
		return this;
	}

	/**
	 * Registrations win over the search. A reflection find is not cached, so it is searched again
	 * on every call.
	 */
	private synchronized Class<? extends AbsPlugIn> findPlugin(String action) {
		Class<? extends AbsPlugIn> plugin = plugins.get(action);
		if (plugin != null) {
			return plugin;
		}
		// Example: the action "share" gives the class name "Share". The action must be non-empty,
		// which execute ensures.
		String className = action.substring(0, 1).toUpperCase() + action.substring(1);
		for (String pkg : PLUGIN_PACKAGES) {
			try {
				Class<?> found = Class.forName(pkg + "." + className);
				// A class of that name that is not an AbsPlugIn is skipped, and the search goes on
				// to the next package.
				if (AbsPlugIn.class.isAssignableFrom(found)) {
					return found.asSubclass(AbsPlugIn.class);
				}
			} catch (ClassNotFoundException e) {
				// not in this package
			}
		}
		return null;
	}

	public void execute(WebView webView, String url) {
		try {
			Uri uri = Uri.parse(url);
			String action = uri.getHost();
			Class<? extends AbsPlugIn> plugin = action == null || action.length() == 0 ? null : findPlugin(action);
			if (plugin == null) {
				Log.d("no plugin for " + url);
				return;
			}
			// This needs a public (UltronWebView, Uri) constructor. A web view that is not an
			// UltronWebView, or a missing constructor, throws into the catch below.
			AbsPlugIn task = plugin.getConstructor(UltronWebView.class, Uri.class).newInstance((UltronWebView) webView, uri);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			Log.e("plugin failed: " + url, e);
		}
	}
}
