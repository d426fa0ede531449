/*
 * Stand-in for the analysis-inventory CBB's inventory query service: answers from the in-memory inventory store
 * (filter = AND of prop = value / prop in list / like with %, selected properties, order, paging).
 */
package com.huawei.nce.anly.inv.cbb.anlyinv;

import java.util.List;
import java.util.Map;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.inventory.PerfInvQueries;

public final class PerfInvService {
    private PerfInvService() {
    }

    public static PerfInvDatas queryInventory(String resType, Map<String, ?> filter, List<String> props,
        List<String> orderBy, String order) throws ServiceException {
        return queryInventory(resType, 0, 1, filter, props, orderBy, order, null, null);
    }

    /** One page (pageNo from 1) of pageSize rows; solution types do not restrict the stand-in's rows. */
    public static PerfInvDatas queryInventory(String resType, int pageSize, int pageNo, Map<String, ?> filter,
        List<String> props, List<String> orderBy, String order, List<String> dsrcIds, List<String> solutionTypes)
        throws ServiceException {
        if (resType == null || resType.isEmpty()) {
            throw new ServiceException("resType is empty");
        }
        PerfInvQueries.Page page = PerfInvQueries.query(resType, pageSize, pageNo, filter, props, orderBy, order,
            dsrcIds);
        PerfInvDatas datas = new PerfInvDatas();
        datas.setDatas(page.datas);
        datas.setTotalCount(page.totalCount);
        return datas;
    }
}
