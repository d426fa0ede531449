/*
 * Stand-in support: the operation log of the stand-ins (CBB OperationLogUtils, uiframework OperLogUtils). Each
 * operation is one line on the slf4j logger "operationlog".
 */
package stubs.oplog;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OperationLog {
    private static final Logger LOG = LoggerFactory.getLogger("operationlog");

    private OperationLog() {
    }

    /**
     * Writes one operation line: who (user and address of the request, "system" without one), the level,
     * operation, object, source, result and detail.
     */
    public static void write(HttpServletRequest request, String level, String operation, String object,
        String source, String result, String detail) {
        String user = "system";
        String address = "-";
        if (request != null) {
            user = request.getRemoteUser() == null ? "-" : request.getRemoteUser();
            address = request.getRemoteAddr();
        }
        LOG.info("user={} address={} level={} operation={} object={} source={} result={} detail={}", user, address,
            level, operation, object, source, result, detail);
    }
}
