package app.ixlero.list;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.lanlelin.ixlero";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final boolean DEBUG = false;
}
