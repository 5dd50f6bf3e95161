package com.talvonia.adminassistant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "kd.com.talvonia.tryshopping.order";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "kd_version";
  public static final int VERSION_CODE = 2021113001;
  public static final String VERSION_NAME = "2111.30.01";
}
