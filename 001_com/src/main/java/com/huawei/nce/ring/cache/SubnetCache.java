package com.huawei.nce.ring.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of subnet rows by subnet id. Subnet changes make it stale, so the change handlers clear it
 * before they work.
 */
public final class SubnetCache {
    private static final SubnetCache INSTANCE = new SubnetCache();

    private final Map<String, Map<String, Object>> subnets = new ConcurrentHashMap<>();

    private SubnetCache() {
    }

    /**
     * get the cache
     *
     * @return the one instance
     */
    public static SubnetCache getInstance() {
        return INSTANCE;
    }

    /**
     * Drops every cached subnet.
     */
    public void clear() {
        subnets.clear();
    }
}
