/*
 * Marks first run as done by storing "0" under FIRST_TIME in the FIRST_TIME preferences file. It
 * then returns "1" to the callback named in the request.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

public class UpdateFirstTime extends AbsPlugIn {
	public UpdateFirstTime(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		SharedPreferences settingSP =  this.getContext().getSharedPreferences ("FIRST_TIME",Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = settingSP.edit();
		spEditor.putString("FIRST_TIME", "0");
		// apply writes asynchronously, so the result can reach the page before the value is on
		// disk.
		spEditor.apply();
		String call = getCallbackMethod();

		return PluginResult.obtain(call,"1");
	}
}
