/*
 * A single configuration built once from the first context given. The target mode is read from
 * preferences on every URL call, so a change applies to the next request without rebuilding
 * anything.
 */
package com.calvoto.ultronmodule.auth;

import android.content.Context;

import com.calvoto.ultronmodule.R;

import appconfig.UrlBase;

/**
 * Where AuthManager signs in: the app id, the service code and the auth API's URLs on the app's
 * server, whose path names the auth target mode (live, qa or dev; kept in preferences).
 */
public class AuthConfig {

	/**
	 * The preference file is named after this class, with this key inside it.
	 */
	private static final String PREF_AUTH_TARGET_MODE = "authTargetMode";
	private static final String AUTH_TARGET_MODE_LIVE = "live";

	private static AuthConfig instance;

	private final Context context;
	public final String APPID;
	public final String LVSVC = "mobile.gdr";

	private AuthConfig(Context context) {
		// Keeps the application context, so the singleton never holds an activity.
		this.context = context.getApplicationContext();
		// Read once, at first getInstance; contexts passed later are ignored.
		APPID = context.getString(R.string.APPID);
	}

	public static synchronized AuthConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AuthConfig(context);
		}
		return instance;
	}

	public static String getAuthTargetMode(Context context) {
		return context.getSharedPreferences(AuthConfig.class.getName(), Context.MODE_PRIVATE).getString(PREF_AUTH_TARGET_MODE, AUTH_TARGET_MODE_LIVE);
	}

	public static void setAuthTargetMode(Context context, String mode) {
		// commit writes synchronously, so the next URL built already uses the new mode.
		context.getSharedPreferences(AuthConfig.class.getName(), Context.MODE_PRIVATE).edit().putString(PREF_AUTH_TARGET_MODE, mode).commit();
	}

	private String getAuthApiUrl(String action) {
		// Example: mode qa and action login give UrlBase.base + "apps/auth/qa/login". No separator
		// is added after base.
		return UrlBase.base + "apps/auth/" + getAuthTargetMode(context) + "/" + action;
	}

	public String getAuthInfoUrl() {
		return getAuthApiUrl("info");
	}

	public String getAuthLoginUrl() {
		return getAuthApiUrl("login");
	}

	public String getAuthLogoutUrl() {
		return getAuthApiUrl("logout");
	}

	public String getAuthVerifyUrl() {
		return getAuthApiUrl("verify");
	}

	public String getActivateAccountUrl() {
		return UrlBase.base + "pages/member/activate-account";
	}
}
