/*
 * Field holder for a mapping login response, where results.data carries status strings, a code and
 * an api url and method.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class MappingLoginResult implements Serializable {

    public class Api {
        public String method;
        public String url;
    }

    public class Data {
        public String statusMessage;
        public String status;
        public String code;
        public Api api;
    }

    public class Results {
        public Data data;
    }

    public Results results;
}
