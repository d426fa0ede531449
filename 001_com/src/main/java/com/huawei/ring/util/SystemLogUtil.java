/*
 * Writes one MINOR-level audit operation log entry for changing a ring traffic measurement point,
 * using texts localized to the system locale together with the caller's details and result.
 */
package com.huawei.ring.util;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.util.SysEnvironment;

import java.util.Locale;

/**
 * 审计日志工具类
 *
 */
public final class SystemLogUtil {
    private SystemLogUtil() {
    }

    /**
     * 记录修改流量测量点的审计日志
     *
     * @param httpContext http相关信息
     * @param details     编辑详情
     * @param ret         执行结果
     */
    public static void logMdyTrafficMeasurementPoint(HttpContext httpContext, String details, LogResult ret) {
        // The locale comes from the system environment, not from the HTTP request.
        Locale loc = SysEnvironment.getLocale();
        // The servlet request comes from httpContext, so the context must not be null; three
        // message texts are resolved in that locale.
        OperationLogUtils.writeLogString(
            httpContext.getHttpServletRequest(), LogLevel.MINOR,
            ResourceUtil.getMessage("com.misara.ui.operator.inventory.view.find", loc),
            ResourceUtil.getMessage("com.misara.ui.operator.inventory", loc),
            ResourceUtil
                .getMessage("com.misara.ui.operator.inventory.view.ring.mdyTrafficMeasurementPoint", loc),
            details, ret);
    }
}
