/*
 * Null-tolerant string helpers used when building and reading inventory attribute keys and values.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.misara.cbb.common.util.JsonUtil;

import java.util.Collection;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具类
 */
abstract public class AnlyStringUtils {

    public static boolean isEmpty(String string) {
        return string == null ? true : string.isEmpty();
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    public static String valueOf(Object str){
        // Returns null for null rather than the text "null".
        return str == null ? null : str.toString();
    }

    /**
     * 将资源类型资源属性拼接
     *
     * @param resType 资源类型
     * @param propertyName 资源属性
     * @return 组合后的字符串
     */
    public static String joinString(String resType, String propertyName) {
        // An empty type gives the property alone; otherwise a dot joins them, e.g. ("SDNIPLink",
        // "uuid") → "SDNIPLink.uuid".
        if (isEmpty(resType)) {
            return propertyName;
        }
        return new StringJoiner(".").add(resType).add(propertyName).toString();
    }

    public static boolean isBlank(final CharSequence cs) {
        return StringUtils.isBlank(cs);
    }

    /**
     * 获取一条例子
     *
     * @param collection 数据
     * @return 结果
     */
    public static String getSampleJson(Collection<?> collection) {
        // Null or empty gives "[]"; otherwise only the first element is serialized.
        if (AnlyCollectionUtils.isEmpty(collection)) {
            return "[]";
        }
        return JsonUtil.toJson(collection.iterator().next());
    }
}
