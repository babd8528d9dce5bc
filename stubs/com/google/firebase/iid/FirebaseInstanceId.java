/*
 * getToken never gives null here, where Firebase gives null until its token is fetched.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseInstanceId: push is a remote service; the token is this
 * process's own random id, the same for every call.
 */
public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	private final String token = UUID.randomUUID().toString();

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public String getToken() {
		return token;
	}
}
