/*
 * Relays the URI's "id" parameter as a broadcast with action "action_notification" and an "id"
 * extra, so any receiver registered for that action handles it. Nothing is returned to the page,
 * and errors are only printed.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Intent;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class Notification extends AbsPlugIn {

	public static final String ACTION_NOTIFICATION = "action_notification";

	public Notification(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... arg0) {
		try {
			String id = getUri().getQueryParameter("id");
			Intent intent = new Intent();
			intent.setAction(ACTION_NOTIFICATION);
			intent.putExtra("id", id);
			// The id is sent even when null, which happens if the URI has no "id" parameter.
			getContext().sendBroadcast(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
