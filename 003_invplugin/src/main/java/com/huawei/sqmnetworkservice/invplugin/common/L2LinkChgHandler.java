/*
 * Turns inventory change events from several source types into L2Link change results: each
 * handleRes* entry point compares the incoming resource type with the link, NE, LTP, Ethernet port
 * and PWTrail types, then fills a ResChgResult with add, update, delete or relation rows. Link
 * rows are first narrowed by their A-end NE. LTP details (bandwidth, FlexE marking, interface
 * names) come from one batched FixedNetworkLTP query, which uses each link's A- and Z-end LTP FDN
 * as a nativeId. Port monitoring flags come from performance inventory queries over L2Link and
 * EthernetPort. Apart from constants the class keeps no state, so every call builds its own maps.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.ring.util.CollectionUtil;
import com.huawei.nce.ring.util.RelationGenerator;
import com.huawei.sqmnetworkservice.invplugin.converter.InterfacePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.converter.NePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.converter.PropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;

public class L2LinkChgHandler implements IResChgHandler {

    /**
     * Value written to virtualPortType when either end LTP passes the FlexE check; otherwise that
     * property stays null.
     */
    public static final String FLEX_E_MARK = "FlexE";

    private static final Logger LOGGER = OssLogFactory.getLogger(L2LinkChgHandler.class);

    private static final String RSS_LINK = "RSS.FixedNetworkLink";

    private static final String ALTPFDN = "P2P.aEndLtpFDN";

    private static final String ZLTPFDN = "P2P.zEndLtpFDN";

    private static final String ANLY_L2LINK = "ANLY.L2Link";

    private static final String PORTSPEED = "portSpeed";

    private static final String L2LINKCAPACITYTYPE = "L2LinkCapacityType";

    private static final String ANLY_ETHERNET_PORT = "ANLY.EthernetPort";

    private static final String L_2_LINK = "L2Link";

    private static final String UPDATE = "update";

    /**
     * Type id that checkLink must accept for a FixedNetworkLink row to become an added L2Link.
     */
    private static final String VALID_RSS_TYPE_ID = "105";

    private static final String FLEX_E_NAME_PREFIX = "FlexE-";

    /**
     * portType an LTP must have, together with a ltpTypeName starting with FLEX_E_NAME_PREFIX, to
     * count as FlexE.
     */
    private static final String FLEX_E_PORT_ID = "1025";

    /**
     * Multiplier from LTP bandwidth to portSpeed: a bandwidth of 1 gives 1000.
     */
    private static final int PSCOUNT = 1000;

    /**
     * Divisor from LTP bandwidth to L2LinkCapacityType; long division drops the remainder, so any
     * bandwidth under 1,000,000 gives 0.
     */
    private static final int LCCOUNT = 1000 * 1000;

    private static final String L2LINK_COMM_UUID = "ANLY.L2Link.commonuuid";

    private static final String L2LINK_RES_INS_ID = "ANLY.L2Link.res_ins_id";

    /**
     * PWTRAIL and FIXED_NETWORK_LINK are the only resource type names for which fillRelation
     * builds relations.
     */
    private static final String PWTRAIL = "PWTrail";

    private static final String FIXED_NETWORK_LINK = "FixedNetworkLink";

    @Override
    public InvResType getResType() {
        return EnumAnlyResType.L2Link.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {

        LOGGER.info("L2LinkChgHandler handleResUpdate start, ResType={}, Size={}, Sample={}!",
                invResType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));

        ResChgResult result = new ResChgResult();

        // An empty batch returns an empty result before any query is made; the add and delete
        // handlers have no such shortcut.
        if (list.isEmpty()) {
            return result;
        }

        if (Objects.equals(invResType, EnumRssResType.FixedNetworkLink.getResType())) {
            // Keeps only links whose aEndME NE passes the device-domain filter, then passes them
            // through filterOwnerName with the L2Link owner to form the update rows.
            List<Map<String, Object>> filteredL2links = DeviceDomainFilterUtils.filterResByAEndNe(
                    EnumAnlyResType.L2Link.getResType(), EnumRssResType.FixedNetworkLink.getResType(), list,
                    "aEndME");
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_L2LINK, filteredL2links, true));
        }

        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(list, result, UPDATE);
        }
        if (Objects.equals(invResType, EnumRssResType.FixedNetworkLTP.getResType())) {
            processRssLtp(list, result);
        }

        if (Objects.equals(invResType, EnumAnlyResType.EthernetPort.getResType())) {
            processEthPort(list, result);
        }

        // These checks are separate ifs, not else-if, so this one runs after the branches above;
        // for a collector-owned type it replaces any update rows already set with the
        // owner-filtered raw list.
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_L2LINK, list, true));
        }

        LOGGER.info("L2LinkChgHandler handleResUpdate end, ResType={}, Size={}, Sample={}!", invResType.getResType(),
                list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getUpdateDatas())));

        return result;
    }

    /**
     * Recomputes the monitored flag of links that touch monitored Ethernet ports. It first gathers
     * the res_ins_id of ports with ismonitored 1, then finds L2Links whose A or Z interface is one
     * of them. Last, it rereads ismonitored for both ends of each link, because the far end may
     * not be in this batch.
     */
    private void processEthPort(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> updateDatasList = new ArrayList<>();

        Set<String> idMapping = new HashSet<>();
        String keyPortResId = AnlyStringUtils.joinString(ANLY_ETHERNET_PORT, "res_ins_id");
        String keyIsMonitored = AnlyStringUtils.joinString(ANLY_ETHERNET_PORT, "ismonitored");

        list.forEach(data -> {
            // Rows without res_ins_id can't be matched to a link interface and are skipped.
            if (data.get(keyPortResId) == null) {
                return;
            }
            // A missing or non-numeric flag parses as 0, so only an explicit 1 selects the port.
            if (NumberUtils.toLong(AnlyStringUtils.valueOf(data.get(keyIsMonitored)), 0) == 1) {
                idMapping.add(AnlyStringUtils.valueOf(data.get(keyPortResId)));
            }
        });

        Map<String, Map<String, Object>> aLinkMap = PerfInvQuery.queryByIds(L_2_LINK, idMapping,
                "aEndInterfaceID",
                Arrays.asList("aEndInterfaceID", "zEndInterfaceID", "commonuuid"));
        Map<String, Map<String, Object>> zLinkMap = PerfInvQuery.queryByIds(L_2_LINK, idMapping,
                "zEndInterfaceID",
                Arrays.asList("aEndInterfaceID", "zEndInterfaceID", "commonuuid"));

        // Merges the links found through either end; for a key present in both maps, the Z-end
        // query's entry is kept.
        aLinkMap.putAll(zLinkMap);

        // The end interface ids of the links are the EthernetPort res_ins_id values for the
        // ismonitored lookup.
        Set<String> endPortIds = new HashSet<>();
        aLinkMap.values().forEach(link -> {
            endPortIds.add(String.valueOf(link.get("aEndInterfaceID")));
            endPortIds.add(String.valueOf(link.get("zEndInterfaceID")));
        });
        Map<String, Map<String, Object>> perfEthLTPMap = PerfInvQuery.queryByIds("EthernetPort",
                endPortIds, "res_ins_id",
                Collections.singletonList("ismonitored"));

        String keyAnlyIsMonitored = AnlyStringUtils.joinString(ANLY_L2LINK, "ismonitored");
        String keyAnlyUuid = AnlyStringUtils.joinString(ANLY_L2LINK, "commonuuid");
        for (Map.Entry<String, Map<String, Object>> entry : aLinkMap.entrySet()) {
            Map<String, Object> map = new HashMap<>();
            long aMonitor = NumberUtils.toLong(AnlyMapUtils.getStrFromMap("aEndInterfaceID",
                    entry.getValue(), perfEthLTPMap, "ismonitored"), 0);
            long zMonitor = NumberUtils.toLong(AnlyMapUtils.getStrFromMap("zEndInterfaceID",
                    entry.getValue(), perfEthLTPMap, "ismonitored"), 0);
            // A link counts as monitored when at least one end is: a=0 and z=1 give a sum of 1, so
            // the flag is set. With neither end monitored, the row still carries commonuuid but
            // holds no ismonitored entry.
            if ((aMonitor + zMonitor) >= 1) {
                LOGGER.warn("PTN L2link ismonitored update is 1!");
                map.put(keyAnlyIsMonitored, 1);
            }
            map.put(keyAnlyUuid, entry.getValue().get("commonuuid"));
            updateDatasList.add(map);
        }
        result.setUpdateDatas(updateDatasList);
    }

    /**
     * Builds add rows from FixedNetworkLink rows. Rows that checkLink rejects for type id 105 are
     * dropped; the rest get their owner fields, linkType L2LINK and a virtualPortType taken from
     * the A end, or else the Z end.
     */
    private void processAddOwner(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> addDatas = new ArrayList<>(list.size());

        // One batched LTP query for all links runs before the loop, so lookups inside the loop are
        // map reads.
        Map<String, Map<String, Object>> rssNetworkLtp = getRssPortInfoOfRssLink(list);

        String rssLinkALtpFdn = AnlyStringUtils.joinString(RSS_LINK, ALTPFDN);
        String rssLinkZLtpFdn = AnlyStringUtils.joinString(RSS_LINK, ZLTPFDN);
        String linkTypeKey = AnlyStringUtils.joinString(ANLY_L2LINK, "linkType");
        for (Map<String, Object> listMap : list) {
            Map<String, Object> map = new HashMap<>();
            if (!PropertiesConverter.checkLink(EnumRssResType.FixedNetworkLink.getResType(),
                    EnumAnlyResType.L2Link.getResType(), VALID_RSS_TYPE_ID, listMap)) {
                continue;
            }

            AnlyArrayUtils.filterOwnerName(ANLY_L2LINK, map, listMap, true);
            map.put(linkTypeKey, "L2LINK");
            // put stores null when the A end isn't FlexE. HashMap.computeIfAbsent treats a null
            // mapping as absent, so the Z end is then tried. The result is FlexE if either end is
            // FlexE, and null otherwise.
            map.put("ANLY.L2Link.virtualPortType", getSpecifiedPortType(rssNetworkLtp, listMap, rssLinkALtpFdn));
            map.computeIfAbsent("ANLY.L2Link.virtualPortType",
                    k -> getSpecifiedPortType(rssNetworkLtp, listMap, rssLinkZLtpFdn));
            addDatas.add(map);
        }
        result.setAddDatas(addDatas);
    }

    /**
     * Resolves one end's LTP through its FDN, the key the LTP map is indexed by, and returns FlexE
     * or null; a missing FDN or an unknown LTP also yields null.
     */
    private String getSpecifiedPortType(Map<String, Map<String, Object>> rssNetworkLtp, Map<String, Object> listMap,
            String rssLinkXLtpFdn) {
        String xEndId = AnlyStringUtils.valueOf(listMap.get(rssLinkXLtpFdn));
        if (xEndId != null) {
            return getFlexEType(rssNetworkLtp.get(xEndId));
        }
        return null;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("L2LinkChgHandler handleResAdd start, ResType={}, Size={}, Sample={}!", invResType.getResType(),
                list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));

        ResChgResult result = new ResChgResult();

        // Stays empty unless the type is FixedNetworkLink.
        List<Map<String, Object>> filteredL2links = new ArrayList<>();
        if (Objects.equals(invResType, EnumRssResType.FixedNetworkLink.getResType())) {
            filteredL2links = DeviceDomainFilterUtils.filterResByAEndNe(EnumAnlyResType.L2Link.getResType(),
                    EnumRssResType.FixedNetworkLink.getResType(), list, "aEndME");
            processAddOwner(filteredL2links, result);

            LOGGER.warn("L2LinkChgHandler add relation start ,ResType={}!", invResType.getResType());
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(list, result, "add");
        }

        // PWTrail rows reach fillRelation unfiltered because they are reversed into link rows
        // there; other types pass the filtered list, and fillRelation returns at once for any type
        // other than FixedNetworkLink.
        if (Objects.equals(invResType, EnumAnlyResType.PWTrail.getResType())) {
            fillRelation(result, invResType.getResType(), list);
        } else {
            fillRelation(result, invResType.getResType(), filteredL2links);
        }
        LOGGER.info("L2LinkChgHandler handleResAdd end, ResType={}, Size={}, Sample={}!", invResType.getResType(),
                list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getAddDatas())));
        return result;
    }

    /**
     * Sets the add-relation rows that RelationGenerator builds from L2Link rows carrying PWTrail
     * data; for any other type name the relations are left unset.
     */
    private void fillRelation(ResChgResult result, String resType, List<Map<String, Object>> oriList) {
        if (!PWTRAIL.equals(resType) && !FIXED_NETWORK_LINK.equals(resType)) {
            return;
        }
        // FixedNetworkLink rows go through the A-end NE filter once more here; for PWTrail the
        // next step replaces this list with the reversed rows.
        List<Map<String, Object>> dataForRel = DeviceDomainFilterUtils.filterResByAEndNe(EnumAnlyResType.L2Link.getResType(),
                EnumRssResType.FixedNetworkLink.getResType(), oriList, "aEndME");
        if (PWTRAIL.equals(resType)) {
            dataForRel = changeToL2LinkToPwtrail(oriList);
        }
        List<InvRelationModel> relations = RelationGenerator.generateRel(getResType(), dataForRel, PWTRAIL, "pwTrailList");
        result.setAddRelDatas(relations);
        LOGGER.warn("Generated relation size is {}", relations.size());
    }

    // Reverses PWTrail -> L2Link data into one line per L2Link holding its PWTrails.
    private List<Map<String, Object>> changeToL2LinkToPwtrail(List<Map<String, Object>> oriList) {
        List<Map<String, Object>> revList = new ArrayList<>(oriList.size());
        Map<String, Map<String, Object>> l2LinkToPwtrail = new HashMap<>();
        // For example, P1 listing links L1 and L2, plus P2 listing L1, give two rows: L1 with
        // PWTrails [P1, P2] and L2 with [P1]. Output order follows the HashMap, not the input.
        for (Map<String, Object> oriLine : oriList) {
            generateL2LinkToPwtrailLine(l2LinkToPwtrail, oriLine.get(ANLY_L2LINK), oriLine.get("ANLY.PWTrail.commonuuid"),
                    oriLine.get("ANLY.PWTrail.res_ins_id"));
        }
        revList.addAll(l2LinkToPwtrail.values());
        return revList;
    }

    /**
     * Adds one PWTrail to the row of every link it references, creating a link row keyed by the
     * link commonuuid the first time that link is seen. The caller passes the PWTrail commonuuid
     * as pwtrailResId and its res_ins_id as pwtrailUuid, so each value is stored back under the
     * key it was read from.
     */
    private void generateL2LinkToPwtrailLine(Map<String, Map<String, Object>> reversedDataByLink, Object l2linksObj,
                                                  Object pwtrailResId, Object pwtrailUuid) {
        // A PWTrail whose ANLY.L2Link value is absent or not a List contributes nothing.
        if (!(l2linksObj instanceof List)) {
            LOGGER.info("PWTrail {} has no relative L2Link.", pwtrailResId);
            return;
        }
        List<Map<String, Object>> l2links = (List<Map<String, Object>>) l2linksObj;
        // One pwtrailLine instance is shared by every link row it is added to, so changing it
        // changes all of them.
        Map<String, Object> pwtrailLine = new HashMap<>();
        pwtrailLine.put("ANLY.PWTrail.commonuuid", pwtrailResId);
        pwtrailLine.put("ANLY.PWTrail.res_ins_id", pwtrailUuid);

        for (Map<String, Object> link : l2links) {
            String linkResId = AnlyStringUtils.valueOf(link.get(L2LINK_COMM_UUID));
            Object linkUuid = link.get(L2LINK_RES_INS_ID);
            // Links missing either id can't be keyed or related, so they are skipped.
            if (CollectionUtil.isOneEmpty(linkResId, linkUuid)) {
                LOGGER.warn("L2Link has no commonuuid or uuid!");
                continue;
            }
            Map<String, Object> linkLine = reversedDataByLink.get(linkResId);
            // The expected size covers the two ids plus the ANLY.PWTrail list.
            final int newLinkFiledNum = 3;
            if (linkLine == null) {
                linkLine = Maps.newHashMapWithExpectedSize(newLinkFiledNum);
                linkLine.put(L2LINK_COMM_UUID, linkResId);
                linkLine.put(L2LINK_RES_INS_ID, linkUuid);
                reversedDataByLink.put(linkResId, linkLine);
            }
            // Created on first use, so a link row gets a PWTrail list only once a trail is added
            // to it.
            List<Map<String, Object>> pwtrailsInLink = (List<Map<String, Object>>) linkLine.computeIfAbsent("ANLY.PWTrail",
                    newPwtrails -> new ArrayList<>());
            pwtrailsInLink.add(pwtrailLine);
        }
    }

    /**
     * For each link row, looks up both end LTPs and derives the link's speed fields and FlexE
     * marking from them, with commonuuid as the row key; at the end each map is passed through
     * PropertyNameUtils.toFullName for the L2Link type.
     */
    private void processRssLtp(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());
        String rssKeyALtpFdn = AnlyStringUtils.joinString(RSS_LINK, ALTPFDN);
        String rssKeyZLtpFdn = AnlyStringUtils.joinString(RSS_LINK, ZLTPFDN);
        String anlyKeyUuid = AnlyStringUtils.joinString(ANLY_L2LINK, "commonuuid");
        Map<String, Map<String, Object>> rssLtpMap = getRssPortInfoOfRssLink(list);
        for (Map<String, Object> listMap : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("commonuuid", listMap.get(anlyKeyUuid));
            Map<String, Object> aEndLTP = rssLtpMap.get(AnlyStringUtils.valueOf(listMap.get(rssKeyALtpFdn)));
            Map<String, Object> zEndLTP = rssLtpMap.get(AnlyStringUtils.valueOf(listMap.get(rssKeyZLtpFdn)));
            // An end whose FDN has no LTP in the map adds null here, and minIfSpeed receives both
            // entries.
            List<Map<String, Object>> ltpList = new ArrayList<>();
            ltpList.add(aEndLTP);
            ltpList.add(zEndLTP);
            long bandwidth = PropertiesConverter.minIfSpeed(ltpList, "bandwidth");

            // Both values come from the one bandwidth. For example, 10,000,000 gives a portSpeed
            // of 10,000,000,000 and a capacity type of 10, while 400,000 gives a capacity type of
            // 0.
            map.put(PORTSPEED, bandwidth * PSCOUNT);
            map.put(L2LINKCAPACITYTYPE, bandwidth / LCCOUNT);

            // Same null-as-absent pattern as in processAddOwner: the Z end is tried only when the
            // A end gives null.
            map.put("virtualPortType", getFlexEType(aEndLTP));
            map.computeIfAbsent("virtualPortType", k -> getFlexEType(zEndLTP));

            updateDatas.add(PropertyNameUtils.toFullName(EnumAnlyResType.L2Link.getResType(), map));
        }
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Both checks must hold: ltpTypeName starts with "FlexE-" and portType is 1025. String.valueOf
     * turns a missing field into the text "null", which passes neither check, so the result is
     * null.
     */
    private String getFlexEType(Map<String, Object> rssNetworkLtpMap) {
        if (rssNetworkLtpMap == null) {
            return null;
        }
        String ltpTypeName = String.valueOf(rssNetworkLtpMap.get("ltpTypeName"));
        String portType = String.valueOf(rssNetworkLtpMap.get("portType"));
        if (ltpTypeName.startsWith(FLEX_E_NAME_PREFIX) && FLEX_E_PORT_ID.equals(portType)) {
            return FLEX_E_MARK;
        }
        return null;
    }

    /**
     * Collects the distinct A- and Z-end LTP FDNs of all rows and fetches those LTPs from
     * FixedNetworkLTP in one query, treating each FDN as a nativeId. The returned map is keyed by
     * nativeId, so callers look up LTPs by the FDN strings.
     */
    private Map<String, Map<String, Object>> getRssPortInfoOfRssLink(List<Map<String, Object>> list) {
        String rssLinkALtpFdn = AnlyStringUtils.joinString(RSS_LINK, ALTPFDN);
        String rssLinkZLtpFdn = AnlyStringUtils.joinString(RSS_LINK, ZLTPFDN);

        // The set is synchronized because the parallel stream below adds to it from several
        // threads, and a plain HashSet is not thread-safe. It also collapses ends shared by
        // several links.
        Set<String> nativeIds = Collections.synchronizedSet(new HashSet<>());

        list.parallelStream().forEach(listMap -> {
            String aEndNativeId = AnlyStringUtils.valueOf(listMap.get(rssLinkALtpFdn));
            if (aEndNativeId != null) {
                nativeIds.add(aEndNativeId);
            }
            String zEndNativeId = AnlyStringUtils.valueOf(listMap.get(rssLinkZLtpFdn));
            if (zEndNativeId != null) {
                nativeIds.add(zEndNativeId);
            }
        });

        // Skips the query when no row has an FDN; the empty map returned is immutable, and callers
        // only read it.
        if (nativeIds.isEmpty()) {
            LOGGER.warn("nativeIds is empty");
            return Collections.emptyMap();
        }
        Map<String, Map<String, Object>> result = RSSQueryUtil.queryByNativeIds("FixedNetworkLTP",
                nativeIds, "nativeId",
                Arrays.asList("nativeId", "resId", "name",
                        "bandwidth", "ltpTypeName", "portType"),
                "nativeId");
        LOGGER.warn("getRssPortInfoOfLink() query result size: {}", result.size());
        return result;
    }

    /**
     * Maps each link's commonuuid to a row holding that uuid and the A- and Z-end interface names
     * that InterfacePropertiesConverter derives from the end LTPs. It returns an empty map when no
     * LTP is found. Rows with the same uuid overwrite one another, so the last one wins.
     */
    private Map<String, Map<String, Object>> getLtpByLink(List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> updateDatas = Maps.newHashMap();
        Map<String, Map<String, Object>> rssLtpMap = getRssPortInfoOfRssLink(list);
        if (rssLtpMap.isEmpty()) {
            return updateDatas;
        }
        String rssKeyALtpFdn = AnlyStringUtils.joinString(RSS_LINK, ALTPFDN);
        String rssKeyZLtpFdn = AnlyStringUtils.joinString(RSS_LINK, ZLTPFDN);
        String anlyKeyUuid = AnlyStringUtils.joinString(ANLY_L2LINK, "commonuuid");
        for (Map<String, Object> listMap : list) {
            Map<String, Object> map = new HashMap<>();
            String uuid = AnlyStringUtils.valueOf(listMap.get(anlyKeyUuid));
            map.put("commonuuid", uuid);

            InterfacePropertiesConverter.processInterfaceName(map,
                    rssLtpMap.get(AnlyStringUtils.valueOf(listMap.get(rssKeyALtpFdn))), "aEndInterfaceName");
            InterfacePropertiesConverter.processInterfaceName(map,
                    rssLtpMap.get(AnlyStringUtils.valueOf(listMap.get(rssKeyZLtpFdn))), "zEndInterfaceName");
            updateDatas.put(uuid, map);
        }
        return updateDatas;
    }

    /**
     * Refreshes device and interface naming on links after NE changes. linkUpdate copies NE fields
     * onto link rows through aMap and zMap; then each row's interface names are rebuilt by
     * combining its device name with the interface name found for its commonuuid.
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, String action) {
        Map<String, Map<String, Object>> ltpLinkMap = getLtpByLink(list);
        // Without LTP data nothing is set on the result, so no NE-driven link rows are produced.
        if (ltpLinkMap.isEmpty()) {
            return;
        }

        // The A end takes the name, the three area fields and the id from the NE; the Z end takes
        // only the name and the id.
        ImmutableMap<String, String> aMap = ImmutableMap.<String, String> builder().put("showName", "aEndDeviceName")
                .put("area1", "area1").put("area2", "area2").put("area3", "area3")
                .put("res_ins_id", "aEndDeviceID").build();
        ImmutableMap<String, String> zMap = ImmutableMap.<String, String> builder().put("showName", "zEndDeviceName")
                .put("res_ins_id", "zEndDeviceID").build();

        List<Map<String, Object>> neLinkMap = new NePropertiesConverter().linkUpdate(EnumAnlyResType.L2Link.getResType(),
                list, aMap, zMap, action);

        LOGGER.info("Begin update interfaceName !");
        // The key prefix follows the action: full ANLY.L2Link names for update, an empty prefix
        // for add. The reads below find values only if linkUpdate's rows use the same form.
        String uuidName = UPDATE.equals(action) ? ANLY_L2LINK : "";
        String keyUuid = AnlyStringUtils.joinString(uuidName, "commonuuid");
        String keyAEndName = AnlyStringUtils.joinString(uuidName, "aEndDeviceName");
        String keyAEndInterfaceName = AnlyStringUtils.joinString(uuidName, "aEndInterfaceName");
        String keyZEndName = AnlyStringUtils.joinString(uuidName, "zEndDeviceName");
        String keyZEndInterfaceName = AnlyStringUtils.joinString(uuidName, "zEndInterfaceName");

        for (Map<String, Object> map : neLinkMap) {
            String uuid = AnlyStringUtils.valueOf(map.get(keyUuid));
            // Rows whose link has no LTP data keep the names linkUpdate gave them.
            if (ltpLinkMap.get(uuid) == null) {
                continue;
            }
            String aDevName = AnlyStringUtils.valueOf(map.get(keyAEndName));
            // An empty device name leaves the interface name unset.
            if (!AnlyStringUtils.isEmpty(aDevName)) {
                map.put(keyAEndInterfaceName,
                        PropertiesConverter.processLtpName(aDevName, ltpLinkMap.get(uuid).get("aEndInterfaceName")));
            }

            String zDevName = AnlyStringUtils.valueOf(map.get(keyZEndName));
            if (!AnlyStringUtils.isEmpty(zDevName)) {
                map.put(keyZEndInterfaceName,
                        PropertiesConverter.processLtpName(zDevName, ltpLinkMap.get(uuid).get("zEndInterfaceName")));
            }
        }
        result.setUpdateDatas(neLinkMap);

    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("L2LinkChgHandler handleResDelete start, ResType={}, Size={}, Sample={}!",
                invResType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));

        ResChgResult result = new ResChgResult();

        List<Map<String, Object>> deleteDatas;
        // FixedNetworkLink deletes use their owner-filtered rows, NE deletes get link rows from
        // processDeleteNe, and any other type deletes nothing.
        if (Objects.equals(invResType, EnumRssResType.FixedNetworkLink.getResType())) {
            deleteDatas = AnlyArrayUtils.filterOwnerName(ANLY_L2LINK, list, true);
        } else if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            deleteDatas = NePropertiesConverter.processDeleteNe(EnumAnlyResType.L2Link.getResType(), list, true);
        } else {
            deleteDatas = Collections.emptyList();
        }

        // All delete rows then go through DeviceDomainFilterUtils.filterResByAEndNeProductName,
        // which is given the aEndDeviceType field.
        List<Map<String, Object>> filteredRecords = DeviceDomainFilterUtils.filterResByAEndNeProductName(
                EnumAnlyResType.L2Link.getResType(), deleteDatas, "aEndDeviceType");

        result.setDelDatas(filteredRecords);

        LOGGER.info("L2LinkChgHandler handleResDelete end, ResType={}, Size={}, Sample={}!", invResType.getResType(),
                list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getDelDatas())));

        return result;
    }

    /**
     * handleRelationAdd and the two relation handlers after it do no L2Link work; each returns an
     * empty result.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }
}
