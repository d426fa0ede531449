/*
 * Stand-in for the CBB system environment (com.misara.cbb.common.util.SysEnvironment): the locale from setting
 * oss.locale (e.g. en_US, zh_CN) and the app's var folder (setting app.var, by default <app.home>/var/<app.name>).
 */
package com.misara.cbb.common.util;

import java.util.Locale;

import stubs.Settings;
import stubs.env.AppFolders;

public final class SysEnvironment {
    private SysEnvironment() {
    }

    /**
     * The system locale.
     *
     * @throws IllegalArgumentException when the setting is not a language[_COUNTRY] code
     */
    public static Locale getLocale() {
        return parseLocale(Settings.get("oss.locale", "en_US"));
    }

    /** The var folder of the app; its path holds the app name. */
    public static String getVarPath() {
        return AppFolders.folder("app.var", "var");
    }

    static Locale parseLocale(String text) {
        if (text == null || !text.matches("[a-zA-Z]{2,3}([_-][a-zA-Z]{2})?")) {
            throw new IllegalArgumentException("bad locale: " + text);
        }
        String[] parts = text.split("[_-]");
        return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT));
    }
}
