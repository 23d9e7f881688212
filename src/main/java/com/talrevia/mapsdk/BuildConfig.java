package com.talrevia.mapsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.google.zxing.client.android";
  public static final String BUILD_TYPE = "release";
}
