/*
 * Holds a refresh response: a session id, an int code and a login Entity reused from
 * AuthLoginResult.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthRefreshResult implements Serializable {

    public String GZ_SESSION_ID;
    public int code;
    public AuthLoginResult.Entity data;

}
