/*
 * Makes its one instance without reading any options through the context, where Firebase reads
 * them from the app's resources and returns null when there are none.
 */
package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp (Firebase is not served for the support-library era): push
 * is a remote service, so starting it only makes the one instance.
 */
public class FirebaseApp {

	private static FirebaseApp instance;

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp();
		}
		return instance;
	}
}
