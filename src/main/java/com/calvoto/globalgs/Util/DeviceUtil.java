package com.calvoto.globalgs.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.calvoto.gzauthlib.UtilVersion;

/**
 * Device and app values that the requests send (user agent, upload fields, web headers).
 */
public class DeviceUtil {

	public static String getOS() {
		return "android";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * "tablet" when the smallest screen width is 600dp or more, else "phone".
	 */
	public static String getDeviceType(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return config.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
	}

	public static String getVersionName(Context context) {
		return UtilVersion.getVersionName(context);
	}
}
