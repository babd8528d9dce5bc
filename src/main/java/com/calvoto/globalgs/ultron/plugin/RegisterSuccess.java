/*
 * Reports a finished registration to native code. onPostExecute runs the base handling first, then
 * sends the id and pass query parameters in a local "registerSuccess" broadcast. doInBackground
 * does no work.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class RegisterSuccess extends AbsPlugIn
{
	public RegisterSuccess(UltronWebView webView, Uri uri)
	{
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... params)
	{
		return null;
	}

	@Override
	protected void onPostExecute(PluginResult result) {
		super.onPostExecute(result);
		Uri uri = getUri();
		String id = uri.getQueryParameter("id");
		String pass = uri.getQueryParameter("pass");
		Intent intent = new Intent();
		intent.setAction("registerSuccess");
		// The package restricts the broadcast to this app's receivers, and missing parameters are
		// sent as null extras.
		intent.setPackage(getContext().getPackageName());
		intent.putExtra("id", id);
		intent.putExtra("pass", pass);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}
}
