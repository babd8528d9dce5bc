/*
 * Serializable holder for a login response, where results.data carries a message, a boxed code and
 * an entity with session ids and promotion fields.
 */
package com.calvoto.gzauthlib.response;

import java.io.Serializable;

public class AuthGZLoginResult implements Serializable {

    public class Entity implements Serializable {
        /**
         * Starts at -1 rather than 0 when an Entity is constructed, so an unassigned value reads
         * -1.
         */
        public int memberResult = -1;
        public String mbSessionId;
        public String lno;
        public int installyn;
        public String sessionId;
        public String restPromotionUser;
        public int restPromotionStatus;
    }

    public class Data implements Serializable {
        public String codeMessage;
        /**
         * A boxed Integer, so it can hold null, unlike the int fields in Entity.
         */
        public Integer code;
        public Entity entity;
    }

    public class Results implements Serializable {
        public Data data;
    }


    public Results results;
}
