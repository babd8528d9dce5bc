/*
 * Wraps NetworkStatus.getActiveNetworkConnection so request code asks one yes-or-no question; it
 * keeps no state.
 */
package com.calvoto.globalgs.network.multipart;

import android.content.Context;

import com.calvoto.ultronmodule.plugins.NetworkStatus;

/**
 * Network state checks for the request classes of this package.
 */
public class NetworkUtil {

	/**
	 * True when the device has a connected active network (the web module's NetworkStatus).
	 */
	public static boolean isConnected(Context context) {
		// Any non-null connection counts; its kind is not checked.
		return NetworkStatus.getActiveNetworkConnection(context) != null;
	}
}
