package com.fenrilix.me4uchat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrilix.me4uchat";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.7";
  public static final int VERSION_CODE = 133;
}
