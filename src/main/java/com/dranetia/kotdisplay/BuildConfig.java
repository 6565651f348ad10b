package com.dranetia.kotdisplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dranetia.kotdisplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dranetia";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.1";
  // Fields from the product flavor

  public static final String PARTNER_ID = "1";
}
