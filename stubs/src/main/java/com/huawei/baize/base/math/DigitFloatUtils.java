/*
 * Stand-in for the platform's number text helper: whether a text is a real (decimal) number.
 */
package com.huawei.baize.base.math;

import java.math.BigDecimal;

public final class DigitFloatUtils {
    private DigitFloatUtils() {
    }

    /** True when the text is a finite decimal number such as "12", "-3.5" or "1e3". */
    public static boolean isReal(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            new BigDecimal(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
