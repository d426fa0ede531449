/*
 * Stand-in for the CBB UUID helper (com.misara.cbb.common.util.UUIDUtils).
 */
package com.misara.cbb.common.util;

import java.util.UUID;

public final class UUIDUtils {
    private UUIDUtils() {
    }

    /** A new random UUID text. */
    public static String createUuid() {
        return UUID.randomUUID().toString();
    }
}
