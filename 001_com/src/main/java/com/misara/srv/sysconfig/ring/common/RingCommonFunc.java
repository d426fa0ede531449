/*
 * Compares a discovered ring against stored link and NE records and builds the lists that set or
 * clear ring membership. getUpdateLinkList and getUpdateNEList walk the ring's links or NEs and
 * remove each match from the stored list passed in. They create a record for each unmatched
 * member, then append whatever is left in the stored list with an empty ring ID, so both consume
 * the caller's list. initIpranLinkForBW loads the L2 and IP link inventories into the IPRAN cache,
 * and getUuid2MdfLink groups link records by ring ID.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public final class RingCommonFunc {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingCommonFunc.class);
    private static final String ADD = "add";
    private static final String ANLY = "ANLY";
    private static final String ADDLISTSIZE = "addList size is: {}";

    private RingCommonFunc() {
    }

    /**
     * 初始化L2Link和IPLink
     *
     * @throws ServiceException 异常信息
     */
    public static void initIpranLinkForBW() throws ServiceException {
        // Both lists are queried before either is cached, so if the second query throws, the cache
        // has not been touched.
        List<InvLinkBean> l2linkList = RingSrvUtils.queryInvLinkBeanList("L2Link", null);
        List<InvLinkBean> iplinkList = RingSrvUtils.queryInvLinkBeanList("IPLink", null);
        CacheFacade.getInstance("IPRAN").setIpRanL2linkInvList(l2linkList);
        CacheFacade.getInstance("IPRAN").setIpRanlinkInvList(iplinkList);
    }


    /**
     * 将变化的L2Link进行分环存储.
     *
     * @param mdfL2LinkList 更新的链路列表
     */
    public static Map<String, List<InventoryLinkBean>> getUuid2MdfLink(List<InventoryLinkBean> mdfL2LinkList) {
        // Keys are ring IDs, and links with equal ring IDs share one list in input order; for
        // example, links with ring IDs R1, R2, R1 give {R1=[first, third], R2=[second]}.
        Map<String, List<InventoryLinkBean>> map = new HashMap<String, List<InventoryLinkBean>>();
        for (InventoryLinkBean link : mdfL2LinkList) {
            addLinkToMap(map, link);
        }
        return map;
    }

    /**
     * A ring's first link creates its list and later links are appended; a null ring ID is a valid
     * HashMap key, so such links collect under null.
     */
    private static void addLinkToMap(Map<String, List<InventoryLinkBean>> map, InventoryLinkBean link) {
        if (null == map.get(link.getRingID())) {
            List<InventoryLinkBean> list = new ArrayList<>();
            list.add(link);
            map.put(link.getRingID(), list);
        } else {
            map.get(link.getRingID()).add(link);
        }
    }

    /**
     * 将数据库存储的链路信息和识别到的信息进行比对，需要设置和清除uuid
     *
     * @param ringBean    ringbean
     * @param mdfLinkList 数据库链路列表
     * @throws ServiceException 异常信息
     */
    public static List<InventoryLinkBean> getUpdateLinkList(RingBean ringBean, List<InventoryLinkBean> mdfLinkList)
            throws ServiceException {
        // The capacity covers the largest possible result: every ring link unmatched plus every
        // stored record left over.
        List<InventoryLinkBean> updateLinkList = new ArrayList<>(ringBean.getLinkSet().size() + mdfLinkList.size());
        for (InvLinkBean iterate : ringBean.getLinkSet()) {
            // Only IP and L3 link types take part; other link types in the set are neither matched
            // nor removed from mdfLinkList.
            if (!RingCommonFuncUtils.isValidLink("IPLink", iterate)) {
                continue;
            }
            putUpdateLinkList(ringBean, mdfLinkList, updateLinkList, iterate);
        }
        // What remains in mdfLinkList after the matching loop is stored for the ring but no longer
        // found in it, and an empty ring ID clears that membership. For example, ring links A, B
        // and stored B, C give a new record for A and a cleared C, while B, already stored,
        // produces nothing.
        for (InventoryLinkBean mdfLinkBean : mdfLinkList) {
            mdfLinkBean.setRingID("");
            updateLinkList.add(mdfLinkBean);
        }
        return updateLinkList;
    }

    /**
     * Removes the first stored record whose uuid equals the link's, so a later ring link with the
     * same uuid finds no match and yields a new record. Stored records need a non-null uuid, since
     * equals is called on it.
     */
    private static void putUpdateLinkList(RingBean ringBean, List<InventoryLinkBean> mdfLinkList,
                                          List<InventoryLinkBean> updateLinkList, InvLinkBean iterate) {
        boolean isFound = false;
        for (Iterator<InventoryLinkBean> it = mdfLinkList.iterator(); it.hasNext(); ) {
            InventoryLinkBean mdfLink = it.next();
            if (mdfLink.getUuid().equals(iterate.getUuid())) {
                isFound = true;
                it.remove();
                break;
            }
        }
        if (!isFound) {
            // An unmatched link gets a record tying its uuid, also used as resinsid, and its
            // commonuuid to the ring's uuid.
            InventoryLinkBean newMdfLink = new InventoryLinkBean();
            newMdfLink.setRingID(ringBean.getUuid());
            newMdfLink.setUuid(iterate.getUuid());
            newMdfLink.setResinsid(iterate.getUuid());
            newMdfLink.setCommonuuid(iterate.getCommonuuid());
            updateLinkList.add(newMdfLink);
        }
    }

    /**
     * 获取客户所有网元和当前识别到环中的网元比对结果
     *
     * @param ringBean    当前环
     * @param mdfNElist 更新前客户网元列表
     * @return 当前环网元列表和原始客户网元列表比对结果
     */
    public static List<InventoryLinkBean> getUpdateNEList(RingBean ringBean, List<InventoryLinkBean> mdfNElist) {
        // Follows the same pattern as getUpdateLinkList, with the keys of ringNes as NE uuids.
        List<InventoryLinkBean> updateNEList = new ArrayList<>(ringBean.getRingNes().size() + mdfNElist.size());
        for (Map.Entry<String, Boolean> iterate : ringBean.getRingNes().entrySet()) {
            handleNETypeLevel(ringBean, mdfNElist, updateNEList, iterate);
        }
        for (InventoryLinkBean mdfLinkBean : mdfNElist) {
            mdfLinkBean.setRingID("");
            updateNEList.add(mdfLinkBean);
        }
        return updateNEList;
    }

    /**
     * NEs mapped to true are skipped, so a stored record for such an NE is never removed here and
     * is cleared by getUpdateNEList afterwards.
     */
    private static void handleNETypeLevel(RingBean ringBean, List<InventoryLinkBean> mdfNElist,
                                          List<InventoryLinkBean> updateNEList, Map.Entry<String, Boolean> iterate) {
        if (iterate.getValue()) {
            return;
        }
        boolean isFound = false;
        for (Iterator<InventoryLinkBean> it = mdfNElist.iterator(); it.hasNext(); ) {
            InventoryLinkBean mdfLink = it.next();
            if (mdfLink.getUuid().equals(iterate.getKey())) {
                isFound = true;
                it.remove();
                break;
            }
        }
        if (!isFound) {
            Map<String, Map<String, NeBean>> cityNeBeanMap = CacheFacade.getInstance("IPRAN").getMapNeBean();
            // The level starts at 0 and is replaced only by a city map that holds the NE. The
            // comparison runs once per city map until the NE is added, so a city without the NE
            // reuses the last level found.
            double dNeTypeLevel = 0;
            // Comparing against the size before the search shows when handledNeTypeLevel has added
            // a record, so the loop stops and an NE gets at most one record.
            int sizeBefore = updateNEList.size();
            for (Map<String, NeBean> neBeanMap : cityNeBeanMap.values()) {
                NeBean ne = neBeanMap.get(iterate.getKey());
                dNeTypeLevel = handledNeTypeLevel(ringBean, updateNEList, iterate, dNeTypeLevel, ne);
                if (updateNEList.size() > sizeBefore) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the level it compared with, either the NE's own type level or the value passed in
     * when ne is null. For example, with ring level 2, a first city map lacking the NE compares 0
     * and adds nothing, then a second map holding it at level 2 matches and adds the record.
     */
    private static double handledNeTypeLevel(RingBean ringBean, List<InventoryLinkBean> updateNEList,
                                             Map.Entry<String, Boolean> iterate, double dNeTypeLevel, NeBean ne) {
        if (null != ne) {
            dNeTypeLevel = ne.getTypeLevel();
        }
        if (0 == Double.compare(ringBean.getLevel(), dNeTypeLevel)) {
            InventoryLinkBean newMdfLink = new InventoryLinkBean();
            newMdfLink.setRingID(ringBean.getUuid());
            newMdfLink.setUuid(iterate.getKey());
            updateNEList.add(newMdfLink);
        }
        return dNeTypeLevel;
    }
}
