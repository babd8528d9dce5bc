/*
 * Both methods hand back their text argument as given, without using the context or the algorithm
 * field.
 */
package com.calvoto.gzauthlib;

import android.content.Context;

public class GZAuthCrypto {
	private static String algorithm = "";

	/** Returns the text unchanged. */
	public static String decrypt(Context context, String chiperTXT) {
		return chiperTXT;
	}

	/** Returns the text unchanged. */
	public static String encrypt(Context context, String plainTXT) {
		return plainTXT;
	}
}
