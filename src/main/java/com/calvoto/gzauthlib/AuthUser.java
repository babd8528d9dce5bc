package com.calvoto.gzauthlib;

/**
 * 인증된 사용자 정보
 */
public class AuthUser {
    /**
     * 회원번호
     */
    public int userNo = -1;
    /**
     * 사용자ID
     */
    public String userId = null;
    /**
     * nick name
     */
    public String nickName = null;
    /**
     * Member LNO(계정연동정보)
     */
    public String lno = null;
    /**
     * Region no
     */
    public String rgnNo = null;
    /**
     * Region name
     */
    public String siteName = null;
    /**
     * 간편 회원 여부
     * 기본값 :false
     */
    public boolean isSimpleLogin = false;
}
