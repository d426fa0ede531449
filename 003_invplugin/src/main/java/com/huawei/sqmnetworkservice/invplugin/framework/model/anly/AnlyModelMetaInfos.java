/*
 * Converts between the property names of resource models and the property IDs used to store them,
 * and turns stored string values into typed Java objects. A fixed set of common properties
 * resolves through two immutable static maps built once in the static block. Any other ID or name
 * is looked up per resource type through ModelMgrUtil.INSTANCE. covertIdStringListValues goes from
 * IDs to names and parses the values. getResTypeId, getPropertyId and getPropertyIds go the other
 * way, and they throw the exception built by Assert.createLogEx when a lookup finds nothing.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 100模型的工具类
 *
 */
public abstract class AnlyModelMetaInfos {
    private static final Logger LOGGER = OssLogFactory
        .getLogger(AnlyModelMetaInfos.class);

    /**
     * A BiMap from common property ID to property name. Its inverse() serves the name-to-ID
     * lookups, and it requires the names to be unique as well as the IDs.
     */
    private static BiMap<String, String> commonPropertyId2PropertyNames;

    /**
     * Data type of each common property ID. It uses the same keys as
     * commonPropertyId2PropertyNames.
     */
    private static Map<String, EnumDataType> commonPropertyId2Types;

    static {
        // Some common IDs equal their names, such as "status" mapping to "status", while numeric
        // ones such as "1004" map to "uuid". The builder rejects a duplicate key or value when the
        // class loads.
        commonPropertyId2PropertyNames = ImmutableBiMap.<String, String> builder()
            .put("res_ins_id", "res_ins_id")
            .put("status", "status")
            .put("begin_time", "begin_time")
            .put("end_time", "end_time")
            .put("update_time", "update_time")
            .put("1902", "commonuuid")
            .put("1001", "dsrcResID")
            .put("1004", "uuid")
            .build();

        commonPropertyId2Types = ImmutableMap.<String, EnumDataType> builder()
            .put("res_ins_id", EnumDataType.LONG)
            .put("status", EnumDataType.INT)
            .put("begin_time", EnumDataType.LONG)
            .put("end_time", EnumDataType.LONG)
            .put("update_time", EnumDataType.LONG)
            .put("1902", EnumDataType.STRING)
            .put("1001", EnumDataType.STRING)
            .put("1004", EnumDataType.STRING)
            .build();
    }

    /**
     * 将属性ID的字符串值转换成属性名称Map.
     *
     * @param resType               资源类型
     * @param key2StringListValues  属性ID/字符串列表值
     * @return 属性名称/转换后的值
     */
    public static Map<String, Object> covertIdStringListValues(String resType,
        Map<String, List<String>> key2StringListValues) {
        // A null or empty input returns an immutable empty map without consulting the model.
        if (AnlyMapUtils.isEmpty(key2StringListValues)) {
            return Collections.emptyMap();
        }

        // The model's property map is fetched even when every key is a common one, so an unknown
        // resType fails here in every case.
        Map<String, PropertyModel> propertyId2PropertyModels = ModelMgrUtil.INSTANCE
            .getPropertyIDMap(resType);
        if (AnlyMapUtils.isEmpty(propertyId2PropertyModels)) {
            throw Assert.createLogEx("can't find PropertyModel. resType={}", resType);
        }

        HashMap<String, Object> results = Maps
            .newHashMapWithExpectedSize(key2StringListValues.size());
        for (Map.Entry<String, List<String>> key2StringListValueEntry : key2StringListValues.entrySet()) {
            // 模型中取String的属性ID
            String propertyId = key2StringListValueEntry.getKey();
            List<String> propertyValues = key2StringListValueEntry.getValue();

            // Common IDs take precedence over the model, and their types come from
            // commonPropertyId2Types.
            String propertyName = commonPropertyId2PropertyNames.get(propertyId);
            EnumDataType propertyType = commonPropertyId2Types.get(propertyId);
            if (propertyName == null) {
                PropertyModel propertyModel = propertyId2PropertyModels.get(propertyId);
                if (propertyModel != null) {
                    propertyName = propertyModel.getName();
                    propertyType = propertyModel.getType();
                }
            }
            // An ID unknown to both sources is skipped rather than failing the call.
            if (propertyName == null) {
                continue;
            }

            // Only the first list element is used; for example ["7","8"] under an INT property
            // becomes Integer 7. Non-numeric text for a numeric type throws NumberFormatException.
            Object resultValue = convertValue(propertyType, getSingleValue(propertyValues));
            results.put(propertyName, resultValue);
        }

        return results;
    }

    /**
     * A null or empty list gives null, which convertValue passes through, so the map entry is
     * stored with a null value.
     */
    private static String getSingleValue(List<String> propertyValues) {
        if (AnlyCollectionUtils.isEmpty(propertyValues))  {
            return null;
        }
        return propertyValues.iterator().next();
    }

    private static Object convertValue(EnumDataType type, String value) {
        // A null type or value yields null, and the caller still puts the key into the result map.
        if (type == null || value == null) {
            return null;
        }

        Object result;
        switch (type) {
            case INT:
                result = Integer.valueOf(value);
                break;
            case FLOAT:
                result = Float.parseFloat(value);
                break;
            case DOUBLE:
                result = Double.parseDouble(value);
                break;
            case DATETIME:
            case DATE:
            // Date and time types are stored as long numbers, so they are parsed the same way as
            // LONG, for example "12345" becomes 12345L.
            case LONG:
                result = Long.parseLong(value);
                break;
            case UUID:
            case FDN:
            case STRING:
                result = value;
                break;
            // ID values become Long objects, while INT values become Integer objects.
            case ID:
                result = Long.valueOf(value);
                break;
            // BOOLEAN, DECIMAL, LIST_FDN and any other type not listed above keep the raw string.
            default:
                result = value;
                break;
        }
        return result;
    }


    /**
     * 通过资源名称获取模型的资源ID
     *
     * @param resType 资源类型
     * @return 资源类型ID
     */
    public static String getResTypeId(String resType) {
        // The returned ID is turned into a string. A null result throws instead of returning null.
        return Optional.ofNullable(ModelMgrUtil.INSTANCE.getResTypeID(resType))
                .map(Object::toString)
                .orElseThrow(() -> Assert.createLogEx("can't found resTypeId. resType={}", resType));
    }

    /**
     * 通过属性名获取属性ID
     *
     * @param resType      资源类型
     * @param propertyName 属性名称
     * @return 属性ID
     */
    public static String getPropertyId(String resType, String propertyName) {
        // Common names resolve first through the inverse BiMap; for example "uuid" gives "1004"
        // without asking the model.
        String result = commonPropertyId2PropertyNames.inverse().get(propertyName);
        if (result != null) {
            return result;
        }

        return Optional.ofNullable(ModelMgrUtil.INSTANCE.getPropertyIdFromName(propertyName, resType))
                .map(Object::toString)
                .orElseThrow(() -> Assert.createLogEx("can't found propertyId. resType={}, propertyName={}",
                        resType, propertyName));
    }

    /**
     * 通过属性名列表获取属性ID列表
     *
     * @param resType       资源类型
     * @param propertyNames 属性名称列表
     * @return 属性ID列表
     */
    public static List<String> getPropertyIds(String resType, Collection<String> propertyNames) {
        // 先转换公共字段
        BiMap<String, String> name2Ids = commonPropertyId2PropertyNames.inverse();
        // Common IDs come first, in input order, and model-resolved IDs follow, so positions need
        // not match propertyNames.
        List<String> results = Lists.newArrayListWithExpectedSize(propertyNames.size());
        ArrayList<String> notCovertPropertyNames = Lists
            .newArrayListWithExpectedSize(propertyNames.size());

        for (String propertyName : propertyNames) {
            String propertyId = name2Ids.get(propertyName);
            if (propertyId == null) {
                notCovertPropertyNames.add(propertyName);
            } else {
                results.add(propertyId);
            }
        }

        // When every name is a common one, the model call is skipped.
        if (notCovertPropertyNames.isEmpty()) {
            return results;
        }

        List<String> tmpPropertyIds = ModelMgrUtil.INSTANCE.getPropertyIdFromName(notCovertPropertyNames, resType);
        // Only a null result or a size mismatch is rejected. The check does not verify which ID
        // belongs to which name.
        if (tmpPropertyIds == null || tmpPropertyIds.size() != notCovertPropertyNames.size()) {
            throw Assert.createLogEx("can't found propertyIds. resType={}, propertyNames={}, resultPropertyIds={}",
                    resType, notCovertPropertyNames, tmpPropertyIds);
        }

        results.addAll(tmpPropertyIds);
        return results;
    }

}
