package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Handles PW trail updates: filling end-device and VUNI names, gathering
 * service access points and monitoring state, and building update data for the changes.
 */
public class PwTrailChgHandler implements IResChgHandler {
    /**
     * Fills the Z-end device name and VUNI name of one PW trail from the NE found under zEndDevID.
     * If no NE is found, nothing is added.
     */
    private void fillZEndDev(Map<String, Map<String, Object>> neMaps,
        Map<String, Map<String, Object>> serviceAccessPoints,
        List<Map<String, Object>> updateDatas,
        String resType,
        Map<String, Object> pwTrailMap) {
        Object zEndDevID = pwTrailMap.get("zEndDevID");
        Object commonuuid = pwTrailMap.get("commonuuid");
        if (neMaps.get(zEndDevID) != null) {
            Map<String, Object> updateData = new HashMap<>();
            Object neDsrcResID = neMaps.get(zEndDevID).get("ANLY.NE.dsrcResID");
            Object neProductName =
                neMaps.get(zEndDevID).get("ANLY.NE.productName");

            // vUNIName stays null unless the product name, the SAP and the SAP name all exist. A
            // null value makes put2UpdateData leave zEndVUNIName out.
            Object vUNIName = null;

            if (neProductName != null && serviceAccessPoints.get(neDsrcResID) !=null
                && serviceAccessPoints.get(neDsrcResID).get("name") != null) {
                vUNIName = neProductName + "_" + serviceAccessPoints.get(neDsrcResID).get("name");
            }

            put2UpdateData(updateData, resType, commonuuid, "zEndDevName",
                neMaps.get(zEndDevID).get("ANLY.NE.showName"));
            put2UpdateData(updateData, resType, commonuuid, "zEndVUNIName", vUNIName);
            // The map is appended whenever the NE is found, even if every put2UpdateData call
            // skipped its value and the map is still empty.
            updateDatas.add(updateData);

        }
    }

    /**
     * Fills area, device type, device name and VUNI name for the A end of one PW trail. If no NE
     * is found, nothing is added.
     */
    private void fillAEndDev(Map<String, Map<String, Object>> neMaps,
        Map<String, Map<String, Object>> serviceAccessPoints,
        List<Map<String, Object>> updateDatas,
        String resType,
        Map<String, Object> pwTrailMap) {
        Object aEndDevID = pwTrailMap.get("aEndDevID");
        Object commonuuid = pwTrailMap.get("commonuuid");
        if (neMaps.get(aEndDevID) != null) {
            Map<String, Object> updateData = new HashMap<>();

            Object neProductName =
                neMaps.get(aEndDevID).get("ANLY.NE.productName");
            Object neDsrcResID = neMaps.get(aEndDevID).get("ANLY.NE.dsrcResID");
            Object vUNIName = null;

            if (neProductName != null && serviceAccessPoints.get(neDsrcResID) != null
                && serviceAccessPoints.get(neDsrcResID).get("name") != null) {
                vUNIName = neProductName + "_" + serviceAccessPoints.get(neDsrcResID).get("name");
            }

            // Area and device type are taken only from the A-end NE. The Z end fills just its name
            // fields.
            put2UpdateData(updateData, resType, commonuuid, "area1",
                neMaps.get(aEndDevID).get("ANLY.NE.area1"));
            put2UpdateData(updateData, resType, commonuuid, "area2",
                neMaps.get(aEndDevID).get("ANLY.NE.area2"));

            put2UpdateData(updateData, resType, commonuuid, "aEndDevType", neProductName);
            put2UpdateData(updateData, resType, commonuuid, "aEndDevName",
                neMaps.get(aEndDevID).get("ANLY.NE.showName"));

            put2UpdateData(updateData, resType, commonuuid, "aEndVUNIName", vUNIName);

            updateDatas.add(updateData);
        }

    }

    private Map<String, Map<String, Object>> getSAPByPwTrail(Map<String, Map<String, Object>> pwTrails) {
        Set<Object> refServiceNativeIds = new HashSet<>();
        for (Map<String, Object> pwTrail: pwTrails.values()) {
            Object refServiceNativeId = pwTrail.get("refPwe3TrailNativeId");
                if (refServiceNativeId != null) {
                    refServiceNativeIds.add(refServiceNativeId.toString());
                    RSSQueryUtil.setEm(refServiceNativeId.toString());
                }
        }
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(
            "nativeId", ResDataType.FDN.name(),
            "SAP.refServiceNativeId", ResDataType.FDN.name(),
            "neNativeId", ResDataType.FDN.name()
        );
        // The result is keyed by neNativeId, and the fill methods look it up with the NE's
        // dsrcResID.
        return RSSQueryUtil.getMapFromListByKey(RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.ServiceAccessPoint.getResType(),
            "neNativeId",
            refServiceNativeIds,
            Sets.newHashSet("nativeId", "SAP.refServiceNativeId", "neNativeId"),
            nativeIdName2Types),
            "neNativeId");
    }

    private ResChgResult updatePropertiesByNe(List<Map<String, Object>> srcKeyValueMaps) {
        Map<String, Map<String, Object>> updateDatas = new HashMap<>();
        // The order matters because setDevInfoByNe reuses the entries built here. Both steps fill
        // the same map keyed by commonuuid, so each PW trail yields at most one update row.
        setVUNINamesByNe(srcKeyValueMaps, updateDatas);
        setDevInfoByNe(srcKeyValueMaps, updateDatas);
        List<Map<String, Object>> tmpUpdateDatas = new ArrayList<>(updateDatas.values());
        return exchangeDirection(tmpUpdateDatas, EnumChangeType.ADD, EnumChangeType.UPDATE);
    }

    private void setDevInfoByNe(List<Map<String, Object>> srcKeyValueMaps, Map<String, Map<String, Object>> updateDatas) {
        Set<String> neNativeIds = new HashSet<>();
        Map<String, Object> neNativeId2Uuid = new HashMap<>();
        for (Map<String, Object> srcKeyValueMap: srcKeyValueMaps) {
            Object neNativeId = srcKeyValueMap.get("ANLY.NE.dsrcResID");
            if (neNativeId != null) {
                neNativeIds.add(neNativeId.toString());
                RSSQueryUtil.setEm(neNativeId.toString());
                neNativeId2Uuid.put(neNativeId.toString(),
                    srcKeyValueMap.get("ANLY.NE.uuid"));
            }
        }
        // PW trails are queried twice, once with the NE as source (srcNeNativeId) and once as sink
        // (snkNeNativeId).
        Map<String, Map<String, Object>> pwTrails = new HashMap<>();
        // 根据网元nativeid去查询pwtrail资源
        pwTrails.putAll(RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
            neNativeIds, "srcNeNativeId", Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId"),
            Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId")), "nativeId"));

        // The second query picks up trails where the NE is the sink. Both results are keyed by
        // nativeId, so a trail with the NE at both ends appears once.
        pwTrails.putAll(RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
            neNativeIds, "snkNeNativeId", Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId"),
            Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId")), "nativeId"));

        // 根据pwtrail查询perf关联资源
        Map<String, Map<String, Object>> perfDatas = getPrefDataByRSS(pwTrails);
        for (Map<String, Object> perfData: perfDatas.values()) {
            Object commonuuid = perfData.get("commonuuid");
            Object dsrcResID = perfData.get("dsrcResID");
            if (commonuuid == null || dsrcResID == null) {
                continue;
            }
            // Only perf rows whose dsrcResID matches a PW trail found for these NEs are kept. The
            // analysis record's dsrcResID carries the RSS PW trail nativeId, so it is used as the
            // key into pwTrails.
            if (pwTrails.get(dsrcResID) == null) {
                continue;
            }

            // This reuses the entry that setVUNINamesByNe may already have made for the same
            // commonuuid. Name and device fields then merge into one update per commonuuid instead
            // of overwriting each other.
            Map<String, Object> updateData = new HashMap<>();
            if (updateDatas.get(commonuuid) != null) {
                updateData = updateDatas.get(commonuuid);
            }
            Object aEndDevID = perfData.get("aEndDevID");
            Object zEndDevID = perfData.get("zEndDevID");
            Object srcNeNativeId = pwTrails.get(dsrcResID).get("srcNeNativeId");
            Object snkNeNativeId = pwTrails.get(dsrcResID).get("snkNeNativeId");
            // The source side is checked first, and the continue stops the sink branch. If an NE
            // is both source and sink of the trail, only aEndDevID is replaced. The other end
            // always keeps the value already held in the perf row.
            if (neNativeId2Uuid.get(srcNeNativeId) != null) {
                updateData.put("commonuuid", commonuuid);
                updateData.put("aEndDevID", neNativeId2Uuid.get(srcNeNativeId));
                updateData.put("zEndDevID", zEndDevID);
                updateDatas.put(commonuuid.toString(), updateData);
                continue;
            }
            if (neNativeId2Uuid.get(snkNeNativeId) != null) {
                updateData.put("commonuuid", commonuuid);
                updateData.put("aEndDevID", aEndDevID);
                updateData.put("zEndDevID", neNativeId2Uuid.get(snkNeNativeId));
                updateDatas.put(commonuuid.toString(), updateData);
            }


        }
    }

    private Map<String, Map<String, Object>> getPrefDataByRSS(Map<String, Map<String, Object>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        for (Map<String, Object> pwTrail: pwTrails.values()) {
            if (pwTrail.get("nativeId") != null) {
                pwTrailNativeIds.add(pwTrail.get("nativeId").toString());
            }
        }

        // The RSS PW trail nativeIds are matched against dsrcResID of the analysis PW trails. The
        // selected fields include the PW ends used for monitoring.
        return QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), pwTrailNativeIds,
            "dsrcResID", Arrays.asList("dsrcResID", "commonuuid",
                "aEndDevID", "zEndDevID", "aEndPw", "zEndPW"));
    }

    /**
     * This is the reverse of getPrefDataByRSS. The analysis dsrcResID values select RSS PW trails
     * by nativeId.
     */
    private Map<String, Map<String, Object>> getRSSDataByPref(Map<String, Map<String, Object>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        for (Map<String, Object> pwTrail : pwTrails.values()) {
            if (pwTrail.get("dsrcResID") != null) {
                pwTrailNativeIds.add(pwTrail.get("dsrcResID").toString());
                RSSQueryUtil.setEm(pwTrail.get("dsrcResID").toString());
            }
        }
        return RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
            pwTrailNativeIds, "nativeId",
            Arrays.asList("nativeId", "srcNeNativeId", "snkNeNativeId",
                "neNativeId", "refPwe3TrailNativeId"),
            Arrays.asList("nativeId", "srcNeNativeId", "snkNeNativeId",
                "neNativeId", "refPwe3TrailNativeId")), "nativeId");
    }


    /**
     * 设置vuni名称
     * @param srcKeyValueMaps neMap
     * @param updateDatas 更新数据
     */
    private void setVUNINamesByNe(List<Map<String, Object>> srcKeyValueMaps,
        Map<String, Map<String, Object>> updateDatas) {
        // Native ids are stored as strings, so neNativeId2ProductName can be matched against the
        // SAP neNativeId values later.
        Set<Object> neNativeIds = new HashSet<>();
        // 存储nativeid与productName映射
        Map<String, Object> neNativeId2ProductName = new HashMap<>();
        // 设备查service_access_point
        for (Map<String, Object> srcKeyValueMap: srcKeyValueMaps) {
            if (srcKeyValueMap.get("ANLY.NE.dsrcResID") == null) {
                continue;
            }
            neNativeIds.add(srcKeyValueMap.get("ANLY.NE.dsrcResID").toString());
            RSSQueryUtil.setEm(srcKeyValueMap.get("ANLY.NE.dsrcResID")
                .toString());
            neNativeId2ProductName.put(srcKeyValueMap.get("ANLY.NE.dsrcResID")
                    .toString(), srcKeyValueMap.get("ANLY.NE.productName"));
        }
        // 获取service_access_point
        Map<String, Map<String, Object>> serviceAccessPoints = getVuniNamesByNeQuerySap(neNativeIds);
        // 查询pwtrail
        Map<String, List<Map<String, Object>>> pwTrails = getPWTrailByServiceAccessPoint(serviceAccessPoints);
        // 查询anly_perf
        Map<String, Map<String, Object>> perfDatas = getPerfDatasByRSS(pwTrails);
        for (Map<String, Object> serviceAccessPoint: serviceAccessPoints.values()) {
            Object refServiceNativeId = serviceAccessPoint.get("SAP.refServiceNativeId");
            // A SAP is skipped if it has no referenced service or no PW trail refers to that
            // service.
            if (refServiceNativeId == null || CollectionUtils.isEmpty(pwTrails.get(refServiceNativeId.toString()))) {
                continue;
            }
            for (Map<String, Object> pwTrail: pwTrails.get(refServiceNativeId.toString())) {
                if (pwTrail != null && pwTrail.get("nativeId") != null) {
                    Object vUNIname = serviceAccessPoint.get("name");
                    Object neNativeId = serviceAccessPoint.get("neNativeId");
                    Object commonuuid = perfDatas.get(pwTrail.get("nativeId")).get("commonuuid");
                    Map<String, Object> updateData = new HashMap<>();
                    if (updateDatas.get(commonuuid) != null) {
                        updateData = updateDatas.get(commonuuid);
                    }
                    // The name is the NE product name joined to the SAP name with "_". For
                    // example, product "P1" and SAP "v1" give "P1_v1". It is written to the A end
                    // when the SAP's NE is the trail source, and to the Z end when it is the sink.
                    // When the NE is neither, nothing is written.
                    if (neNativeId2ProductName.get(neNativeId) != null && vUNIname != null) {
                        Object productName = neNativeId2ProductName.get(neNativeId);
                        if (neNativeId.equals(pwTrail.get("srcNeNativeId"))) {
                            updateData.put("commonuuid", commonuuid.toString());
                            updateData.put("aEndVUNIName", productName.toString() + "_" + vUNIname);
                            updateDatas.put(commonuuid.toString(), updateData);
                        } else if (neNativeId.equals(pwTrail.get("snkNeNativeId"))) {
                            updateData.put("commonuuid", commonuuid.toString());
                            updateData.put("zEndVUNIName", productName.toString() + "_" + vUNIname);
                            updateDatas.put(commonuuid.toString(), updateData);
                        }
                    }
                }
            }
        }
    }

    private Map<String, Map<String, Object>> getVuniNamesByNeQuerySap(Set<Object> neNativeIds) {
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(
            "nativeId", ResDataType.FDN.name(),
            "SAP.refServiceNativeId", ResDataType.FDN.name(),
            "neNativeId", ResDataType.FDN.name()
        );
        return RSSQueryUtil.getMapFromListByKey(
            RssResQuery.queryByRelationIdsByPost(
                EnumRssResType.ServiceAccessPoint.getResType(),
                "neNativeId",
                neNativeIds,
                Sets.newHashSet("nativeId", "SAP.refServiceNativeId", "neNativeId"),
                nativeIdName2Types),
            "nativeId");
    }

    private void put2UpdateData(Map<String, Object> updateData,
        String resType,
        Object commonuuid,
        String propertyName,
        Object propertyValue) {
        // A property is written only when both commonuuid and the value are non-null. Keys are
        // resType concatenated directly with the field name, with no separator added. For example,
        // resType "X." and "zEndDevName" give "X.zEndDevName".
        if (commonuuid != null && propertyValue != null) {
            updateData.put(resType + "commonuuid", commonuuid.toString());
            updateData.put(resType + propertyName, propertyValue);
        }
    }

    private Map<String, Map<String, Object>> getPerfDatasByRSS(Map<String, List<Map<String, Object>>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        for (List<Map<String, Object>> pwTrailList: pwTrails.values()) {
            for (Map<String, Object> pWTrail: pwTrailList) {
                if (pWTrail != null && pWTrail.get("nativeId") != null) {
                    pwTrailNativeIds.add(pWTrail.get("nativeId").toString());
                }
            }
        }
        // Only dsrcResID and commonuuid are needed here, to map each RSS trail to its analysis
        // commonuuid.
        return QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
            pwTrailNativeIds, "dsrcResID",
            Arrays.asList("dsrcResID", "commonuuid"));
    }

    private Map<String, List<Map<String, Object>>> getPWTrailByServiceAccessPoint(
        Map<String, Map<String, Object>> serviceAccessPoints) {
        Set<String> refServiceNativeIds = new HashSet<>();
        for (Map<String, Object> serviceAccessPoint: serviceAccessPoints.values()) {
            Object refServiceNativeId = serviceAccessPoint.get("SAP.refServiceNativeId");
            if (refServiceNativeId != null) {
                refServiceNativeIds.add(refServiceNativeId.toString());
                RSSQueryUtil.setEm(refServiceNativeId.toString());
            }
        }
        Map<String, Map<String, Object>> pwTrails = RSSQueryUtil.getMapFromListByKey(
            RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(), refServiceNativeIds,
                "refPwe3TrailNativeId",
                Arrays.asList("nativeId", "refPwe3TrailNativeId",
                    "srcNeNativeId", "snkNeNativeId"),
                Arrays.asList("nativeId", "refPwe3TrailNativeId",
                    "srcNeNativeId", "snkNeNativeId")),
            "nativeId");
        // Several PW trails can reference the same service, so trails are grouped in lists under
        // refPwe3TrailNativeId.
        Map<String, List<Map<String, Object>>> pwTrailMaps = new HashMap<>();
        for (Map<String, Object> pwTrail: pwTrails.values()) {
            if (null == pwTrail) {
                continue;
            }
            String refPwe3TrailNativeId = pwTrail.get("refPwe3TrailNativeId").toString();
            pwTrailMaps.computeIfAbsent(refPwe3TrailNativeId, k -> new ArrayList<>());
            pwTrailMaps.get(refPwe3TrailNativeId).add(pwTrail);
        }
        return pwTrailMaps;
    }

    /**
     * Returns commonuuid to monitoring state for each trail. The state comes from up to four
     * values: the A and Z PWs and the A and Z IP interfaces. Ends that are not found add nothing
     * to the list. MonitoredUtil combines the collected values.
     */
    private Map<String, Integer> getId2MonitoredMapByPwtrail(Map<String, Map<String, Object>> pwtrailMap) {
        Map<String, Integer> id2Monitor = new HashMap<>();
        Set<String> pwUuids = getPwuuidFromPwtrail(pwtrailMap);
        Set<String> interfaceUuids = getInterfaceuuidFromPwtrail(pwtrailMap);
        Map<String, Map<String, Object>> anlyPwMap = QueryV2Util.queryByIds(EnumAnlyResType.PW.toString(),
            pwUuids, "uuid", Arrays.asList("res_ins_id", "ismonitored"));
        Map<String, Map<String, Object>> anlyPtnPwMap = QueryV2Util.queryByIds("PTN_PW",
            pwUuids, "uuid", Arrays.asList("res_ins_id", "ismonitored"));
        // PW records from both analysis types are looked up by the same uuid. On a shared uuid,
        // the PTN_PW record replaces the PW one.
        anlyPwMap.putAll(anlyPtnPwMap);
        Map<String, Map<String, Object>> anlyIpInterfaceMap = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
            interfaceUuids, "uuid", Arrays.asList("res_ins_id", "ismonitored"));
        for (Map.Entry<String, Map<String, Object>> entry : pwtrailMap.entrySet()) {
            // The keys differ in case ("aEndPw", "zEndPW"). They must match the column names
            // queried in getPrefDataByRSS.
            String apw = Objects.toString(entry.getValue().get("aEndPw"));
            String zpw = Objects.toString(entry.getValue().get("zEndPW"));
            List<Object> monitorList = new ArrayList<>();
            if (anlyPwMap.get(apw) != null) {
                monitorList.add(anlyPwMap.get(apw).get("ismonitored"));
            }
            if (anlyPwMap.get(zpw) != null) {
                monitorList.add(anlyPwMap.get(zpw).get("ismonitored"));
            }
            String aInterface = Objects.toString(entry.getValue()
                .get("aInterfaceID"));
            String zInterface = Objects.toString(entry.getValue()
                .get("zInterfaceID"));
            if (anlyIpInterfaceMap.get(aInterface) != null) {
                monitorList.add(anlyIpInterfaceMap.get(aInterface).get("ismonitored"));
            }
            if (anlyIpInterfaceMap.get(zInterface) != null) {
                monitorList.add(anlyIpInterfaceMap.get(zInterface).get("ismonitored"));
            }
            // Objects.toString turns a missing commonuuid into the string "null", so such trails
            // share one key.
            String commonuuid = Objects.toString(entry.getValue()
                .get("commonuuid"));
            id2Monitor.put(commonuuid, MonitoredUtil.getIsMonitoredFromList(monitorList));
        }
        return id2Monitor;
    }

    /**
     * The A and Z PW ids of all trails are merged into one set, so each PW is queried once.
     */
    private Set<String> getPwuuidFromPwtrail(Map<String, Map<String, Object>> pwtrailMap) {
        Set<String> pwUuids = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : pwtrailMap.entrySet()) {
            if (entry.getValue().get("aEndPw") != null) {
                pwUuids.add(Objects.toString(entry.getValue().get("aEndPw")));
            }
            if (entry.getValue().get("zEndPW") != null) {
                pwUuids.add(Objects.toString(entry.getValue().get("zEndPW")));
            }
        }
        return pwUuids;
    }

    /**
     * The A and Z interface ids are gathered into one set, and null ends are left out.
     */
    private Set<String> getInterfaceuuidFromPwtrail(Map<String, Map<String, Object>> pwtrailMap) {
        Set<String> interfaceUuids = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : pwtrailMap.entrySet()) {
            if (entry.getValue().get("aInterfaceID") != null) {
                interfaceUuids.add(Objects.toString(entry.getValue().get("aInterfaceID")));
            }
            if (entry.getValue().get("zInterfaceID") != null) {
                interfaceUuids.add(Objects.toString(entry.getValue().get("zInterfaceID")));
            }
        }
        return interfaceUuids;
    }
}
