package com.obletix.MemeGeneratorClassic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obletix.MemeGeneratorClassic";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 33909;
  public static final String VERSION_NAME = "3.3909";
}
