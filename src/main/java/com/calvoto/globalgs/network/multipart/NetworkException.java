/*
 * A RequestException subtype that MultipartRequest throws when a failed request finds no network
 * connection.
 */
package com.calvoto.globalgs.network.multipart;

public class NetworkException extends RequestException {
	private static final long serialVersionUID = 1L;

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
