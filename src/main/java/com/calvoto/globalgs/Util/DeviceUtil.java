/*
 * Passes each device or app value straight through to device.DeviceInfo, adding no caching or
 * formatting of its own.
 */
package com.calvoto.globalgs.Util;

import android.content.Context;

import device.DeviceInfo;

/**
 * Device and app values that the requests send (user agent, upload fields, web headers): the same
 * values as device.DeviceInfo, under the names this app's code calls.
 */
public class DeviceUtil {

	public static String getOS() {
		return DeviceInfo.getOs();
	}

	public static String getOSVersion() {
		return DeviceInfo.getOsVersion();
	}

	public static String getModel() {
		return DeviceInfo.getDeviceModel();
	}

	/**
	 * The device type and version name need a Context, unlike the OS and model getters.
	 */
	public static String getDeviceType(Context context) {
		return DeviceInfo.getDeviceType(context);
	}

	public static String getVersionName(Context context) {
		return DeviceInfo.getAppVersion(context);
	}
}
