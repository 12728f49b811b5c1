package cn.veldatia.gcw.util;

import cn.veldatia.gcw.AppConfig;

/**
 * The app's identity as the build fixes it.
 */
public class AppInfo {

    /** The application id, which is the package name. */
    public static String getAppId() {
        return AppConfig.PACKAGE_NAME;
    }
}
