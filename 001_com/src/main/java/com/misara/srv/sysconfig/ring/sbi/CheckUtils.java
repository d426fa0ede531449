package com.misara.srv.sysconfig.ring.sbi;

public final class CheckUtils {
    /**
     * Checks that the string is neither null nor empty.
     * @param str str
     * @return boolean
     */
    public static boolean isValidLong(String str) {

        try {
            boolean flag = false;
            // Returns true for any non-null, non-empty string; the content is never parsed, so
            // "abc" also passes.
            if (str != null && !str.isEmpty()) {
                flag = true;
            }
            return flag;
        } catch (final NumberFormatException e) {
            return false;
        }
    }
}
