/*
 * Stand-in for the platform's system environment (com.huawei.cloudsop.common.tokenhelper.util.env.SysEnvironment):
 * the system locale, the same as com.misara.cbb.common.util.SysEnvironment.
 */
package com.huawei.cloudsop.common.tokenhelper.util.env;

import java.util.Locale;

public final class SysEnvironment {
    private SysEnvironment() {
    }

    public static Locale getLocale() {
        return com.misara.cbb.common.util.SysEnvironment.getLocale();
    }
}
