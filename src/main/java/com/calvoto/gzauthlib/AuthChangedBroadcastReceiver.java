/*
 * Routes login and logout broadcasts to subclass hooks: onReceive compares the intent's action
 * with the two action constants and calls onAuthLogin or onAuthLogout, ignoring every other
 * action.
 */
package com.calvoto.gzauthlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AuthChangedBroadcastReceiver extends BroadcastReceiver {
    public static final String BROADCAST_ACTION_LOGIN = "com.calvoto.android.gma.LOGIN";
    public static final String BROADCAST_ACTION_LOGOUT = "com.calvoto.android.gma.LOGOUT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant lets a null action fall through without an exception.
        if (BROADCAST_ACTION_LOGIN.equals(action)) {
            onAuthLogin();
        } else if (BROADCAST_ACTION_LOGOUT.equals(action)) {
            onAuthLogout();
        }
    }

    protected abstract void onAuthLogin();
    protected abstract void onAuthLogout();
}
