/*
 * Field holder for a verify response, where results.result carries a code, a message and a session
 * entity whose memberResult starts at -1.
 */
package com.calvoto.gzauthlib.response;

public class AuthVerifyResult {
    public class Entity {
        public int memberResult = -1;
        public String mbSessionId;
        public String lno;
        public String sessionId;
        public String restPromotionUser;
        /**
         * A String here, while the login entities hold this field as an int, and this Entity has
         * no installyn field.
         */
        public String restPromotionStatus;
    }

    public class Result {
        public String code;
        public String codeMessage;
        public Entity entity;
    }

    public class Results {
        public Result result;
    }


    public Results results;
}
