package com.info.schudio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.info.schudio.bredbury";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bredbury";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "1.1.4";
  public static final int SCHOOL_ID = 1733;
}
