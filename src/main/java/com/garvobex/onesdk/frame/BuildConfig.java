package com.garvobex.onesdk.frame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FRAME_SDK_VERSION = "2.14.5";
  public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.onesdk.frame";
  public static final String BUILD_TYPE = "release";
  @Deprecated
  public static final String APPLICATION_ID = "com.garvobex.onesdk.frame";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: 
  public static final String FLAVOR = "";
}
