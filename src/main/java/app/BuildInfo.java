/*
 * Compile-time constants for this build: debug flag, package id, build type, and version code and
 * name.
 */
package app;

/**
 * build 信息类
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;

    /** 包名 */
    public static final String APPLICATION_ID = "com.melvetro.recipe";

    /** 当前构建类型 */
    public static final String BUILD_TYPE = "release";

    /** versionCode */
    public static final int VERSION_CODE = 50100;

    /** versionName */
    public static final String VERSION_NAME = "5.1.0";
}
