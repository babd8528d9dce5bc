/*
 * Forwards an account link from the web page to native code by sending the id and accessToken
 * query parameters in a local "linkAccount" broadcast. doInBackground does nothing, and all the
 * work happens in onPostExecute.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class LinkToAvailableAccout extends AbsPlugIn
{
	public LinkToAvailableAccout(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... params)
	{
		return null;
	}

	@Override
	protected void onPostExecute(PluginResult result)
	{
		Uri uri = getUri();
		String id = uri.getQueryParameter("id");
		String accessToken = uri.getQueryParameter("accessToken");
		Intent intent = new Intent();
		intent.setAction("linkAccount");
		// The package restricts the intent to this app, and an absent parameter travels as a null
		// extra.
		intent.setPackage(getContext().getPackageName());
		intent.putExtra("id", id);
		intent.putExtra("accessToken", accessToken);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		// The broadcast goes out before the base onPostExecute runs. RegisterSuccess uses the
		// opposite order.
		super.onPostExecute(result);
	}
}
