/*
 * Turns changes to analysed VPLS services into updates of the related PW trails.
 * processAnlyVplsService loads the changed VPLS rows, reading the latest deleted copies for DELETE
 * and current rows otherwise. It uses their dsrcResID values to find RSS PWTrail rows by
 * refVplsNativeId, then looks up the names of the PWE3 trails those rows reference. Each PW trail
 * found yields one row with its commonuuid, a display name and an isVPLS flag.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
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

public class VplsService2PwTrailChgHandler {

    /**
     * 根据源端改变获取业务层的改变
     *
     * @param srcListData   源端变化数据
     * @param srcChangeType 源端变化种类
     * @return 业务层变化数据及变化类型
     */
    public ResChgResult processAnlyVplsService(List<Map<String, Object>> srcListData, EnumChangeType srcChangeType) {
        // 获取源端改变的ANLY.VPLSService数据的commonuuid
        Set<Object> vplsResIds = getIdsFromSrcList(srcListData, "ANLY.VPLSService.commonuuid");
        // 根据源端改变的ANLY.VPLSService数据的commonuuid去ANLY.VPLSService表获取数据
        List<Map<String, Object>> vplsList = getVplsListByCommonuuid(vplsResIds, srcChangeType);
        // 获取VPLSService的dsrcResID
        Set<String> vplsNativeIds = getRssNativeIdFromList(vplsList, "dsrcResID");
        // 根据VPLSService的dsrcResID去RSS的PWTrail表查出refPwe3TrailNativeId与refVplsNativeId关联信息
        List<Map<String, Object>> rssPwTrailList = RSSQueryUtil.queryByIds(
            "PWTrail", vplsNativeIds, "refVplsNativeId",
            Arrays.asList("resId", "nativeId", "name", "refPwe3TrailNativeId", "refVplsNativeId"),
            Arrays.asList("nativeId", "refPwe3TrailNativeId", "refVplsNativeId"));
        // 获取PWE3Trail的nativeId
        Set<String> pwe3TrailNativeIds = getRssNativeIdFromList(rssPwTrailList, "refPwe3TrailNativeId");
        // 根据PWE3Trail的nativeId去PWE3Trail表查出name
        Map<String, Map<String, Object>> rssPwe3TrailMap = RSSQueryUtil.getMapFromListByKey(
            RSSQueryUtil.queryByIds("PWE3Trail", pwe3TrailNativeIds, "nativeId",
                Arrays.asList("nativeId", "name"), Arrays.asList("nativeId")), "nativeId");

        // 以dsrcResID映射ANLY.VPLSService数据
        Map<String, Map<String, Object>> anlyVplsMap = getVplsMapFromList(vplsList, "dsrcResID");

        // 更新ANLY.PWTrail的数据
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        // Each RSS PWTrail gets its own row, so a VPLS with several PWs updates all of them, and a
        // PW whose VPLS or PWE3 trail was not found still gets a row with a fallback name.
        rssPwTrailList.forEach(rssPwTrail ->
            setUpdateMap(rssPwTrail, rssPwe3TrailMap, anlyVplsMap, updateDatas, srcChangeType));

        // Only update rows are set on the result, whatever srcChangeType is.
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    private void setUpdateMap(Map<String, Object> rssPwTrail, Map<String, Map<String, Object>> rssPwe3TrailMap,
                              Map<String, Map<String, Object>> anlyVplsMap, List<Map<String, Object>> updateDatas,
                              EnumChangeType srcChangeType) {
        String dstPrefix = "ANLY.PWTrail.";
        // Example: for UPDATE the keys are ANLY.PWTrail.showName, ANLY.PWTrail.isVPLS and
        // ANLY.PWTrail.commonuuid; for any other change type they are showName, isVPLS and
        // commonuuid.
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? dstPrefix : "";
        String commonuuid = AnlyStringUtils.valueOf(rssPwTrail.get("resId"));
        // PW的name
        String rssPwTrailName = AnlyStringUtils.valueOf(rssPwTrail.get("name"));
        // PW的refVplsNativeId
        String anlyVplsNativeId = AnlyStringUtils.valueOf(rssPwTrail.get("refVplsNativeId"));
        // PW的refPwe3TrailNativeId
        String pwe3NativeId = AnlyStringUtils.valueOf(rssPwTrail.get("refPwe3TrailNativeId"));
        String rssPwe3TrailName = null;
        // On a miss the PWE3 name stays null, so convertShowName falls through to the next source.
        if (rssPwe3TrailMap.get(pwe3NativeId) != null) {
            rssPwe3TrailName = AnlyStringUtils.valueOf(rssPwe3TrailMap.get(pwe3NativeId).get("name"));
        }
        String anlyVplsName = null;
        // anlyVplsMap is keyed by dsrcResID, so this matches the PW's refVplsNativeId against the
        // VPLS dsrcResID that the PW query used.
        if (anlyVplsMap.get(anlyVplsNativeId) != null) {
            anlyVplsName = AnlyStringUtils.valueOf(anlyVplsMap.get(anlyVplsNativeId).get("showName"));
        }
        String showName = convertShowName(rssPwTrailName, rssPwe3TrailName, anlyVplsName);
        Map<String, Object> map = new HashMap<>();
        map.put(resType + "showName", showName);
        // DELETE marks the PW as no longer in a VPLS; every other change type marks it as in one.
        if (Objects.equals(EnumChangeType.DELETE, srcChangeType)) {
            map.put(resType + "isVPLS", 0);
        } else {
            map.put(resType + "isVPLS", 1);
        }
        map.put(resType + "commonuuid", commonuuid);
        updateDatas.add(map);
    }

    /**
     * DELETE reads the latest deleted copies by commonuuid and requests only commonuuid and
     * dsrcResID, not showName. Other change types query current rows, including showName.
     */
    private List<Map<String, Object>> getVplsListByCommonuuid(Set<Object> commonuuids, EnumChangeType srcChangeType) {
        if (Objects.equals(EnumChangeType.DELETE, srcChangeType)) {
            Set<String> queryPropertyNames = new HashSet<>();
            queryPropertyNames.add("commonuuid");
            queryPropertyNames.add("dsrcResID");
            List<Map<String, Object>> deletedVplsList =
                AnlyResQuery.queryLatestDeletedByRelationIds(EnumAnlyResType.VPLSService.getResType(), "commonuuid",
                    commonuuids, queryPropertyNames);
            return deletedVplsList;
        } else {
            Set<String> resids = new HashSet<>();
            // PerfInvQuery takes string ids, so each Object id is converted with Objects.toString.
            commonuuids.forEach(resid -> {
                resids.add(Objects.toString(resid));
            });
            Map<String, Map<String, Object>> vplsMap = PerfInvQuery.queryByIds(
                EnumAnlyResType.VPLSService.toString(), resids, "commonuuid",
                Arrays.asList("dsrcResID", "commonuuid", "showName"));

            List<Map<String, Object>> vplsList = new ArrayList<>();
            // Only the row values are kept; the keys of the query result are dropped.
            vplsMap.forEach((key, value) -> {
                vplsList.add(value);
            });
            return vplsList;
        }
    }

    /**
     * Rows are keyed by the text of the given field, so rows that share a value keep only the last
     * one, and a missing value is keyed as the text null.
     */
    private Map<String, Map<String, Object>> getVplsMapFromList(List<Map<String, Object>> list, String key) {
        Map<String, Map<String, Object>> vplsMap = new HashMap<>();
        list.forEach(vpls -> {
            vplsMap.put(Objects.toString(vpls.get(key)), vpls);
        });
        return vplsMap;
    }

    /**
     * 获取List中某一属性的set
     *
     * @param list List<Map<String, Object>>
     * @param key  列表key
     * @return set
     */
    private Set<Object> getIdsFromSrcList(List<Map<String, Object>> list, String key) {
        // The set removes duplicate ids and null values are skipped, so repeated source rows for
        // one VPLS lead to a single query id.
        Set<Object> ids = new HashSet<>();
        for (Map<String, Object> data : list) {
            if (data.get(key) != null) {
                ids.add(data.get(key));
            }
        }
        return ids;
    }

    /**
     * 从RSS表中的数据获取NativeId，用于查询其他RSS表
     *
     * @param list List
     * @param key  需要查询的字段
     * @return NativeId set
     */
    private Set<String> getRssNativeIdFromList(List<Map<String, Object>> list, String key) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> data : list) {
            if (data.get(key) != null) {
                String nativeId = Objects.toString(data.get(key));
                // Each id text is passed to RSSQueryUtil.setEm as it is collected.
                RSSQueryUtil.setEm(nativeId);
                ids.add(nativeId);
            }
        }
        return ids;
    }

    /**
     * Example: VPLS showName null, PWE3 name P1 and PW name W1 return P1; when all three are null
     * the result is null, and null is written as the showName.
     */
    private String convertShowName(String rssPwTrailName, String rssPwe3TrailName, String anlyVplsServiceShowName) {
        // 若ANLY.VPLSService.showName存在，以ANLY.VPLSService.showName
        if (anlyVplsServiceShowName != null) {
            return anlyVplsServiceShowName;
        }
        // 若RSS.PWE3Trail.name，其中nativeId等于RSS.PWTrail.refPwe3TrailNativeId，以RSS.PWE3Trail.name为准
        if (rssPwe3TrailName != null) {
            return rssPwe3TrailName;
        }
        // 若RSS.PWTrail.name，以RSS.PWTrail.name为准
        if (rssPwTrailName != null) {
            return rssPwTrailName;
        }
        return null;
    }
}
