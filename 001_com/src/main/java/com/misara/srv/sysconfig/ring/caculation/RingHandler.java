/*
 * Discovers rings in the network inventory. NEs and links are loaded from RingInventoryHandler,
 * and links are indexed by both end devices. A breadth-first walk starts from each NE not yet
 * visited and collects every NE reachable over links between NEs of equal type level into one
 * RingBean. Links to a higher-level NE stay in the ring, but that peer is marked as a cross-ring
 * NE and the walk stops there. Each ring is then named, given area and member summaries, and tied
 * to parent and child rings through shared cross-ring NEs; the ring list and NE-ring list are then
 * written to the IPRAN cache.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.ring.caculation.RingInventoryHandler;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.CustomInvResIDMgr;
import com.misara.srv.sysconfig.ring.common.NeInRingBean;
import com.misara.srv.sysconfig.ring.common.NeRingBean;
import com.misara.srv.sysconfig.ring.iprancommon.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

public class RingHandler {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingHandler.class);

    /**
     * Minimum number of ':'-separated parts a link show name needs before its first part can be
     * used in the ring name in generateRingName.
     */
    private static final int LINK_NAME_MAX_ITEM_COUNT = 2;

    /**
     * Tolerance for comparing NE type levels: levels whose difference is below 1e-7 count as equal
     * and put the NEs in the same ring.
     */
    private static final double EPSILON = 1e-7;

    private static final RingInventoryHandler RING_INV_HANDLER = new RingInventoryHandler();

    /**
     * NEs looked up by NE id during the walk, naming and area steps; a link whose far-end NE is
     * absent here is skipped.
     */
    private final Map<String, NeBean> neMap = new HashMap<>();

    /**
     * Links grouped by A-end device id; dscLinkMap groups the same links by Z-end id, so the walk
     * finds each link from either end.
     */
    private Map<String, List<InvLinkBean>> srcLinkMap = new HashMap<>();

    private Map<String, List<InvLinkBean>> dscLinkMap = new HashMap<>();

    /**
     * Rings that passed isValidRing, in discovery order; they are later named, summarized, related
     * and cached.
     */
    private final List<RingBean> ringBeanList = new ArrayList<>();

    /**
     * Request options; only getFoundStratege is read, and the value 2 enables naming rings by a
     * shared link-name prefix.
     */
    private DiscoverStrategy discoverStrategy = new DiscoverStrategy();

    /**
     * find ring .
     *
     * @return find ring result
     * @throws ServiceException service exception
     */
    public RspResult findRing(DiscoverStrategy req) throws ServiceException {
        // Stored first because generateRingName, reached from findRingByLink, reads it.
        discoverStrategy = req;

        LOGGER.warn("[Begin]: begin to getInventory");
        neMap.putAll(RING_INV_HANDLER.getNes());

        LOGGER.warn("[Commoninfo]: nemap size:{}", neMap.size());

        List<InvLinkBean> links = RING_INV_HANDLER.getLinks();

        // 按源网元id分组
        srcLinkMap = links.stream().collect(Collectors.groupingBy(InvLinkBean::getAEndDeviceID));

        // 按目的网元id分组
        dscLinkMap = links.stream().collect(Collectors.groupingBy(InvLinkBean::getZEndDeviceID));

        LOGGER.warn("[Commoninfo]: srclinks size:{} dstlinks size is {}", srcLinkMap.size(), dscLinkMap.size());

        LOGGER.warn("[Begin]: begin find ring by the link");
        // Results are delivered through the IPRAN cache; the returned RspResult is a new object
        // with nothing from this run set on it.
        findRingByLink();
        LOGGER.warn("[End]: end find ring by the link");
        return new RspResult();
    }

    /**
     * find ring by the link.
     */
    public void findRingByLink() {
        LOGGER.warn("[Begin]: begin search ring");
        RingBean ringBean = null;
        String neID = null;
        List<String> alreadyFoundNe = new ArrayList<>();
        List<String> needFindNextNes = null;
        String ringType = null;
        int ringNo = 0;

        for (NeBean tempNeBean : neMap.values()) {
            // Incremented for every NE visited, including skipped ones, so ring numbers can have
            // gaps: if the first NE starts ring 1 and the second NE was found in it, the third
            // NE's ring gets number 3.
            ringNo++;
            // get neID
            neID = tempNeBean.getNeID();
            // 如果已经在之前的环中出现过，则不需要再遍历了
            if (alreadyFoundNe.contains(neID)) {
                // An NE placed by an earlier walk never seeds another ring, even when that earlier
                // ring was dropped as invalid.
                continue;
            }
            // Type, inner type, generation type and number come from the seed NE; name, level and
            // resource id are filled in later by findAllNEsInSameRing.
            ringBean = createRingBean();
            ringType = getRingType(tempNeBean);
            ringBean.setRingType(ringType);
            ringBean.setRingInnerType(RingHandlerUtil.getRingInnerTypeNameByTypeId(tempNeBean.getRingType()));
            ringBean.setGenerateType(CommonUtils.transferBuildType2GenerateType(0));
            ringBean.setRingNO(String.valueOf(ringNo));

            needFindNextNes = new ArrayList<>();
            needFindNextNes.add(neID);

            // Breadth-first walk: the frontier is marked visited before it is expanded, and
            // visited neighbours are dropped afterwards, so the loop ends once a pass adds no new
            // NE. Example: seed A links to B and C at the same level, and B links to D; pass 1
            // yields [B, C], pass 2 yields [D] because A is removed, and pass 3 yields nothing.
            do {
                alreadyFoundNe.addAll(needFindNextNes);
                needFindNextNes = findAllNEsInSameRing(needFindNextNes, ringBean);
                needFindNextNes.removeAll(alreadyFoundNe);
            } while (!needFindNextNes.isEmpty());

            // Rings with no links, such as a lone NE, and rings of inner type XSG are not kept.
            if (RingHandlerUtil.isValidRing(ringBean)) {
                ringBeanList.add(ringBean);
            } else {
                LOGGER.info("[Commoninfo]: is not new ring found.");
            }
        }

        LOGGER.warn("[Commoninfo]: end search ring, startset ring Name");
        // Names must be final before the next steps, because NE-ring entries copy the ring name
        // and buildRelationRing matches rings by name.
        generateRingName(ringBeanList);

        List<NeRingBean> neRingList = new ArrayList<>();
        Map<String, String> neId2commonuuid = CacheFacade.getInstance("IPRAN")
                .getNeId2commonuuid();
        ringBeanList.forEach(ring -> {
            populateNeInfo(neId2commonuuid, ring, neRingList);
        });

        LOGGER.warn("[Commoninfo]: set parent and children");
        // Runs only after every ring is complete, since a relation depends on another ring's full
        // NE membership.
        buildRelationRing();

        // 保存到缓存
        CacheFacade.getInstance("IPRAN").setRingBeanList(ringBeanList);

        // 保存到缓存
        CacheFacade.getInstance("IPRAN").setNeRingBeanList(neRingList);

        LOGGER.warn("[Commoninfo]: ringBeanList size:{}", ringBeanList.size());
    }

    /**
     * Splits ringNes into in-ring members (false) and cross-ring NEs (true). Only members get a
     * NeRingBean and count toward neCount, while both kinds appear in the name lists.
     */
    private void populateNeInfo(Map<String, String> neId2commonuuid, RingBean ringBean, List<NeRingBean> neRingList) {
        // ringBean.getRingNes()里面包含了跨环的
        List<NeInRingBean> nesInRing = new ArrayList<>();
        String atRing = ResourceUtil.getMessage("NE_ON_RING");
        int count = 0;
        for (Entry<String, Boolean> entry : ringBean.getRingNes().entrySet()) {
            NeBean neBean = neMap.get(entry.getKey());
            if (!entry.getValue()) {
                neRingList.add(new NeRingBean(neBean.getNeID(),
                        neId2commonuuid.get(neBean.getNeID()),
                        atRing,
                        ringBean.getRingName()));
                count++;
            }
            nesInRing.add(new NeInRingBean(
                    neBean.getNeID(),
                    neBean.getNeName(),
                    entry.getValue()
            ));
        }
        // Sorting by NE id gives the joined lists the same order on every run, whatever the map
        // iteration order.
        nesInRing.sort(Comparator.comparing(NeInRingBean::getNeId));
        String ringDevListener = nesInRing.stream()
                .filter(NeInRingBean::isCrossRing)
                .map(NeInRingBean::getNeName)
                .collect(Collectors.joining(","));
        String ringAllDevList = nesInRing.stream()
                .filter((ne) -> !ne.isCrossRing())
                .map(NeInRingBean::getNeName)
                .collect(Collectors.joining(","));
        String ringAllDevIDList = nesInRing.stream()
                .filter((ne) -> !ne.isCrossRing())
                .map(NeInRingBean::getNeId)
                .collect(Collectors.joining(","));
        ringBean.setNeCount(count);
        // Cross-ring NE names form the listener list, and member names and ids form the other two
        // lists. Each list is passed to getSafetyStr with its own limit: 255, 1023 or 2000.
        ringBean.setRingDevListener(CommonUtils.getSafetyStr(ringDevListener, 255));
        ringBean.setRingAllDevList(CommonUtils.getSafetyStr(ringAllDevList, 1023));
        ringBean.setRingAllDevIDList(CommonUtils.getSafetyStr(ringAllDevIDList, 2000));
    }

    /**
     * Gives every ring its own empty link set, port map, NE map and CSG list, because the walk
     * adds to these directly.
     */
    private RingBean createRingBean() {
        RingBean ringBean = new RingBean();
        ringBean.setDomainType("IPRAN");
        ringBean.setRingBuildType(0);
        Set<InvLinkBean> links = new HashSet<>();
        ringBean.setLinkSet(links);
        Map<String, Boolean> ringPorts = new HashMap<>();
        ringBean.setRingPorts(ringPorts);
        Map<String, Boolean> ringNes = new HashMap<>();
        ringBean.setRingNes(ringNes);
        List<String> csgNesList = new ArrayList<>();
        ringBean.setCsgNes(csgNesList);
        return ringBean;
    }

    /**
     * Type name taken from the NE's ring type, with its ring id appended unless the id is null or
     * "0". For ring type 2 and ring id "5", the result is the message for key ASG followed by "5".
     */
    private String getRingType(NeBean tempNeBean) {
        String ringType;
        if (null == tempNeBean.getRingId() || tempNeBean.getRingId().equals("0")) {
            ringType = RingHandlerUtil.getRingTypeNameByTypeId(tempNeBean.getRingType());
        } else {
            ringType = RingHandlerUtil.getRingTypeNameByTypeId(tempNeBean.getRingType()) + tempNeBean.getRingId();
        }
        return ringType;
    }

    /**
     * generate ring name.
     *
     * @param ringList ring list
     */
    private void generateRingName(List<RingBean> ringList) {
        // Appends a suffix to each ring's current name, which is the subnet name set during the
        // walk, and recomputes the resource id from the new name. Strategy 2 first tries a
        // link-name prefix shared by all links. Otherwise the suffix comes from the end-device
        // names of the cross-ring link with the smallest uuid, or of the smallest-uuid link when
        // the ring has no cross-ring link.
        String ringName = "";
        for (RingBean ring : ringList) {
            boolean isSameName = true;
            String firstLinkName = null;
            // Example: links shown as "A:1" and "A:2" in ring "Sub1" give "Sub1_A". A link named
            // "B:1", or one without ':', makes the ring fall through to uuid-based naming.
            if (discoverStrategy.getFoundStratege() == 2) {
                // 判断环内所有链路名称的第一段是否相同
                for (InvLinkBean linkBean : ring.getLinkSet()) {
                    String[] linkName = linkBean.getShowName().split(":");
                    // 链路名称不包含“后缀”
                    if (linkName.length < LINK_NAME_MAX_ITEM_COUNT) {
                        isSameName = false;
                        break;
                    } else {
                        if (firstLinkName == null) {
                            firstLinkName = linkName[0];
                        } else if (!firstLinkName.equals(linkName[0])) {
                            isSameName = false;
                            break;
                        }
                    }
                }
                // Only this branch also sets the alias name, and its continue skips the area
                // calculation.
                if (isSameName) {
                    ringName = ring.getRingName() + "_" + firstLinkName;
                    ring.setRingName(ringName);
                    ring.setAliasName(ringName);
                    ring.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(ringName));
                    continue;
                }
            }
            if (ring.getCrossRingLinks().size() > 0) {
                // Sorting the uuids makes the choice repeatable. With cross-ring links [u9, u3],
                // link u3 is used; if its ends are NE-A and NE-B, "Sub1" becomes "Sub1_NE-A_NE-B".
                Collections.sort(ring.getCrossRingLinks());
                InvLinkBean linkBean = RingHandlerUtil.getLinksByUUID(
                        ring.getLinkSet(),
                        ring.getCrossRingLinks().get(0));
                // If the uuid is not in the link set, the ring keeps its name and resource id.
                if (null != linkBean) {
                    ringName = ring.getRingName() + "_" + RingHandlerUtil.getNeNameByLink(linkBean);
                    ring.setRingName(ringName);
                    ring.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(ringName));
                }
            } else {
                // The link set is not empty here because isValidRing rejected rings without links.
                ringName = ring.getRingName() + "_"
                        + RingHandlerUtil.getNeNameByLink(RingHandlerUtil.getMiniLinksUuid(ring.getLinkSet()));
                ring.setRingName(ringName);
                ring.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(ringName));
            }
            generateRingAreaName(ring);
        }
    }

    /**
     * generate ring area name.
     *
     * @param ring the ring
     */
    private void generateRingAreaName(RingBean ring) {
        // Builds one map per area level, from area value to an NE name, including cross-ring NEs.
        // The map size is the number of distinct values, and getRingArea keeps the value only when
        // that size is 1. For example, areas "X", "X" and "Y" give two keys, so the area becomes
        // an empty string.
        Map<String, Boolean> ringNes = ring.getRingNes();
        Map<String, String> neArea1Map = new HashMap<>(ringNes.size());
        Map<String, String> neArea2Map = new HashMap<>(ringNes.size());
        Map<String, String> neArea3Map = new HashMap<>(ringNes.size());
        for (Entry<String, Boolean> entry : ringNes.entrySet()) {
            NeBean ringNe = neMap.get(entry.getKey());
            neArea1Map.put(ringNe.getArea1(), ringNe.getNeName());
            neArea2Map.put(ringNe.getArea2(), ringNe.getNeName());
            neArea3Map.put(ringNe.getArea3(), ringNe.getNeName());
        }
        ring.setArea1(RingHandlerUtil.getRingArea(ring, neArea1Map, 1));
        ring.setArea2(RingHandlerUtil.getRingArea(ring, neArea2Map, 2));
        ring.setArea3(RingHandlerUtil.getRingArea(ring, neArea3Map, 3));
    }

    /**
     * add the relations into the ring.
     */
    private void buildRelationRing() {
        // For each cross-ring NE of a ring, finds every other ring that holds that NE as an
        // ordinary member and records a parent/child relation between the two rings by level. The
        // nested loops go over ring, NE and ring, so the cost grows with the square of the ring
        // count.
        for (RingBean ringBean : ringBeanList) {
            for (Entry<String, Boolean> entry : ringBean.getRingNes().entrySet()) {
                // 是跨环网元
                if (entry.getValue()) {
                    for (RingBean tmpRingBean : ringBeanList) {
                        // 网元存在于类环网元列表
                        if (RingHandlerUtil.isRelationRing(entry.getKey(), ringBean.getRingName(), tmpRingBean)) {
                            RingHandlerUtil.setRingRelation(ringBean, tmpRingBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * find all nes in same ring.
     *
     * @param neBeanList neBeanList uuid list
     * @param ringBean   ring bean
     */
    private List<String> findAllNEsInSameRing(List<String> neBeanList, RingBean ringBean) {
        // Expands one frontier. For each NE, same-level neighbours reached through links in either
        // direction are collected into the next frontier, without duplicates within this pass.
        // Links, ports and cross-ring NEs are added to the ring.
        List<String> result = new ArrayList<>();
        for (String neID : neBeanList) {
            NeBean neBean = neMap.get(neID);
            if (null == neBean) {
                LOGGER.warn("[NULL], ne is not exist in map, ne id:{}", neID);
                continue;
            }
            // Name, resource id and level are overwritten for each NE, so the last NE processed
            // decides them. The level agrees for all NEs, because only NEs within EPSILON of each
            // other join the ring.
            ringBean.setRingName(neBean.getSubNetName());
            ringBean.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(neBean.getSubNetName()));
            ringBean.setLevel(neBean.getTypeLevel());
            // An NE counts as CSG if its type level is 1000 or its ring type id is 1.
            if (1000 == neBean.getTypeLevel() || 1 == neBean.getRingType()) {
                ringBean.getCsgNes().add(neBean.getNeID());
            }
            // 查找以neId为起点的link,还要考虑跨环的情况
            findLinkSrcNesInSameRing(neBean, result, ringBean);
            // 查找以neId为终点的link
            findLinkDscNesInSameRing(neBean, result, ringBean);
        }
        return result;
    }

    /**
     * find link src nes in same ring.
     *
     * @param neBean   ne bean
     * @param result   result
     * @param ringBean ring bean
     */
    private void findLinkSrcNesInSameRing(NeBean neBean, List<String> result, RingBean ringBean) {
        // Handles links where neBean is the A end; an NE with no such links returns with nothing
        // changed.
        List<InvLinkBean> srcLinkList = srcLinkMap.get(neBean.getNeID());
        if (null == srcLinkList) {
            LOGGER.info("[NULL], srcLinkList is null, neID:{}", neBean.getNeID());
            return;
        }
        // For each link: a loopback adds only the link, an unknown Z-end NE skips the link, an
        // equal-level Z end joins the next frontier, and a higher-level Z end becomes a cross-ring
        // NE. A lower-level Z end is ignored here; the lower NE's own walk records that link
        // through dscLinkMap.
        for (InvLinkBean linkBean : srcLinkList) {
            // 本地环回链路直接加入环
            if (linkBean.getAEndDeviceID().equals(linkBean.getZEndDeviceID())) {
                LOGGER.warn("[Commoninfo]: localback link, link name: {}", linkBean.getShowName());
                RingHandlerUtil.setLinkIntoRing(linkBean, ringBean);
                continue;
            }
            NeBean dscNeBean = neMap.get(linkBean.getZEndDeviceID());
            if (null == dscNeBean) {
                LOGGER.warn("[NULL], dsc ne is not exist in map, ne id: {}", linkBean.getZEndDeviceID());
                continue;
            }
            // 相等，在同一环中
            if (Math.abs(neBean.getTypeLevel() - dscNeBean.getTypeLevel()) < EPSILON) {
                if (!result.contains(linkBean.getZEndDeviceID())) {
                    result.add(linkBean.getZEndDeviceID());
                }
                RingHandlerUtil.setLinkIntoRing(linkBean, ringBean);
            } else if (neBean.getTypeLevel() < dscNeBean.getTypeLevel()) {
                // 跨环
                RingHandlerUtil.setLinkIntoRing(linkBean, ringBean);
                // Must follow setLinkIntoRing, which marks both ends false. This sets the Z end's
                // NE and port to true, so it is treated as cross-ring and is not walked further.
                ringBean.getRingNes().put(linkBean.getZEndDeviceID(), true);
                ringBean.getRingPorts().put(linkBean.getZEndInterfaceID(), true);
                ringBean.getCrossRingLinks().add(linkBean.getUuid());
            }
        }
    }

    /**
     * find link dsc nes in same ring.
     *
     * @param neBean   ne bean
     * @param result   result
     * @param ringBean ring bean
     */
    private void findLinkDscNesInSameRing(NeBean neBean, List<String> result, RingBean ringBean) {

        // Mirror of findLinkSrcNesInSameRing for links where neBean is the Z end, with the A-end
        // NE as the peer.
        List<InvLinkBean> dscLinkList = dscLinkMap.get(neBean.getNeID());
        if (null == dscLinkList) {
            LOGGER.warn("[NULL], dscLinkList is null, neID:{}", neBean.getNeID());
            return;
        }
        for (InvLinkBean linkBean : dscLinkList) {
            if (linkBean.getAEndDeviceID().equals(linkBean.getZEndDeviceID())) {
                RingHandlerUtil.setLinkIntoRing(linkBean, ringBean);
                LOGGER.warn("[Commoninfo]: localback link, link name: {}", linkBean.getShowName());
                continue;
            }
            NeBean peerNeBean = neMap.get(linkBean.getAEndDeviceID());
            if (null == peerNeBean) {
                LOGGER.warn("[NULL], dsc ne is not exist in map, ne id: {}", linkBean.getAEndDeviceID());
                continue;
            }
            if (Math.abs(neBean.getTypeLevel() - peerNeBean.getTypeLevel()) < EPSILON) {
                if (!result.contains(linkBean.getAEndDeviceID())) {
                    result.add(linkBean.getAEndDeviceID());
                }
                RingHandlerUtil.setLinkIntoRing(linkBean, ringBean);
            } else if (neBean.getTypeLevel() < peerNeBean.getTypeLevel()) {
                // Same cross-ring marking as in the A-end case, applied to the A-end NE and
                // interface.
                RingHandlerUtil.setLinkIntoRing(linkBean, ringBean);
                ringBean.getRingNes().put(linkBean.getAEndDeviceID(), true);
                ringBean.getRingPorts().put(linkBean.getAEndInterfaceID(), true);
                ringBean.getCrossRingLinks().add(linkBean.getUuid());
            }
        }
    }
}
