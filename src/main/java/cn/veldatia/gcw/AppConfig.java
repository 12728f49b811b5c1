/*
 * Compile-time build constants: debug off, release build type, distribution channel, and version
 * code 12 with name 1.1.2.
 */
package cn.veldatia.gcw;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "cn.veldatia.gcw";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "sz360";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "1.1.2";
}
