/*
 * Plain field holder for a nested response: results wraps a result with a code, a message and a
 * user entity of id, number and nickname.
 */
package com.calvoto.gzauthlib.response;

public class AuthInfoResult {
    public class Entity {
        public String userId;
        public int userNo;
        public String userNickName;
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
