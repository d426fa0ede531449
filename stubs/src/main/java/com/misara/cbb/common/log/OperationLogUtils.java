/*
 * Stand-in for the CBB operation log (com.misara.cbb.common.log.OperationLogUtils): writes the operation as one log
 * line (stubs.oplog.OperationLog).
 */
package com.misara.cbb.common.log;

import javax.servlet.http.HttpServletRequest;

import stubs.oplog.OperationLog;

public final class OperationLogUtils {
    private OperationLogUtils() {
    }

    public static void writeLogString(HttpServletRequest request, LogLevel level, String objectName, String source,
        String operation, String detail, LogResult result) {
        OperationLog.write(request, String.valueOf(level), operation, objectName, source, String.valueOf(result),
            detail);
    }
}
