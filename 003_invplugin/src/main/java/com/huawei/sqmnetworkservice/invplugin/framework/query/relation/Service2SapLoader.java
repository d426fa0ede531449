/*
 * Finds the service access points bound to changed service resources and exposes the IP interface
 * (LTP) native IDs they bind. initServiceNativeIdAndIpInfs drives the flow and returns null when
 * there is no changed resId or no SAP. Otherwise it makes sure source nativeIds are loaded,
 * queries SAPs by SAP.refServiceNativeId and asks the result builder to load the interfaces whose
 * dsrcResID matches the bound LTPs. A further helper groups SAP rows by service.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.relation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 业务服务实例化通道服务
 */
public final class Service2SapLoader {
    private Service2SapLoader() {
    }

    /**
     * 通过变更的业务模型，查找关联的接入点
     *
     * @param context 变化资源上下文
     * @return 接入点key-value列表
     */
    public static List<Map<String, Object>> queryRelationSapKeyValues(ConvertContext context,
        String... changedPropertyNames) {
        // Collects the nativeId of the changed source services for the given property names. Only
        // refBindingLTPNativeId is requested, and both ID properties are declared as FDN-typed.
        Set<Object> relationServiceNativeIds = context.getResChangedData().getSrcPropertyValues(
            "nativeId", changedPropertyNames);

        ImmutableSet<String> queryPropertyNames = ImmutableSet.of("refBindingLTPNativeId");
        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of(
                "refBindingLTPNativeId", ResDataType.FDN.name(),
                "SAP.refServiceNativeId", ResDataType.FDN.name());
        return RssResQuery.queryByRelationIdsByPost(EnumRssResType.ServiceAccessPoint.getResType(),
                "SAP.refServiceNativeId", relationServiceNativeIds,
                queryPropertyNames, nativeIdPropertyName2Types);
    }

    /**
     * @param sapKeyValueMaps 接入点key-value列表
     * @return 接入点IP接口NativeId集合
     */
    public static Set<Object> getIpInfNativeIds(List<Map<String, Object>> sapKeyValueMaps) {
        // Null LTP IDs are left out of the result set.
        return AnlyMapUtils.getNonNullValues(sapKeyValueMaps, "refBindingLTPNativeId");
    }

    /**
     * Returns null rather than an empty list when there is nothing to load, so callers must check
     * for null.
     */
    public static List<Map<String, Object>> initServiceNativeIdAndIpInfs(
        ConvertContext context,
        String[] changedPropertyNames) {
        Set<Object> serviceResIds = context.getResChangedData().getSrcPropertyValues(
            "resId", changedPropertyNames);
        if (AnlyCollectionUtils.isEmpty(serviceResIds)) {
            return null;
        }
        // nativeId must be present on the sources before queryRelationSapKeyValues reads it, so
        // this load comes first.
        context.getResChangedData().loadSrcIfAbsent(Sets.newHashSet("nativeId"),
            changedPropertyNames);

        List<Map<String, Object>> sapKeyValueMaps = queryRelationSapKeyValues(context, changedPropertyNames);
        if (AnlyCollectionUtils.isEmpty(sapKeyValueMaps)) {
            return null;
        }

        Set<Object> ipInfNativeIds = getIpInfNativeIds(sapKeyValueMaps);
        context.getResChgResultBuilder().loadRelationDstResources("dsrcResID", ipInfNativeIds);
        return sapKeyValueMaps;
    }

    /**
     * Groups SAP rows by referenced service native ID. No row is filtered, so a null service ID
     * becomes a key and null LTP IDs enter the sets.
     */
    public static Map<Object, Set<Object>> getServiceNativeId2IpInfNativeIds(
            List<Map<String, Object>> sapKeyValueMaps) {
        HashMap<Object, Set<Object>> serviceNativeId2IpInfNativeIds = Maps.newHashMap();
        for (Map<String, Object> sapKeyValues : sapKeyValueMaps) {
            Object serviceNativeId = sapKeyValues.get("SAP.refServiceNativeId");
            Object ipInfNativeId = sapKeyValues.get("refBindingLTPNativeId");
            Set<Object> tmpIpInfNativeIds = serviceNativeId2IpInfNativeIds
                    .computeIfAbsent(serviceNativeId, it -> Sets.newHashSet());
            tmpIpInfNativeIds.add(ipInfNativeId);
        }
        return serviceNativeId2IpInfNativeIds;
    }
}
