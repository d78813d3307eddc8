package com.talremex.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "com.talremex.app";
  public static final String VERSION_NAME = "1.0.2";
  public static final int VERSION_CODE = 3;
}
