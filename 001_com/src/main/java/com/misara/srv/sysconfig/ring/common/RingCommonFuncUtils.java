/*
 * Builds inventory relation data for newly discovered rings into a shared
 * AllInventoryRelationInfo. fillAllInfo runs three steps for one ring and its stored record: IP
 * link records and L2 link relations, then NE-to-ring relations, then ring-to-ring relations
 * toward child and parent rings. Each step appends to the lists already in the shared object, or
 * installs its own list when none exists, so calls for several rings accumulate. isValidLink and
 * getRingBeanByRingName are lookups that RingCommonFunc and RingCommonTools also call.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class RingCommonFuncUtils {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingCommonFuncUtils.class);

    private RingCommonFuncUtils() {
    }

    /**
     * 填充对象相关信息
     *
     * @param ring           环对象
     * @param allInventoryRelationInfo 关系对象
     * @param invRing        数据库对象
     */
    public static void fillAllInfo(RingBean ring, AllInventoryRelationInfo allInventoryRelationInfo,
                                   InventoryRingBean invRing,   List<InventoryRingBean> newInvRingBeanList)
            throws ServiceException {
        // invRing supplies the stored uuid and commonuuid that the built relations point to, and
        // newInvRingBeanList resolves the names of related rings.
        fillLinkOfAllInfo(ring, allInventoryRelationInfo, invRing);
        handleNE2RingRelations4Add(ring, allInventoryRelationInfo, invRing);
        makeRingRingRelation(newInvRingBeanList, allInventoryRelationInfo, ring, invRing);
    }

    private static void fillLinkOfAllInfo(RingBean ring, AllInventoryRelationInfo allInventoryRelationInfo,
                                          InventoryRingBean invRing) {
        List<InventoryLinkBean> mdfIPLinkList = new ArrayList<>();
        List<InventoryLinkRelation> relationL2List = new ArrayList<InventoryLinkRelation>();
        // The repeat check looks only in mdfIPLinkList, which receives only IP or L3 links with a
        // non-empty commonuuid, so repeated L2 links are not filtered here.
        for (InvLinkBean linkBean : ring.getLinkSet()) {
            if (null != RingCommonTools.getLinkFromList(linkBean.getUuid(), mdfIPLinkList)) {
                LOGGER.warn("[Commoninfo]:iplink uuid repeat, link uuid:{}", linkBean.getUuid());
                continue;
            }
            // Each link goes to both handlers, but each handler acts only on its own type prefix,
            // so at most one of them records the link.
            RingCommonTools.handleIPLink(linkBean, invRing, mdfIPLinkList);
            RingCommonTools.handleL2Link(linkBean, invRing, relationL2List);
        }
        setLinkData(allInventoryRelationInfo, mdfIPLinkList, relationL2List);
    }

    private static void setLinkData(AllInventoryRelationInfo allInventoryRelationInfo,
                                    List<InventoryLinkBean> mdfIPLinkList,
                                    List<InventoryLinkRelation> relationL2List) {
        // When no list exists yet, the local list itself is stored, so later rings append into it.
        if (null == allInventoryRelationInfo.getIpLinkList()) {
            allInventoryRelationInfo.setIpLinkList(mdfIPLinkList);
        } else {
            allInventoryRelationInfo.getIpLinkList().addAll(mdfIPLinkList);
        }
        if (null == allInventoryRelationInfo.getRelationL2List()) {
            allInventoryRelationInfo.setRelationL2List(relationL2List);
        } else {
            allInventoryRelationInfo.getRelationL2List().addAll(relationL2List);
        }
    }


    public static void handleNE2RingRelations4Add(RingBean discoveredRing,
                                                   AllInventoryRelationInfo allInventoryRelationInfo,
                                                   InventoryRingBean dbRing) {
        // The cache maps NE id to commonuuid; an NE missing from it gets a null srcresid.
        Map<String, String> neId2commonuuid = CacheFacade.getInstance("IPRAN").getNeId2commonuuid();
        discoveredRing.getRingNes().entrySet().stream()
                .filter(entry -> !entry.getValue())
                .forEach(entry -> {
                    InventoryLinkRelation relation = new InventoryLinkRelation();
                    relation.setSrcUuid(entry.getKey());
                    relation.setDstUuid(dbRing.getUuid());
                    relation.setSrcresid(neId2commonuuid.get(entry.getKey()));
                    relation.setDstresid(dbRing.getCommonuuid());
                    relation.setDstrestype("Ring");
                    relation.setRelation("aggregation");
                    relation.setServicetype("ringID");
                    // relationNeList is read directly as a field and must already be a list,
                    // unlike the other lists here, which are created when null.
                    allInventoryRelationInfo.relationNeList.add(relation);
                });
    }


    private static void makeRingRingRelation(List<InventoryRingBean> newInvRingBeanList,
                                             AllInventoryRelationInfo allInventoryRelationInfo,
                                             RingBean ring, InventoryRingBean invRing) {
        // Child and parent relations go into one list, and the servicetype string passed in tells
        // them apart.
        List<InventoryLinkRelation> relationRingList = new ArrayList<InventoryLinkRelation>();
        if (null != ring.getChildRingSet()) {
            putRelationRingList(newInvRingBeanList, invRing, relationRingList, ring.getChildRingSet(), "chirenRingList");
        }
        if (null != ring.getPRingSet()) {
            putRelationRingList(newInvRingBeanList, invRing, relationRingList, ring.getPRingSet(), "parentRingList");
        }
        if (null == allInventoryRelationInfo.getRelationRingList()) {
            allInventoryRelationInfo.setRelationRingList(relationRingList);
        } else {
            allInventoryRelationInfo.getRelationRingList().addAll(relationRingList);
        }
    }

    /**
     * Each related ring name is resolved by show name against newInvRingBeanList, with the current
     * stored ring as source; names with no match are logged and skipped.
     */
    private static void putRelationRingList(List<InventoryRingBean> newInvRingBeanList, InventoryRingBean invRing, List<InventoryLinkRelation> relationRingList, Set<String> childRingSet, String chirenRingList) {
        for (String childRingID : childRingSet) {
            InventoryLinkRelation relationRingBean = new InventoryLinkRelation();
            relationRingBean.setSrcUuid(invRing.getUuid());
            relationRingBean.setSrcresid(invRing.getCommonuuid());
            InventoryRingBean dstInvRing = getRingBeanByRingName(childRingID, newInvRingBeanList);
            if (null == dstInvRing) {
                LOGGER.warn("[NULL], could not find dst ring, ring name:{}", childRingID);
                continue;
            }
            relationRingBean.setDstUuid(dstInvRing.getUuid());
            relationRingBean.setDstresid(dstInvRing.getCommonuuid());
            relationRingBean.setDstrestype("Ring");
            relationRingBean.setRelation("aggregation");
            relationRingBean.setServicetype(chirenRingList);
            relationRingList.add(relationRingBean);
        }
    }

    /**
     * 查看有效的链路类型
     *
     * @param linktype 链路类型
     * @param linkBean 链路信息
     * @return true false
     */
    public static boolean isValidLink(String linktype, InvLinkBean linkBean) {
        // A null or empty link type is never valid. For example, linktype IPLink accepts link
        // types starting with IP or L3, and L2Link accepts those starting with L2; any other
        // linktype value returns false.
        if (StringUtils.isEmpty(linkBean.getLinkType())) {
            return false;
        }
        boolean isL2Link = "L2Link".equals(linktype) && linkBean.getLinkType().startsWith("L2");
        boolean isIpLink = "IPLink".equals(linktype) && (linkBean.getLinkType().startsWith("IP")
                || linkBean.getLinkType().startsWith("L3"));
        return isL2Link || isIpLink;
    }
    /**
     * Returns the first ring whose show name equals name and skips null entries; a null list gives
     * null, while name itself must not be null.
     */
    public static InventoryRingBean getRingBeanByRingName(String name, List<InventoryRingBean> ringList) {
        if (null == ringList) {
            return null;
        }
        for (InventoryRingBean ring : ringList) {
            if (null == ring || !name.equals(ring.getShowName())) {
                continue;
            }
            return ring;
        }
        return null;
    }

}
