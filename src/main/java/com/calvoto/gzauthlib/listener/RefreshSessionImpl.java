/*
 * Holds a nested callback interface with three outcomes for a session refresh attempt.
 */
package com.calvoto.gzauthlib.listener;

public class RefreshSessionImpl {
    public interface RefreshSessionListener{
        void refreshSessionSuccess();
        void refreshSessionFailed();
        void responseFailed();
    }
}
