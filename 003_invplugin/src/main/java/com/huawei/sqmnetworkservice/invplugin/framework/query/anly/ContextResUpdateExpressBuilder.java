/*
 * Extends the update builder so that SET and WHERE values are read from a source record map
 * instead of being passed in directly. Each add method looks up a source property through
 * PropertyNameUtils with the source resource type, then records an EqualExpression or
 * WhereEqualExpression under the destination property name and destination type. Results come out
 * through the inherited toResUpdateExpress.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

import java.util.Map;
import java.util.Objects;

/**
 * 描述：上下文资源更新表达式构造器<br>
 */
public class ContextResUpdateExpressBuilder extends ResUpdateExpressBuilder {

    private Map<String, Object> srcKeyValueMap;
    private EnumResType srcResType;

    /**
     * @param srcKeyValueMap 源属性键值
     * @param srcResType 源资源类型
     * @param dstResType 目的资源类型
     */
    public ContextResUpdateExpressBuilder(Map<String, Object> srcKeyValueMap, EnumResType srcResType,
            EnumResType dstResType) {
        super(dstResType);
        this.srcKeyValueMap = srcKeyValueMap;
        this.srcResType = srcResType;
    }

    public ContextResUpdateExpressBuilder addUpdateIfChanged(String dstPropertyName, String srcPropertyName) {
        // Skips only when the key is absent, so a key present with a null value still adds an
        // update that renders as name=null.
        if (!PropertyNameUtils.containsKey(srcKeyValueMap, srcResType, srcPropertyName)) {
            return this;
        }

        Object srcPropertyValue = PropertyNameUtils.getValue(srcKeyValueMap, srcResType, srcPropertyName);

        addUpdate(new EqualExpression(getDstResType(), dstPropertyName, srcPropertyValue));
        return this;
    }

    public ContextResUpdateExpressBuilder addUpdateIfNotEmpty(String dstPropertyName, String srcPropertyName) {
        // Null maps to null through the Objects.toString default, so missing and empty values skip
        // the update; others are stored as strings, so 5 renders quoted as '5'.
        String propertyValue = Objects.toString(PropertyNameUtils.getValue(srcKeyValueMap, srcResType, srcPropertyName),
                null);
        if (AnlyStringUtils.isEmpty(propertyValue)) {
            return this;
        }

        addUpdate(new EqualExpression(getDstResType(), dstPropertyName, propertyValue));
        return this;
    }

    public ContextResUpdateExpressBuilder addEqualWhere(String dstPropertyName, String srcPropertyName) {
        // There is no presence check here; if the lookup yields null, WhereEqualExpression renders
        // the condition as dstPropertyName is null.
        Object srcPropertyValue = PropertyNameUtils.getValue(srcKeyValueMap, srcResType, srcPropertyName);

        addWhere(new WhereEqualExpression(getDstResType(), dstPropertyName, srcPropertyValue));
        return this;
    }
}
