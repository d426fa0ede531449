/*
 * Reads resources from RSS through RSSInvQueryUtil in fixed-size batches and reshapes the returned
 * rows. Each query method returns an empty result for empty arguments. Otherwise it splits the ids
 * into pages of 100 or 50, puts each page under the filter property and collects the rows, either
 * into a map keyed by one of their fields or into a list. Some methods strip the em prefix from
 * native ids before querying and put it back afterwards. queryByNativeIds maps the returned ids
 * back to the originals, while the fdnList variant of queryByIds prepends the shared emValue that
 * setEm records. getMapFromListByKey and getInvRelationModels are standalone list helpers.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.Maps;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.misara.cbb.sdk.listutil.ListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class RSSQueryUtil {
    private static final OssLog LOGGER = OssLogFactory.getLogger(RSSQueryUtil.class);

    private static final int PAGE_SIZE_50 = 50;

    private static final int PAGE_SIZE = 100;

    /**
     * Em prefix shared by all callers of the class. setEm fills it only while it is empty, so the
     * first non-empty value from FdnUtil.getEm stays. The fdnList variant of queryByIds prepends
     * it to fdn values.
     */
    private static String emValue = "";

    private RSSQueryUtil() {
    }


    /**
     * 设置em值
     *
     * @param nativeId 用于提取em的nativeId
     */
    public static void setEm(String nativeId) {

        // Once a value is held, later calls are ignored, so a nativeId with a different em does
        // not replace it.
        if (StringUtils.isEmpty(emValue)) {
            emValue = FdnUtil.getEm(nativeId);
        }
    }


    /**
     * 返回Em值
     *
     * @return em值
     */
    public static String getEm() {
        return emValue;
    }

    /**
     * @param resType          资源类型
     * @param listUuid         资源Uuid
     * @param filterProperties 设备传递过来的查询条件
     * @param propertyList     默认查询input的内容
     * @return key为1.uuid 2.id 的map
     */
    public static Map<String, Map<String, Object>> queryByIds(String resType, Set<String> listUuid,
        String filterProperties, List<String> propertyList, String key) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        if (listUuid.isEmpty() || resType.isEmpty() || filterProperties.isEmpty() || propertyList.isEmpty()) {
            LOGGER.warn("query RSS inventory failed ");
            return result;
        }

        // Ids go out 100 per call. Rows are keyed by the string of their key field, so among rows
        // with equal key values only the last is kept, and empty rows are dropped.
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(listUuid), PAGE_SIZE);

        for (List<String> page : pageList) {
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put(filterProperties, page);

            List<Map<String, Object>> rssInv = RSSInvQueryUtil.getResourceFromRSS(resType, propertyList, filterMap);

            for (Map<String, Object> map : rssInv) {
                if (!map.isEmpty()) {
                    // key 可以是 uuid 或者 id 一般用uuid
                    result.put(AnlyStringUtils.valueOf(map.get(key)), map);
                }
            }

        }
        LOGGER.warn("query RSS resType = {},queryByIds num = {}", resType, result.size());
        return result;
    }


    /**
     * 根据单个网元的某某资源id获取其他属性
     *
     * @param resType          资源
     * @param listUuid         资源id
     * @param filterProperties 需要过滤的字段
     * @param propertyList     需要获取的字段
     * @param fdnList          需要处理em前缀的字段
     * @return 查询到的资源列表
     */
    public static List<Map<String, Object>> queryByIds(String resType, Set<String> listUuid, String filterProperties,
        List<String> propertyList, List<String> fdnList) {
        LOGGER.warn("query RSS inventory begin");
        LOGGER.warn("resType = {} ; listUuids = {} ; filterProperties = {} ; propertyList = {}; fdnList = {}", resType,
            listUuid, filterProperties, propertyList, fdnList);
        List<Map<String, Object>> result = new ArrayList<>();
        if (listUuid.isEmpty() || resType.isEmpty() || filterProperties.isEmpty() || propertyList.isEmpty()) {
            LOGGER.warn("query RSS inventory failed ");
            return result;
        }
        // When the filter property is one of the fdn fields, the em prefix is stripped from each
        // id before querying. Null ids are skipped, and the set merges ids that become equal after
        // stripping.
        Set<String> listUuidWithEm = new HashSet<>();
        for (String uuid : listUuid) {
            if (uuid == null) {
                continue;
            }
            if (fdnList.contains(filterProperties)) {
                listUuidWithEm.add(FdnUtil.deleteEm(uuid));
            } else {
                listUuidWithEm.add(uuid);
            }

        }

        // 默认拆分成50个一页查询。
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(listUuidWithEm), PAGE_SIZE_50);

        for (List<String> page : pageList) {
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put(filterProperties, page);
            // 调用 RSS 接口查询
            List<Map<String, Object>> rssInv = RSSInvQueryUtil.getResourceFromRSS(resType, propertyList, filterMap);

            // 为fdn字段的值补上em前缀
            for (Map<String, Object> map : rssInv) {
                if (map.isEmpty()) {
                    continue;
                }
                Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    // Each returned field listed in fdnList gets emValue prepended by string
                    // concatenation. For example, emValue "E1" and value "x" give "E1x", and a
                    // null value gives "E1null".
                    if (fdnList.contains(entry.getKey())) {
                        map.put(entry.getKey(), emValue + entry.getValue());
                    }
                }
                // Rows are returned as a list, so rows with equal field values are all kept and no
                // key field is needed.
                result.add(map);
            }
        }
        LOGGER.warn("query RSS resType = {}, queryByIds num = {}", resType, result.size());
        return result;
    }

    /**
     * 根据单个网元的某某资源id获取其他属性
     *
     * @param resType          资源
     * @param listUuid         资源id
     * @param filterProperties 需要过滤的字段
     * @param propertyList     需要获取的字段
     * @return 以key字段值为键的资源map
     */
    public static Map<String, Map<String, Object>> queryByIdsPost(String resType, Set<String> listUuid,
        String filterProperties, List<String> propertyList, String key) {
        // Like the keyed queryByIds, but uses the POST call with page size 100 and no property
        // types. A page whose call returns null is skipped rather than ending the query.
        Map<String, Map<String, Object>> result = new HashMap<>();
        if (listUuid.isEmpty() || resType.isEmpty() || filterProperties.isEmpty() || propertyList.isEmpty()) {
            LOGGER.warn("query RSS inventory failed !");
            return result;
        }

        // 默认拆分成100个一页查询。
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(listUuid), PAGE_SIZE);

        for (List<String> page : pageList) {
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put(filterProperties, page);
            List<Map<String, Object>> rssInv = RSSInvQueryUtil.getResourceFromRSSByPost(resType, propertyList,
                filterMap, PAGE_SIZE, Collections.emptyMap());
            if (rssInv == null) {
                continue;
            }
            for (Map<String, Object> map : rssInv) {
                if (!map.isEmpty()) {
                    // key 可以是 uuid 或者 id 一般用uuid
                    result.put(AnlyStringUtils.valueOf(map.get(key)), map);
                }
            }
        }
        LOGGER.warn("query RSS resType = {},queryByIds num = {}", resType, result.size());
        return result;
    }

    /**
     * 根据单个网元的某某资源id获取其他属性
     *
     * @param resType          资源
     * @param nativeIdList         资源id
     * @param filterProperties 需要过滤的字段
     * @param propertyList     需要获取的字段
     * @return 以key字段值为键的资源map
     */
    public static Map<String, Map<String, Object>> queryByNativeIdsPost(String resType, Set<String> nativeIdList,
        String filterProperties, List<String> propertyList, String key) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        if (nativeIdList.isEmpty() || resType.isEmpty() || filterProperties.isEmpty() || propertyList.isEmpty()) {
            LOGGER.warn("query RSS inventory failed !");
            return result;
        }

        // 默认拆分成100个一页查询。

        Map<String, Object> filterMap = new HashMap<>();
        Map<String, String> fdnPropertyMap = new HashMap<>();
        // The filter property is marked with ResDataType.FDN in the map passed to the POST call.
        // The native ids are sent as given, with no em stripping.
        fdnPropertyMap.put(filterProperties, ResDataType.FDN.name());
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(nativeIdList), PAGE_SIZE);
        for (List<String> page : pageList) {
            // A single filterMap is reused, and each page overwrites its one entry, so every call
            // sees only the current page.
            filterMap.put(filterProperties, page);
            List<Map<String, Object>> rssInv = RSSInvQueryUtil.getResourceFromRSSByPost(resType, propertyList,
                filterMap, PAGE_SIZE, fdnPropertyMap);
            if (rssInv == null) {
                continue;
            }
            for (Map<String, Object> map : rssInv) {
                if (!map.isEmpty()) {
                    // key 可以是 uuid 或者 id 一般用uuid
                    result.put(AnlyStringUtils.valueOf(map.get(key)), map);
                }
            }

        }
        LOGGER.warn("query RSS resType = {},queryByIds num = {}", resType, result.size());
        return result;
    }

    /**
     * Indexes a list of rows by the string of their key field. Empty rows are dropped, and a later
     * row with the same key value replaces an earlier one.
     */
    public static Map<String, Map<String, Object>> getMapFromListByKey(List<Map<String, Object>> list, String key) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Map<String, Object> map : list) {
            if (!map.isEmpty()) {
                result.put(AnlyStringUtils.valueOf(map.get(key)), map);
            }
        }
        return result;
    }

    /**
     * 查询设备 拓扑节点资源
     *
     * @param resType          资源类型 例如board 单板
     * @param listUuid         nativeId Set
     * @param filterProperties nativeId所在的过滤字段
     * @param propertyList     需要获取的字段
     * @param key              返回的key
     * @return 以key字段值为键的资源map
     */
    public static Map<String, Map<String, Object>> queryByNativeIds(String resType, Set<String> listUuid,
        String filterProperties, List<String> propertyList, String key) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        if (listUuid.isEmpty() || resType.isEmpty() || filterProperties.isEmpty() || propertyList.isEmpty()) {
            LOGGER.warn("query RSS inventory failed !");
            return result;
        }
        // 取出不带em的nativeId 与带em的nativId的映射
        Map<String, String> idmaping = getNoEmNativeId2EmNativeIds(listUuid);

        // 查询资源时，使用nativeId去除em
        List<List<String>> pageList =
            ListUtil.getInstance().splitList(new ArrayList<>(idmaping.keySet()), PAGE_SIZE_50);

        for (List<String> page : pageList) {
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put(filterProperties, page);

            List<Map<String, Object>> rssInv = RSSInvQueryUtil.getResourceFromRSS(resType, propertyList, filterMap);

            for (Map<String, Object> map : rssInv) {
                // The filter field is rewritten to the original em-bearing id, looked up by the
                // returned value. A returned value missing from the mapping becomes null.
                if (!map.isEmpty()) {
                    // 把过滤字段的值映射回带em的nativeId
                    map.put(filterProperties, idmaping.get(map.get(filterProperties)));
                    // key 可以是 uuid 或者 id 一般用uuid
                    result.put(AnlyStringUtils.valueOf(map.get(key)), map);
                }
            }

        }
        LOGGER.warn("query RSS resType = {}, queryByIds num = {}", resType, result.size());
        return result;
    }

    /**
     * Maps each stripped native id to its original form. Null ids and ids that FdnUtil.deleteEm
     * leaves unchanged are skipped. If two ids strip to the same value, the one iterated later
     * wins.
     */
    private static Map<String, String> getNoEmNativeId2EmNativeIds(Collection<String> nativeIds) {
        Map<String, String> noEmNativeId2NativeIds = Maps.newHashMapWithExpectedSize(nativeIds.size());
        for (Object id : nativeIds) {
            if (id == null) {
                continue;
            }

            String noEmid = FdnUtil.deleteEm(id);
            if (Objects.equals(noEmid, id.toString())) {
                continue;
            }

            noEmNativeId2NativeIds.put(noEmid, id.toString());
        }

        return noEmNativeId2NativeIds;
    }

    /**
     * Keeps the relation models that have a blank source type and a non-blank destination type
     * equal to invResType, in input order. Null entries are logged and skipped.
     */
    public static List<InvRelationModel> getInvRelationModels(List<InvRelationModel> srcKeyValueMaps,
        InvResType invResType) {
        List<InvRelationModel> result = new ArrayList<>();
        for (InvRelationModel invRelationModel : srcKeyValueMaps) {
            if (invRelationModel == null) {
                LOGGER.error("invRelationModel is null");
                continue;
            }

            if (AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(invRelationModel.getSrcResType())) &&
                !AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(invRelationModel.getDstResType())) &&
                    invRelationModel.getDstResType().equals(invResType)) {
                result.add(invRelationModel);
            }
        }
        return result;
    }
}
