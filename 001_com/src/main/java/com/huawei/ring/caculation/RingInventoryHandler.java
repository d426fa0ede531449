/*
 * Builds the IPRAN node map and link list used for ring calculation from the shared "IPRAN" cache.
 * getNes keeps the cached nodes, keyed by node ID, except those whose product name contains "RTN".
 * getLinks reads the L2 and IP link lists from the cache, fills either one from an inventory query
 * when it is empty and stores that back, then merges the two lists. It then drops the links that
 * belong to hand rings: L2 links found through Ring relation records, and IP links whose ring ID
 * is a hand ring ID.
 */
package com.huawei.ring.caculation;

import com.google.common.collect.Maps;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.SQMFileInventoryUtils;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class RingInventoryHandler {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingInventoryHandler.class);

    private static final int QUERY_HAND_RING_FILTER_SIZE = 2;

    public Map<String, NeBean> getNes() {

        List<NeBean> neList = CacheFacade.getInstance("IPRAN").getNeBeanList();

        Map<String, NeBean> neMap = Maps.newHashMapWithExpectedSize(neList.size());
        for (NeBean neBean : neList) {
            // Nodes whose product name contains "RTN" are left out; if two nodes share an ID, the
            // later one replaces the earlier in the map.
            if (neBean.getProductName().contains("RTN")) {
                continue;
            }
            neMap.put(neBean.getNeID(), neBean);
        }
        if (neMap.isEmpty()) {
            LOGGER.warn("[NULL], Does not have any IPRAN devices");
        }
        return neMap;
    }

    public List<InvLinkBean> getLinks() throws ServiceException {
        Map<String, Object> filterMap = new HashMap<>();

        filterMap.put("domainType", "ip");

        // 获取IPRAN链路数据
        List<InvLinkBean> ipLinkList = CacheFacade.getInstance("IPRAN")
            .getIpRanlinkInvList();
        List<InvLinkBean> linkList = CacheFacade.getInstance("IPRAN").getIpRanL2linkInvList();
        // An empty cached list triggers one inventory query with domainType "ip", and the result
        // is put back so later calls read it from the cache.
        if (CollectionUtils.isEmpty(ipLinkList)) {
            ipLinkList = RingSrvUtils.queryInvLinkBeanList("IPLink", filterMap);
            CacheFacade.getInstance("IPRAN").setIpRanlinkInvList(ipLinkList);
        }

        if (CollectionUtils.isEmpty(linkList)) {
            linkList = RingSrvUtils.queryInvLinkBeanList("L2Link", filterMap);
            CacheFacade.getInstance("IPRAN").setIpRanL2linkInvList(linkList);
        }
        // IP links are appended after the L2 links, so the returned list holds both kinds of link.
        linkList.addAll(ipLinkList);

        Set<String> handRingIDs = CacheFacade.getInstance("IPRAN").getHandRingIds();
        LOGGER.warn("Hand Ring size is {}", handRingIDs.size());
        // With no hand rings there is nothing to remove, so the merged list is returned as it is.
        if (handRingIDs.isEmpty()) {
            return linkList;
        }
        Set<String> linkIds = queryHandRingL2Links(handRingIDs);
        LOGGER.warn("need remove l2LinkIds size is {}", linkIds.size());

        Set<String> ipLinkIds = queryHandRingIpLinks(handRingIDs);

        LOGGER.warn("need remove ipLinkIds size is {}", ipLinkIds.size());
        linkIds.addAll(ipLinkIds);

        if (linkIds.isEmpty()) {
            return linkList;
        }
        // Removal matches on link uuid against the union of the L2 and IP ids gathered above.
        linkList.removeIf(invLinkBean -> linkIds.contains(invLinkBean.getUuid()));
        return linkList;
    }

    /**
     * Selects the relation records from L2Link to Ring whose DST_UUID is a hand ring ID and whose
     * SERVICETYPE is "ringID". Their SRC_UUID values are the uuids of the L2 links on those rings.
     */
    private Set<String> queryHandRingL2Links(Set<String> handRingIds) {
        Predicate<Map<String, String>> predicate = record -> handRingIds.contains(record.get("DST_UUID"))
            && "ringID".equals(record.get("SERVICETYPE"));

        List<Map<String, String>> records = SQMFileInventoryUtils
            .queryAllRelationData("L2Link", "Ring", predicate);

        Set<String> l2Links = new HashSet<>();
        for (Map<String, String> record : records) {
            l2Links.add(record.get("SRC_UUID"));
        }

        return l2Links;
    }

    /**
     * Reads the IP link list from the cache, which getLinks has filled by this point, and keeps
     * the uuids of links whose ring ID is in the hand ring set.
     */
    private Set<String> queryHandRingIpLinks(Set<String> handRingIds) {
        List<InvLinkBean> ipranLinks = CacheFacade.getInstance("IPRAN")
            .getIpRanlinkInvList();
        return ipranLinks.stream()
            .filter(it -> handRingIds.contains(it.getRingID()))
            .map(InvLinkBean::getUuid)
            .collect(Collectors.toSet());
    }

}
