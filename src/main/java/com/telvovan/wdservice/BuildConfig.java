package com.telvovan.wdservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvovan.wdservice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String HTML_BASE_URL = "https://mmp.example/";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final int VERSION_CODE = 410;
  public static final String VERSION_NAME = "4.1.0";
}
