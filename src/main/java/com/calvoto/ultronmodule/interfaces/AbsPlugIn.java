/*
 * Base of the bridge plugins: each instance holds the calling web view and the call's URI, and
 * reads the callback names from that URI's query. Once doInBackground is done, onPostExecute runs
 * on the main thread and passes any result that names a callback to the web view.
 */
package com.calvoto.ultronmodule.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.plugins.data.ExternalData;

/**
 * A bridge plugin: PluginManager builds one per hybridfunction:// call from the web view and the
 * call's URI, and runs it as an AsyncTask. A result with a callback goes back to the page as
 * javascript:callback(resultValue).
 */
public abstract class AbsPlugIn extends AsyncTask<Void, String, PluginResult> {

	private static final String QUERY_CALLBACK = "callback";
	private static final String QUERY_ERROR_CALLBACK = "errorCallback";

	private final UltronWebView webView;
	private final Uri uri;

	public AbsPlugIn(UltronWebView webView, Uri uri) {
		this.webView = webView;
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public UltronWebView getWebView() {
		return webView;
	}

	public Context getContext() {
		return webView.getContext();
	}

	/**
	 * The success function's name, taken from the callback query parameter; null when the URI has
	 * none.
	 */
	public String getCallbackMethod() {
		return uri.getQueryParameter(QUERY_CALLBACK);
	}

	public String getErrorCallbackMethod() {
		return uri.getQueryParameter(QUERY_ERROR_CALLBACK);
	}

	public Object getExternalData(String key) {
		return ExternalData.getInstance().mDataMap.get(key);
	}

	@Override
	protected void onPostExecute(PluginResult result) {
		// A null result, or one with no callback, sends nothing back to the page.
		if (result != null && result.callback != null) {
			getWebView().onPlugInCallback(result.callback, result.resultValue);
		}
	}
}
