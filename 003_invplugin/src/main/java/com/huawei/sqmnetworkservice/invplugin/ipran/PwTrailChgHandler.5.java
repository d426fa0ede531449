package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Loads the resources related to PW trails from RSS and ANLY and stores each result map in the
 * ConvertContext under its own key, such as "ANLY.PW" or "RSS.TunnelTrail".
 */
public class PwTrailChgHandler implements IResChgHandler {

    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgHandler.class);

    /**
     * 初始化关联资源
     * @param context 上下文
     */
    private void initRelationResources(ConvertContext context) {
        // Each step stores its results under its own context keys. Among these steps, only
        // initAnlyPtnEp reads a relation key back, and it reads one that it wrote itself.
        LOGGER.warn("initRelationResources start");
        initRssFixedNetworkElementAndAnlyNe(context);
        LOGGER.warn("initRelationResources initRssFixedNetworkElementAndAnlyNe finished");
        initRssSapRelationSources(context);
        LOGGER.warn("initRelationResources initRssSapRelationSources finished");
        initRssTunnelTrail(context);
        LOGGER.warn("initRelationResources initRssTunnelTrail finished");
        initAnlyPwRelationSources(context);
        LOGGER.warn("initRelationResources initAnlyPwRelationSources finished");
        initAnlyPtnEp(context);
        LOGGER.warn("initRelationResources initAnlyPtnEp finished");
    }

    private void initAnlyPtnEp(ConvertContext context) {
        Set<String> queryPtnEpNativeIds = getPtnEpNativeIds(context);

        Map<String, Map<String, Object>> ptnEpMap = QueryV2Util.queryByIds("PTN_Ethernetport",
                queryPtnEpNativeIds, "dsrcResID", Arrays.asList("dsrcResID", "ringID", "ringName", "ringType"));
        // This key must be stored before the two calls below, because both read the ring ids from
        // the context and not from ptnEpMap.
        context.setRelationResources("ANLY.PTN_Ethernetport", ptnEpMap);

        initAnlyRingFromAnlyEp(context);

        initAnlyRingPipeFromAnlyEp(context);
    }

    private void initAnlyRingFromAnlyEp(ConvertContext context) {

        Set<String> queryRingUuids = getRingIdsFromAnlyEp(context);
        Map<String, Map<String, Object>> ringMap = QueryV2Util.queryByIds("Ring",
                queryRingUuids, "uuid",
                Arrays.asList("res_ins_id", "commonuuid", "showName", "ringType", "ringInnerType"));
        Map<String, Map<String, Object>> ringResultMap = new HashMap<>();
        // Re-keys the ring rows by res_ins_id. Every row must carry res_ins_id, since toString is
        // called on it without a null check. If two rows share an id, the last one wins.
        ringMap.values().forEach(data -> ringResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.Ring", ringResultMap);
    }

    private void initAnlyRingPipeFromAnlyEp(ConvertContext context) {
        // This produces the same ring id set as in initAnlyRingFromAnlyEp, because it is rebuilt
        // from the same "ANLY.PTN_Ethernetport" entry.
        Set<String> queryRingUuids = getRingIdsFromAnlyEp(context);
        Map<String, Map<String, Object>> ringPipeMap = QueryV2Util.queryByIds("RingPipe",
                queryRingUuids, "ringID",
                Arrays.asList("res_ins_id", "ringID", "commonuuid", "pipeType"));
        context.setRelationResources("ANLY.RingPipe", ringPipeMap);
    }

    private Set<String> getRingIdsFromAnlyEp(ConvertContext context) {
        Set<String> queryRingUuids = new HashSet<>();
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        for(Map.Entry<String, Map<String, Object>> ptnEpMapEntry : ptnEpMap.entrySet()) {
            String ptnEpNativeId = ptnEpMapEntry.getKey();
            Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
            // Only ports that belong to a ring contribute an id. If no port has a ringID, both
            // ring queries get an empty set.
            if (ptnEp.get("ringID") != null) {
                queryRingUuids.add(ptnEp.get("ringID").toString());
            }
        }
        return queryRingUuids;
    }

    private Set<String> getPtnEpNativeIds(ConvertContext context) {
        Set<String> queryPtnEpNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.TunnelHop") != null) {
                        // The value must be a List of maps, otherwise this unchecked cast fails
                        // with a ClassCastException inside the loop.
                        List<Map<String, Object>> rssTunnelHopList = (List<Map<String, Object>>)srcKeyValueMap.get("RSS.TunnelHop");
                        for (Map<String, Object> rssTunnelHop : rssTunnelHopList) {
                            // Objects.toString turns a missing port id into the text "null", which
                            // is then added to the query set like any other id.
                            queryPtnEpNativeIds.add(Objects.toString(rssTunnelHop.get("RSS.TunnelHop.refAEndPortNativeId")));
                        }
                    }
                    if (srcKeyValueMap.get("RSS.FixedNetworkLTP") != null) {
                        List<Map<String, Object>> rssLtpList = (List<Map<String, Object>>)srcKeyValueMap.get("RSS.FixedNetworkLTP");
                        for (Map<String, Object> rssLtp: rssLtpList) {
                            queryPtnEpNativeIds.add(Objects.toString(rssLtp.get("RSS.FixedNetworkLTP.nativeId")));
                        }
                    }
                });
        return queryPtnEpNativeIds;
    }

    private void initAnlyTunnelTrail(ConvertContext context, int cirpirType) {
        Set<String> refTunnelCommonuuids = new HashSet<>();
        Set<Object> refTunnelList = context.getSrcPropertyValues("refTunnelList");
        refTunnelList.forEach(refTunnel -> {
            refTunnelCommonuuids.addAll(getListFromString(refTunnel));
        });
        Map<String, Map<String, Object>> tunnelTrailMap = new HashMap<>();
        // The ANLY tunnel trails are queried only when cirpirType is above 1. Otherwise an empty
        // map is still stored, so readers of "ANLY.TunnelTrail" always find the key.
        if (cirpirType > 1) {
            tunnelTrailMap = QueryV2Util.queryByIds(EnumAnlyResType.TunnelTrail.toString(),
                    refTunnelCommonuuids, "commonuuid",
                    Arrays.asList("commonuuid", "cir", "pir"));
        }
        context.setRelationResources("ANLY.TunnelTrail", tunnelTrailMap);
    }

    private void initRssFixedNetworkElementAndAnlyNe(ConvertContext context) {
        // Both sets receive the same source and sink NE ids. One feeds the RSS query matched on
        // nativeId, and the other feeds the ANLY query matched on dsrcResID.
        Set<String> queryNeNativeIds = new HashSet<>();
        Set<String> queryRssNeNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId") != null) {
                        queryNeNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId").toString());
                        queryRssNeNativeIds.add(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId")));
                        RSSQueryUtil.setEm(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId")));
                    }
                    if (srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId") != null) {
                        queryNeNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId").toString());
                        queryRssNeNativeIds.add(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId")));
                        RSSQueryUtil.setEm(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId")));
                    }
                });
        Map<String, Map<String, Object>> fixedNetworkMap = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds("FixedNetworkElement",
                        queryRssNeNativeIds, "nativeId",
                        Arrays.asList("nativeId", "name", "productName"),
                        Collections.singletonList("nativeId")),
        "nativeId");
        // The RSS network elements are keyed by nativeId.
        context.setRelationResources("RSS.FixedNetworkElement", fixedNetworkMap);
        Map<String, Map<String, Object>> anlyNeMap = QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(),
                queryNeNativeIds, "dsrcResID",
                Arrays.asList("dsrcResID", "res_ins_id"));
        context.setRelationResources("ANLY.NE", anlyNeMap);
    }

    private void initRssSapRelationSources(ConvertContext context) {
        Set<Object> queryPwe3TrailNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.PWE3Trail.nativeId") != null) {
                        queryPwe3TrailNativeIds.add(Objects.toString(srcKeyValueMap.get("RSS.PWE3Trail.nativeId")));
                        RSSQueryUtil.setEm(Objects.toString(srcKeyValueMap.get("RSS.PWE3Trail.nativeId")));
                    }
                });
        // Marks the four reference attributes of the service access points as FDN values for the
        // query.
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of("neNativeId", ResDataType.FDN.name(),
                "SAP.refServiceNativeId", ResDataType.FDN.name(),
                "refPortNativeId", ResDataType.FDN.name(),
                "refBindingLTPNativeId", ResDataType.FDN.name());
        Map<String, Map<String, Object>> serviceAccessPointResultMap = RSSQueryUtil.getMapFromListByKey(
                RssResQuery.queryByRelationIdsByPost(EnumRssResType.ServiceAccessPoint.getResType(),
                        "SAP.refServiceNativeId", queryPwe3TrailNativeIds,
                        Sets.newHashSet("neNativeId", "name", "SAP.refServiceNativeId", "resId", "refPortNativeId", "refBindingLTPNativeId"),
                        nativeIdName2Types),
                "resId");
        context.setRelationResources("RSS.ServiceAccessPoint.pwe3", serviceAccessPointResultMap);

        Set<String> queryEthernetPortNativeIds = new HashSet<>();
        for(Map.Entry<String, Map<String, Object>> entry : serviceAccessPointResultMap.entrySet()) {
            // Only SAPs that reference a port add a port id. The ANLY lookup then matches these
            // ids against dsrcResID.
            if (entry.getValue().get("refPortNativeId") != null) {
                queryEthernetPortNativeIds.add(entry.getValue().get("refPortNativeId").toString());
                RSSQueryUtil.setEm(Objects.toString(entry.getValue().get("refPortNativeId")));
            }
        }

        initAnlyEthernetPortBySap(context, queryEthernetPortNativeIds);
    }

    private void initAnlyEthernetPortBySap(ConvertContext context, Set<String> queryEthernetPortNativeIds) {
        Map<String, Map<String, Object>> anlyEthernetPortMap = QueryV2Util.queryByIds("PTN_Ethernetport",
                queryEthernetPortNativeIds, "dsrcResID", Arrays.asList("dsrcResID", "devID", "res_ins_id"));
        context.setRelationResources("ANLY.PTN_Ethernetport.pwe3", anlyEthernetPortMap);
    }

    private void initRssTunnelTrail(ConvertContext context) {
        Set<String> refTunnelResIds = new HashSet<>();
        Set<Object> refTunnelList = context.getSrcPropertyValues("refTunnelList");
        refTunnelList.forEach(refTunnel -> {
            refTunnelResIds.addAll(getListFromString(refTunnel));
        });
        // The RSS tunnel trails are keyed by resId.
        Map<String, Map<String, Object>> tunnelTrailMap = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds(EnumRssResType.TunnelTrail.toString(),
                        refTunnelResIds, "resId",
                        Arrays.asList("resId", "srcNeNativeId", "snkNeNativeId", "name"),
                        Arrays.asList("srcNeNativeId", "snkNeNativeId")),
                "resId");
        context.setRelationResources("RSS.TunnelTrail", tunnelTrailMap);
    }

    private void initAnlyPwRelationSources(ConvertContext context) {
        LOGGER.warn("initAnlyPwRelationSources start");
        Set<String> queryPwNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        LOGGER.warn("initAnlyPwRelationSources start srcKeyValueMaps size: {}", srcKeyValueMaps.size());
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.PWTrail.refAEndPWNativeId") != null) {
                        queryPwNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.refAEndPWNativeId").toString());
                        RSSQueryUtil.setEm(srcKeyValueMap.get("RSS.PWTrail.refAEndPWNativeId").toString());
                    }
                    if (srcKeyValueMap.get("RSS.PWTrail.refZEndPWNativeId") != null) {
                        queryPwNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.refZEndPWNativeId").toString());
                        RSSQueryUtil.setEm(srcKeyValueMap.get("RSS.PWTrail.refZEndPWNativeId").toString());
                    }

                });
        LOGGER.warn("initAnlyPwRelationSources prepare finish, queryPwNativeIds size: {}", queryPwNativeIds.size());
        Map<String, Map<String, Object>> anlyPwMap = QueryV2Util.queryByIds(EnumAnlyResType.PW.toString(),
                queryPwNativeIds, "dsrcResID",
                Arrays.asList("dsrcResID", "res_ins_id", "ismonitored"));
        Map<String, Map<String, Object>> anlyPtnPwMap = QueryV2Util.queryByIds("PTN_PW",
                queryPwNativeIds, "dsrcResID",
                Arrays.asList("dsrcResID", "res_ins_id", "ismonitored"));
        // PTN_PW rows are merged into the PW rows. When both maps hold the same key, the PTN_PW
        // row replaces the PW row.
        anlyPwMap.putAll(anlyPtnPwMap);
        LOGGER.warn("initAnlyPwRelationSources query all ANLY.PTN_PW finish, anlyPwMap size: {}", anlyPwMap.size());
        context.setRelationResources("ANLY.PW", anlyPwMap);

        Set<String> queryPwResinsids = new HashSet<>();
        for(Map.Entry<String, Map<String, Object>> anlyPw : anlyPwMap.entrySet()) {
            // PWs with a null or empty res_ins_id are left out, so they start no PWXC lookup.
            if (anlyPw.getValue().get("res_ins_id") != null && !anlyPw.getValue().get("res_ins_id").toString().isEmpty()) {
                queryPwResinsids.add(anlyPw.getValue().get("res_ins_id").toString());
            }
        }
        LOGGER.warn("initAnlyPwRelationSources get all ANLY.PW.res_ins_id finish");

        // The PWXC chain below starts from the ANLY instance ids of the PWs, not from the RSS
        // native ids.
        initPwxcLink(context, queryPwResinsids);

        LOGGER.warn("initAnlyPwRelationSources finish");
    }

    private void initPwxcLink(ConvertContext context, Set<String> queryPwResinsids) {
        LOGGER.warn("initPwxcLink start");
        // The relations to the PWXC are looked up from the PW side by DST_UUID, once for each
        // destination type code.
        List<Map<String, Object>> pwxc2pwRelList = PerfInvQuery.queryRelByResIdsAndDsttype(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwResinsids), "DST_UUID", "2040");
        List<Map<String, Object>> pwxc2ptnPwRelList = PerfInvQuery.queryRelByResIdsAndDsttype(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwResinsids), "DST_UUID", "5004");
        Map<String, Map<String,Object>> pwxc2pwRel = transListToMap(pwxc2pwRelList);
        Map<String, Map<String,Object>> pwxc2ptnPwRel = transListToMap(pwxc2ptnPwRelList);
        Map<String, Map<String,Object>> pwxc2pwRelData = new HashMap<>();
        pwxc2pwRelData.putAll(pwxc2pwRel);
        pwxc2pwRelData.putAll(pwxc2ptnPwRel);
        context.setRelationResources("ANLY.PWXC.PW.link", pwxc2pwRelData);
        LOGGER.warn("initPwxcLink prepare finish");
        Set<String> queryPwxcResinsids = new HashSet<>();
        for(Map.Entry<String, Map<String,Object>> entry : pwxc2pwRelData.entrySet()) {
            LOGGER.warn("PWXC uuids for query : {}", entry.getValue());
            // The PWXC ids come from src_uuid. A relation without it adds the text "null" to the
            // set.
            queryPwxcResinsids.add(Objects.toString(entry.getValue().get("src_uuid")));
        }
        // From the PWXC side, matched on SRC_UUID, these relations lead to IP interfaces.
        List<Map<String, Object>> pwxc2IpRelList = PerfInvQuery.queryRelByResIdsAndDsttype(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwxcResinsids), "SRC_UUID", "2080");
        Map<String, Map<String,Object>> pwxc2IpRel = transListToMap(pwxc2IpRelList);
        context.setRelationResources("ANLY.PWXC.SAP.link", pwxc2IpRel);
        LOGGER.warn("initPwxcLink get all pwxc uuids finish");
        Set<String> queryIpInterfaceResinsids = new HashSet<>();
        for(Map.Entry<String, Map<String,Object>> entry : pwxc2IpRel.entrySet()) {
            // The dst_uuid values become the IP interface ids, which are queried below against
            // "uuid".
            queryIpInterfaceResinsids.add(Objects.toString(entry.getValue().get("dst_uuid")));
        }
        Map<String, Map<String,Object>> pwxc2SapRel = new HashMap<>();
        // This fetches all relations of the same PWXC ids without a type filter. The loop below
        // keeps only the rows it needs.
        List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwxcResinsids), "SRC_UUID");
        LOGGER.warn("initPwxcLink get all ipinterface uuids finish");
        Set<String> querySapResIds = new HashSet<>();
        for(Map<String, Object> entry : pwxcRel) {
            // Only rows of type "6012" with a DSTRESID are kept. The rows are keyed by SRC_UUID,
            // so a later row for the same PWXC replaces an earlier one.
            if ("6012".equals(Objects.toString(entry.get("DST_RESTYPE"))) && entry.get("DSTRESID") != null) {
                pwxc2SapRel.put(Objects.toString(entry.get("SRC_UUID")), entry);
                querySapResIds.add(Objects.toString(entry.get("DSTRESID")));
            }
        }
        context.setRelationResources("ANLY.PWXC.VUNI.link", pwxc2SapRel);
        LOGGER.warn("initPwxcLink get all sap uuids finish");
        // The IP interface ids and SAP resIds gathered above feed the last RSS and ANLY queries of
        // the chain.
        initRssSapAndIpInterfaceFromPwRelationSources(context, queryIpInterfaceResinsids, querySapResIds);
        LOGGER.warn("initPwxcLink finish");
    }

    // Keys the list entries by their index
    private Map<String, Map<String, Object>> transListToMap(List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> map = new HashMap<>();
        // For example, a list of three relation rows gives the keys "0", "1" and "2", and an empty
        // list gives an empty map.
        for (int i = 0; i < list.size(); i++)
            map.put(String.valueOf(i), list.get(i));
        return map;
    }

    private void initRssSapAndIpInterfaceFromPwRelationSources(ConvertContext context,
                                                               Set<String> queryIpInterfaceResinsids,
                                                               Set<String> querySapResIds) {
        Map<String, Map<String, Object>> anlyIpInterfaceMap = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
                queryIpInterfaceResinsids, "uuid",
                Arrays.asList("res_ins_id", "dsrcResID", "ismonitored"));
        context.setRelationResources("ANLY.IPInterface.pw", anlyIpInterfaceMap);

        Map<String, Map<String, Object>> serviceAccessPointMapFromPwxc = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds("ServiceAccessPoint", querySapResIds, "resId",
                Arrays.asList("resId", "nativeId", "name", "Eth.vlan", "refPortNativeId", "refBindingLTPNativeId"),
                Arrays.asList("nativeId", "refPortNativeId", "refBindingLTPNativeId")),
                "resId");
        context.setRelationResources("RSS.ServiceAccessPoint.pwxc.vuni", serviceAccessPointMapFromPwxc);

        Set<String> queryEthernetPortNativeIds = new HashSet<>();
        for(Map.Entry<String, Map<String, Object>> entry : serviceAccessPointMapFromPwxc.entrySet()) {
            LOGGER.warn("sap response for query ptn_ep : {}", entry.getValue());
            // Only SAPs that reference a port contribute an id to the RSS FixedNetworkLTP query.
            if (entry.getValue().get("refPortNativeId") != null) {
                queryEthernetPortNativeIds.add(Objects.toString(entry.getValue().get("refPortNativeId")));
                RSSQueryUtil.setEm(Objects.toString(entry.getValue().get("refPortNativeId")));
            }
        }
        initAnlyEthernetPortBySapFromPw(context, queryEthernetPortNativeIds);
    }

    private void initAnlyEthernetPortBySapFromPw(ConvertContext context, Set<String> queryEthernetPortNativeIds) {
        // The port ids are looked up in RSS against nativeId, and the results are keyed by
        // nativeId.
        Map<String, Map<String, Object>> anlyEthernetPortMap = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds(EnumRssResType.FixedNetworkLTP.toString(), queryEthernetPortNativeIds, "nativeId",
                        Arrays.asList("nativeId", "name"),
                        Collections.singletonList("nativeId")),
                "nativeId");
        context.setRelationResources("RSS.FixedNetworkLTP.pw", anlyEthernetPortMap);
    }


}
