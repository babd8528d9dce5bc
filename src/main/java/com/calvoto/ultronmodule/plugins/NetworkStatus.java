/*
 * Tells whether the device is online by returning the connected active network, or null.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkStatus {

	/**
	 * The active network when it is connected, else null.
	 */
	public static NetworkInfo getActiveNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network and a network that is not connected
		// all end in null.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}
}
