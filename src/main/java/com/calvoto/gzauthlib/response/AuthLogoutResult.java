/*
 * Field holder for a logout response, where results.result carries status strings, a message and
 * an int code; only the outer class implements Serializable.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthLogoutResult implements Serializable {

    public class Result {
        public String statusMessage;
        public String codeMessage;
        public int code;
        public String status;
    }

    public class Results {
        public Result result;
    }

    public Results results;
}
