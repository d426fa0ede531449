/*
 * Base class for converters that turn inventory records into link and interface rows. The static
 * helpers assemble display strings such as full names, LTP names and long-id parts. They also
 * compute the minimum interface speed, merge domain types and validate link rows. Subclasses
 * implement linkUpdate and rely on processProperties to rename attributes through a mapping, and
 * on processLinkFullName to add "fullName".
 */
package com.huawei.sqmnetworkservice.invplugin.converter;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeHelper;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.number.NumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * 属性转换
 */
public abstract class PropertiesConverter {
    private static final Logger LOGGER = OssLogFactory.getLogger(PropertiesConverter.class);

    /**
     * 组装fullName
     */
    public static String processFullName(String showName, String description,
                                         List<String> devNames) {
        LOGGER.info("showName=[{}],description=[{}],devNames=[{}]",
                showName,
                description,
                JsonUtil.toJson(devNames));
        // Each part is added only when it is not blank. For example, showName "L1", description
        // "core" and devNames ["A", "", "B"] give "L1(core)(A,B)".
        StringBuilder result = new StringBuilder();
        if (!AnlyStringUtils.isBlank(showName)) {
            result.append(showName);
        }
        if (!AnlyStringUtils.isBlank(description)) {
            result.append('(').append(description).append(')');
        }
        if (!devNames.isEmpty()) {
            StringJoiner joiner = new StringJoiner(",");
            for (String str : devNames) {
                if (!AnlyStringUtils.isBlank(str)) {
                    joiner.add(str);
                }
            }
            // If every device name is blank, no empty "()" is appended.
            if (joiner.length() != 0) {
                result.append('(').append(joiner.toString()).append(')');
            }
        }

        return result.toString();
    }

    /**
     * 组装线缆FullName
     */
    public static String setFullName(String showName, String description, String aDevName, String zDevName) {
        // Only aDevName is logged here; zDevName is not.
        LOGGER.info("showName=[{}],description=[{}],devName=[{}]", showName, description, JsonUtil.toJson(aDevName));
        StringBuilder result = new StringBuilder();
        if (!AnlyStringUtils.isBlank(showName)) {
            result.append(showName);
        }
        if (!AnlyStringUtils.isBlank(description)) {
            result.append('(').append(description).append(')');
        }
        // Both ends give "(A,Z)", and a blank a-end gives "(Z)". For example, showName "C", blank
        // description, "A" and "Z" give "C(A,Z)".
        if (!AnlyStringUtils.isBlank(aDevName)) {
            result.append('(').append(aDevName);
            if (AnlyStringUtils.isBlank(zDevName)) {
                result.append(')');
            } else {
                result.append(',').append(zDevName).append(')');
            }
        } else if (!AnlyStringUtils.isBlank(zDevName)) {
            result.append('(').append(zDevName).append(')');
        }
        return result.toString();
    }

    /**
     * 组装LTP的name
     */
    public static String processLtpName(Object devName, Object interfaceName) {
        // 如果devName为空则返回接口名称
        if (AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(devName))) {
            // For example, interface "GE0/0/1" with device "NE1" yields "NE1/GE0/0/1".
            return AnlyStringUtils.valueOf(interfaceName);
        }
        return String.join("/", AnlyStringUtils.valueOf(devName), AnlyStringUtils.valueOf(interfaceName));
    }

    /**
     * LongId的拼装
     *
     * @param neList  ne设备信息
     * @param ltpList ltp接口信息
     */
    public static List<Object> processLongId(List<Map<String, Object>> neList, List<Map<String, Object>> ltpList) {
        // A null list yields null rather than an empty list, so callers must check for it.
        if (ltpList == null || neList == null) {
            LOGGER.error("Converter LongId fail, get interface or ne list is null!");
            return null;
        }
        List<Object> idProperties = new ArrayList<>();
        for (Map<String, Object> neMap : neList) {
            // NE parts come first, in list order. Each uses the NE's ipAddress, falling back to
            // nativeId when the address renders as empty.
            idProperties.add(AnlyStringUtils.isEmpty(AnlyStringUtils.valueOf(neMap.get("RSS.FixedNetworkElement.ipAddress"))) ? neMap.get("RSS.FixedNetworkElement.nativeId") : neMap.get("RSS.FixedNetworkElement.ipAddress"));
        }
        for (Map<String, Object> ltpMap : ltpList) {
            // LTP parts follow the NE parts. nativeName is used unless it is null, so an empty
            // nativeName is still taken over name.
            idProperties.add(ltpMap.get("RSS.FixedNetworkLTP.nativeName") == null ? ltpMap.get("RSS.FixedNetworkLTP.name") : ltpMap.get("RSS.FixedNetworkLTP.nativeName"));
        }

        return idProperties;
    }

    /**
     * 获取接口的最小速率
     *
     * @param ltpList    接口信息
     * @param filterName 要过滤的值
     */
    public static long minIfSpeed(List<Map<String, Object>> ltpList, String filterName) {
        if (ltpList == null) {
            LOGGER.info("Converter minIfSpeed fail, get interface list is null!");
            return 0;
        }
        // value stays null until a parsable entry is seen. Null rows and values that do not parse
        // as numbers are skipped.
        Double value = null;
        for (Map<String, Object> ltpMap : ltpList) {
            String objValue = ltpMap == null ? null : AnlyStringUtils.valueOf(ltpMap.get(filterName));

            Double newValue = NumberUtils.parseDouble(objValue, null);

            if (newValue == null) {
                continue;
            }
            if (value == null) {
                value = newValue;
            } else {
                value = Math.min(value, newValue);
            }
        }
        // 0 is returned when nothing parsed, and the result is truncated by longValue. For
        // example, "1000.7" and "100" give 100, and "2.9" alone gives 2.
        return value == null ? 0 : value.longValue();
    }

    /**
     * 拼接线缆的FullName
     *
     * @param map     FullName的返回参数
     * @param linkMap 线缆信息
     */
    public static void processLinkFullName(Map<String, Object> map, Map<String, Object> linkMap) {
        if (map == null || linkMap == null) {
            LOGGER.info("map=[{}],linkMap=[{}]", JsonUtil.toJson(map), JsonUtil.toJson(linkMap));
            return;
        }
        String showName = AnlyStringUtils.valueOf(linkMap.get("showName"));
        String description = AnlyStringUtils.valueOf(linkMap.get("description"));
        List<String> devNames = new ArrayList<>();
        // Device names already placed in map by the mappings take priority. Otherwise the link's
        // own aEndDeviceName or zEndDeviceName is used.
        devNames.add(map.get("aEndDeviceName") == null ? AnlyStringUtils.valueOf(linkMap.get("aEndDeviceName")) : AnlyStringUtils.valueOf(map.get("aEndDeviceName")));
        devNames.add(map.get("zEndDeviceName") == null ? AnlyStringUtils.valueOf(linkMap.get("zEndDeviceName")) : AnlyStringUtils.valueOf(map.get("zEndDeviceName")));
        map.put("fullName", processFullName(showName, description, devNames));
    }

    /**
     * 拼接domainTypes
     */
    public static String processDomainTypes(String filter, List<Map<String, Object>> dataList) {
        // A set so that domain types repeated across rows appear once in the joined string.
        Set<String> result = new HashSet<>();
        for (Map<String, Object> data : dataList) {
            if (data.getOrDefault(filter, null) != null) {
                result.addAll(DomainTypeHelper.splitDomainTypes(data.getOrDefault(filter, null).toString()));
            }
        }
        return DomainTypeHelper.toDomainTypesString(result);
    }

    /**
     * Copies each dataMap entry whose key appears in mapping into map, under the mapped name, and
     * skips unmapped keys. For example, mapping {"name":"aEndDeviceName"} copies the name value
     * into aEndDeviceName. Later writes to the same target overwrite earlier ones, so calling with
     * aMapping and then zMapping lets z win on shared targets.
     */
    public void processProperties(Map<String, String> mapping, Map<String, Object> dataMap, Map<String, Object> map) {
        if (map == null || dataMap == null || mapping == null) {
            return;
        }
        for (Map.Entry<String, Object> values : dataMap.entrySet()) {
            if (mapping.get(values.getKey()) == null) {
                continue;
            }
            map.put(mapping.get(values.getKey()), values.getValue());
        }
    }

    /**
     * Subclasses build one row per affected link from the changed records, and apply full property
     * names when action is "update".
     */
    public abstract List<Map<String, Object>> linkUpdate(InvResType invResType, List<Map<String, Object>> list, Map<String, String> aMapping, Map<String, String> zMapping, String action);

    /**
     * Accepts a row only if its typeId matches and all four end fields are present. It must also
     * have a res_ins_id that parses as a long. Every key is built by joining the relevant resource
     * type with the field name.
     */
    public static boolean checkLink(InvResType rssResType, InvResType anlyResType, String typeId, Map<String, Object> map) {
        if (!typeId.equals(AnlyStringUtils.valueOf(map.get(AnlyStringUtils.joinString(rssResType.toString(), "typeId"))))) {
            LOGGER.info("Link type ,typeId is [{}]", map.get(AnlyStringUtils.joinString(rssResType.toString(), "typeId")));
            return false;
        }
        if (map.get(AnlyStringUtils.joinString(anlyResType.toString(), "aEndDeviceID")) == null || map.get(AnlyStringUtils.joinString(anlyResType.toString(), "zEndDeviceID")) == null ||
                map.get(AnlyStringUtils.joinString(anlyResType.toString(), "zEndInterfaceID")) == null || map.get(AnlyStringUtils.joinString(anlyResType.toString(), "aEndInterfaceID")) == null) {
            LOGGER.warn("checkResInsID is fail");
            return false;
        }
        Long linkResInsID = NumberUtils.parseLong(AnlyStringUtils.valueOf(map.get(AnlyStringUtils.joinString(anlyResType.toString(),
                "res_ins_id"))), null);
        if (linkResInsID == null) {
            return false;
        }
        return true;
    }
}
