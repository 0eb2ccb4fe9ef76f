package com.gallerel.xiyijiang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.usgj.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiyijiang_formal";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.8";
  public static final boolean LOG_DEBUG = true;
  public static final String HOST_URL = "https://api.app.example/acc/soa/appApi/";
  public static final String PRINT_URL = "https://m.app.example";
}
