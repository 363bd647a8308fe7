/*
 * Fixed build constants for the picker package: a release build with debugging off.
 */
package app.picker;

public final class PickerConfig {

  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.lanlelin.picker";
  public static final boolean DEBUG = false;

}
