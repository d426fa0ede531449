/*
 * Static lookups of the links that belong to a set of rings, built on the inventory query helper.
 * The IP link query filters IPLink records directly by domain type and ring ID. The layer-two
 * query works in two steps: it reads relations whose destination is a Ring to collect source
 * L2Link uuids, then fetches those links by uuid. The class only holds static methods, with a
 * private constructor and no state.
 */
package com.misara.srv.sysconfig.ring.ipran;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.srv.sysconfig.ring.dataclass.LinkRelationInfoForV1Query;
import com.misara.srv.sysconfig.ring.iprancommon.QueryInterface;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * This class presents query condition to front.
 */
public final class QueryFrontInterface {
    private QueryFrontInterface() {
    }

    /**
     * 查询IPRAN环下的IP链路.
     *
     * @param ringUuids ringUuids
     * @return List<InvLinkBean>
     * @throws ServiceException ServiceException
     */
    public static List<InvLinkBean> queryIPLinkInfoByRingids(List<String> ringUuids) throws ServiceException {

        // Null or empty input gives null here, unlike the layer-two query below, which gives an
        // empty list, so callers of this method must check for null.
        if (null == ringUuids || ringUuids.isEmpty()) {
            return null;
        }

        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("domainType", "ip");
        filterMap.put("ringID", ringUuids);
        return RingSrvUtils.queryInventoryBeanList("IPLink",
                null, filterMap, InvLinkBean.class);
    }

    /**
     * 查询环下面的二层链路.
     *
     * @param ringUuids ringUuids
     * @return List<InvLinkBean>
     * @throws ServiceException ServiceException
     */
    public static List<InvLinkBean> queryL2linkuuidsByRinguuids(List<String> ringUuids) throws ServiceException {

        if (null == ringUuids || ringUuids.isEmpty()) {
            return Collections.emptyList();
        }
        // Query L2Link uuid list
        List<String> l2Linkuuids = new ArrayList<String>();
        List<LinkRelationInfoForV1Query> relationL2LinkList = QueryInterface.queryInvRelationByDstUuid(
                "L2Link", ringUuids, "Ring");
        for (LinkRelationInfoForV1Query bean : relationL2LinkList) {
            // Null relations and relations without a source uuid are skipped, so no null value
            // enters the uuid filter.
            if (null != bean && null != bean.getSrcUuid()) {
                l2Linkuuids.add(bean.getSrcUuid());
            }
        }

        // Returning early here means L2Link is never queried with an empty uuid filter when no
        // relation matched.
        if (CollectionUtils.isEmpty(l2Linkuuids)) {
            return Collections.emptyList();
        }

        Map<String, Object> filterMap = new HashMap<String, Object>();
        filterMap.put("uuid", l2Linkuuids);
        return RingSrvUtils.queryInventoryBeanList("L2Link",
                null, filterMap, InvLinkBean.class);
    }


}
