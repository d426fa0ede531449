/*
 * Builds one update record per affected PW trail when PW resources change, keyed by the trail's
 * commonuuid from the performance inventory. updatePropertiesByPw first lets setPWIds fill the
 * A-end or Z-end PW uuid. It then lets setPortNameAndVlanIDByPw follow each changed PW through its
 * PWXC to an IP interface and a service access point, and from the SAP to its Ethernet port, to
 * fill port name, VLAN and interface id per end. Both passes share one map from commonuuid to a
 * property map and merge into any entry already there, so fields from both end up in one record
 * per trail. Both passes find trails the same way: RSS PW trails whose A or Z end references a
 * changed PW, then the performance PWTrail rows whose dsrcResID is that trail's nativeId.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Pw2PwTrailChgHandler {

    /**
     * Returns the property maps in no set order, since they are the values of a HashMap; input
     * with no resolvable trails gives an empty list. setPWIds runs before
     * setPortNameAndVlanIDByPw, and the second pass adds to any map the first one created rather
     * than replacing it.
     */
    public List<Map<String, Object>> updatePropertiesByPw(List<Map<String, Object>> srcKeyValueMaps,
            EnumChangeType dstChangeType, String dstResType) {
        // 结果Map <commonuuid, property map> updateDatas
        Map<String, Map<String, Object>> updateDatas = new HashMap<>();
        setPWIds(srcKeyValueMaps, updateDatas, dstResType);
        setPortNameAndVlanIDByPw(srcKeyValueMaps, updateDatas, dstResType);
        List<Map<String, Object>> tmpUpdateDatas = new ArrayList<>();
        updateDatas.values().forEach(data -> tmpUpdateDatas.add(data));
        return tmpUpdateDatas;
    }

    /**
     * Sets aEndPw or zEndPW on each affected trail to the uuid of the changed PW at that end,
     * keeping the other end's value from the performance row. Example: PW nativeId p1 with uuid
     * u1, an RSS trail T with refAEndPWNativeId p1, and a performance row {commonuuid c, dsrcResID
     * T, zEndPW z0} give updateDatas[c] = {commonuuid c, aEndPw u1, zEndPW z0}.
     */
    private void setPWIds(List<Map<String, Object>> srcKeyValueMaps, Map<String, Map<String, Object>> updateDatas,
            String dstResType) {
        Set<String> pwNativeIds = new HashSet<>();
        // K:dsrcResID V:uuid
        Map<String, Object> pwNativeId2uuid = new HashMap<>();
        // Rows without a dsrcResID are skipped; if two rows share one dsrcResID, the later row's
        // uuid wins in pwNativeId2uuid.
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            Object pwNativeId = srcKeyValueMap
                    .get("ANLY." + dstResType + "." + "dsrcResID");
            if (null != pwNativeId) {
                pwNativeIds.add(pwNativeId.toString());
                RSSQueryUtil.setEm(pwNativeId.toString());
                pwNativeId2uuid.put(pwNativeId.toString(),
                        srcKeyValueMap.get("ANLY." + dstResType + "." + "uuid"));
            }
        });
        Map<String, Map<String, Object>> pwTrails = getPwTrailByAOrZ(pwNativeIds);
        Map<String, Map<String, Object>> perfDatas = getPrefDataByRSS(pwTrails);
        // Walks the performance rows, not the RSS trails; a row is used only when it has a
        // commonuuid and its dsrcResID matches a trail nativeId returned by getPwTrailByAOrZ.
        for (Map<String, Object> pwTrail : perfDatas.values()) {
            if (null != pwTrail && null != pwTrail.get("commonuuid")
                    && null != pwTrails.get(pwTrail.get("dsrcResID"))) {
                Object commonuuid = pwTrail.get("commonuuid");
                Object dsrcResID = pwTrail.get("dsrcResID");
                Object aEndPw = pwTrail.get("aEndPw");
                Object zEndPw = pwTrail.get("zEndPW");
                // perfPwtrail数据对应RSS的NativeId
                Object refAEndPWNativeId = pwTrails.get(dsrcResID).get("refAEndPWNativeId");
                Object refZEndPWNativeId = pwTrails.get(dsrcResID).get("refZEndPWNativeId");
                Map<String, Object> updateData = new HashMap<>();
                // Reuses the entry already stored for this commonuuid so fields written earlier
                // are kept.
                if (null != updateDatas.get(commonuuid)) {
                    updateData = updateDatas.get(commonuuid);
                }
                // When both ends reference changed PWs, only the A end is rewritten because the Z
                // check sits in the else branch; when neither end matches, nothing is stored for
                // this trail.
                if (null != pwNativeId2uuid.get(refAEndPWNativeId)) {

                    updateData.put("commonuuid", commonuuid);
                    updateData.put("aEndPw", pwNativeId2uuid.get(refAEndPWNativeId));
                    updateData.put("zEndPW", zEndPw);
                    updateDatas.put(commonuuid.toString(), updateData);
                } else if (null != pwNativeId2uuid.get(refZEndPWNativeId)) {
                    updateData.put("commonuuid", commonuuid);
                    updateData.put("aEndPw", aEndPw);
                    updateData.put("zEndPW", pwNativeId2uuid.get(refZEndPWNativeId));
                    updateDatas.put(commonuuid.toString(), updateData);
                }
            }
        }
    }

    /**
     * Fills aEndPortName, aEndVlanID and aInterfaceID and their Z counterparts by following each
     * end's PW through PW -> PWXC -> IP interface and PWXC -> service access point -> Ethernet
     * port. All lookup maps are built first with batch queries, each step feeding the next through
     * the sets it fills, and only then are the trails walked, so these calls must keep their
     * order.
     */
    private void setPortNameAndVlanIDByPw(List<Map<String, Object>> srcKeyValueMaps,
            Map<String, Map<String, Object>> updateDatas, String dstResType) {
        // 1 获取PW对应Interface
        // PW -> PWXC -> Interface, query pw and interface key uuids
        Set<String> pwNativeIds = new HashSet<>();
        Set<String> pwUuids = new HashSet<>();
        // key:pwNativeId value:PWuuid
        Map<String, String> pwNativeId2PwUuid = new HashMap<>();

        // Must run first: the sets and map it fills drive every later query and the final PW uuid
        // lookup.
        collectIds(srcKeyValueMaps, pwNativeIds, pwUuids, pwNativeId2PwUuid, dstResType);
        // 3 get pwuuid -> pwxcuuid map
        Set<String> pwxcResinsids = new HashSet<>();
        // Also fills pwxcResinsids, which both getPwxcUuid2IpUuidMap and getSap read.
        Map<String, String> pwUuid2PwxcUuidMap = getPwUuid2PwxcUuidMap(pwUuids, pwxcResinsids, dstResType);

        // 4- a query pwxc -> interface map
        Set<String> queryIpResinsids = new HashSet<>();
        // Also fills queryIpResinsids, the ids getIpInterface loads next.
        Map<String, String> pwxcUuid2IpUuidMap = getPwxcUuid2IpUuidMap(pwxcResinsids, queryIpResinsids);

        Map<String, String> ipUuid2IpdsrcResIDMap = new HashMap<>();
        Set<String> querySapNativeIds = new HashSet<>();
        // 4-b query interface data
        Map<String, Map<String, Object>> interfaceMaps = getIpInterface(queryIpResinsids, ipUuid2IpdsrcResIDMap,
                querySapNativeIds);

        Map<String, Object> pwxcUuid2SapResinsid = new HashMap<>();
        Set<String> queryEthernetPortNativeIds = new HashSet<>();
        // Fills pwxcUuid2SapResinsid and the Ethernet port native ids that getEthernetPort needs,
        // so it must come before that call.
        Map<String, Map<String, Object>> serviceAccessPointResultMap = getSap(pwxcResinsids, pwxcUuid2SapResinsid,
                queryEthernetPortNativeIds);
        // 5-b get port data
        Map<String, Map<String, Object>> ethernetPortMaps = getEthernetPort(queryEthernetPortNativeIds);
        Map<String, Map<String, Object>> pwTrails = getPwTrailByAOrZ(pwNativeIds);
        Map<String, Map<String, Object>> perfDatas = getPrefDataByRSS(pwTrails);
        for (Map<String, Object> perfData : perfDatas.values()) {
            if (null != perfData && null != perfData.get("commonuuid")
                    && null != pwTrails.get(perfData.get("dsrcResID"))) {

                // Each end's PW uuid is found from the trail's RSS end reference; an end whose PW
                // is not among the input rows yields null and that end is skipped.
                String aPwUuid = pwNativeId2PwUuid
                        .get(pwTrails.get(perfData.get("dsrcResID")).get("refAEndPWNativeId"));
                String zPwUuid = pwNativeId2PwUuid
                        .get(pwTrails.get(perfData.get("dsrcResID")).get("refZEndPWNativeId"));
                // follow pw -> pwxc -> interface / sap for each end
                if (null != aPwUuid && null != pwUuid2PwxcUuidMap.get(aPwUuid)
                        && null != pwxcUuid2IpUuidMap.get(pwUuid2PwxcUuidMap.get(aPwUuid))
                        && serviceAccessPointResultMap.get(pwxcUuid2SapResinsid.get(pwUuid2PwxcUuidMap.get(aPwUuid))) != null) {
                    // Reached only when the PW has a PWXC and that PWXC has both an IP interface
                    // and a service access point; the port and interface lookups may still find
                    // nothing, in which case setAEndPort falls back to the SAP name or leaves the
                    // field out.
                    Map<String, Object> sapMap = serviceAccessPointResultMap.get(pwxcUuid2SapResinsid.get(pwUuid2PwxcUuidMap.get(aPwUuid)));
                    setAEndPort(updateDatas, perfData.get("commonuuid"), ethernetPortMaps.get(sapMap.get("refPortNativeId")),
                            sapMap, interfaceMaps.get(ipUuid2IpdsrcResIDMap.get(pwxcUuid2IpUuidMap.get(pwUuid2PwxcUuidMap.get(aPwUuid)))));
                }
                // The Z end is checked independently of the A end, so a trail can get port data
                // for one end, both or neither.
                if (null != zPwUuid && null != pwUuid2PwxcUuidMap.get(zPwUuid)
                        && null != pwxcUuid2IpUuidMap.get(pwUuid2PwxcUuidMap.get(zPwUuid))
                        && serviceAccessPointResultMap.get(pwxcUuid2SapResinsid.get(pwUuid2PwxcUuidMap.get(zPwUuid))) != null) {
                    Map<String, Object> sapMap = serviceAccessPointResultMap.get(pwxcUuid2SapResinsid.get(pwUuid2PwxcUuidMap.get(zPwUuid)));
                    setZEndPort(updateDatas, perfData.get("commonuuid"), ethernetPortMaps.get(sapMap.get("refPortNativeId")),
                            sapMap, interfaceMaps.get(ipUuid2IpdsrcResIDMap.get(pwxcUuid2IpUuidMap.get(pwUuid2PwxcUuidMap.get(zPwUuid)))));
                }
            }
        }
    }

    /**
     * Writes the Z-end fields into the trail's entry, merging with what is there. The port name
     * prefers the Ethernet port's name and falls back to the SAP name, the VLAN comes from the
     * SAP's Eth.vlan, and the interface id is the interface row's uuid; null values are not
     * written, through put2UpdateData.
     */
    private void setZEndPort(Map<String, Map<String, Object>> updateDatas, Object commonuuid,
            Map<String, Object> ethernetPortMap, Map<String, Object> sapMap, Map<String, Object> interfaceMap) {
        // 6-b compose map
        Object vUNIName = null;
        Object vlanID = null;
        if (null != sapMap) {
            vUNIName = sapMap.get("name");
            vlanID = sapMap.get("Eth.vlan");
        }

        Map<String, Object> updateData = new HashMap<>();
        if (null != updateDatas.get(commonuuid)) {
            updateData = updateDatas.get(commonuuid);
        }
        if (null != ethernetPortMap && null != ethernetPortMap.get("name")) {
            put2UpdateData(updateData, "", commonuuid, "zEndPortName", ethernetPortMap.get("name"));
        } else {
            put2UpdateData(updateData, "", commonuuid, "zEndPortName", vUNIName);
        }
        put2UpdateData(updateData, "", commonuuid, "zEndVlanID", vlanID);
        if (null != interfaceMap) {
            put2UpdateData(updateData, "", commonuuid, "zInterfaceID", interfaceMap.get("uuid"));
        }
        // Stores under commonuuid.toString(), the same key form setPWIds uses, so a trail still
        // gets an entry, possibly empty, even when every value was null.
        updateDatas.put(commonuuid.toString(), updateData);
    }

    /**
     * Works like setZEndPort but writes aEndPortName, aEndVlanID and aInterfaceID.
     */
    private void setAEndPort(Map<String, Map<String, Object>> updateDatas, Object commonuuid,
            Map<String, Object> ethernetPortMap, Map<String, Object> sapMap, Map<String, Object> interfaceMap) {
        // 6 compose map
        Object vUNIName = null;
        Object vlanID = null;
        if (null != sapMap) {
            vUNIName = sapMap.get("name");
            vlanID = sapMap.get("Eth.vlan");
        }

        Map<String, Object> updateData = new HashMap<>();
        if (null != updateDatas.get(commonuuid)) {
            updateData = updateDatas.get(commonuuid);
        }
        if (null != ethernetPortMap && null != ethernetPortMap.get("name")) {
            put2UpdateData(updateData, "", commonuuid, "aEndPortName", ethernetPortMap.get("name"));
        } else {
            put2UpdateData(updateData, "", commonuuid, "aEndPortName", vUNIName);
        }
        put2UpdateData(updateData, "", commonuuid, "aEndVlanID", vlanID);
        if (null != interfaceMap) {
            put2UpdateData(updateData, "", commonuuid, "aInterfaceID", interfaceMap.get("uuid"));
        }
        updateDatas.put(commonuuid.toString(), updateData);
    }

    /**
     * Writes nothing unless both commonuuid and the value are non-null; each write also sets
     * commonuuid as a string, so every entry holding a port field carries its key. resType
     * prefixes both names, and callers here pass an empty prefix, so the names are used unchanged.
     */
    private void put2UpdateData(Map<String, Object> updateData, String resType, Object commonuuid,
            String propertyName, Object propertyValue) {
        if (null != commonuuid && null != propertyValue) {
            updateData.put(resType + "commonuuid", commonuuid.toString());
            updateData.put(resType + propertyName, propertyValue);
        }
    }

    /**
     * Loads FixedNetworkLTP records by nativeId, keeping nativeId and name and keyed by nativeId;
     * this is the source of the port name that setAEndPort and setZEndPort prefer.
     */
    private Map<String, Map<String, Object>> getEthernetPort(Set<String> queryEthernetPortNativeIds) {
        Map<String, Map<String, Object>> ethernetPortMaps = RSSQueryUtil
                .getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.FixedNetworkLTP.toString(),
                queryEthernetPortNativeIds, "nativeId",
                Arrays.asList(new String[] { "nativeId", "name" }),
                Arrays.asList(new String[] { "nativeId" })), "nativeId");
        return ethernetPortMaps;
    }

    /**
     * For each PWXC uuid, finds the related resource of type 6012 and loads it as a
     * ServiceAccessPoint keyed by resId. As side outputs, it fills pwxcUuid2SapResinsid (PWXC uuid
     * -> SAP resId) and queryEthernetPortNativeIds (each SAP's refPortNativeId) for the caller.
     */
    private Map<String, Map<String, Object>> getSap(Set<String> pwxcResinsids, Map<String, Object> pwxcUuid2SapResinsid,
            Set<String> queryEthernetPortNativeIds) {
        // get pwxc -> sap rel
        List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(pwxcResinsids), "SRC_UUID");
        // get sapResIds in order to get serviceaccesspoint data.
        Set<String> querySapResIds = new HashSet<>();
        pwxcRel.forEach(entry -> {
            // Relations of any other destination type, or without DSTRESID, are ignored; if one
            // PWXC has several matching relations, the last one read stays in the map, while all
            // their ids are queried.
            if ("6012".equals(Objects.toString(entry.get("DST_RESTYPE")))
                    && null != entry.get("DSTRESID")) {
                pwxcUuid2SapResinsid.put(Objects.toString(entry.get("SRC_UUID")),
                        entry.get("DSTRESID"));
                querySapResIds.add(Objects.toString(entry.get("DSTRESID")));
            }
        });
        // query serviceaccesspoint data by sapResIds.
        Map<String, Map<String, Object>> serviceAccessPointMapFromPwxc = RSSQueryUtil
                .getMapFromListByKey(RSSQueryUtil.queryByIds(
                "ServiceAccessPoint", querySapResIds, "resId",
                Arrays.asList("resId", "nativeId", "name", "Eth.vlan", "refPortNativeId", "neNativeId",
                "refBindingLTPNativeId"),
                Arrays.asList(new String[] { "nativeId", "refPortNativeId", "neNativeId", "refBindingLTPNativeId" })),
                "resId");
        // get ethernetPortNativeIds in order to get ethernetport data.
        serviceAccessPointMapFromPwxc.entrySet().forEach(data -> {
            if (data.getValue().get("refPortNativeId") != null) {
                queryEthernetPortNativeIds.add(data.getValue().get("refPortNativeId").toString());
            }
        });
        return serviceAccessPointMapFromPwxc;
    }

    /**
     * Loads IPInterface rows for the given ids and records res_ins_id -> dsrcResID for each row
     * that has a dsrcResID; rows lacking it are still returned but left out of that map.
     */
    private Map<String, Map<String, Object>> getIpInterface(Set<String> queryIpResinsids,
            Map<String, String> ipUuid2IpdsrcResIDMap, Set<String> querySapNativeIds) {
        Map<String, Map<String, Object>> interfaceMaps = PerfInvQuery.queryByIds(EnumAnlyResType.IPInterface.toString(),
                queryIpResinsids, "uuid", Arrays.asList("dsrcResID", "res_ins_id", "showName"));
        interfaceMaps.entrySet().forEach(entry -> {
            if (null != entry.getValue().get("dsrcResID")) {
                querySapNativeIds.add(AnlyStringUtils.valueOf(entry.getValue().get("dsrcResID")));
                RSSQueryUtil.setEm(AnlyStringUtils.valueOf(entry.getValue().get("dsrcResID")));
                ipUuid2IpdsrcResIDMap.put(AnlyStringUtils.valueOf(entry.getValue().get("res_ins_id")),
                        AnlyStringUtils.valueOf(entry.getValue().get("dsrcResID")));
            }
        });
        return interfaceMaps;
    }

    /**
     * Maps each PWXC uuid to an IP interface uuid from PWXC -> IPInterface relations, and collects
     * those interface uuids for getIpInterface; a PWXC with several interfaces keeps only the last
     * one read.
     */
    private Map<String, String> getPwxcUuid2IpUuidMap(Set<String> pwxcResinsids, Set<String> queryIpResinsids) {
        Map<String, String> pwxcUuid2IpUuidMap = new HashMap<>();
        Map<String, Map<String, Object>> pwxc2IpRel = PerfInvQuery
                .queryRelByIds(EnumAnlyResType.PWXC.toString(), new ArrayList<>(pwxcResinsids), null,
                EnumAnlyResType.IPInterface.toString(), null)
                .getDatas(); // K: uuid V: src_uuid,resins_id,dst_uuid res_ins_id
        pwxc2IpRel.entrySet().forEach(data -> {
            pwxcUuid2IpUuidMap.put(AnlyStringUtils.valueOf(data.getValue().get("src_uuid")),
                    AnlyStringUtils.valueOf(data.getValue().get("dst_uuid")));
            queryIpResinsids.add(AnlyStringUtils.valueOf(data.getValue().get("dst_uuid")));
        });
        return pwxcUuid2IpUuidMap;
    }

    /**
     * Queries PWXC relations whose destination is one of the PW uuids of type dstResType and
     * inverts them to PW uuid -> PWXC uuid (dst_uuid -> src_uuid), also collecting the PWXC uuids
     * for later steps.
     */
    private Map<String, String> getPwUuid2PwxcUuidMap(Set<String> pwUuids, Set<String> pwxcResinsids,
            String dstResType) {
        // K:pwuuid V:pwxcuuid
        Map<String, String> pwUuid2PwxcUuidMap = new HashMap<>();
        Map<String, Map<String, Object>> pw2PwxcRel = PerfInvQuery
                .queryRelByIds(EnumAnlyResType.PWXC.toString(), null, new ArrayList<>(pwUuids), dstResType, null)
                .getDatas();
        pw2PwxcRel.entrySet().forEach(data -> {
            pwUuid2PwxcUuidMap.put(AnlyStringUtils.valueOf(data.getValue().get("dst_uuid")),
                    AnlyStringUtils.valueOf(data.getValue().get("src_uuid")));
            pwxcResinsids.add(AnlyStringUtils.valueOf(data.getValue().get("src_uuid")));
        });
        return pwUuid2PwxcUuidMap;
    }

    /**
     * pwNativeIds and pwUuids get the ids after FdnUtil.deleteEm, while pwNativeId2PwUuid stores
     * the values as read; unlike setPWIds, rows are not filtered for a missing dsrcResID.
     */
    private void collectIds(List<Map<String, Object>> srcKeyValueMaps, Set<String> pwNativeIds, Set<String> pwUuids,
            Map<String, String> pwNativeId2PwUuid, String dstResType) {
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            pwNativeIds.add(FdnUtil.deleteEm(
                    AnlyStringUtils.valueOf(srcKeyValueMap.get("ANLY." + dstResType + "." + "dsrcResID"))));
            pwUuids.add(FdnUtil.deleteEm(
                    AnlyStringUtils.valueOf(srcKeyValueMap.get("ANLY." + dstResType + "." + "uuid"))));
            pwNativeId2PwUuid.put(
                    AnlyStringUtils.valueOf(srcKeyValueMap.get("ANLY." + dstResType + "." + "dsrcResID")),
                    AnlyStringUtils.valueOf(srcKeyValueMap.get("ANLY." + dstResType + "." + "uuid")));
        });
    }

    /**
     * Runs two RSS PWTrail queries, one matching the ids on refAEndPWNativeId and one on
     * refZEndPWNativeId, and merges them keyed by trail nativeId. A trail found by both appears
     * once, the second result overwriting the first, and each kept map carries both end references
     * so callers can tell which end changed.
     */
    private Map<String, Map<String, Object>> getPwTrailByAOrZ(Set<String> pwNativeIds) {
        Map<String, Map<String, Object>> pwTrails = new HashMap<>();
        pwTrails.putAll(RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(
                EnumRssResType.PWTrail.toString(), pwNativeIds, "refAEndPWNativeId",
                Arrays.asList("nativeId", "refAEndPWNativeId", "refZEndPWNativeId"),
                Arrays.asList("nativeId", "refAEndPWNativeId", "refZEndPWNativeId")), "nativeId"));
        pwTrails.putAll(RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(
                EnumRssResType.PWTrail.toString(), pwNativeIds, "refZEndPWNativeId",
                Arrays.asList("nativeId", "refAEndPWNativeId", "refZEndPWNativeId"),
                Arrays.asList("nativeId", "refAEndPWNativeId", "refZEndPWNativeId")), "nativeId"));
        return pwTrails;
    }

    /**
     * Trails without a nativeId are skipped; the dsrcResID in each returned performance row is
     * what links it back to the trail map from getPwTrailByAOrZ.
     */
    private Map<String, Map<String, Object>> getPrefDataByRSS(Map<String, Map<String, Object>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        pwTrails.values().forEach(pwTrail -> {
            if (null != pwTrail.get("nativeId")) {
                pwTrailNativeIds.add(pwTrail.get("nativeId").toString());
            }
        });
        Map<String, Map<String, Object>> perfDatas = PerfInvQuery.queryByIds(EnumAnlyResType.PWTrail.toString(),
                pwTrailNativeIds, "dsrcResID",
                Arrays.asList(new String[] { "dsrcResID", "commonuuid", "aEndDevID", "zEndDevID", "aEndPw", "zEndPW" }));
        return perfDatas;
    }
}
