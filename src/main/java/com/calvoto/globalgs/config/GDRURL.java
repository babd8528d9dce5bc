/*
 * Holds base addresses and endpoint URLs built by string concatenation. Every field is static and
 * non-final. Derived values such as BASE, BASE_LOGIN_API_PATH and the lesson endpoints are
 * computed once at class initialization, in declaration order, so reassigning DOMAIN or HTTP later
 * does not update them.
 */
package com.calvoto.globalgs.config;

public class GDRURL {

    public static  String DOMAIN = "service-one.example/";

    public static String BUILD_TARGET = "BUILD_TARGET";

    public static String API_PATH = "apps/";
    public static String HTTP = "http://";
    public static String HTTPS = "https://";

    public static String BASE = HTTP + DOMAIN;
    public static String IMG_PREFIX_LIVE = "" + HTTPS;
    public static String PROFILE_IMAGE_LOAD_PREFIX = "" + HTTPS;
    /**
     * Uses HTTPS while BASE uses HTTP, though both share DOMAIN.
     */
    public static String BASE_LOGIN_API_PATH = HTTPS + DOMAIN + API_PATH;

    public static String BASE_LOGIN_CALVOTO = "http://login-qa.example/apps/zh/mobile/";
    public static String BASE_LOGIN_CALVOTO_LIVE = "https://login.example/apps/zh/mobile/";

    public static String LOGIN_FIND_PW = "https://member-cn.example/zh/#!/member/find/pwd";
    public static String LOGIN_FIND_ID = "https://member-cn.example/zh/#!/member/find/id";
    public static String LOGIN_REGIST_MEMBER = "https://member.example/zh/#!/member/join/agree";
    public static String LOGIN_REGIST_QUICK = "https://member.example/zh/#!/member/quick-join";
    /**
     * Resolves to HTTP + DOMAIN followed by apps/media/lesson/update; DOMAIN already ends in a
     * slash, so none is added before the path.
     */
    public static String LESSON_RESIST = BASE + "apps/media/lesson/update";
    public static String LESSON_REPLY = BASE + "apps/media/qna/update";
    public static String WECHAT_API = "https://api.weixin.qq.com/";
    public static String GOOGLE_API_KEY = "";
    public static String UTUBE_INFO = "https://www.googleapis.com/youtube/v3/videos?" + "&part=snippet,status&key=" + GOOGLE_API_KEY;
    public static String SEVER_CHECK = BASE + "/pages/maintenance";
    public static String QR_CODE = BASE + "apps/newgdr/qr/auth/generate?";
}
