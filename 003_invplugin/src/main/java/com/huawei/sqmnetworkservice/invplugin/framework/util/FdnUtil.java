/*
 * Splits native ids that start with an "EM=" segment. deleteEm drops everything up to and
 * including the first comma, and getEm keeps that prefix. getNoEmNativeId2EmNativeIds uses
 * deleteEm to index the original ids by their stripped form.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.Collection;
import java.util.Map;

/**
 * FDN工具类
 */
public final class FdnUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(FdnUtil.class);

    private FdnUtil() {
    }

    /**
     * 去除nativeId拼接EM=xxx,
     * @param nativeId nativeId
     * @return nativeId
     */
    public static String deleteEm(final Object nativeId) {
        // Null returns null here, while getEm returns an empty string for the same input.
        if (nativeId == null) {
            return null;
        }
        String nativeIdString = nativeId.toString();
        if (!nativeIdString.startsWith("EM=")) {
            return nativeIdString;
        }
        // Only the first comma counts, so "EM=5,NE=12,X=3" becomes "NE=12,X=3". An id that starts
        // with "EM=" but has no comma is logged as invalid and returned unchanged.
        int firstSeparatorIndex = nativeIdString.indexOf(',');
        if (firstSeparatorIndex < 0) {
            LOGGER.error("nativeId invalid. {}", nativeId);
            return nativeIdString;
        }
        return nativeIdString.substring(firstSeparatorIndex + 1).trim();
    }

    /**
     * 获取em
     * @param nativeId nativeId
     * @return em
     */
    public static String getEm(Object nativeId) {
        if (nativeId == null) {
            return "";
        }
        String nativeIdString = nativeId.toString();
        if (!nativeIdString.startsWith("EM=")) {
            return "";
        }
        int firstSeparatorIndex = nativeIdString.indexOf(',');
        if (firstSeparatorIndex < 0) {
            return "";
        }
        // The end index includes the comma, so "EM=5,NE=12" yields "EM=5," rather than "EM=5".
        return nativeIdString.substring(0, firstSeparatorIndex + 1).trim();
    }

    /**
     * 原生id去em
     * @param nativeIds nativeids
     * @return nativeids
     */
    public static Map<String, String> getNoEmNativeId2EmNativeIds(final Collection<Object> nativeIds) {
        // nativeIds must not be null, because its size sizes the map. Null elements are skipped.
        // When two ids strip to the same value, the later one in iteration order replaces the
        // earlier one.
        Map<String, String> noEmNativeId2NativeIds = Maps.newHashMapWithExpectedSize(nativeIds.size());
        for (Object id : nativeIds) {
            if (id == null) {
                continue;
            }
            String noEmId = deleteEm(id);
            noEmNativeId2NativeIds.put(noEmId, id.toString());
        }
        return noEmNativeId2NativeIds;
    }
}
