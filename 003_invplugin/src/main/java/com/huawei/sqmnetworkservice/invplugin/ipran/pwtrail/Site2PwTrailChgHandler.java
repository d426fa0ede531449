/*
 * Propagates changes to analysis Site rows onto the siteID of analysis PWTrail rows.
 * processAnlySite reads the changed sites by commonuuid, from their latest deleted records for
 * DELETE and from current analysis data otherwise. It maps each site's showName to its res_ins_id.
 * It then loads the PWTrail rows whose SiteName equals one of those showNames and emits one update
 * per PWTrail with its siteID and commonuuid. For DELETE the siteID is always null, and key
 * prefixes are used only for UPDATE.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 变更处理 ANLY.Site-->ANLY.PWTrail 属性自动关系  处理输出 ANLY.PWTrail 属性site --> 转发属性
 */
public class Site2PwTrailChgHandler {

    /**
     * PWTrails are matched to sites by name only (PWTrail SiteName equals Site showName), so
     * renaming a site affects only PWTrails that still hold the name returned by the site query.
     */
    public ResChgResult processAnlySite(List<Map<String, Object>> changedDatas, EnumChangeType operType) {

        Set<Object> siteCommonuuids = getIdsFromSrcList(changedDatas, "ANLY.Site.commonuuid");

        //获取site数据
        List<Map<String, Object>> anlySiteMap = getSiteListByCommonuuid(siteCommonuuids, operType);

        //获取site数据中,site的name和res_ins_id
        Map<String, Object> anlySite = getSiteName2IdMapFromList(anlySiteMap);

        //site表的showName属性   PWTrail表的SiteName属性
        Set<Object> siteShowNames = getIdsFromSrcList(anlySiteMap, "showName");
        // Site showNames become the string ids used to filter PWTrail rows on their SiteName
        // column.
        Set<String> siteShowNamesSet = convertObject2String(siteShowNames);

        //查询PWTrail分析表的数据
        Map<String, Map<String, Object>> anlyPwtrailMaps = PerfInvQuery.queryByIds(
            "PWTrail",
            siteShowNamesSet,
            "SiteName",
            Arrays.asList("commonuuid", "SiteName"));

        //输出参数初始化
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String dstPrefix = "ANLY.PWTrail.";
        String resType = EnumChangeType.UPDATE.equals(operType) ? dstPrefix : "";

        //SiteName 和 pwtuuid是一对多的关系     同一site的多条数据进行处理
        for (Map.Entry<String, Map<String, Object>> anlyPwtrail : anlyPwtrailMaps.entrySet()) {

            //获取anly.PWTrail的commonuuid、SiteName属性值
            Map<String, Object> anlyMap = anlyPwtrail.getValue();
            // A missing commonuuid stays null because of the null default, while a missing
            // SiteName becomes the text "null" and then finds no site id.
            String commonuuid = Objects.toString(anlyMap.get("commonuuid"), null);
            String siteName = Objects.toString(anlyMap.get("SiteName"));
            // Falls back to null when no site with this showName was loaded; in the DELETE branch
            // res_ins_id is not even queried.
            String siteId = Objects.toString(anlySite.get(siteName), null);

            Map<String, Object> map = new HashMap<>();
            //如果操作属于删除,site的res_ins_id设置为null
            if (Objects.equals(EnumChangeType.DELETE, operType)) {
                // A deleted site unlinks every PWTrail that named it.
                map.put(resType + "siteID", null);
            } else {
                //根据showName获取site的res_ins_id           输出：anly.PWTrail的site自动关系的siteID属性
                map.put(resType + "siteID", siteId);
            }
            map.put(resType + "commonuuid", commonuuid);
            updateDatas.add(map);

        }

        //设置处理结果
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * 获取通用唯一ID属性为key的site数据
     */

    private List<Map<String, Object>> getSiteListByCommonuuid(Set<Object> commonuuids, EnumChangeType operType) {
        if (Objects.equals(EnumChangeType.DELETE, operType)) {
            // 如果是删除,  找到最后一条  latestDelData
            Set<String> queryPropertyNames = new HashSet<>();
            queryPropertyNames.add("commonuuid");
            queryPropertyNames.add("showName");
            // For DELETE, sites are read from their latest deleted records, and only commonuuid
            // and showName are requested.
            List<Map<String, Object>> queryByRelationIdsResults = AnlyResQuery.queryLatestDeletedByRelationIds(EnumAnlyResType.Site.getResType(), "commonuuid", commonuuids, queryPropertyNames);
            return queryByRelationIdsResults;
        } else {
            //获取id的集合
            Set<String> resids = new HashSet<>();
            commonuuids.forEach(resid -> resids.add(Objects.toString(resid)));

            //查询数据
            Map<String, Map<String, Object>> anlyResult = PerfInvQuery.queryByIds(EnumAnlyResType.Site.toString(),
                resids,
                "commonuuid",
                Arrays.asList("commonuuid", "res_ins_id", "showName"));
            List<Map<String, Object>> results = new ArrayList<>();
            // Only the row maps are kept; the query's keys are not needed by the callers.
            anlyResult.forEach((key, value) -> {
                results.add(value);
            });
            return results;
        }
    }


    /**
     * 获取site以showName为key的res_ins_id
     */
    private Map<String, Object> getSiteName2IdMapFromList(List<Map<String, Object>> listMap) {
        Map<String, Object> siteMaps = new HashMap<>();

        // Duplicate showNames keep the last row iterated, and a site without res_ins_id maps to
        // null.
        listMap.forEach(object -> siteMaps.put(Objects.toString(object.get("showName")), object.get("res_ins_id")));

        return siteMaps;
    }

    /**
     * list中获取值
     */

    private Set<Object> getIdsFromSrcList(List<Map<String, Object>> srcKeyValueMaps, String key) {
        // Rows lacking the key are skipped and equal values collapse, so the set may hold fewer
        // entries than the input list.
        Set<Object> values = new HashSet<>();
        for (Map<String, Object> data : srcKeyValueMaps) {
            if (data.get(key) != null) {
                values.add(data.get(key));
            }
        }
        return values;
    }

    /**
     * object类型装换为String类型
     */
    private Set<String> convertObject2String(Set<Object> resCommonuuid) {
        // Each value is stored in its string form, as expected by the string-keyed query helpers.
        Set<String> resId = new HashSet<>();
        resCommonuuid.forEach(data -> resId.add(Objects.toString(data)));
        return resId;
    }

}
