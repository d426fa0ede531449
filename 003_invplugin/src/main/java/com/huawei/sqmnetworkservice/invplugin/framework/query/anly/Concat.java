/*
 * Builds the text of a CONCAT(...) call from an ordered list of items, where property names go in
 * as raw text and values go through Expression.toPmValue quoting.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.util.Assert;

import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.compress.utils.Lists;

/**
 * 描述：拼接字符串<br>
 */
public class Concat {

    private List<String> values = Lists.newArrayList();

    public Concat addPropertyName(EnumResType enumResType, String propertyName) {
        // The name is stored unquoted so it reads as a column reference rather than a literal.
        values.add(propertyName);
        return this;
    }

    public Concat addValue(Object value) {
        values.add(Expression.toPmValue(value));
        return this;
    }

    @Override
    public String toString() {
        Assert.notEmpty(values, "values can't be empty.");
        // Example: adding name a, then value it's, gives CONCAT(a,'it''s'); items keep the order
        // they were added.
        StringJoiner stringJoiner = new StringJoiner(",", "CONCAT(", ")");
        for (String value : values) {
            stringJoiner.add(value);
        }

        return stringJoiner.toString();
    }
}
