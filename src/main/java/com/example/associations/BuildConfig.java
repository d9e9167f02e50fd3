package com.example.associations;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.associations";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
  public static final String BASE_WEB_LOGIN_URL = "https://portal.example/app-h5-prod/#/login";
  public static final String BASE_WEB_URL = "https://portal.example/app-h5-prod/#";
  public static final String BASE_URL = "https://portal.example/";
}
