/*
 * Query expression contract whose toString yields the expression text, plus the shared literal
 * formatter.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

public interface Expression {

    static String toPmValue(Object value) {
        if (value == null) {
            return null;
        }

        // Example: O'Neil becomes 'O''Neil', and 5 stays 5.
        String result = (value instanceof String)
                ? "'" + ((String) value).replace("'", "''") + "'"
                : value.toString();
        return result;
    }

}
