/*
 * Field holder for a version check response: results.data carries status strings, a code, a list
 * of per-app version entities and an api url and method.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;
import java.util.List;

public class CheckVersionResult implements Serializable {

    public class Api {
        public String url;
        public String method;
    }

    public class Data {
        public String status;
        public String statusMessage;
        public String code;
        /**
         * Explicitly null until assigned, so check for null before iterating.
         */
        public List<Entity> entities = null;
        public CheckVersionResult.Api api;
    }

    public class Entity {
        public String appId;
        public Integer vCode;
        public String recent;
        public String forceUpdate;
        /**
         * Boxed, like vCode, so both can hold null.
         */
        public Integer platform;
        public String registDate;
        public String modifyDate;
    }

    public class Example {
        public Results results;
    }

    public class Results {
        public Data data;
    }

    public Results results;
}
