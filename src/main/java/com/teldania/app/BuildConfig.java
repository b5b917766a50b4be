package com.teldania.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teldania.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "storeHuawei";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.1.1_build_HuaWei";
}
