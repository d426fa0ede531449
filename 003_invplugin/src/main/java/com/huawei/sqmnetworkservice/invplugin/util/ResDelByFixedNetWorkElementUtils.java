/*
 * Collects the fixed network element ids named in analysis rows, looks up the inventory records of
 * the given resource type whose devUUID matches one of them, and returns those records with their
 * property names turned into full names. The ids go into a set first, so one query covers all
 * rows, and the query result becomes the returned list after name conversion.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @功能 该类作用，只是实现从数据分析提取依赖固定网元资源对应的信息（包括commonuuid、devUUID和uuid）<br>
 */
public final class ResDelByFixedNetWorkElementUtils {
    /**
     * LOG日志对外接口
     */
    private static final Logger LOG = LoggerFactory.getLogger(SubnetTreeNodeBuilder.class);

    /**
     * The class holds only static members, so it cannot be instantiated.
     */
    private ResDelByFixedNetWorkElementUtils() {
    }

    /**
     * 从数据分析查询得到的依赖固定网元资源对应数据提取得到对应的信息（包括commonuuid、devUUID和uuid）。
     *
     * @param srcKeyValueMaps 数据分析实际数据
     * @param resType trafficRes
     * @param anlyResType 数据分析资源类型
     * @return 转换为全名属性的资源数据列表
     */
    public static List<Map<String, Object>> buildDelDatas(List<Map<String, Object>> srcKeyValueMaps, String resType,
            InvResType anlyResType) {
        LOG.warn("enter ResDelByFixedNetWorkElementUtils resType={}, anlyResType={}, size={}, srcKeyValueMaps={}",
                resType, JsonUtil.toJson(anlyResType), srcKeyValueMaps.size(), JsonUtil.toJson(srcKeyValueMaps));
        // An empty input returns an immutable empty list without running any query.
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            LOG.error("ResDelByFixedNetWorkElementUtils srcKeyValueMaps is empty.");
            return Collections.emptyList();
        }
        // fetch the proper data from it and filter the field we need
        Set<String> neCommotUuid = new HashSet<>(0);
            // The key read from each row is the FixedNetworkElement resource type joined with
            // "resId"; the set drops repeats, so ten rows on the same element give one id.
            srcKeyValueMaps.forEach(map -> neCommotUuid.add(AnlyStringUtils.valueOf(map.get(AnlyStringUtils.joinString(
                EnumRssResType.FixedNetworkElement.getResType().toString(), "resId")))));
        // Without ids there is nothing to match, so no query is run.
        if (AnlyCollectionUtils.isEmpty(neCommotUuid)) {
            LOG.error("ResDelByFixedNetWorkElementUtils neCommotUuid is empty.");
            return Collections.emptyList();
        }
        // The ids are matched against the devUUID field, and only commonuuid, devUUID and uuid are
        // fetched for each record.
        Map<String, Map<String, Object>> map =
                PerfInvQuery.queryByIds(resType, neCommotUuid, "devUUID", Arrays.asList("commonuuid", "devUUID",
                        "uuid"));
        // Only the map values are kept; they are copied into a list before the names are converted
        // for the analysis resource type.
        List<Map<String, Object>> listMap = PropertyNameUtils.toFullName(anlyResType, new ArrayList(map.values()));
        LOG.warn("exit ResDelByFixedNetWorkElementUtils. resType={}! listMap size={}! listMap={}!", resType, listMap
                .size(), JsonUtil.toJson(listMap));
        return listMap;
    }
}
