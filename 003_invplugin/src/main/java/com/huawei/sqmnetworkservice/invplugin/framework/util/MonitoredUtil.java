/*
 * Reduces monitored flags to 0 or 1: the result is 1 as soon as any candidate value parses to a
 * positive integer, and 0 otherwise. The single-argument or delegates to getIsMonitoredFromList.
 * The three-argument or first checks the value list the same way, then falls back to the filter
 * key in each data row.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 判断ismonitored字段
 */
public final class MonitoredUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(MonitoredUtil.class);

    private MonitoredUtil() {
    }

    /**
     * 判断MONITORED字段
     *
     * @param ismonitoredValues MONITORED字段valuelist
     * @return integer
     */
    public static int or(List<Object> ismonitoredValues) {
        return getIsMonitoredFromList(ismonitoredValues);
    }

    /**
     * 判断MONITORED字段
     *
     * @param filter key是根据实体类名拼的,格式：COLLECTOR.R[AnlyResType id]
     * @param dataList 数据list
     * @param ismonitoredValues MONITORED字段valuelist
     * @return integer
     */
    public static int or(String filter, List<Map<String, Object>> dataList, List<Object> ismonitoredValues) {
        // The explicit value list is checked first, and the rows are read only if it gives 0.
        if (getIsMonitoredFromList(ismonitoredValues) > 0) {
            return 1;
        }
        // 判断List中所有的是不是都为null
        if (CollectionUtils.isEmpty(dataList) || dataList.stream().noneMatch(Objects::nonNull)) {
            return 0;
        }
        for (Map<String, Object> map : dataList) {
            if (map == null) {
                continue;
            }
            // Missing or non-numeric values count as 0 through the default of NumberUtils.toInt.
            // Negative numbers also fail the check below and give 0.
            int ismonitored = NumberUtils.toInt(AnlyStringUtils.valueOf(map.get(filter))
                ,0);
            if (ismonitored > 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 获取字段value
     *
     * @param monitorList MONITORED字段list
     * @return integer
     */
    public static int getIsMonitoredFromList(List<Object> monitorList) {
        if (CollectionUtils.isEmpty(monitorList)) {
            return 0;
        }
        for (Object monitorObject : monitorList) {
            String monitorString = Objects.toString(monitorObject, null);
            // isNumeric accepts digits only, so signed values such as "-1" are skipped, and a
            // blank string trims to empty and is skipped too. Example: [null, " 0 ", " 3 "]
            // returns 1.
            if (!StringUtils.isEmpty(monitorString) && StringUtils.isNumeric(monitorString.trim())) {
                try {
                    // Digit strings too large for an int throw here. They are logged, and the loop
                    // moves on to the next element.
                    int ismonitoredValue = Integer.parseInt(monitorString.trim());
                    if (ismonitoredValue > 0) {
                        return 1;
                    }
                } catch (NumberFormatException e) {
                    LOGGER.warn("convert ismonitored ex:{}", monitorString);
                }
            }
        }
        return 0;
    }

}
