package com.calvoto.globalgs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvoto.globalgs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CHINESE_LIVE";
  public static final int VERSION_CODE = 135;
  public static final String VERSION_NAME = "2.0.5";
  public static final String profile_image_load_prefix = "";
  public static final String domain = "mobile-app.example/";
  public static final String url_webview_gdr = "http://mobile-app.example";
  public static final String url_webview = "http://web.example/";
  public static final String build_target = "live";
  public static final String product_version = "chinese";
}
