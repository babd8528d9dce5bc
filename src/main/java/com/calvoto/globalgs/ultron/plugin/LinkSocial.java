/*
 * Forwards a social-link request from the web page to native code: when the plugin URI's type
 * query parameter is "wechat", a local "linkSocial" broadcast carries the page's callback name to
 * this app's receivers.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class LinkSocial extends AbsPlugIn {
	public LinkSocial(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		Uri uri = getUri();
		String type = uri.getQueryParameter("type");
		String callback = uri.getQueryParameter("callback");
		// Any other type sends nothing, and the plugin returns null either way.
		if (type.equals("wechat")) {
			Intent intent = new Intent();
			intent.setAction("linkSocial");
			intent.setPackage(getContext().getPackageName());
			intent.putExtra("callback", callback);
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		}
		return null;
	}
}
