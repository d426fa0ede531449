/*
 * Takes service access point (SAP) rows, each giving a bound LTP native ID, a referenced service
 * native ID and a service type, and loads the referenced services into the conversion context.
 * initServices runs four passes in order: PWE3 trails, L3VPNs with VRF names, EVPN-family services
 * with EVI details, and VPLS. Each pass keeps the SAP rows of one service type, groups them by
 * service native ID and queries those services by native ID. It then registers every returned
 * service against the LTP native IDs bound to it. The VRF and EVI passes also write extra columns
 * straight into the context's source rows.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.relation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType1;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.rss.ServiceAccessPointConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * Description sap实例化通道服务
 */
public class Sap2ServiceLoader {
    private static final Logger LOGGER = OssLogFactory.getLogger(Sap2ServiceLoader.class);

    /**
     * Source-row key holding the LTP native ID; the VRF pass uses it as the first lookup key.
     */
    private static final String RSS_FIXED_NETWORK_LTP_NATIVE_ID = "RSS.FixedNetworkLTP.nativeId";

    private static final String ANLY_IPINTERFACE_VRF = "ANLY.IPInterface.vrf";

    /**
     * Fallback key for the VRF lookup, used when a source row has no RSS LTP native ID.
     */
    private static final String ANLY_IPINTERFACE_DSRC_RES_ID = "ANLY.IPInterface.dsrcResID";

    public static final String RES_ID = "resId";

    /**
     * Key in EVI graph rows that holds the resId of the EVPN the EVI decomposes from.
     */
    public static final String EVPN_RES_ID = "EVPN.resId";

    /**
     * Loads VPLS services referenced by SAPs that pass isVpls. nativeId is declared as FDN-typed
     * for the POST query, and each returned VPLS is registered against its bound LTPs.
     */
    private void initVplses(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        // VPLS.nativeId -> LTP.nativeIds
        Map<Object, Set<Object>> vplsNativeId2LtpNativeIds = getNativeId2LtpNativeIds(
                sapKeyValueMaps, ServiceAccessPointConstants.RefServiceTypeValues::isVpls);

        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> vplsKeyValueMaps = RssResQuery.queryByRelationIdsByPost(
                EnumRssResType.VPLS.getResType(), "nativeId", vplsNativeId2LtpNativeIds.keySet(), null, nativeIdPropertyName2Types);

        initSrcByDstNativeIds(EnumRssResType.VPLS, vplsKeyValueMaps, vplsNativeId2LtpNativeIds, context);
    }

    /**
     * Resolves EVPN-type SAP services in several steps. It maps EVPN native IDs to resIds, walks
     * the graph from those EVPNs to their EVIs to learn which EVPN owns each EVI, and registers
     * the service rows. It then queries the EVIs by resId and hands them to parseEvi.
     */
    private void initEvpns(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        Map<Object, Set<Object>> evpnNativeId2LtpNativeIds = getNativeId2LtpNativeIds(
                sapKeyValueMaps, ServiceAccessPointConstants.RefServiceTypeValues::isEvpn);

        Map<String, String> evpnResId2NativeId = getEvpnResId2NativeID(evpnNativeId2LtpNativeIds.keySet());

        Set<Object> evpnResIds = Sets.newHashSet(evpnResId2NativeId.keySet());
        // Graph walk from EVPN resIds over FcDecomposeToNodeXCs to EVI. Each result row carries
        // the EVI's resId and its owning EVPN's resId under EVPN.resId.
        List<Map<String, Object>> eviGremlinData = RssResQuery.queryFromGremlinBySrcId(evpnResIds, EnumRssResType.EVPN.toString(),
                "EVI", "FcDecomposeToNodeXCs");

        LOGGER.warn("eviGremlinData:{}", JsonUtil.toJson(eviGremlinData));

        Map<String, String> eviResId2evpnResId = Maps.newHashMap();
        // Result: EVI.resId -> EVPN.resId
        List<Object> eviResIdSet = Lists.newArrayList();
        for (Map<String, Object> keyValue : eviGremlinData) {
            // Rows without a resId are skipped. A missing EVPN.resId is stored as the string
            // "null" by String.valueOf.
            if (keyValue.containsKey(RES_ID)) {
                eviResId2evpnResId.put(String.valueOf(keyValue.get(RES_ID)), String.valueOf(keyValue.get(EVPN_RES_ID)));
                eviResIdSet.add(keyValue.get(RES_ID));
            }
        }

        // Service rows come from three types (BD service, VPWS and EVPN) queried with the same
        // native ID set, so a SAP typed as EVPN can resolve to any of them. All of them are
        // registered as EVPN and later used for name lookups.
        ArrayList<Map<String, Object>> evpnKeyValueMaps = Lists.newArrayList();
        HashSet<String> queryPropertyNames = Sets.newHashSet("name", "resId");
        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name());
        evpnKeyValueMaps.addAll(RssResQuery.queryByRelationIdsByPost(EnumRssResType1.BD_SERVICE.getResType(), "nativeId",
                evpnNativeId2LtpNativeIds.keySet(), queryPropertyNames, nativeIdPropertyName2Types));
        evpnKeyValueMaps.addAll(RssResQuery.queryByRelationIdsByPost(EnumRssResType1.VPWS.getResType(), "nativeId",
                evpnNativeId2LtpNativeIds.keySet(), queryPropertyNames, nativeIdPropertyName2Types));
        evpnKeyValueMaps.addAll(RssResQuery.queryByRelationIdsByPost(EnumRssResType.EVPN.getResType(), "nativeId",
                evpnNativeId2LtpNativeIds.keySet(), queryPropertyNames, nativeIdPropertyName2Types));
        initSrcByDstNativeIds(EnumRssResType.EVPN, evpnKeyValueMaps, evpnNativeId2LtpNativeIds, context);

        HashSet<String> eviQueryPropertyNames = Sets.newHashSet("name", "nativeId", "resId", "neNativeId");
        // Removes duplicate EVI resIds before querying EVIs by their resId property.
        HashSet<Object> eviSet = new HashSet<>(eviResIdSet);
        List<Map<String, Object>> eviKeyValueMaps = RssResQuery.queryByRelationIdsByPost(EnumRssResType.EVI.getResType(),
                "resId", eviSet, eviQueryPropertyNames, nativeIdPropertyName2Types);

        parseEvi(context, eviResId2evpnResId, eviKeyValueMaps, evpnKeyValueMaps);
    }

    /**
     * Adds the owning EVPN's resId and name to each EVI row and indexes the EVIs by NE native ID
     * followed by EVPN name. It then copies the matching EVI name and resId into every source row
     * that has an RSS.EVPN.name.
     */
    private void parseEvi(ConvertContext context, Map<String, String> eviResId2evpnResId, List<Map<String, Object>> eviKeyValueMaps, List<Map<String, Object>> evpnKeyValueMaps) {
        //EVPN.resId -> EVPN.name
        Map<String, String> evpnResId2EvpnName = evpnKeyValueMaps.stream().collect(Collectors.toMap(map -> String.valueOf(map.get("resId")),
                map -> String.valueOf(map.get("name")), (key1, key2) -> key1));

        // An EVI whose resId was not in the graph result gets null for both evpnResId and
        // evpnName. The name lookup keeps the first row when service rows share a resId.
        for (Map<String, Object> eviKeyValueMap : eviKeyValueMaps) {
            String eviResId = String.valueOf(eviKeyValueMap.get(RES_ID));
            String value = eviResId2evpnResId.get(eviResId);
            eviKeyValueMap.put("evpnResId", value);

            String value1 = evpnResId2EvpnName.get(eviResId2evpnResId.get(eviResId));
            eviKeyValueMap.put("evpnName", value1);
        }
        //neNativeId + evpnName -> Evi Map
        Map<String, Map<String, Object>> concat2Map = eviKeyValueMaps.stream().collect(Collectors.toMap(map -> String.valueOf(map.get("neNativeId")).concat(String.valueOf(map.get("evpnName"))),
                map -> map, (key1, key2) -> key1));

        // Keys are plain concatenations: NE native ID "ne1" with EVPN name "svcA" gives "ne1svcA".
        // When two EVIs share a key, the first one is kept.
        for (Map<String, Object> srcKeyValueMap : context.getSrcKeyValueMaps()) {
            if (srcKeyValueMap.get("RSS.EVPN.name") != null) {
                String serviceName = String.valueOf(srcKeyValueMap.get("RSS.EVPN.name"));
                String neNativeIdWithEMHeader = String.valueOf(srcKeyValueMap.get("RSS.FixedNetworkLTP.neNativeId"));
                // The part after the first comma is the NE native ID, so "em,ne1" yields "ne1".
                int beginIndex = neNativeIdWithEMHeader.indexOf(',');
                // With no comma, indexOf returns -1, so substring(0) keeps the whole value after
                // the error is logged.
                if (beginIndex < 0) {
                    LOGGER.error("[ipinterface][evi][error nativeId is invalid]:{}", neNativeIdWithEMHeader);
                }
                String neNativeId = neNativeIdWithEMHeader.substring(beginIndex + 1);

                String key = neNativeId + serviceName;
                // Source rows with no matching EVI are left unchanged.
                if (concat2Map.containsKey(key)) {
                    srcKeyValueMap.put("RSS.EVI.name", concat2Map.get(key).get("name"));
                    srcKeyValueMap.put("RSS.EVI.resId", concat2Map.get(key).get(RES_ID));
                }
            }
        }
    }

    /**
     * Loads PWE3 trails referenced by SAPs that pass isPwe3, with their name and
     * customerServiceType, and registers each trail against its bound LTPs.
     */
    private void initPwe3Trails(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        // PWE3.nativeId -> LTP.nativeIds
        Map<Object, Set<Object>> pwe3NativeId2LtpNativeIds = getNativeId2LtpNativeIds(
                sapKeyValueMaps, ServiceAccessPointConstants.RefServiceTypeValues::isPwe3);

        HashSet<String> pwe3QueryPropertyNames = Sets.newHashSet("name", "customerServiceType");
        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> pwe3KeyValueMaps = RssResQuery.queryByRelationIdsByPost(EnumRssResType.PWE3Trail.
                getResType(), "nativeId", pwe3NativeId2LtpNativeIds.keySet(), pwe3QueryPropertyNames, nativeIdPropertyName2Types);
        initSrcByDstNativeIds(EnumRssResType.PWE3Trail, pwe3KeyValueMaps, pwe3NativeId2LtpNativeIds, context);
    }

    /**
     * Runs the L3VPN pass and then the VRF pass. The VRF pass runs whether or not any L3VPN was
     * found; the empty case is only logged.
     */
    private void initL3vpnAndVrfs(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        // L3VPN.nativeId -> LTP.nativeIds
        Map<Object, Set<Object>> l3vpnNativeId2LtpNativeIds = initL3vpns(sapKeyValueMaps, context);

        if (l3vpnNativeId2LtpNativeIds.isEmpty()) {
            LOGGER.error("l3vpnNativeId2LtpNativeIds is empty");
        }

        initVrfs(sapKeyValueMaps, context);
    }

    /**
     * Registers L3VPN services with name, remark and resId, and returns the grouping so the caller
     * can check whether any L3VPN SAPs exist.
     */
    private Map<Object, Set<Object>> initL3vpns(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        Map<Object, Set<Object>> l3vpnNativeId2LtpNativeIds = getNativeId2LtpNativeIds(
                sapKeyValueMaps, ServiceAccessPointConstants.RefServiceTypeValues::isL3vpn);

        HashSet<String> l3vpnQueryPropertyNames = Sets.newHashSet("name", "remark", "resId");
        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> l3vpnKeyValueMaps = RssResQuery.queryByRelationIdsByPost(
                EnumRssResType.L3VPN.getResType(), "nativeId", l3vpnNativeId2LtpNativeIds.keySet(), l3vpnQueryPropertyNames, nativeIdPropertyName2Types);
        initSrcByDstNativeIds(EnumRssResType.L3VPN, l3vpnKeyValueMaps, l3vpnNativeId2LtpNativeIds, context);

        return l3vpnNativeId2LtpNativeIds;
    }

    private void initVrfs(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        LOGGER.warn("l3vpn isEmpty");
        initVrfWithoutL3vpn(sapKeyValueMaps, context);
    }

    /**
     * Fills ANLY.IPInterface.vrf in each source row by chaining LTP native ID to SAP resId, SAP
     * resId to VRF resId, and VRF resId to VRF name. The SAP-to-VRF link comes from a graph query
     * over NodeCrossConnectionUsesLTP that ends at the SAP resIds. The names come from a VRF query
     * by resId.
     */
    private void initVrfWithoutL3vpn(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        //ltpNativeId -> SAP.resId
        Map<String, String> ltp2Sap = sapKeyValueMaps.stream().collect(Collectors.toMap(map -> String.valueOf(map.get("refBindingLTPNativeId")),
                map -> String.valueOf(map.get(RES_ID)), (key1, key2) -> key1));
        // SAP.resId -> vrfResId
        Set<Object> sapResIds = sapKeyValueMaps.stream().map(map -> map.get(RES_ID)).collect(Collectors.toSet());
        // ltp2Sap keeps the first SAP when several SAPs bind the same LTP.
        List<Map<String, Object>> vrfGremlinData = RssResQuery.queryFromGremlinByEndId(sapResIds, "ServiceAccessPoint", EnumRssResType.VRF.toString(),
                "NodeCrossConnectionUsesLTP");
        LOGGER.info("[vrf]from sap size : {},to vrf size:{} by gremlinQuery", sapKeyValueMaps.size(), vrfGremlinData.size());
        Map<String, String> sap2Vrf = Maps.newHashMap();

        // Rows missing either resId or ServiceAccessPoint.resId are dropped. The map step fills
        // sap2Vrf as it goes, and a later row for the same SAP replaces an earlier one.
        Set<Object> vrfResIdSet = vrfGremlinData.stream().filter(map -> map.containsKey(RES_ID) && map.containsKey("ServiceAccessPoint.resId"))
                .map(resultList -> {
                    sap2Vrf.put(resultList.get("ServiceAccessPoint.resId").toString(), resultList.get(RES_ID).toString());
                    return resultList;
                }).map(resultList -> resultList.get(RES_ID)).collect(Collectors.toSet());
        LOGGER.warn("vrfResIdSet size is {},gremlinDatas size is {}", vrfResIdSet.size(), vrfGremlinData.size());

        HashSet<String> vrfQueryPropertyNames = Sets.newHashSet("vrfName", "neNativeId", "resId");
        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> vrfKeyValueMaps = RssResQuery.queryByRelationIdsByPost(
                EnumRssResType.VRF.getResType(), "resId", vrfResIdSet, vrfQueryPropertyNames, nativeIdPropertyName2Types);

        //vrfResId -> vrfName
        Map<String, String> vrfResId2Name = vrfKeyValueMaps.stream().collect(Collectors.toMap(map -> String.valueOf(map.get(RES_ID)),
                map -> String.valueOf(map.get("vrfName")), (key1, key2) -> key1));

        LOGGER.warn("initVrfWithoutL3vpn ltp2Sap size is {}", ltp2Sap.size());
        LOGGER.warn("initVrfWithoutL3vpn sap2Vrf size is {}", sap2Vrf.size());
        LOGGER.warn("initVrfWithoutL3vpn vrfResId2Name size is {}", vrfResId2Name.size());
        for (Map<String, Object> srcKeyValueMap : context.getSrcKeyValueMaps()) {
            // If both keys are absent, the lookup key becomes the string "null", which normally
            // finds no SAP.
            String ltpResId = String.valueOf(Objects.isNull(srcKeyValueMap.get(RSS_FIXED_NETWORK_LTP_NATIVE_ID)) ?
                    srcKeyValueMap.get(ANLY_IPINTERFACE_DSRC_RES_ID) : srcKeyValueMap.get(RSS_FIXED_NETWORK_LTP_NATIVE_ID));
            String sapResId = ltp2Sap.get(ltpResId);
            // Rows with no SAP or no VRF keep their current value. A VRF resId missing from the
            // name query writes null.
            if (StringUtils.isEmpty(sapResId)) {
                continue;
            }
            String vrfResId = sap2Vrf.get(sapResId);
            if (StringUtils.isEmpty(vrfResId)) {
                continue;
            }
            srcKeyValueMap.put(ANLY_IPINTERFACE_VRF, vrfResId2Name.get(vrfResId));
        }
    }

    // 返回EVPN的resId到nativeId的映射
    private Map<String, String> getEvpnResId2NativeID(Set<Object> nativeIdSet) {
        // Queries EVPN rows by native ID and maps each resId to its nativeId. A later row with the
        // same resId replaces an earlier one.
        HashSet<String> l3vpnPropertyNames = Sets.newHashSet("nativeId", "resId");
        ImmutableMap<String, String> nativeIdPropertyName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> vrfKeyValueMaps = RssResQuery.queryByRelationIdsByPost(EnumRssResType.EVPN.getResType(),
                "nativeId", nativeIdSet, l3vpnPropertyNames, nativeIdPropertyName2Types);
        // evpn native id 与其在底层资源中id的映射
        HashMap<String, String> l3vpnResId2NativeId = Maps.newHashMap();
        vrfKeyValueMaps.forEach(
                map -> l3vpnResId2NativeId.put(
                        map.get(RES_ID).toString(),
                        map.get("nativeId").toString()
                )
        );
        return l3vpnResId2NativeId;
    }

    /**
     * Builds a map from service native ID to the set of bound LTP native IDs, using only SAP rows
     * whose SAP.refServiceType passes the filter. Rows missing a type (logged), a service native
     * ID or an LTP native ID are skipped. For example, two SAPs on service S with LTPs L1 and L2
     * give S -> {L1, L2}.
     */
    private Map<Object, Set<Object>> getNativeId2LtpNativeIds(
            List<Map<String, Object>> sapKeyValueMaps,
            Predicate<String> serviceTypeFilter) {
        Map<Object, Set<Object>> resultNativeId2LtpNativeIds = Maps.newHashMapWithExpectedSize(sapKeyValueMaps.size());
        for (Map<String, Object> sapKeyValues : sapKeyValueMaps) {
            String serviceType = AnlyMapUtils.getStr(sapKeyValues, "SAP.refServiceType");
            if (serviceType == null) {
                LOGGER.warn("SAP serviceType is null. sapKeyValues={}", sapKeyValues);
                continue;
            }

            Object serviceNativeId = sapKeyValues.get("SAP.refServiceNativeId");
            Object ltpNativeId = sapKeyValues.get("refBindingLTPNativeId");
            if (serviceNativeId == null || ltpNativeId == null) {
                continue;
            }

            if (serviceTypeFilter.test(serviceType)) {
                Set<Object> ltpNativeIds = resultNativeId2LtpNativeIds
                        .computeIfAbsent(serviceNativeId, it -> Sets.newHashSet());
                ltpNativeIds.add(ltpNativeId);
            }
        }
        return resultNativeId2LtpNativeIds;
    }


    /**
     * Registers each queried service row against the LTP native IDs grouped under its nativeId. A
     * row whose nativeId has no group passes null.
     */
    private void initSrcByDstNativeIds(
            EnumRssResType resType,
            List<Map<String, Object>> srcKeyValueMaps,
            Map<Object, Set<Object>> srcNativeId2LtpNativeIds,
            ConvertContext context) {
        for (Map<String, Object> keyValues : srcKeyValueMaps) {
            Object srcNativeId = keyValues.get("nativeId");
            Set<Object> ltpNativeIds = srcNativeId2LtpNativeIds.get(srcNativeId);
            context.getResChangedData().initSrcByDstNativeIds(resType, keyValues, ltpNativeIds);
        }
    }

    /**
     * Each pass reads the same SAP rows on its own. The EVI step reads source rows through
     * RSS.EVPN.name, and the VRF step writes ANLY.IPInterface.vrf into those same rows.
     */
    public void initServices(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        initPwe3Trails(sapKeyValueMaps, context);
        initL3vpnAndVrfs(sapKeyValueMaps, context);
        initEvpns(sapKeyValueMaps, context);
        initVplses(sapKeyValueMaps, context);
    }
}
