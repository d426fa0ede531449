/*
 * Removes rows that a predicate marks as invalid from a source list in place, after logging how
 * many there were and a sample of them.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

public final class ResFilter {
    private static final Logger LOGGER = OssLogFactory.getLogger(ResFilter.class);

    private ResFilter() {}

    /**
     * 从源数据中移除满足predicate的无效数据，并输出日志
     * @param resType {@link EnumAnlyResType} 源数据的资源类型
     * @param srcKeyValueMaps 源数据
     * @param predicate 判断数据是否无效的函数
     * @param errMgs 日志中的错误描述
     */
    public static void filter(EnumAnlyResType resType, List<Map<String, Object>> srcKeyValueMaps,
                              BiPredicate<Map<String, Object>, EnumAnlyResType> predicate, String errMgs) {
        // Invalid rows are gathered only for the log; removeIf runs the predicate a second time,
        // so it must give the same answer on both passes.
        List<Map<String, Object>> invalidSrcKeyValues = srcKeyValueMaps.stream()
                .filter(it -> predicate.test(it, resType))
                .collect(Collectors.toList());

        // 输出无效数据的样例
        LOGGER.warn("srcKeyValueMaps invalid {}.{} size={}, firstSample={}", resType.getResType(), errMgs,
                invalidSrcKeyValues.size(), AnlyStringUtils.getSampleJson(invalidSrcKeyValues));

        // The caller's list is changed in place, and a warning is logged even when no row was
        // invalid and size is 0.
        srcKeyValueMaps.removeIf(it -> predicate.test(it, resType));
    }
}
