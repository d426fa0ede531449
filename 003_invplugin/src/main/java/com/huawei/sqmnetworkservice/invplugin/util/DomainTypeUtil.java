/*
 * Fetches inventory from the performance-inventory and RSS services in fixed-size pages or id
 * batches, and attaches res_ins_id or domainType values to flat record maps whose keys start with
 * "ANLY.<type>." or "RSS.<type>.". getGPInv pages through one query and hands the merged id-keyed
 * map to addLongId2Result. addSrcTypeResInsId relies on queryInventory, which splits id lists into
 * batches of 50. The two putDomainType methods collect each record's NE identifiers per
 * commonuuid, let DomainTypeConverter resolve one domain type per commonuuid, and write it back
 * into the caller's own maps. Service failures are logged and yield empty or partial results
 * rather than exceptions.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.perfinv.PerfInvDatas;
import com.misara.cbb.sdk.perfinv.PerfInvService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 域类型转换工具
 *
 */
public class DomainTypeUtil {
    /**
     * Number of source ids sent in each RSS LinkPort relation request.
     */
    private static final int RSS_RELATION_PAGE_SIZE = 20;
    private static final Logger LOGGER = OssLogFactory.getLogger(DomainTypeUtil.class);
    private static final String DOMAIN_TYPE = "domainType";
    private static final String RES_INS_ID = "res_ins_id";
    /**
     * Number of property values placed in one filter by queryInventory.
     */
    private static final int V1_PAGE_SIZE = 50;
    /**
     * Page size for getGPInv; the loop condition relies on it to know when all pages are fetched.
     */
    private static final int SIZE_PER_PAGE = 3000;

    /**
     * 分页查询资源数据
     *
     * @param resType 资源类型
     * @param attrs 资源属性
     * @param queryParam 查询过滤参数
     * @param dsrcIDList 源资源ID列表
     * @return 资源数据
     */
    public static List<Map<String, Object>> getGPInv(String resType, List<String> attrs, Map<String, Object> queryParam,
        List<String> dsrcIDList) {
        List<Map<String, Object>> result = new ArrayList<>();
        try {
            // The first page (page 1) is fetched unconditionally, and its total count decides how
            // many more pages follow.
            PerfInvDatas perfInvDatas = PerfInvService.queryInventory(resType, SIZE_PER_PAGE, 1, queryParam, attrs,
                null, null, dsrcIDList, null);
            Map<String, Map<String, Object>> data = new HashMap<>(1);
            data.putAll(perfInvDatas.getDatas());
            int pageNum = 1;
            // Example: a total of 7000 fetches page 1, then page 2 (7000 > 3000) and page 3 (7000
            // > 6000), and stops because 7000 > 9000 is false.
            while (perfInvDatas.getTotalCount() > pageNum * SIZE_PER_PAGE) {
                PerfInvDatas tmpInv = PerfInvService.queryInventory(resType, SIZE_PER_PAGE, pageNum + 1, queryParam,
                    attrs, null, null, dsrcIDList, null);
                // Pages merge by resource id, so an id seen twice keeps the data from the later
                // page.
                data.putAll(tmpInv.getDatas());
                pageNum++;
            }
            // Conversion runs only after every page succeeds; a ServiceException on any page
            // leaves the result empty, not partial.
            addLongId2Result(result, data);
        } catch (ServiceException e) {
            LOGGER.warn("get data error", e);
        }
        return result;
    }

    /**
     * 添加ID
     *
     * @param result 待添加数据
     * @param data 从服务获取的资源数据
     */
    public static void addLongId2Result(List<Map<String, Object>> result, Map<String, Map<String, Object>> data) {
        // Each output row is a new map: attributes whose string form is empty are dropped, and the
        // outer key is added as res_ins_id.
        for (Entry<String, Map<String, Object>> entry : data.entrySet()) {
            Map<String, Object> value = entry.getValue();
            Map<String, Object> valueMap = new HashMap<>(value.size());
            for (Entry<String, Object> valueEntry : value.entrySet()) {
                if (!StringUtils.isEmpty(valueEntry.getValue().toString())) {
                    valueMap.put(valueEntry.getKey(), valueEntry.getValue());
                }
            }
            // A resource whose attributes are all empty produces no row at all.
            if (!valueMap.isEmpty()) {
                valueMap.put(RES_INS_ID, entry.getKey());
                result.add(valueMap);
            }
        }
    }

    /**
     * 补齐res_ins_id字段
     *
     * @param resType 资源类型
     * @param list 待补齐数据
     */
    public static void addSrcTypeResInsId(String resType, List<Map<String, Object>> list) {
        // Each map must hold "ANLY.<resType>.commonuuid"; a missing value throws
        // NullPointerException on toString.
        String prefix = "ANLY." + resType + ".";
        List<String> commonUuids = list.stream().map(map -> map.get(prefix + "commonuuid").toString())
                .collect(Collectors.toList());
        Map<String, Map<String, Object>> inventoryDatas = queryInventory(resType, "commonuuid", commonUuids,
                Arrays.asList("commonuuid", RES_INS_ID));
        // Inventory entries are keyed by res_ins_id, so this inverts them to commonuuid to
        // res_ins_id.
        HashMap<Object, Object> commonUUIDtoResInsIdMap = Maps.newHashMap();
        for (Entry<String, Map<String, Object>> entry : inventoryDatas.entrySet()) {
            commonUUIDtoResInsIdMap.put(entry.getValue().get("commonuuid"), entry.getKey());
        }
        list.forEach(map -> {
            String commonUuid = map.get(prefix + "commonuuid").toString();
            // A commonuuid the inventory did not return gets a null res_ins_id written under the
            // prefixed key.
            map.put(prefix + RES_INS_ID, commonUUIDtoResInsIdMap.get(commonUuid));
        });
    }

    /**
     * 查询资源
     *
     * @param resType 资源类型
     * @param property 查询属性
     * @param values   属性值
     * @param srcColumns 查询的列
     * @return 资源结果
     */
    public static Map<String, Map<String, Object>> queryInventory(String resType, String property, List<String> values,
        List<String> srcColumns) {
        LOGGER.info("queryInventory parameter resType and property : {},{}", resType, property);
        Map<String, Map<String, Object>> neDatas = Maps.newHashMap();
        // Example: 120 values become three requests of 50, 50 and 20.
        List<List<String>> valuesPartition = Lists.partition(values, V1_PAGE_SIZE);
        valuesPartition.forEach(valuelist -> {
            Map<String, Map<String, Object>> neDatasPart;
            neDatasPart = Maps.newHashMap();
            Map<String, Object> filter = ImmutableMap.of(property, valuelist);
            // A failed batch is logged and adds nothing, so the result can hold only some of the
            // requested resources.
            try {
                neDatasPart = com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService
                        .queryInventory(resType, filter, srcColumns, null, null).getDatas();
            } catch (ServiceException e) {
                LOGGER.warn("query inventory failed!", e);
            }
            // Batches merge by resource key, with later batches overwriting earlier ones.
            neDatasPart.forEach(neDatas::put);
        });
        LOGGER.info("[queryInventory result size]:{}", JsonUtil.toJson(neDatas.size()));
        return neDatas;
    }

    /**
     * 根据资源ID查询关系
     *
     * @param resIds 资源ID
     * @return 查询的关系
     */
    public static List<Map<String, Object>> queryRssRelationBySrcResId(List<String> resIds) {
        // Returns early with an immutable empty list, so callers must not add to it.
        if (AnlyCollectionUtils.isEmpty(resIds)) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> allIpinterfaceRelations = Lists.newArrayList();
        // Example: 45 ids become three LinkPort requests of 20, 20 and 5, each limited to
        // FixedNetworkLTP targets.
        List<List<String>> partitions = Lists.partition(resIds, RSS_RELATION_PAGE_SIZE);
        partitions.forEach(part -> {
            Map<String, Object> azfilter = ImmutableMap.of("source_Instance_Id", part, "target_Instance_Type",
                    EnumRssResType.FixedNetworkLTP);
            List<Map<String, Object>> azIpinterfaceRelations = RSSInvQueryUtil.getRelationFromRSS("LinkPort", azfilter);
            allIpinterfaceRelations.addAll(azIpinterfaceRelations);
        });
        LOGGER.info("getIpinterfaceRelatedProperties, query LINK_PORT result size:{}",
                JsonUtil.toJson(allIpinterfaceRelations.size()));

        return allIpinterfaceRelations;
    }

    /**
     * 获取domainType方法2
     *
     * @param initDatas      原始数据
     * @param dstType        目标类型
     * @param srcNativeIdNames nativeid
     */
    public void putDomainTypeByNeNativeIdNames(Map<String, Map<String, Object>> initDatas, String dstType,
            List<String> srcNativeIdNames) {
        LOGGER.info("[processDomainType,srcNativceIdNames] parameter:{}", JsonUtil.toJson(srcNativeIdNames));
        String prefix = "ANLY." + dstType + ".";
        String rssPrefix = "RSS." + dstType + ".";
        // Maps each record's commonuuid to the set of NE native ids read from its RSS-prefixed
        // columns.
        Map<Object, Set<Object>> id2NeNativeIds = Maps.newHashMapWithExpectedSize(initDatas.size());
        initDatas.values().forEach(map -> {
            String commonUuid = map.get(prefix + "commonuuid").toString();
            Set<Object> neNativeIdSet = Sets.newHashSet();
            srcNativeIdNames.forEach(nativeIdName -> {
                // Every listed column must be present, because a null value throws
                // NullPointerException on toString.
                neNativeIdSet.add(map.get(rssPrefix + nativeIdName).toString());
            });
            id2NeNativeIds.put(commonUuid, neNativeIdSet);
        });
        Map<Object, String> domainTypeByNeNativeIds =
                new DomainTypeConverter().getDomainTypeByNeNativeIds(id2NeNativeIds);
        LOGGER.info("[domainTypeByNeNativeIds] result:{}", JsonUtil.toJson(domainTypeByNeNativeIds));
        // The domain type is looked up by the initDatas key, so it only matches when those keys
        // are the commonuuid values; unmatched records get null.
        initDatas.forEach(
                (commonUuid, value) -> value.put(prefix + DOMAIN_TYPE, domainTypeByNeNativeIds.get(commonUuid)));
    }

    /**
     * 获取domainType方法1
     *
     * @param list        数据list
     * @param dstType     目标类型
     * @param neCommonuuidNames neCommonuuidNames名称
     */
    public void putDomainTypeByNeCommonuuidNames(List<Map<String, Object>> list, String dstType,
                                                 List<String> neCommonuuidNames) {
        LOGGER.info("[processDomainType] parameter:{}", JsonUtil.toJson(list));
        String prefix = "ANLY." + dstType + ".";
        // Indexes records by commonuuid and keeps the same map objects, so later puts change the
        // caller's list entries. A duplicate commonuuid makes Collectors.toMap throw
        // IllegalStateException.
        Map<String, Map<String, Object>> commonuuid2KeyvaluesMap = list.stream().collect(Collectors
                .toMap(map -> map.get(prefix + "commonuuid").toString(), map -> map));
        Map<Object, Set<Object>> id2Commonuuids =
            Maps.newHashMapWithExpectedSize(commonuuid2KeyvaluesMap.size());
        commonuuid2KeyvaluesMap.values().forEach(map -> {
            String dtsCommonUuid = map.get(prefix + "commonuuid").toString();
            // String.valueOf turns an absent NE column into the string "null", which then joins
            // the set passed to the converter.
            Set<Object> neCommonuuidSet = neCommonuuidNames.stream()
                    .map(commonUuidName -> String.valueOf(map.get(prefix + commonUuidName)))
                    .collect(Collectors.toSet());
            id2Commonuuids.put(dtsCommonUuid, neCommonuuidSet);
        });
        Map<Object, String> dtsCommonuuid2Domaintype =
            new DomainTypeConverter().getDomainTypeByNeCommonUuids(id2Commonuuids);
        commonuuid2KeyvaluesMap.forEach(
                (commonUuid, value) -> value.put(prefix + DOMAIN_TYPE, dtsCommonuuid2Domaintype.get(commonUuid)));
        LOGGER.warn("[after domaintype]{}", JsonUtil.toJson(list));
    }

    /**
     * 根据网元产品名称获取域类型
     *
     * @param neProductName 网元产品名称
     * @return 域类型
     */
    public static String getDomainType(String neProductName) {
        // Each call builds a new converter and delegates the product-name lookup to it.
        return new DomainTypeConverter().getDomainTypes(neProductName);
    }
}
