/*
 * Builds the names and keys that identify pipes and looks up existing pipe records. City and
 * location names join area, county and customer service type with "_". Ring keys join ring id and
 * pipe type and upper-case the result. Fields are read either through a ConvertContext or straight
 * from the row map. The query methods read ANLY inventory through QueryV2Util: by showName for an
 * existing pipe type, and, for ring pipes, as a map from ring-id/pipe-type key to
 * res_ins_id→commonuuid that also registers each pipe under its child rings, found through ring
 * relations.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.EqualExpression;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 管道名称工具类。
 */
public final class PipeUtils {
    /**
     * 分隔符
     */
    private static final String SEPARATOR = "_";

    /**
     * 环资源的ResType
     */
    private static final String RING_NO = "1050";

    private PipeUtils() {
    }

    /**
     * 管道命名为AREA2_customerServiceType。
     */
    public static String toShowName(String area2, String customerServiceType) {
        // This is plain concatenation, so a null argument appears as "null"; ("A", "gold") gives
        // "A_gold".
        return area2 + SEPARATOR + customerServiceType;
    }

    /**
     * <p>查询已经存在的showName-resInsId。
     *
     * @param resType res type
     * @return map of showName2 res ins ids
     */
    public static Map<Object, Object> queryShowName2ResInsIds(EnumAnlyResType resType) {
        // Fetches every record of the type with an empty filter map, asking for showName,
        // res_ins_id and commonuuid.
        Collection<Map<String, Object>> keyValueMaps = QueryV2Util.query(
                resType.getResTypeName(),
                Sets.newHashSet("showName", "res_ins_id", "commonuuid"),
                Collections.emptyMap(),
                InvModelSource.ANLY);

        Map<Object, Object> showName2ResInsIds = Maps.newHashMapWithExpectedSize(
                keyValueMaps.size());

        for (Map<String, Object> locationPipeKeyValues : keyValueMaps) {
            Object resInsId = locationPipeKeyValues.get("res_ins_id");
            Object name = locationPipeKeyValues.get("showName");
            // Keys are not normalized. A duplicate showName keeps the last record read, and a
            // record without showName is stored under a null key.
            showName2ResInsIds.put(name, resInsId);
        }

        return showName2ResInsIds;
    }

    /**
     * <p>查询已经存在的showName-[resInsId,commonUuid]。
     *
     * @param resType res type
     * @return map of showName2 resInsIds and commonUuids
     */
    public static Map<Object, Map<String, Object>> queryShowName2ResInsIdsAndCommonUuids(
        EnumAnlyResType resType) {
        Collection<Map<String, Object>> keyValueMaps = QueryV2Util.query(
            resType.getResTypeName(),
            Sets.newHashSet("showName", "res_ins_id", "commonuuid"),
            Collections.emptyMap(),
            InvModelSource.ANLY);

        Map<Object, Map<String, Object>> showName2ResInsIdsAndCommonUuids = Maps
            .newHashMapWithExpectedSize(keyValueMaps.size());

        for (Map<String, Object> locationPipeKeyValues : keyValueMaps) {
            // A fresh map is built per record, so each showName maps to its own res_ins_id and
            // commonuuid. Duplicate showNames keep the last record.
            Map<String, Object> propertiesMap = Maps.newHashMap();
            Object resInsId = locationPipeKeyValues.get("res_ins_id");
            Object commonUuid = locationPipeKeyValues.get("commonuuid");
            Object name = locationPipeKeyValues.get("showName");
            propertiesMap.put("res_ins_id", resInsId);
            propertiesMap.put("commonuuid", commonUuid);
            showName2ResInsIdsAndCommonUuids.put(name, propertiesMap);
        }

        return showName2ResInsIdsAndCommonUuids;
    }

    /**
     * <p>根据接入环号与客户业务类型计算(RingId_PipeType)。
     *
     * @param infKeyValues    接口配作型号。
     * @param convertContext  转换上下文。
     * @return 组合后的主键。
     */
    public static String getRingIdPipeTypeByIpInterface(Map<String, Object> infKeyValues,
        ConvertContext convertContext) {
        // 接入环号：accessRingID
        Object accessRingId = convertContext.getDstValue(infKeyValues, "accessRingID");
        // 客户业务类型：customerServiceType
        Object customerServiceType = convertContext.getDstValue(
            infKeyValues, "customerServiceType");

        // An empty or missing customer service type is replaced by the localized OTHER text. The
        // ring id gets no such default, so a missing ring id ends up as "NULL" in the key.
        String customerServiceTypeString = Objects.toString(customerServiceType, null);
        if (AnlyStringUtils.isEmpty(customerServiceTypeString)) {
            customerServiceTypeString = I18nResource.get("OTHER");
        }

        return composeRingIdPipeType(accessRingId, customerServiceTypeString);
    }

    /**
     * <p>组合环id与管道类型的主键。
     *
     * @param accessRingId        环id。
     * @param customerServiceType 管道类型。
     * @return 组合后的主键。
     */
    public static String composeRingIdPipeType(Object accessRingId, Object customerServiceType) {
        // Upper-casing with a fixed locale means the same ring and type always give the same key,
        // whatever the default locale is. ("r12", "Gold") gives "R12_GOLD", and null inputs become
        // "NULL".
        return (accessRingId + SEPARATOR + customerServiceType).toUpperCase(Locale.ENGLISH);
    }

    /**
     * <p>查询环号-管道类型，包含子环。
     *
     * @return 环号-管道类型。
     */
    public static Map<String, Map<String, Object>> queryRingPipeRingIdPipeType2Ids() {
        // Reads all ring-pipe records. If there are none, an empty immutable map is returned
        // before the child-ring relations are queried.
        Collection<Map<String, Object>> ringPipeKeyValueMaps = QueryV2Util.query(
                EnumAnlyResTypeTemp.RING_PIPE.getResTypeName(),
                Sets.newHashSet("ringID", "res_ins_id", "pipeType", "commonuuid"),
                Collections.emptyMap(),
                InvModelSource.ANLY);

        if (AnlyCollectionUtils.isEmpty(ringPipeKeyValueMaps)) {
            return Collections.emptyMap();
        }

        Map<Long, List<Map<String, Object>>> ringResInsId2ChildrenRingRelationMaps
                = PipeUtils.queryRingResInsId2ChildrenRingRelations();

        Map<String, Map<String, Object>> ringIdPipeType2Ids
                = Maps.newHashMapWithExpectedSize(ringPipeKeyValueMaps.size());

        for (Map<String, Object> ringPipeKeyValueMap : ringPipeKeyValueMaps) {
            // Objects.toString without a default turns missing fields into "null", so such rows
            // still get a key such as "NULL_GOLD".
            String ringPipeRingId = Objects.toString(ringPipeKeyValueMap.get("ringID"));
            String ringPipePipeType = Objects.toString(ringPipeKeyValueMap.get("pipeType"));
            String ringIdPipeType = PipeUtils.composeRingIdPipeType(ringPipeRingId, ringPipePipeType);

            // Several ring pipes may share a ring-id/pipe-type key, and their
            // res_ins_id→commonuuid pairs accumulate in the same inner map.
            Map<String, Object> resInsId2CommonUuids = ringIdPipeType2Ids.computeIfAbsent(
                    ringIdPipeType, it -> Maps.newHashMap());

            String ringPipeResInsId = Objects.toString(ringPipeKeyValueMap.get("res_ins_id"));
            String ringPipeCommonUuid = Objects.toString(ringPipeKeyValueMap.get("commonuuid"));
            resInsId2CommonUuids.put(ringPipeResInsId, ringPipeCommonUuid);

            // 环号非数字时没有子环
            List<Map<String, Object>> childrenRingRelationMaps = StringUtils.isNumeric(ringPipeRingId)
                    ? ringResInsId2ChildrenRingRelationMaps.get(Long.parseLong(ringPipeRingId))
                    : null;

            // Example: a pipe with ringID "7", pipeType "gold", res_ins_id "100" and commonuuid
            // "u1", plus a relation from 7 to DST_UUID 9, gives "7_GOLD"→{100=u1} and
            // "9_GOLD"→{100=u1}.
            PipeUtils.setRingIdPipeType2IdByChildrenRings(
                    childrenRingRelationMaps,
                    ringPipeResInsId,
                    ringPipeCommonUuid,
                    ringPipePipeType,
                    ringIdPipeType2Ids);
        }

        return ringIdPipeType2Ids;
    }

    /**
     * <p>更新子环对应关系。
     */
    private static void setRingIdPipeType2IdByChildrenRings(
            List<Map<String, Object>> childrenRingRelationMaps,
            String ringPipeResInsId,
            String ringPipeCommonUuid,
            String ringPipePipeType,
            Map<String, Map<String, Object>> ringIdPipeType2IdResults) {
        // A null or empty relation list means the ring has no child rings, and nothing is added.
        if (AnlyCollectionUtils.isEmpty(childrenRingRelationMaps)) {
            return;
        }

        for (Map<String, Object> childrenRingRelationMap : childrenRingRelationMaps) {
            Object childRingResInsId = childrenRingRelationMap.get("DST_UUID");
            // The child key combines the child ring's DST_UUID with the parent's pipe type, and
            // the value is the parent pipe's ids. A lookup by the child ring therefore resolves to
            // the parent pipe.
            String childRingRingIdPipeType = PipeUtils.composeRingIdPipeType(childRingResInsId, ringPipePipeType);
            Map<String, Object> tmpResInsId2CommonUuids = ringIdPipeType2IdResults.computeIfAbsent(
                    childRingRingIdPipeType, it -> Maps.newHashMap());
            tmpResInsId2CommonUuids.put(ringPipeResInsId, ringPipeCommonUuid);
        }
    }

    /**
     * <p>查询环与子环之间的关系。
     *
     * @return 环与子环之间的关系。
     */
    private static Map<Long, List<Map<String, Object>>> queryRingResInsId2ChildrenRingRelations() {
        // Selects relations of RING whose DST_RESTYPE is RING_NO and whose SERVICETYPE is
        // "chirenRingList".
        List<EqualExpression> expressions = Lists.newArrayList(
                new EqualExpression("DST_RESTYPE", PipeUtils.RING_NO),
                new EqualExpression("SERVICETYPE", "chirenRingList"));

        List<Map<String, Object>> childRingRelationKeyValues = AnlyResQuery.queryRelations(
                EnumAnlyResTypeTemp.RING,
                expressions);

        // Rows whose SRC_UUID is null or not all digits are dropped. The rest are grouped by
        // SRC_UUID parsed to long, and each list keeps the query's row order.
        return childRingRelationKeyValues.stream()
                .filter(map -> Objects.nonNull(map.get("SRC_UUID"))
                        && StringUtils.isNumeric(map.get("SRC_UUID").toString()))
                .collect(Collectors.groupingBy(map -> Long.parseLong(map.get("SRC_UUID").toString())));
    }

    /**
     * <p>根据数据行接口获取地市名称管道。
     *
     * @param  infKeyValues   接口配作型号。
     * @param  convertContext 转换上下文。
     * @return 地市名称管道。
     */
    public static String getCityPipeNameByIpInterface(
        Map<String, Object> infKeyValues, ConvertContext convertContext) {
        // 地市：area2
        Object area2 = convertContext.getDstValue(infKeyValues, "area2");

        // 客户业务类型：customerServiceType
        Object customerServiceType = convertContext.getDstValue(infKeyValues, "customerServiceType");

        // Reads area2 and customerServiceType through convertContext.getDstValue, while the
        // overload below reads the same names directly as map keys.
        return getCityPipeName(area2, customerServiceType);
    }

    /**
     * <p>根据数据行接口获取地市名称管道。
     *
     * @param infKeyValues 接口配作型号，map中的key即为真实key。
     * @return 地市名称管道。
     */
    public static String getCityPipeNameByIpInterface(Map<String, Object> infKeyValues) {
        Object area2 = infKeyValues.get("area2");

        Object customerServiceType = infKeyValues.get("customerServiceType");

        return getCityPipeName(area2, customerServiceType);
    }

    /**
     * <p> 根据地市和客户业务类型，获得管道名称。 </p>
     *
     * @param area2Obj            地市对象。
     * @param customerServiceTypeObj 客户业务类型对象。
     * @return 管道名称。
     */
    private static String getCityPipeName(Object area2Obj, Object customerServiceTypeObj) {
        // String.valueOf turns a null area or type into "null". Unlike getLocationPipeName, there
        // is no OTHER default for an empty area. Example: ("A,B", "gold") gives "A_gold".
        String city = String.valueOf(area2Obj);
        city = getRealCity(city);
        return new StringJoiner(SEPARATOR).add(city).add(String.valueOf(customerServiceTypeObj)).toString();
    }

    /**
     * <p>根据数据行接口获取行政名称管道。
     *
     * @param infKeyValues    接口配作型号。
     * @param convertContext  转换上下文。
     * @return 行政名称管道。
     */
    public static String getLocationPipeNameByIpInterface(Map<String, Object> infKeyValues,
        ConvertContext convertContext) {
        // 客户业务类型：customerServiceType
        Object customerServiceType = convertContext.getDstValue(
            infKeyValues, "customerServiceType");

        // 地市：area2
        Object area2 = convertContext.getDstValue(infKeyValues, "area2");

        // 县：area3
        Object area3 = convertContext.getDstValue(infKeyValues, "area3");

        // May return null when the customer service type is empty.
        return getLocationPipeName(area2, area3, customerServiceType);
    }

    /**
     * <p>根据数据行接口获取行政名称管道。
     *
     * @param infKeyValues    接口配作型号，map中的key即真实key.
     * @return 行政名称管道。
     */
    public static String getLocationPipeNameByIpInterface(Map<String, Object> infKeyValues) {
        Object customerServiceType = infKeyValues.get("customerServiceType");

        Object area2 = infKeyValues.get("area2");

        Object area3 = infKeyValues.get("area3");

        return getLocationPipeName(area2, area3, customerServiceType);
    }

    /**
     * <p> 根据地市行政和客户业务类型，获得管道名称。 </p>
     *
     * @param area2Obj            地市对象。
     * @param area3Obj            行政对象。
     * @param customerServiceTypeObj 客户业务类型对象。
     * @return 管道名称，客户业务类型为空时返回null。
     */
    private static String getLocationPipeName(Object area2Obj, Object area3Obj, Object customerServiceTypeObj) {
        // Without a customer service type no name is built and null is returned. A missing area2
        // or area3 is instead replaced with the localized OTHER text.
        String customerServiceType = Objects.toString(customerServiceTypeObj, null);
        if (AnlyStringUtils.isEmpty(customerServiceType)) {
            return null;
        }

        String area2 = Objects.toString(area2Obj, "");
        if (AnlyStringUtils.isEmpty(area2)) {
            area2 = I18nResource.get("OTHER");
        }
        // The OTHER default is applied before getRealCity, which cuts a multi-city value to its
        // first city. area3 is not cut.
        area2 = getRealCity(area2);
        String area3 = Objects.toString(area3Obj, "");
        if (AnlyStringUtils.isEmpty(area3)) {
            area3 = I18nResource.get("OTHER");
        }

        // Example: area2 "A，B" with a full-width comma, area3 null and type "gold" give A, then
        // the localized OTHER text, then gold, joined by underscores.
        return new StringJoiner(SEPARATOR).add(area2).add(area3).add(customerServiceType).toString();
    }

    /**
     * 如果地市是多地市字段（包含","或中文逗号），取第一个逗号之前的字段。
     * 例如：马鞍山,黄山  =>  马鞍山。
     *
     * @param area2 地市。
     * @return 地市。
     */
    private static String getRealCity(String area2) {
        String city = area2;

        // A null input, or one without any comma, is returned unchanged.
        if (city != null && (city.contains(",") || city.contains("，"))) {
            // Splits on both ASCII and full-width commas. ",B" yields an empty first item and
            // becomes the OTHER text. A string of only commas splits to an empty array, so it is
            // returned unchanged.
            String[] items = city.split("[,，]");
            if (items.length > 0) {
                city = items[0].trim();
            }
            if (AnlyStringUtils.isEmpty(city)) {
                city = I18nResource.get("OTHER");
            }
        }
        return city;
    }
}
