/*
 * Plugin that opens a page in a new activity: onPreExecute, on the main thread, reads the call
 * URI's query into a WebViewInitData and starts the target activity with it. doInBackground
 * returns null, so the page never gets a callback.
 */
package com.calvoto.ultronmodule.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebActivity;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.WebViewInitData;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

/**
 * Plugin: opens url in a new web activity (UltronWebActivity unless given another): navi=1 shows
 * its title bar, orientation=0 turns it to landscape, and the opening web view is its parent.
 */
public class ViewOpen extends AbsPlugIn {

	private final Class<? extends Activity> target;

	public ViewOpen(UltronWebView webView, Uri uri) {
		this(webView, uri, UltronWebActivity.class);
	}

	public ViewOpen(UltronWebView webView, Uri uri, Class<? extends Activity> target) {
		super(webView, uri);
		this.target = target;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Uri uri = getUri();
		WebViewInitData initData = new WebViewInitData();
		initData.initUrl = uri.getQueryParameter("url");
		// Only the exact string 1 turns the title bar on; any other value, or none, leaves it off.
		initData.initTitleBarEnable = "1".equals(uri.getQueryParameter("navi"));
		try {
			// A missing or non-numeric orientation makes parseInt throw, and the catch leaves the
			// field at its WebViewInitData default.
			initData.initOrientationMode = Integer.parseInt(uri.getQueryParameter("orientation"));
		} catch (Exception e) {
			// keeps the default
		}
		// The new activity gets only this hash code to identify the web view that opened it.
		initData.parentWebviewHashCode = getWebView().hashCode();

		Intent intent = new Intent(getContext(), target);
		intent.putExtra(WebViewInitData.class.getName(), initData);
		intent.putExtra("toolbar_enabled", initData.initTitleBarEnable);
		if (initData.initTitleBarEnable) {
			// the title bar's title and back button (the app's CustomUltronWebActivity reads them)
			intent.putExtra("title", uri.getQueryParameter("title"));
			intent.putExtra("backButton", true);
		}
		getContext().startActivity(intent);
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		return null;
	}
}
