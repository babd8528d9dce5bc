/*
 * Serializable holder for a social login response, shaped like AuthGZLoginResult with a boxed code
 * and an entity of session and promotion fields.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthSNSLoginResult implements Serializable {

    public class Entity implements Serializable {
        public int memberResult = -1;
        public String mbSessionId;
        public String lno;
        public int installyn;
        public String sessionId;
        public String restPromotionUser;
        public int restPromotionStatus;
        /**
         * The one field this Entity adds over the Entity in AuthGZLoginResult.
         */
        public String gdrSessionId;
    }

    public class Data implements Serializable {
        public String codeMessage;
        public Integer code;
        public Entity entity;
    }

    public class Results implements Serializable {
        public Data data;
    }


    public Results results;
}
