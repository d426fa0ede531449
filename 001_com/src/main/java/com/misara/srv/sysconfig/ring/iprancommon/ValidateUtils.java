/*
 * Checks that uuid strings are 16 to 20 digits; both anchors make find() act as a whole-string
 * match.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * uuid校验工具类。
 */
public final class ValidateUtils {
    private static final Pattern UUID_PATTERN = Pattern.compile("^\\d{16,20}\\z");

    private ValidateUtils() {
    }

    public static boolean validateUuids(Collection<String> uuids) {
        // An empty collection passes, since allMatch on an empty stream is true.
        return uuids.stream().allMatch(ValidateUtils::validateUuid);
    }

    public static boolean validateUuid(String uuid) {
        return UUID_PATTERN.matcher(uuid).find();
    }
}
