/*
 * Stand-in for the CBB SDK number helper (com.misara.cbb.sdk.number.NumberUtils): parsing with a default for
 * null or unparseable text.
 */
package com.misara.cbb.sdk.number;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static Double parseDouble(String text, Double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Long parseLong(String text, Long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
