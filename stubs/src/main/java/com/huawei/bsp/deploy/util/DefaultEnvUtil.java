/*
 * Stand-in for the platform's deployment environment helper (com.huawei.bsp.deploy.util.DefaultEnvUtil). The app
 * name, process name, language and folders come from the settings (stubs.Settings): app.name, process.name,
 * oss.lang (else oss.locale), and app.root / app.tmp / app.share, by default <app.home>/<kind>/<app.name> so that
 * every folder path holds the app name (stubs.env.AppFolders). A folder is created on first use.
 */
package com.huawei.bsp.deploy.util;

import stubs.Settings;
import stubs.env.AppFolders;

public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    public static String getAppName() {
        return AppFolders.appName();
    }

    /** Name of this process, the app name unless setting process.name says otherwise. */
    public static String getProcessName() {
        return Settings.get("process.name", getAppName());
    }

    /** The language of the system, e.g. "en_US" or "zh_CN". */
    public static String getOssLang() {
        return Settings.get("oss.lang", Settings.get("oss.locale", "en_US"));
    }

    public static String getAppRoot() {
        return AppFolders.folder("app.root", "app");
    }

    public static String getAppTmpDir() {
        return AppFolders.folder("app.tmp", "tmp");
    }

    public static String getAppShareDir() {
        return AppFolders.folder("app.share", "share");
    }
}
