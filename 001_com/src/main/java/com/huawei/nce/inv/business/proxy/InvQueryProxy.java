/*
 * Reads every record of a resource type from PerfInvService page by page, 1000 rows per page in
 * ascending order, and flattens them into one list of property maps. The short overload orders by
 * uuid, applies no filter, and turns a ServiceException into an empty list. The long overload
 * fetches page 1 first to learn the total count, then fetches each remaining page.
 */
package com.huawei.nce.inv.business.proxy;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.huawei.sqmnetworkservice.invplugin.proxy.BaseProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public final class InvQueryProxy extends BaseProxy {

    private static final Logger LOGGER = LoggerFactory.getLogger(InvQueryProxy.class);

    private static final String ASC = "asc";

    public List<Map<String, Object>> queryInventory(String resType, List<String> properties) {
        List<String> orderByProps = Collections.singletonList("uuid");

        try {
            return queryInventory(resType, null, properties, orderByProps);
        } catch (ServiceException e) {
            LOGGER.error("fail to query Inventory [{}] ", resType, e);
        }
        // On failure any rows already collected are discarded, so callers see the same empty list
        // as for a type with no records.
        return new ArrayList<>();
    }

    public List<Map<String, Object>> queryInventory(String resType, Map<String, Object> filterMap, List<String> propertyList, List<String> orderByProps) throws ServiceException {
        PerfInvDatas perfInvDatas = queryByPage(resType, filterMap, propertyList, orderByProps, 1);
        int totalPages = getTotalPages(perfInvDatas);
        List<Map<String, Object>> results = new ArrayList<>();

        // Only the map values are kept; the keys of getDatas are dropped.
        perfInvDatas.getDatas().forEach((k, v) -> results.add(v));

        // Page 1 was already fetched to compute the page count, so the loop starts at 2.
        for (int i = 2; i <= totalPages; i++) {
            perfInvDatas = queryByPage(resType, filterMap, propertyList, orderByProps, i);
            perfInvDatas.getDatas().forEach((k, v) -> results.add(v));
        }

        // The total count logged is the one reported by the last page fetched.
        LOGGER.info("success to query {} from trafficInvCollectorDB, total count is {}, filterMap is {}",
                resType, perfInvDatas.getTotalCount(), filterMap);
        return results;
    }

    private PerfInvDatas queryByPage(String resType, Map<String, Object> filterMap, List<String> propertyList, List<String> orderByProps, int pageNum) throws ServiceException {
        return PerfInvService.queryInventory(resType, 1000, pageNum,
                filterMap, propertyList, orderByProps,
                ASC, null, null);
    }

    /**
     * Ceiling division by the page size of 1000 used in queryByPage: 2500 rows gives 2 + 1 = 3
     * pages, 2000 gives 2, and 0 gives 0, so no further pages are fetched.
     */
    private int getTotalPages(PerfInvDatas perfInvData) {
        if (perfInvData.getTotalCount() % 1000 == 0) {
            return perfInvData.getTotalCount() / 1000;
        }
        return (perfInvData.getTotalCount() / 1000) + 1;
    }
}
