/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.taldelia.duanxuntong;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.taldelia.duanxuntong";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
