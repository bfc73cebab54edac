package com.eltevan.ldjliveapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltevan.ldjliveapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "4.3";
  public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
  public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
  public static final String API_PATH = "webserver_mszl";
  public static final boolean APP_TEST = false;
  public static final String API_URL = "http://api.sample-live.example";
  public static final String HOST_WX_URL = "http://api.sample-live.example/webserver_mszl/PaySuccessWx.action";
  public static final String HOST_ZFB_URL = "http://api.sample-live.example/webserver_mszl/PaySuccessZfb.action";
}
