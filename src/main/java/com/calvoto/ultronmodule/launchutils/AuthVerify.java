/*
 * Launch task that asks AuthManager to verify the login only when one is stored, using the
 * application context, so a launch with no stored login does no auth work.
 */
package com.calvoto.ultronmodule.launchutils;

import android.app.Activity;

import com.calvoto.ultronmodule.auth.AuthManager;
import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

/**
 * Launch item: checks a stored login with the auth server, which renews its session ids.
 */
public class AuthVerify extends AbsLaunchItemThread {

	private final Activity activity;

	public AuthVerify(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void doRun() {
		AuthManager authManager = AuthManager.getInstance(activity.getApplicationContext());
		if (authManager.getAuthInfo() != null) {
			// Other unchecked exceptions from verify go up to run, which still counts the latch
			// down in its finally block.
			try {
				authManager.verify(activity.getApplicationContext());
			} catch (AuthManager.QuiescenceAuthException e) {
				// a dormant account is logged out by verify
			}
		}
	}
}
