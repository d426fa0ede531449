/*
 * Builds aggregation relations from each pseudowire cross-connect record to its Z-end pseudowires,
 * its VUNI endpoints and the IP interfaces behind its service access points. getLinkFromPwAndSap
 * first batch-queries every lookup table once for the whole input list. It then walks the records
 * and appends the output of three per-record builders. The service access point rows must be
 * fetched before the LTP and IPInterface queries, because those queries are keyed by the LTP
 * native ids that the access points are bound to. Each builder reads the record's res_ins_id and
 * commonuuid, and a record missing either contributes no relations.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwxc;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyValueUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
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

/**
 * The type Pwxc add relation handler.
 *
 */
public class PwxcAddRelationHandler {
    /**
     * Gets link from pw and sap.
     *
     * @param list the list
     * @return the link from pw and sap
     */
    public List<InvRelationModel> getLinkFromPwAndSap(List<Map<String, Object>> list) {
        // 获取ANLY PW、PTN_PW、VUNI表数据
        Map<String, Map<String, Object>> pwMap = getDstResMap(
            list, "RSS.PWE3XC.refZEndPWList", "PW");
        // The same Z-end PW ids are also queried as PTN_PW, so getRelationFromPw can fall back to
        // a PTN_PW row when no PW row matches.
        Map<String, Map<String, Object>> ptnPwMap = getDstResMap(
            list, "RSS.PWE3XC.refZEndPWList", "PTN_PW");
        // VUNI ids come from refEndLTPList, the same list that getRssSapMap resolves as access
        // point resIds, so one id can yield both a VUNI and an IP interface relation.
        Map<String, Map<String, Object>> vuniMap = getDstResMap(
            list, "RSS.PWE3XC.refEndLTPList", "VUNI");
        // 获取RSS SAP 表数据
        Map<String, Map<String, Object>> rssSapMap = getRssSapMap(list);
        // 获取RSS LTP表数据
        Set<String> ltpNativeIdSet = getLtpNativeIdsBySap(rssSapMap);
        // LTP rows are fetched only for native ids bound from access points and are re-keyed by
        // nativeId; if no access point has a binding, the id set is empty.
        Map<String, Map<String, Object>> rssLtpMap = RSSQueryUtil.getMapFromListByKey(
            RSSQueryUtil.queryByIds("FixedNetworkLTP", ltpNativeIdSet, "nativeId",
                Arrays.asList(new String[]{"resId", "nativeId"}), Arrays.asList(new String[]{"nativeId"})),
            "nativeId");
        // IPInterface rows are matched on dsrcResID against the LTP native ids, and
        // getRelationFromIpInterface later looks them up by that native id.
        Map<String, Map<String, Object>> anlyIpInterfaceMap = QueryV2Util.queryByIds(
            "IPInterface", ltpNativeIdSet, "dsrcResID",
            Arrays.asList(new String[]{"res_ins_id", "commonuuid", "dsrcResID"}));
        List<InvRelationModel> addRelationList = new ArrayList<>();
        // For each record, relations are appended in a fixed order: PW relations first, then VUNI,
        // then IP interface, following the input order of the records.
        for (Map<String, Object> data : list) {
            addRelationList.addAll(getLinkFromPw(data, pwMap, ptnPwMap));
            addRelationList.addAll(getLinkFromVuni(data, vuniMap));
            addRelationList.addAll(getLinkFromIpInterface(data, rssSapMap, rssLtpMap, anlyIpInterfaceMap));
        }
        return addRelationList;
    }

    /**
     * Access point ids with no RSS row are skipped; every other id is resolved through its bound
     * LTP native id before a relation is built.
     */
    private List<InvRelationModel> getLinkFromIpInterface(
        Map<String, Object> data, Map<String, Map<String, Object>> rssSapMap,
        Map<String, Map<String, Object>> rssLtpMap, Map<String, Map<String, Object>> anlyIpInterfaceMap) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        List<String> sapResIds = PropertyValueUtil.getListFromString(data.get("RSS.PWE3XC.refEndLTPList"));
        // The null default keeps a missing uuid as null rather than the text "null", so the
        // builder's null check rejects the record.
        String pwxcUuid = Objects.toString(data.get("ANLY.PWXC.res_ins_id"), null);
        String pwxcResId = Objects.toString(data.get("ANLY.PWXC.commonuuid"), null);

        for (String sapResId : sapResIds) {
            if (rssSapMap.get(sapResId) == null) {
                continue;
            }
            String ltpNativeId = Objects.toString(rssSapMap.get(sapResId).get("refBindingLTPNativeId"));
            InvRelationModel invRelationModel = getRelationFromIpInterface(pwxcUuid, pwxcResId, ltpNativeId,
                rssLtpMap, anlyIpInterfaceMap);
            if (invRelationModel != null) {
                addRelationList.add(invRelationModel);
            }
        }
        return addRelationList;
    }

    /**
     * Yields one relation per Z-end PW id whenever the record's uuids are present, even for ids
     * with no PW or PTN_PW row, because getRelationFromPw falls back to the cross-connect's own
     * uuid.
     */
    private List<InvRelationModel> getLinkFromPw(
        Map<String, Object> data,
        Map<String, Map<String, Object>> pwMap,
        Map<String, Map<String, Object>> ptnPwMap) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        List<String> resIds = PropertyValueUtil.getListFromString(data.get("RSS.PWE3XC.refZEndPWList"));
        String pwxcUuid = Objects.toString(data.get("ANLY.PWXC.res_ins_id"), null);
        String pwxcResId = Objects.toString(data.get("ANLY.PWXC.commonuuid"), null);

        for (String resId : resIds) {
            InvRelationModel invRelationModel = getRelationFromPw(pwxcUuid, pwxcResId, resId, pwMap, ptnPwMap);
            if (invRelationModel != null) {
                addRelationList.add(invRelationModel);
            }
        }
        return addRelationList;
    }

    /**
     * Every id in refEndLTPList is treated as a VUNI id here; unmatched ids still produce a
     * relation through the fallback in getRelationFromVuni.
     */
    private List<InvRelationModel> getLinkFromVuni(Map<String, Object> data, Map<String, Map<String, Object>> vuniMap) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        List<String> resIds = PropertyValueUtil.getListFromString(data.get("RSS.PWE3XC.refEndLTPList"));
        String pwxcUuid = Objects.toString(data.get("ANLY.PWXC.res_ins_id"), null);
        String pwxcResId = Objects.toString(data.get("ANLY.PWXC.commonuuid"), null);

        for (String resId : resIds) {
            InvRelationModel invRelationModel = getRelationFromVuni(pwxcUuid, pwxcResId, resId, vuniMap);
            if (invRelationModel != null) {
                addRelationList.add(invRelationModel);
            }
        }
        return addRelationList;
    }

    /**
     * Returns null unless an RSS LTP row exists for the native id; DSTRESID is that LTP's resId,
     * not the access point id the loop started from.
     */
    private InvRelationModel getRelationFromIpInterface(
        String pwxcUuid, String pwxcResId, String ltpNativeId,
        Map<String, Map<String, Object>> rssLtpMap, Map<String, Map<String, Object>> anlyIpInterfaceMap) {
        if ((pwxcUuid == null) || (pwxcResId == null) || (rssLtpMap == null)
            || (rssLtpMap.get(ltpNativeId) == null)) {
            return null;
        }
        Map<String, Object> linkData = new HashMap<>();
        linkData.put("SERVICETYPE", "sapList");
        linkData.put("RELATION", "aggregation");
        linkData.put("DSRCID", 1);
        linkData.put("SRC_UUID", pwxcUuid);
        // When no IPInterface row matches, DST_UUID falls back to the cross-connect's own uuid, so
        // the relation is still emitted.
        if (anlyIpInterfaceMap.get(ltpNativeId) != null) {
            linkData.put("DST_UUID", Objects.toString(anlyIpInterfaceMap.get(ltpNativeId).get("res_ins_id")));
        } else {
            linkData.put("DST_UUID", pwxcUuid);
        }

        linkData.put("SRCRESID", pwxcResId);
        linkData.put("DSTRESID", rssLtpMap.get(ltpNativeId).get("resId"));
        linkData.put("DST_RESTYPE", "IPInterface");
        return InvRelationModel.buildFromCsv(linkData);
    }

    /**
     * Resolution order is PW first, then PTN_PW, then a fallback. For example, an id present only
     * in ptnPwMap gets that row's res_ins_id and type PTN_PW, while an id found in neither map
     * gets the cross-connect's uuid with type PW.
     */
    private InvRelationModel getRelationFromPw(
        String pwxcUuid, String pwxcResId, String pwResId,
        Map<String, Map<String, Object>> pwMap, Map<String, Map<String, Object>> ptnPwMap) {
        if ((pwxcUuid == null) || (pwxcResId == null)) {
            return null;
        }
        Map<String, Object> linkData = new HashMap<>();
        linkData.put("SERVICETYPE", "pwList");
        linkData.put("RELATION", "aggregation");
        linkData.put("DSRCID", 1);
        linkData.put("SRC_UUID", pwxcUuid);
        if (pwMap != null && pwMap.get(pwResId) != null) {
            linkData.put("DST_UUID", Objects.toString(pwMap.get(pwResId).get("res_ins_id")));
            linkData.put("DST_RESTYPE", "PW");
        } else if (ptnPwMap != null && ptnPwMap.get(pwResId) != null) {
            linkData.put("DST_UUID", Objects.toString(ptnPwMap.get(pwResId).get("res_ins_id")));
            linkData.put("DST_RESTYPE", "PTN_PW");
        } else {
            linkData.put("DST_UUID", pwxcUuid);
            linkData.put("DST_RESTYPE", "PW");
        }

        linkData.put("SRCRESID", pwxcResId);
        linkData.put("DSTRESID", pwResId);
        return InvRelationModel.buildFromCsv(linkData);
    }

    private InvRelationModel getRelationFromVuni(
        String pwxcUuid, String pwxcResId, String vuniResId, Map<String, Map<String, Object>> vuniMap) {
        // Only a null map or missing uuids stop the relation; an id absent from a non-null map
        // still yields a VUNI relation pointing at the cross-connect itself.
        if ((pwxcUuid == null) || (pwxcResId == null) || (vuniMap == null)) {
            return null;
        }
        Map<String, Object> linkData = new HashMap<>();
        linkData.put("SERVICETYPE", "sapList");
        linkData.put("RELATION", "aggregation");
        linkData.put("DSRCID", 1);
        linkData.put("SRC_UUID", pwxcUuid);
        if (vuniMap.get(vuniResId) != null) {
            linkData.put("DST_UUID", Objects.toString(vuniMap.get(vuniResId).get("res_ins_id")));
        } else {
            linkData.put("DST_UUID", pwxcUuid);
        }

        linkData.put("SRCRESID", pwxcResId);
        linkData.put("DSTRESID", vuniResId);
        linkData.put("DST_RESTYPE", "VUNI");
        return InvRelationModel.buildFromCsv(linkData);
    }

    /**
     * Queries by commonuuid and re-keys the rows by that value, because callers look them up by
     * the resIds listed in the record. Each returned row must carry commonuuid, since it is read
     * with toString.
     */
    private Map<String, Map<String, Object>> getDstResMap(
        List<Map<String, Object>> list, String propertyName, String dstResType) {
        Set<String> resIdSet = getResIdsByList(list, propertyName);
        Map<String, Map<String, Object>> dstMap = PerfInvQuery.queryByIds(dstResType, resIdSet, "commonuuid",
            Arrays.asList(new String[]{"res_ins_id", "commonuuid", "dsrcResID"}));
        Map<String, Map<String, Object>> dstResultMap = new HashMap<>();
        dstMap.values().stream().forEach(data -> dstResultMap.put(data.get("commonuuid").toString(), data));
        return dstResultMap;
    }

    private Map<String, Map<String, Object>> getRssSapMap(List<Map<String, Object>> list) {
        Set<String> resIdSet = new HashSet<>();
        for (Map<String, Object> data : list) {
            // setEm is called with each record's dsrcResID before the access point query runs; the
            // resIds from all records are merged into one set, so duplicates are queried once.
            RSSQueryUtil.setEm(Objects.toString(data.get("ANLY.PWXC.dsrcResID")));
            resIdSet.addAll(PropertyValueUtil.getListFromString(data.get("RSS.PWE3XC.refEndLTPList")));
        }
        return RSSQueryUtil.getMapFromListByKey(
            RSSQueryUtil.queryByIds("ServiceAccessPoint", resIdSet, "resId",
                Arrays.asList(new String[]{"resId", "refBindingLTPNativeId"}),
                Arrays.asList(new String[]{"refBindingLTPNativeId"})),
            "resId");
    }

    /**
     * Only access points with a non-null binding contribute a native id, and setEm is called for
     * each such id before the LTP query in the caller.
     */
    private Set<String> getLtpNativeIdsBySap(Map<String, Map<String, Object>> rssSapMap) {
        Set<String> nativeIdSet = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : rssSapMap.entrySet()) {
            if (entry.getValue().get("refBindingLTPNativeId") != null) {
                RSSQueryUtil.setEm(Objects.toString(entry.getValue().get("refBindingLTPNativeId")));
                nativeIdSet.add(Objects.toString(entry.getValue().get("refBindingLTPNativeId")));
            }
        }
        return nativeIdSet;
    }

    /**
     * Merges the listed ids from every record, so an id shared by several records is queried once.
     */
    private Set<String> getResIdsByList(List<Map<String, Object>> list, String propertyName) {
        Set<String> resIdSet = new HashSet<>();
        for (Map<String, Object> data : list) {
            resIdSet.addAll(PropertyValueUtil.getListFromString(data.get(propertyName)));
        }
        return resIdSet;
    }
}
