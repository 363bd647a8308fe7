/*
 * Fixed build constants for the upload package: a release build with debugging off.
 */
package app.upload;

public final class UploadConfig {

  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.lanlelin.upload";
  public static final boolean DEBUG = false;

}
