package com.jalsania.pjxx.zw.yofun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.jalsania.alx.alxsy.yofun";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "aolaxing";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.100";
  public static final String BUILD_TIME = "2020-01-03 15:51:07";
}
