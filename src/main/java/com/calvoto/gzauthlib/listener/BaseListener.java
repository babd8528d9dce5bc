/*
 * Callback pair for reporting an operation's outcome, with a message string on failure.
 */
package com.calvoto.gzauthlib.listener;

public interface BaseListener {
    void onSuccess();

    void onFail(String msg);
}
