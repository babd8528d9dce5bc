/*
 * Sends debug and error lines to Android's log under one fixed tag; String.valueOf turns a null
 * message into the text null rather than passing null on.
 */
package com.calvoto.ultronmodule.util;

/**
 * The module's log, under one tag.
 */
public class Log {

	private static final String TAG = "UltronModule";

	public static void d(String message) {
		android.util.Log.d(TAG, String.valueOf(message));
	}

	public static void e(String message) {
		android.util.Log.e(TAG, String.valueOf(message));
	}

	public static void e(String message, Throwable throwable) {
		android.util.Log.e(TAG, String.valueOf(message), throwable);
	}
}
