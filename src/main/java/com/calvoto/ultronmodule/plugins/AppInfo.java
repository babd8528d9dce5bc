/*
 * Builds a JSON snapshot of app and device details and returns it as the success-callback value
 * for the calling page. Each field is filled in its own try block. A failing lookup, such as an
 * unreadable package entry or a missing push token, drops only that key and the rest are still
 * sent. All work runs in doInBackground, and nothing else in the class holds state.
 */
package com.calvoto.ultronmodule.plugins;

import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.auth.AuthConfig;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import org.json.JSONObject;

public class AppInfo extends AbsPlugIn {

	public AppInfo(UltronWebView webView, Uri uri) {
		super(webView, uri);
	}

	@Override
	protected PluginResult doInBackground(Void... param) {
		JSONObject json = new JSONObject();
		try {
			// pushInfo comes from the base plugin's external data. It is added only when present,
			// so the page sees the key missing rather than null.
			Object pushInfo = this.getExternalData("pushInfo");
			if (pushInfo != null)
				json.put("pushInfo", pushInfo);

		} catch (Exception ignore) { }
		try {
			// The app id is a fixed string, not read from the package manager.
			json.put("appId", "com.calvoto.ggdr.chinese");
		} catch (Exception ignore) { }
		try {
			json.put("appVersion", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
		} catch (Exception ignore) { }
		try {
			json.put("platform", "android");
		} catch (Exception ignore) { }
		try {
			json.put("version", android.os.Build.VERSION.RELEASE);
		} catch (Exception ignore) { }
		try {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			// Width comes before height, so a 1080 by 1920 screen reports "1080x1920".
			json.put("resolution", String.format("%dx%d", metrics.widthPixels, metrics.heightPixels));
		} catch (Exception ignore) { }
		try {
			json.put("auth", AuthConfig.getAuthTargetMode(getContext()));
		} catch (Exception ignore) { }
		try {
			json.put("mode", WebPackageManager.getPackageTargetMode(getContext()));
		} catch (Exception ignore) { }
		try {
			// The Locale object is stored as is, and JSONObject writes it through toString, giving
			// a string such as "en_US".
			json.put("locale", Locale.getDefault());
		} catch (Exception ignore) { }
		try {
			FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
			// getToken can return null before a token has been issued. In that case the pushToken
			// key is left out.
			String pushToken = instanceID.getToken();
			if (pushToken != null) {
				json.put("pushToken", pushToken);
			}
		} catch (Exception ignore) { }

		return PluginResult.obtain(getCallbackMethod(), json.toString());
	}

}
