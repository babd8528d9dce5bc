/*
 * Checked exception for request failures, carrying a message and optionally the underlying cause.
 */
package com.calvoto.globalgs.network.multipart;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message only, leaving no cause attached.
	 */
	public RequestException(String message) {
		super(message);
	}

	/**
	 * Keeps the original failure as the cause so callers can inspect it or log its stack trace.
	 */
	public RequestException(String message, Throwable e) {
		super(message, e);
	}
}
