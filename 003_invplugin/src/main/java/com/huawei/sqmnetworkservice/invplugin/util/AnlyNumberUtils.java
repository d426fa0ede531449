/*
 * Converts loosely typed values to numbers, returning a default or the smaller value instead of
 * throwing.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 数字工具类
 */
abstract public class AnlyNumberUtils {

    /**
     * 将Object转换为Integer数值
     *
     * @param obj 转换数据
     * @param defaultResult 无法转换时的返回值
     * @return 转换后的数据
     */
    public static Integer toInteger(Object obj, Integer defaultResult) {
        if (obj == null) {
            return defaultResult;
        }
        // Parses the value's text, so 5L → "5" → 5 but 5.0 → "5.0" → the default.
        String objStr = String.valueOf(obj);
        try {
            return Integer.parseInt(objStr);
        } catch (NumberFormatException e) {
            return defaultResult;
        }
    }

    /**
     * 取两者较小的
     *
     * @param srcIfSpeed 源接口速率
     * @param tarIfSpeed 目标接口速率
     *
     * @return 较小的接口速率
     */
    public static Long minIfSpeed(String srcIfSpeed, String tarIfSpeed) {
        Long value = null;
        // Both null gives null. One null gives the other parsed. Unparseable text counts as 0, so
        // ("abc", "100") gives 0.
        if (srcIfSpeed == null && tarIfSpeed != null) {
            value = NumberUtils.toLong(tarIfSpeed, 0L);
        } else if (srcIfSpeed != null && tarIfSpeed == null) {
            value = NumberUtils.toLong(srcIfSpeed, 0L);
        } else if (srcIfSpeed != null && tarIfSpeed != null) {
            Long src = NumberUtils.toLong(srcIfSpeed, 0L);
            Long tar = NumberUtils.toLong(tarIfSpeed, 0L);
            value = src > tar ? tar : src;
        }
        return value;
    }
}
