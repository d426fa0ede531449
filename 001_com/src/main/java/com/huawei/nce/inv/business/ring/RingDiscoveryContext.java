/*
 * Holds the state for one ring-discovery run: configuration properties, a ring-type number map,
 * and two caches. init clears both caches and merges strategy data and then ring info into the
 * properties, so ring-info keys override duplicate strategy keys. getValue reads from that merged
 * map, so it needs init to have run first.
 */
package com.huawei.nce.inv.business.ring;

import com.huawei.nce.inv.business.cache.Cache;
import com.huawei.nce.inv.business.cache.LocalCache;
import com.huawei.nce.inv.business.service.StrategyService;
import com.huawei.nce.ring.model.bo.EthPortBo;
import com.huawei.nce.ring.model.bo.RingBo;

import java.util.HashMap;
import java.util.Map;

public class RingDiscoveryContext {

    /**
     * init adds to this map without clearing it, so keys from an earlier run stay until
     * overwritten.
     */
    private Map<String, Object> properties = new HashMap<>();

    private Map<String, Integer> ringTypeMap = new HashMap<>();

    private Cache<String, RingBo> ringCache = new LocalCache<>();

    private Cache<Long, EthPortBo> portIfSpeedCache = new LocalCache<>();

    public RingDiscoveryContext init(StrategyService strategyService) {
        ringCache.clear();
        portIfSpeedCache.clear();
        properties.putAll(strategyService.queryStrategy());
        properties.putAll(strategyService.queryRingInfo());

        // Maps the ring-type names ACCESS, AGGR and CORE to the numbers 1, 2 and 3.
        ringTypeMap.put("ACCESS", 1);
        ringTypeMap.put("AGGR", 2);
        ringTypeMap.put("CORE", 3);
        return this;
    }

    public Object getValue(String name) {
        return properties.get(name);
    }

    public void setProperties(Map<String, Object> properties) {
        // Replaces the map outright; a later init merges into the replacement.
        this.properties = properties;
    }

    public Map<String, Integer> getRingTypeMap() {
        return ringTypeMap;
    }

    public Cache<String, RingBo> getRingCache() {
        return ringCache;
    }

    public Cache<Long, EthPortBo> getPortIfSpeedCache() {
        return portIfSpeedCache;
    }
}
