package com.dorravel.oapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.dorravel.oapp.smartphonemod";
  public static final String FLAVOR = "r4smartphonemod";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "110";
}
