/*
 * getVersionCode and getVersionName both read this app's own package info and replace the
 * not-found case with a fixed fallback. compareVersionNameString splits each name on dots and
 * walks the longer list, comparing leadingNumber values.
 */
package com.calvoto.gzauthlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version (versionCode, versionName from its package info) and a comparison of
 * dotted version names.
 */
public class UtilVersion {

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/** -1 when the package info can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** "" when the package info can't be read. */
	public static String getVersionName(Context context) {
		try {
			String versionName = getPackageInfo(context).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares two dotted version names part by part as numbers ("5.10" is newer than "5.9"; a
	 * missing part counts as 0, so "5.3" equals "5.3.0"). Returns a positive number when the first
	 * is newer, 0 when they are equal and a negative number when the second is newer. A part that
	 * is not a number counts by its leading digits.
	 */
	public static int compareVersionNameString(String first, String second) {
		// trim drops surrounding spaces, and the dot is escaped because split takes a regex.
		String[] a = first.trim().split("\\.");
		String[] b = second.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// "2.0b" against "2.0.1": 2 equals 2, 0 equals 0, then the missing third part counts
			// as 0 against 1, so the result is -1.
			int diff = Integer.compare(i < a.length ? leadingNumber(a[i]) : 0, i < b.length ? leadingNumber(b[i]) : 0);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	private static int leadingNumber(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		// A part with no leading digits, such as the empty middle part of "5..3", counts as 0. A
		// run of digits beyond int range makes parseInt throw NumberFormatException.
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
