/*
 * Serializable holder for a login response, where results.result carries a string code, a message
 * and an entity with session ids and promotion fields.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthLoginResult implements Serializable {

    public class Entity implements Serializable {
        /**
         * Starts at -1 rather than 0 when an Entity is constructed; AuthRefreshResult reuses this
         * Entity type.
         */
        public int memberResult = -1;
        public String mbSessionId;
        public String lno;
        public int installyn;
        public String sessionId;
        public String restPromotionUser;
        public int restPromotionStatus;
    }

    public class Result implements Serializable {
        public String code;
        public String codeMessage;
        public Entity entity;
    }

    public class Results implements Serializable {
        public Result result;
    }


    public Results results;
}
