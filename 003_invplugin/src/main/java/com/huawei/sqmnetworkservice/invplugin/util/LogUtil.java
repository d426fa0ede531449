/*
 * Helpers that cap how many list records reach the log, according to which levels the logger has
 * enabled. warnOrInfoLevelList logs a message whose last argument may be a list, either in chunks
 * at info level or trimmed at warn level. warnOrInfo and sampleList return a level-sized prefix of
 * a list for callers to log themselves.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.Lists;
import com.huawei.bsp.log.Logger;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * save log util
 *
 */
public final class LogUtil {

    private static final int MAX_RECORD_SIZE_PER_LOG = 8;

    private static final int WARN_RECORD_SIZE = 2;

    /**
     * private constructor
     */
    private LogUtil() {
    }

    /**
     * 当日志类型为警告或信息时的打印方法
     *
     * @param logger 日志级别控制
     * @param msg    消息模板
     * @param params 批量msg入参, 若最后一个入参为List对象则会被分批次记录，同log4j参数会按照占位符方式替换
     */
    public static void warnOrInfoLevelList(Logger logger, String msg, Object... params) {
        // Null or empty params are passed to warn unchanged.
        if (ArrayUtils.isEmpty(params)) {
            logger.warn(msg, params);
            return;
        }
        Object lastParam = params[params.length - 1];
        if (lastParam instanceof List) {
            List<?> lastList = (List<?>) lastParam;
            if (logger.isInfoEnabled()) {
                // For example, 20 records become chunks of 8, 8 and 4, giving three info lines
                // that share the message and the leading params.
                List<? extends List<?>> lastListSubLists = Lists.partition(lastList, MAX_RECORD_SIZE_PER_LOG);
                //进行分批次打印
                lastListSubLists.forEach(lastListSubList -> {
                    // Overwrites the caller's array slot. After the call, the last slot holds the
                    // JSON of the final chunk instead of the list.
                    params[params.length - 1] = JsonUtil.toJson(lastListSubList);
                    logger.info(msg, params);
                });
                return;
            }
            // Without info enabled, a single warn line shows at most the first two records.
            params[params.length - 1] = JsonUtil.toJson(lastList.subList(
                    0, Math.min(WARN_RECORD_SIZE, lastList.size())));
            logger.warn(msg, params);
            return;
        }
        logger.warn(msg, params);
    }

    /**
     * when business logger level is WARN, the recode will only contains the top 2 objects.
     *
     * @param logger 日志级别控制
     * @param lis    待打印的记录
     * @return 明细控制
     */
    public static <T> List<T> warnOrInfo(Logger logger, List<T> lis) {
        if (CollectionUtils.isEmpty(lis) || logger.isInfoEnabled()) {
            return lis;
        }
        // Returns a subList view backed by lis, not a copy.
        return lis.subList(0, Math.min(lis.size(), WARN_RECORD_SIZE));
    }


    /**
     * 根据日志级别进行不同数量的采样
     *
     * @param logger 日志级别控制
     * @param lis    待打印的记录
     * @return 明细控制
     */
    public static <T> List<T> sampleList(Logger logger, List<T> lis) {
        // Debug is checked first, so a logger with both debug and trace enabled gets one record.
        // With neither enabled, the result is empty.
        if (logger.isDebugEnabled()) {
            return lis.subList(0, Math.min(lis.size(), 1));
        }
        if (logger.isTraceEnabled()) {
            return lis.subList(0, Math.min(lis.size(), WARN_RECORD_SIZE));
        }
        return Collections.emptyList();
    }
}
