/*
 * Static helpers that keep ring relations in inventory consistent. clearRing2Obj detaches deleted
 * rings from IP links and removes their L2Link, NE and Ring relations in chunks of 1000.
 * handleUpdateL2LinkRelationList and getAddList compare a ring's current L2 links or child rings
 * with its existing relations. They consume matches from the caller's relation list and produce
 * the relations that must be added.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.InventoryLinkBean;
import com.misara.srv.sysconfig.ring.common.InventoryLinkRelation;
import com.misara.srv.sysconfig.ring.common.InventoryRingBean;
import com.misara.srv.sysconfig.ring.common.RingCommonFuncUtils;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;

public final class RingCommitterUtil {

    public static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingCommitterUtil.class);

    private RingCommitterUtil() {

    }

    public static void clearRing2Obj(List<String> deleteRingUuids) throws ServiceException {
        // A null or empty input returns at once, before the IPRAN link cache is read.
        if (CollectionUtils.isEmpty(deleteRingUuids)) {
            return;
        }
        // 清理IPLink上的环信息
        List<InvLinkBean> ipLinks = CacheFacade.getInstance("IPRAN").getIpRanlinkInvList();
        // Chunks hold at most 1000 ring UUIDs; 2500 UUIDs, for example, give chunks of 1000, 1000
        // and 500. For each chunk the IP links are cleared first, then the three relation types
        // whose destination is one of the rings.
        for (List<String> deletePartRings : ListUtils.partition(deleteRingUuids, 1000)) {
            clearIPLink(ipLinks, deletePartRings);
            // 清理L2Link与环关联关系
            SQMInventoryUtils.batchDeleteRealtionByDstUUID("L2Link",
                    "Ring", deletePartRings);
            // 清理NE与环关联关系
            SQMInventoryUtils.batchDeleteRealtionByDstUUID("NE",
                    "Ring", deletePartRings);
            // 清理环与环关联关系
            SQMInventoryUtils.batchDeleteRealtionByDstUUID("Ring",
                    "Ring", deletePartRings);
        }
    }

    /**
     * Selects the cached IP links whose ring ID is in the chunk, maps each to an InventoryLinkBean
     * with its UUID and common UUID, and writes them in one batch update; an empty selection still
     * makes the call.
     */
    private static void clearIPLink(List<InvLinkBean> ipLinks, List<String> deletePartRings) throws ServiceException {
        List<InventoryLinkBean> ipLinkInvs = ipLinks.stream()
            .filter(ipLink -> deletePartRings.contains(ipLink.getRingID()))
            .map(ipLink -> new InventoryLinkBean(ipLink.getUuid(), ipLink.getCommonuuid(), ""))
            .collect(Collectors.toList());
        LOGGER.warn("update ipLink inventory size is {}", ipLinkInvs.size());
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY",
                "IPLink", "inv", ipLinkInvs);
    }

    /**
     * <删除或增加原有L2Link的关联关系>
     *
     * @param ringBean            : ring entity
     * @param dbRing              : ring in inv
     * @param mdfRelationtList    : relationList of l2Link and ring
     * @param delList             : need delInv
     * @param addList             : need addInv
     * @throws ServiceException ServiceException
     */

    public static void handleUpdateL2LinkRelationList(RingBean ringBean, InventoryRingBean dbRing,
        List<InventoryLinkRelation> mdfRelationtList, List<InventoryLinkRelation> delList,
        List<InventoryLinkRelation> addList) throws ServiceException {
        // Valid links with no existing relation become new aggregation relations from link to
        // ring. Matched relations are removed from mdfRelationtList, so what is left are relations
        // whose link is no longer in the ring. Example: existing relations for L1 and L2 with ring
        // links L2 and L3 give addList [L3] and delList [L1].
        for (InvLinkBean l2Linkbean : ringBean.getLinkSet()) {
            if (!RingCommonFuncUtils.isValidLink("L2Link", l2Linkbean)) {
                continue;
            }

            boolean isFound = false;
            for (Iterator<InventoryLinkRelation> it = mdfRelationtList.iterator(); it.hasNext(); ) {
                InventoryLinkRelation relation = it.next();
                // Only the first relation with this source is removed; a second relation for the
                // same link stays and is deleted below.
                if (relation.getSrcUuid().equals(l2Linkbean.getUuid())) {
                    isFound = true;
                    // 已存在
                    it.remove();

                    break;
                }
            }

            if (!isFound) {
                InventoryLinkRelation relationRingBean = new InventoryLinkRelation();
                relationRingBean.setSrcUuid(l2Linkbean.getUuid());
                relationRingBean.setDstUuid(ringBean.getUuid());
                // The destination resource ID is the stored ring's common UUID, and the source
                // resource ID is the link's common UUID.
                relationRingBean.setDstresid(dbRing.getCommonuuid());
                relationRingBean.setSrcresid(l2Linkbean.getCommonuuid());
                relationRingBean.setDstrestype("Ring");
                relationRingBean.setRelation("aggregation");
                relationRingBean.setServicetype("ringID");

                addList.add(relationRingBean);
            }
        }

        // The caller's list has been consumed: what it still holds is exactly what is added to
        // delList.
        delList.addAll(mdfRelationtList);
    }

    /**
     * <删除或增加原有环的关联关系>
     *
     * @param ringBean            : 刷新环的信息
     * @param dbRingBeanList      ：数据库中所有环信息
     * @param mdfRelationtList    ：已有的环关联关系，已找到的会从中移除
     * @param childRingSet        ：当前环下所有子环信息
     * @param chirenRingList      ：新增关联关系的业务类型
     * @return 需新增的关联关系
     * @throws ServiceException ServiceException
     */

    public static List<InventoryLinkRelation> getAddList(RingBean ringBean, List<InventoryRingBean> dbRingBeanList,
        List<InventoryLinkRelation> mdfRelationtList, Set<String> childRingSet, String chirenRingList)
        throws ServiceException {
        List<InventoryLinkRelation> addList = new ArrayList<>();

        // The source ring is found by name in the inventory list; if it is absent, an empty list
        // is returned and mdfRelationtList is left untouched.
        InventoryRingBean srcRing = RingCommonFuncUtils.getRingBeanByRingName(ringBean.getRingName(), dbRingBeanList);

        if (srcRing == null) {
            return addList;
        }

        for (String name : childRingSet) {
            // Child names with no stored ring are logged and skipped, so they neither add a
            // relation nor consume one.
            InventoryRingBean dstInvRing = RingCommonFuncUtils.getRingBeanByRingName(name, dbRingBeanList);
            if (null == dstInvRing) {
                LOGGER.warn("[NULL], could not find dst ring, ring name:{}", name);
                continue;
            }

            boolean isFound = false;
            for (Iterator<InventoryLinkRelation> it = mdfRelationtList.iterator(); it.hasNext(); ) {
                InventoryLinkRelation relation = it.next();
                // Existing relations are matched by destination ring UUID only; the first match is
                // removed, and no relation is created for that child.
                if (relation.getDstUuid().equals(dstInvRing.getUuid())) {
                    isFound = true;
                    // 已存在
                    it.remove();

                    break;
                }
            }

            if (!isFound) {
                InventoryLinkRelation relationRingBean = new InventoryLinkRelation();
                relationRingBean.setSrcUuid(ringBean.getUuid());
                relationRingBean.setSrcresid(srcRing.getCommonuuid());
                relationRingBean.setDstUuid(dstInvRing.getUuid());
                relationRingBean.setDstresid(dstInvRing.getCommonuuid());
                relationRingBean.setDstrestype("Ring");
                relationRingBean.setRelation("aggregation");
                // The service type is the value the caller supplies, unlike the fixed ringID used
                // for L2 link relations.
                relationRingBean.setServicetype(chirenRingList);

                addList.add(relationRingBean);
            }
        }

        // Unlike the L2 link method, this one does not collect unmatched existing relations; they
        // remain in mdfRelationtList for the caller.
        return addList;
    }
}
