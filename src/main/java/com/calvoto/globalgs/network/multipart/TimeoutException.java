/*
 * Subtype of RequestException used to signal that a request timed out, with an optional cause.
 */
package com.calvoto.globalgs.network.multipart;

public class TimeoutException extends RequestException {
	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}

	public TimeoutException(String message, Throwable e) {
		super(message, e);
	}
}
