package com.calvoto.gzcomponentmodule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvoto.gzcomponentmodule";
  public static final String BUILD_TYPE = "release";
}
