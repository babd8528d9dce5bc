/*
 * Gathers fixed identifiers for the app: an app id, environment names, tracker page paths, a
 * project id, intent action strings, and deep-link Uris under two schemes, plus product-version
 * and language codes. The Uri values are parsed once when the class loads, so each is a single
 * shared immutable instance. AUTH_TARGET is the only field that is not final, so any code can
 * reassign it at runtime.
 */
package com.calvoto.globalgs.config;

import android.net.Uri;

public class GDRConstants {

    public static final String APPID = "globalgdr";


    // 프로덕션
    public final static String LIVE = "live";

    // qa
    public final static String QA = "qa";

    /**
     * Not final, so readers see whatever value was last assigned, starting at 2.
     */
    public static int AUTH_TARGET = 2;

    public static final String TRACKER_ID = "UA-00000000-0";

    public static final String TRACKER_PAGE_LOGIN = "/login";
    public static final String TRACKER_PAGE_LOGOUT = "/logout";
    public static final String TRACKER_PAGE_MYGA = "/config";
    public static final String TRACKER_PAGE_VERSION_INFO = "/versionInfo";
    public static final String TRACKER_PAGE_MANAGEPUSHALRAM = "/managePushAlram";
    public static final String TRACKER_PAGE_MAIN = "/main";

    public static final String GCM_PROJECT_ID = "000000000000";

    /**
     * Action strings use the com.calvoto.newgdr prefix and match intent filters only on an exact,
     * case-sensitive string.
     */
    public static final String CALVOTO_GDR_ACTION_MAINHYBRID = "com.calvoto.newgdr.action.MainHybridActivity";
    public static final String CALVOTO_GDR_ACTION_HYBRID = "com.calvoto.newgdr.action.HybridActivity";
    public static final String CALVOTO_GDR_ACTION_NATIVE = "com.calvoto.newgdr.action.NativeActivity";

    //GDR Viewer Scheme
    public static final Uri CALVOTO_URI_MAIN = Uri.parse("calvotoGDR://main");
    public static final Uri CALVOTO_URI_SETTING = Uri.parse("calvotoGDR://setting");
    public static final Uri CALVOTO_URI_SIMPLELOGIN = Uri.parse("calvotoGDR://simpleLogin");
    public static final Uri CALVOTO_URI_MAP = Uri.parse("calvotoGDR://map");
    /**
     * Sub-pages of setting are encoded in the host as setting.name rather than as a path, so
     * getHost returns the full dotted string and matching must compare the whole host.
     */
    public static final Uri CALVOTO_URI_LOGIN = Uri.parse("calvotoGDR://setting.login");
    public static final Uri CALVOTO_URI_VERSIONINFO = Uri.parse("calvotoGDR://setting.version");
    public static final Uri CALVOTO_URI_PUSHSETTING = Uri.parse("calvotoGDR://setting.push");
    public static final Uri CALVOTO_URI_NASMOPLAYER = Uri.parse("calvotoGDR://nasmoPlayer");

    //GA Scheme
    public static final Uri CALVOTO_URI_SHOPINFO = Uri.parse("calvoto://shopInfo");

    /**
     * The calvoto scheme here differs from calvotoGDR above; the two sets are not interchangeable.
     */
    public static final Uri CALVOTO_URI_SHOPSEARCH = Uri.parse("calvoto://shopSearch");

    public static final Uri CALVOTO_URI_SHOPFAVORITE = Uri.parse("calvoto://shopFavorite");


    //product version
    public static final String PRODUCT_VERSION_CHINESE = "chinese";
    public static final String PRODUCT_VERSION_GLOBAL = "global";
    public static final String PRODUCT_VERSION_JAPANESE = "japanese";

    /**
     * Two-letter ISO 639-1 codes in lower case, the form Locale.getLanguage returns.
     */
    public static final String KOREAN = "ko";
    public static final String ENGLISH = "en";
    public static final String CHINESE = "zh";
    public static final String JAPANESE = "ja";
}
