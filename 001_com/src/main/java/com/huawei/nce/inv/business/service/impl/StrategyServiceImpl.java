/*
 * Reads the discover strategy and ring info settings, each through a mapper fetched from
 * MapperFactory on every call, and flattens the returned rows into one property map.
 */
package com.huawei.nce.inv.business.service.impl;

import com.huawei.nce.inv.business.service.StrategyService;
import com.huawei.nce.ring.factory.MapperFactory;
import com.misara.srv.sysconfig.ring.dao.DiscoverStrategyMapper;
import com.misara.srv.sysconfig.ring.dao.RingInfoMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 查询巡检策略接口实现类 <br>
 *
 */
@Service
public class StrategyServiceImpl implements StrategyService {
    @Override
    public Map<String, Object> queryStrategy() {
        DiscoverStrategyMapper discoverStrategyMapper = MapperFactory.getMapper(DiscoverStrategyMapper.class);
        List<Map<String, String>> mapList = discoverStrategyMapper.get();
        return convertListToMap(mapList);
    }

    @Override
    public Map<String, Object> queryRingInfo() {
        RingInfoMapper ringInfoMapper = MapperFactory.getMapper(RingInfoMapper.class);
        List<Map<String, String>> mapList = ringInfoMapper.get();
        return convertListToMap(mapList);
    }

    /**
     * Merges all rows into one HashMap, and a key repeated in a later row overwrites the earlier
     * value: rows {a=1} and {a=2, b=3} give {a=2, b=3}, and no rows give an empty map.
     */
    private Map<String, Object> convertListToMap(List<Map<String, String>> mapList) {
        Map<String, Object> properties = new HashMap<>();
        mapList.forEach(map -> {
            map.forEach(properties::put);
        });
        return properties;
    }
}
