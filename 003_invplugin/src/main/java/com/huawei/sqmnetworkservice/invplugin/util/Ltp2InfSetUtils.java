/*
 * Copies the qos_profile values cir and pir into the destination fields cir, cir_out, pir and
 * pir_out of the conversion context. setPirCir is the entry point. It queries once for the
 * qos_profile records whose interfaceUUID is among the context's destination resource-instance
 * ids, finds the interfaces with a non-empty svlanID, and builds inbound and outbound value maps
 * per interface. It then hands each map to one writer method. Every writer keeps the same rule: an
 * interface with an svlanID whose tpType is "PP" is logged and left unset, and every other
 * interface gets its value.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.Lists;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * ltp转换为InfSet工具类
 *
 */
public final class Ltp2InfSetUtils {
    /**
     * Shared by all four writers for the skipped svlan/"PP" warnings.
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(Ltp2InfSetUtils.class);

    /**
     * Private constructor; the class is used only through static methods.
     */
    private Ltp2InfSetUtils() {
    }

    /**
     * Collects the interfaceUUID of every qos_profile record whose svlanID is neither null nor
     * empty. Objects.toString with a "" default turns a null svlanID into "", so that record is
     * filtered out, while a missing interfaceUUID becomes the string "null". The result is only
     * used with contains, so duplicate ids collapse.
     */
    private static Set<Object> getHasSvlanIpInfResInsIds(List<Map<String, Object>> qosProfileKeyValueMaps) {
        return qosProfileKeyValueMaps.stream()
            .filter(map -> !Objects.toString(map.get("svlanID"), "").isEmpty())
            .map(map -> Objects.toString(map.get("interfaceUUID"))).collect(Collectors.toSet());
    }

    /**
     * Turns the ids into strings with String.valueOf before querying, so ids that print alike,
     * such as the Integer 5 and the String "5", become the single filter value "5". The query
     * filters qos_profile by interfaceUUID and reads only the listed columns, which include the
     * pir, cir, interfaceUUID and svlanID used below.
     */
    private static List<Map<String, Object>> queryQosProfiles(Set<Object> ipInfResInsIds) {
        Set<String> relationIdStrings = ipInfResInsIds.stream().map(String::valueOf).collect(Collectors.toSet());
        return QueryV2Util.queryByIdsToCollection(EnumAnlyResType.qos_profile.getResType().getResType(),
            relationIdStrings, "interfaceUUID", Lists.newArrayList("pir",
                "cir", "interfaceUUID", "svlanID",
                "carDirection", "res_ins_id", PluginCommonField.COMMON_UUID,
                PluginCommonField.DSRC_RES_ID));
    }

    /**
     * dstChangeType is passed unchanged to every setDstByResInsId call. The qos_profile result is
     * fetched once and feeds the svlan set and all four value maps, so no writer runs its own
     * query.
     */
    public static void setPirCir(EnumChangeType dstChangeType, ConvertContext context) {
        // 获取链路去重后的资源实例ids
        Set<Object> ipInfResInsIds = context.getIdRelations().getDstResInsIds();
        // 查询qos_profile
        List<Map<String, Object>> qosProfileKeyValueMaps = queryQosProfiles(ipInfResInsIds);
        // 这些链路有svlanId属性，处理cir和pir的规则是不一样的
        Set<Object> containSvlanIpInfResInsIds = getHasSvlanIpInfResInsIds(qosProfileKeyValueMaps);
        // Source IPInterface key-values keyed by res_ins_id. Each writer looks up the same
        // interface id here to read its tpType for the destination resource type.
        Map<Object, Map<String, Object>> ipInfResInsIds2KeyValues =
            context.getResChangedData().groupSrcKeyValuesByUniqueId(EnumAnlyResType.IPInterface, "res_ins_id");

        // Inbound and outbound cir maps are built by separate AnlyMapUtils methods from the same
        // records, keyed by interfaceUUID and each given 0 as its last argument. The In map is
        // written to "cir" and the Out map to "cir_out".
        Map<Object, Integer> ipInfResInsIds2CirIn =
            AnlyMapUtils.groupId2UniqueIntPropertyValues(qosProfileKeyValueMaps,
                "interfaceUUID", "cir", 0);
        Map<Object, Integer> ipInfResInsIds2CirOut =
            AnlyMapUtils.groupId2UniqueIntPropertyValuesOut(qosProfileKeyValueMaps,
                "interfaceUUID", "cir", 0);
        setCir(dstChangeType, ipInfResInsIds2CirIn, containSvlanIpInfResInsIds, ipInfResInsIds2KeyValues, context);
        setCirOut(dstChangeType, ipInfResInsIds2CirOut, containSvlanIpInfResInsIds, ipInfResInsIds2KeyValues, context);
        // PIR数据
        Map<Object, Integer> ipInfResInsIds2PirIn =
            AnlyMapUtils.groupId2UniqueIntPropertyValues(qosProfileKeyValueMaps,
                "interfaceUUID", "pir", 0);
        // As with cir, the In map is written to "pir" and the Out map to "pir_out".
        Map<Object, Integer> ipInfResInsIds2PirOut =
            AnlyMapUtils.groupId2UniqueIntPropertyValuesOut(qosProfileKeyValueMaps,
                "interfaceUUID", "pir", 0);
        setPir(dstChangeType, ipInfResInsIds2PirIn, containSvlanIpInfResInsIds, ipInfResInsIds2KeyValues, context);
        setPirOut(dstChangeType, ipInfResInsIds2PirOut, containSvlanIpInfResInsIds, ipInfResInsIds2KeyValues, context);
    }

    /**
     * Writes each interface's value to the "pir" field. It has no empty check, so an empty map
     * simply writes nothing.
     */
    private static void setPir(EnumChangeType dstChangeType, Map<Object, Integer> ipInfResInsIds2Pirs,
        Set<Object> hasSvlanIpInfResInsIds, Map<Object, Map<String, Object>> ipInfResInsIds2KeyValues,
        ConvertContext context) {
        for (Map.Entry<Object, Integer> ipInfResInsIds2PirsEntry : ipInfResInsIds2Pirs.entrySet()) {
            Object ipInfResInsId = ipInfResInsIds2PirsEntry.getKey();
            Integer pir = ipInfResInsIds2PirsEntry.getValue();
            Object tpType = PropertyNameUtils.getDstPropertyValue(ipInfResInsIds2KeyValues.get(ipInfResInsId),
                context.getDstResType(), "tpType");
            // The svlan check comes first, so tpType only matters for interfaces in the svlan set.
            // A non-svlan interface is written even when its tpType is "PP".
            if (hasSvlanIpInfResInsIds.contains(ipInfResInsId)) {
                if (Objects.equals(tpType, "PP")) {
                    // PP 就跳过
                    LOGGER.warn("IPInterface has svlan and tpType is PP. ipInfResInsId={}, pir={}", ipInfResInsId, pir);
                } else {
                    context.setDstByResInsId(dstChangeType, "pir", pir, ipInfResInsId);
                }
            } else {
                // 没有svlan则直接设置速率
                context.setDstByResInsId(dstChangeType, "pir", pir, ipInfResInsId);
            }
        }
    }

    /**
     * Delegates unchanged to setsPir, which writes the "pir_out" field.
     */
    private static void setPirOut(EnumChangeType dstChangeType, Map<Object,
        Integer> ipInfResInsIds2Pirs,
                                  Set<Object> hasSvlanIpInfResInsIds,
                                  Map<Object, Map<String, Object>> ipInfResInsIds2KeyValues,
                                  ConvertContext context) {
        setsPir(dstChangeType, ipInfResInsIds2Pirs, hasSvlanIpInfResInsIds, ipInfResInsIds2KeyValues, context);
    }

    /**
     * Same rule as setPir but writes "pir_out". It is package-private, so it can be called from
     * this package as well as through setPirOut.
     */
    static void setsPir(EnumChangeType dstChangeType, Map<Object, Integer> ipInfResInsIds2Pirs,
        Set<Object> hasSvlanIpInfResInsIds, Map<Object, Map<String, Object>> ipInfResInsIds2KeyValues,
        ConvertContext context) {
        for (Map.Entry<Object, Integer> ipInfResInsIds2PirsEntry : ipInfResInsIds2Pirs.entrySet()) {
            Object ipInfResInsId = ipInfResInsIds2PirsEntry.getKey();
            Integer pir = ipInfResInsIds2PirsEntry.getValue();
            Object tpType = PropertyNameUtils.getDstPropertyValue(ipInfResInsIds2KeyValues.get(ipInfResInsId),
                context.getDstResType(), "tpType");
            if (hasSvlanIpInfResInsIds.contains(ipInfResInsId)) {
                if (Objects.equals(tpType, "PP")) {
                    // PP 就跳过
                    LOGGER.warn("IPInterface has svlan and tpType is PP. ipInfResInsId={}, pir={}", ipInfResInsId, pir);
                } else {
                    context.setDstByResInsId(dstChangeType, "pir_out", pir, ipInfResInsId);
                }
            } else {
                context.setDstByResInsId(dstChangeType, "pir_out", pir, ipInfResInsId);
            }
        }
    }

    /**
     * Writes "cir" for each interface. It returns at once on an empty map, leaving the context
     * untouched.
     */
    private static void setCir(EnumChangeType dstChangeType, Map<Object, Integer> ipInfResInsIds2Cirs,
        Set<Object> hasSvlanIpInfResInsIds, Map<Object, Map<String, Object>> ipInfResInsIds2KeyValues,
        ConvertContext context) {
        if (ipInfResInsIds2Cirs.isEmpty()) {
            // 有效cir为空直接返回
            return;
        }
        for (Map.Entry<Object, Integer> ipInfResInsIds2CirsEntry : ipInfResInsIds2Cirs.entrySet()) {
            Integer cir = ipInfResInsIds2CirsEntry.getValue();
            Object ipInfResInsId = ipInfResInsIds2CirsEntry.getKey();
            Object tpType = PropertyNameUtils.getDstPropertyValue(ipInfResInsIds2KeyValues.get(ipInfResInsId),
                context.getDstResType(), "tpType");
            if (hasSvlanIpInfResInsIds.contains(ipInfResInsId)) {
                // svlan上的cir流量处理逻辑
                if (Objects.equals(tpType, "PP")) {
                    // PP 就跳过
                    LOGGER.warn("IPInterface has svlan and tpType is PP. ipInfResInsId={}, cir={}, direction={}",
                        ipInfResInsId,
                        cir);
                } else {
                    context.setDstByResInsId(dstChangeType, "cir", cir, ipInfResInsId);
                }
            } else {
                // 没有svlan则直接设置速率
                context.setDstByResInsId(dstChangeType, "cir", cir, ipInfResInsId);
            }
        }
    }

    /**
     * Mirror of setCir for the outbound map, writing "cir_out". It is package-private and also
     * returns early on an empty map.
     */
    static void setCirOut(EnumChangeType dstChangeType, Map<Object, Integer> ipInfResInsIds2Cirs,
        Set<Object> hasSvlanIpInfResInsIds, Map<Object, Map<String, Object>> ipInfResInsIds2KeyValues,
        ConvertContext context) {
        if (ipInfResInsIds2Cirs.isEmpty()) {
            // 有效cir为空直接返回
            return;
        }
        for (Map.Entry<Object, Integer> ipInfResInsIds2CirsEntry : ipInfResInsIds2Cirs.entrySet()) {
            Object ipInfResInsId = ipInfResInsIds2CirsEntry.getKey();
            Integer cir = ipInfResInsIds2CirsEntry.getValue();
            Object tpType = PropertyNameUtils.getDstPropertyValue(ipInfResInsIds2KeyValues.get(ipInfResInsId),
                context.getDstResType(), "tpType");
            if (hasSvlanIpInfResInsIds.contains(ipInfResInsId)) {
                if (Objects.equals(tpType, "PP")) {
                    // PP 就跳过
                    LOGGER.warn("IPInterface has svlan and tpType is PP. ipInfResInsId={}, cir={}, direction={}",
                        ipInfResInsId,
                        cir);
                } else {
                    context.setDstByResInsId(dstChangeType, "cir_out", cir, ipInfResInsId);
                }
            } else {
                context.setDstByResInsId(dstChangeType, "cir_out", cir, ipInfResInsId);
            }
        }
    }
}
