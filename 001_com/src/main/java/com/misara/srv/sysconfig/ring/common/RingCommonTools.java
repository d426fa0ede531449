/*
 * Writes discovered ring data to the inventory and gathers existing ring relations. The ADD path
 * matches each discovered ring to its stored record by name, copies the stored uuid onto it and
 * fills a shared AllInventoryRelationInfo through RingCommonFuncUtils.fillAllInfo. During that
 * step, handleIPLink and handleL2Link split links by type prefix. The UPDATE path queries existing
 * IP links and NE, ring and L2 link relations for the given ring ids in batches, then replaces the
 * shared lists with the results. updateRingInfo and updateLinkData push changed rings and links to
 * the inventory in batch calls, while updateUuids and getRingTypeNo are lookups.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.srv.sysconfig.ring.iprancommon.QueryInterface;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class RingCommonTools {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingCommonFunc.class);

    private RingCommonTools() {
    }

    /**
     * 将数据库存储的环的uuid更新到ringBeanList中
     *
     * @param ringList    环
     * @param latestRings 环
     */
    public static void updateUuids(List<RingBean> ringList, List<InventoryRingBean> latestRings) {
        // Rings with no stored record of the same name keep their current uuid; with several
        // matches, the first stored record wins.
        for (RingBean bean : ringList) {
            InventoryRingBean latestBean = getRingBeanByName(bean.getRingName(), latestRings);
            if (null != latestBean) {
                bean.setUuid(latestBean.getUuid());
            }
        }
    }
    public static void updateRingInfo(List<RingBean> ringBeanList,
                                      Map<String, String> ringID2Commonuuid) throws ServiceException {
        // Null or empty input returns before any inventory call.
        if(CollectionUtils.isEmpty(ringBeanList)) {
            LOGGER.warn("[NULL], ringBeanList is null ");
            return;
        }
        List<InventoryRingBean> mdfList = new ArrayList<InventoryRingBean>();
        for (RingBean ringBean : ringBeanList) {
            InventoryRingBean updatedRing = SQMInventoryUtils.fromRingBeanToInventory(ringBean);
            // The commonuuid is looked up by the converted ring's uuid, and a uuid missing from
            // the map leaves it null.
            updatedRing.setCommonuuid(ringID2Commonuuid.get(updatedRing.getUuid()));
            mdfList.add(updatedRing);
        }
        LOGGER.warn("the number of ring that need update ring is {}", mdfList.size());
        // All rings go out in one batch update after conversion, so if a conversion throws,
        // nothing is written.
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY",
                "Ring", "inv", mdfList);
    }
    /**
     * 根据环类型(字符串)返回环类型编号
     *
     * @param ringInnerType 环内部ID
     * @return 环类型编号
     */
    public static int getRingTypeNo(String ringInnerType) {
        // Maps inner type names to numbers: for example, ASG gives 20 and ACC_CHAIN gives 5, and
        // any unlisted name gives 10. A null argument throws NullPointerException from the string
        // switch.
        int ringTypeNO;
        switch (ringInnerType) {
            case "ASG":
                ringTypeNO = 20;
                break;
            case "RSG":
                ringTypeNO = 30;
                break;
            case "ACC_CHAIN":
                ringTypeNO = 5;
                break;
            case "XSG":
                ringTypeNO = 40;
                break;
            default:
                ringTypeNO = 10;
                break;
        }
        return ringTypeNO;
    }

    /**
     * get IpRan environment related data
     *
     * @param ringList   set of rings which will be updated
     * @param newInvRingBeanList inventory-rings-beans from database
     * @param allInventoryRelationInfo relationship information
     * @throws ServiceException
     */
    public static void handleAllRelationInfoUPDATE(List<RingBean> ringList,
                                                   List<InventoryRingBean> newInvRingBeanList,
                                                   AllInventoryRelationInfo allInventoryRelationInfo,
                                                   List<String> ringIds) throws ServiceException {
        // One filter map is reused for every batch; the ringID entry is overwritten each pass
        // while domainType stays ip.
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("domainType", "ip");
        List<InventoryLinkRelation> relationNeList = new ArrayList<InventoryLinkRelation>();
        List<InventoryLinkRelation> relationRingList = new ArrayList<InventoryLinkRelation>();
        List<InventoryLinkRelation> relationL2LinkList = new ArrayList<InventoryLinkRelation>();
        List<InventoryLinkBean> ipLinks = new ArrayList<InventoryLinkBean>();
        // Ring ids are queried in sub-lists built with a size of 100, and the progress log shows
        // the current sub-list against their total.
        List<List<String>> ringIdLists = ListUtil.getInstance().splitList(ringIds, 100);
        int total = ringIdLists.size();
        int count = 1;
        for (List<String> ringIdList : ringIdLists) {
            LOGGER.warn("query progress is {}/{}", count, total);
            count++;
            filterMap.put("ringID", ringIdList);
            // Each sub-list runs four queries: IP links by ring ID with only the uuid, commonuuid
            // and ringID fields; NE and L2 link relations whose destination is a ring in the
            // batch; and ring relations for the batch. Results from all batches accumulate before
            // anything is stored.
            ipLinks.addAll(RingSrvUtils.queryInventoryBeanList("IPLink", "uuid,commonuuid,ringID",
                    filterMap, InventoryLinkBean.class));
            relationNeList.addAll(InventoryAdaptorHelper.queryInvRelationByDstUuid("NE", ringIdList, "Ring",
                    InventoryLinkRelation.class));
            relationRingList.addAll(QueryInterface.queryRelationList("Ring", ringIdList));
            relationL2LinkList.addAll(InventoryAdaptorHelper.queryInvRelationByDstUuid("L2Link", ringIdList, "Ring",
                    InventoryLinkRelation.class));
        }
        // Each IP link's resinsid is set to its uuid, the same pairing RingCommonFunc uses when it
        // builds new link records.
        ipLinks.forEach(it -> it.setResinsid(it.getUuid()));
        // These setters replace any lists already held, unlike the appending done on the ADD path.
        allInventoryRelationInfo.setIpLinkList(ipLinks);
        allInventoryRelationInfo.setRelationRingList(relationRingList);
        allInventoryRelationInfo.setRelationL2List(relationL2LinkList);
        allInventoryRelationInfo.setRelationNeList(relationNeList);
    }
    /**
     * 根据环名获取环对象
     *
     * @param name     环名
     * @param ringList 环列表
     * @return 环对象
     */
    public static InventoryRingBean getRingBeanByName(String name, List<InventoryRingBean> ringList) {
        // Returns the first stored ring whose show name equals name, or null; unlike
        // RingCommonFuncUtils.getRingBeanByRingName, the list and its entries must not be null.
        return ringList.stream().filter(ring -> name.equals(ring.getShowName())).findFirst().orElse(null);
    }

    public static void updateLinkData(String linktype, List<InventoryLinkBean> mdfLinkList) throws ServiceException {
        // Null or empty input returns before any inventory call.
        if(CollectionUtils.isEmpty(mdfLinkList)) {
            LOGGER.warn("[NULL], mdfLinkList is null ");
            return;
        }
        String ANLY = "ANLY";
        LOGGER.warn("update Link by RingId: {},size ={}" ,linktype,mdfLinkList.size());
        // IP links are written as updated beans in one batch, and every other link type is stored
        // as relations below.
        if (linktype.equals("IPLink")){
            SQMInventoryUtils.batchOperateInventoryData("update", ANLY,
                    "IPLink", "inv", mdfLinkList);
            return;
        }
        List<String> uuids = new ArrayList<>();
        List<InventoryLinkRelation> relations = new ArrayList<>();
        // Each link becomes an aggregation relation from its uuid to its ringID, so a ring id
        // repeats in uuids when several links share that ring.
        for (InventoryLinkBean invMdfLinkBean : mdfLinkList){
            InventoryLinkRelation tmp =new InventoryLinkRelation();
            tmp.setSrcUuid(invMdfLinkBean.getUuid());
            tmp.setDstUuid(invMdfLinkBean.getRingID());
            tmp.setDstrestype("Ring");
            tmp.setRelation("aggregation");
            tmp.setServicetype("ringID");
            relations.add(tmp);
            uuids.add(invMdfLinkBean.getRingID());
        }
        // The delete by destination ring runs before the add, so the relations added next are not
        // among those it removes.
        SQMInventoryUtils.batchDeleteRealtionByDstUUID(linktype,"Ring",uuids);
        SQMInventoryUtils.batchOperateInventoryData("add",
                ANLY, linktype, "relation", relations);
        LOGGER.warn("Add List Size {}",mdfLinkList.size());
    }
    /**
     * 初始化ringNe情况
     *
     * @param ringList
     * @param newInvRingBeanList
     * @param allInventoryRelationInfo
     * @throws ServiceException
     */
    public static void handleAllRelationInfoADD(List<RingBean> ringList,
                                                List<InventoryRingBean> newInvRingBeanList,
                                                AllInventoryRelationInfo allInventoryRelationInfo
                                                ) throws ServiceException {
        // Rings with no stored record of the same show name are logged and skipped, so they get no
        // relations.
        for (RingBean ring : ringList) {
            InventoryRingBean invRing = RingCommonFuncUtils.getRingBeanByRingName(ring.getRingName(), newInvRingBeanList);
            if (null == invRing) {
                LOGGER.warn("[NULL], can not find ring, ring name:{}", ring.getRingName());
                continue;
            }
            // The discovered ring takes the stored uuid before fillAllInfo, so everything built
            // afterwards refers to the stored ring.
            ring.setUuid(invRing.getUuid());
            RingCommonFuncUtils.fillAllInfo(ring, allInventoryRelationInfo, invRing,newInvRingBeanList);
        }
    }

    public static InventoryLinkBean getLinkFromList(String uuid, List<InventoryLinkBean> mdfLinkList) {
        // Returns the first link whose uuid equals the given one, or null; uuid must not be null.
        return mdfLinkList.stream().filter(link -> uuid.equals(link.getUuid())).findFirst().orElse(null);
    }

    public static IPInterfaceBean getPortFromList(String uuid, List<IPInterfaceBean> mdfPortList) {
        // The comparison runs the other way round here, so each port's uuid must be non-null while
        // the argument may be null.
        return mdfPortList.stream().filter(port -> port.getUuid().equals(uuid)).findFirst().orElse(null);
    }

    public static void handleIPLink(InvLinkBean linkBean, InventoryRingBean invRing,
                                    List<InventoryLinkBean> mdfIPLinkList) {
        // Only IP or L3 link types are handled, and the record carries the link uuid, its
        // commonuuid and the stored ring's uuid.
        if (StringUtils.isNotEmpty(linkBean.getLinkType()) && (linkBean.getLinkType().startsWith("IP")
                || linkBean.getLinkType().startsWith("L3"))) {
            InventoryLinkBean mdfLinkBean = new InventoryLinkBean(
                    linkBean.getUuid(), linkBean.getCommonuuid(), invRing.getUuid());
            // Links without a commonuuid are dropped here without a log entry.
            if(StringUtils.isEmpty(mdfLinkBean.getCommonuuid())){
                return;
            }
            mdfIPLinkList.add(mdfLinkBean);
        }
    }

    public static void handleL2Link(InvLinkBean linkBean, InventoryRingBean invRing,
                                    List<InventoryLinkRelation> relationL2List) {
        // L2 links become aggregation relations from the link to the stored ring, carrying both
        // commonuuids as resource ids.
        if (StringUtils.isNotEmpty(linkBean.getLinkType()) && linkBean.getLinkType().startsWith("L2")) {
            InventoryLinkRelation relationRingBean = new InventoryLinkRelation();
            relationRingBean.setSrcUuid(linkBean.getUuid());
            relationRingBean.setDstUuid(invRing.getUuid());
            relationRingBean.setSrcresid(linkBean.getCommonuuid());
            relationRingBean.setDstresid(invRing.getCommonuuid());
            relationRingBean.setDstrestype("Ring");
            relationRingBean.setRelation("aggregation");
            relationRingBean.setServicetype("ringID");
            relationL2List.add(relationRingBean);
        }
    }

}
