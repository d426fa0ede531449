/*
 * Stand-in for the UI framework's operation log (com.huawei.sqm.uiframework.OperLogUtils): writes the operation as
 * one log line (stubs.oplog.OperationLog).
 */
package com.huawei.sqm.uiframework;

import com.huawei.bsp.roa.common.HttpContext;

import stubs.oplog.OperationLog;

public final class OperLogUtils {
    private OperLogUtils() {
    }

    /** An operation of a user's request. */
    public static void writeLog(HttpContext context, boolean successful, String operation, String source,
        String detail) {
        OperationLog.write(context == null ? null : context.getHttpServletRequest(), "MINOR", operation, "-", source,
            successful ? "SUCCESSFUL" : "FAILURE", detail);
    }

    /** An operation of the system itself. */
    public static void writeLog(boolean successful, String operation, String source, String detail) {
        writeLog(null, successful, operation, source, detail);
    }
}
