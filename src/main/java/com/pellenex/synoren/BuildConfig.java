package com.pellenex.synoren;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.pellenex.synoren";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1050000;

  public static final String VERSION_NAME = "1.5.0";

  public static final boolean LOG_ENABLE = false;

  public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";

  /** The server (the stand-in in stubs/server); system property "synoren.server" overrides it. */
  public static final String SERVER_URL = "http://127.0.0.1:8080";
}
