package com.calvoto.globalgs.Util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helper methods for {@code android.util.Log}. Use this if you want to use
 * consistent tag name for your logs. Enable or disable logs before build.
 */
public class LogUtil {

	private static final String LOG_PREFIX = "CommonLib_";

	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

	private static final int MAX_LOG_TAG_LENGTH = 23;

	/**
	 * Off by default. When off, d and v log nothing and stack traces become empty text. e, i and w
	 * always log.
	 */
	public static boolean DEBUG;

	public static void d(final String TAG, final String format) {
		if (DEBUG)
			Log.d(TAG, format);
	}

	public static void e(final String TAG, final String format) {
		Log.e(TAG, format);
	}

	public static String getStackTraceString(final Throwable tr) {
		if (tr == null)
			return "";

		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		// Without DEBUG, the trace overloads log only the message and a newline.
		if (DEBUG)
			tr.printStackTrace(pw);

		pw.flush();

		return sw.toString();
	}

	public static void i(final String TAG, final String format) {
		Log.i(TAG, format);
	}

	/**
	 * Return log tag with prefix by given argument.
	 *
	 * @param str
	 *            original tag string.
	 * @return prefixed tag string.
	 */
	public static String makeLogTag(final String str) {
		// Tags are kept within 23 characters. With the 10-character prefix, names up to 13
		// characters stay whole. Longer names are cut to 12, giving a 22-character tag.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH)
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);

		return LOG_PREFIX + str;
	}

	/**
	 * Don't use this when obfuscating class names!
	 */
	public static String makeLogTag(final Class<?> cls) {
		return makeLogTag(cls.getSimpleName());
	}

	public static void v(final String TAG, final String format) {
		if (DEBUG)
			Log.v(TAG, format);
	}

	public static void w(final String TAG, final String format) {
		Log.w(TAG, format);
	}

	public static void e(final String TAG, final String format, final Throwable tr) {
		Log.e(TAG, format + '\n' + getStackTraceString(tr));
	}

	public static void i(final String TAG, final String format, final Throwable tr) {
		Log.i(TAG, format + '\n' + getStackTraceString(tr));
	}

	public static void w(final String TAG, final String format, final Throwable tr) {
		Log.w(TAG, format + '\n' + getStackTraceString(tr));
	}

	public static void d(final String TAG, final String format, final Throwable tr) {
		if (DEBUG)
			Log.d(TAG, format + '\n' + getStackTraceString(tr));
	}

	public static void v(final String TAG, final String format, final Throwable tr) {
		if (DEBUG)
			Log.v(TAG, format + '\n' + getStackTraceString(tr));
	}
}
