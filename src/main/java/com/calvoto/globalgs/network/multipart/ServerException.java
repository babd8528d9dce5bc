/*
 * A RequestException subtype that carries only a message, so callers can catch it apart from other
 * request failures.
 */
package com.calvoto.globalgs.network.multipart;

/**
 * Thrown when the server answers with an error status (500, 503 or another unexpected code).
 */
public class ServerException extends RequestException {
	private static final long serialVersionUID = 1L;

	public ServerException(String detailMessage) {
		super(detailMessage);
	}
}
