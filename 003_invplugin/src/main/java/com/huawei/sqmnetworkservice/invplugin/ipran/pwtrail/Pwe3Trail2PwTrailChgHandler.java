/*
 * Turns changes to RSS PWE3 trails into attribute updates for analysis PWTrail rows.
 * processRssPwe3Trail takes the changed resIds and finds PWE3Service analysis rows whose
 * commonuuid matches them. It uses their dsrcResID as native ids to load RSS PWE3Trail rows and
 * the RSS PWTrail rows that reference those trails. Each PWTrail row becomes one update map, built
 * from its PWE3 trail, the VPLS service it references and its own name. A second pass then
 * resolves each derived SiteName to a Site res_ins_id and adds it to the same maps.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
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

/**
 * RSS.PWE3Trail变更处理  rss.PWE3Trail --> anly.PWTrail 属性自动关系  处理输出 anly.PWTrail 属性  转发属性
 */

public class Pwe3Trail2PwTrailChgHandler {


    /**
     * Input rows without RSS.PWE3Trail.resId are ignored, and each RSS PWTrail row found yields
     * one update map, so when no PWTrail row matches the result carries an empty update list.
     */
    public ResChgResult processRssPwe3Trail(List<Map<String, Object>> RSSPwe3TrailData,
                                            EnumChangeType operType) {

        //获取输入数据的id集合
        Set<Object> rssResIds = getIdsFromSrcList(RSSPwe3TrailData, "RSS.PWE3Trail.resId");

        // The query helpers take string ids, so the raw resId objects are turned into their string
        // form here.
        Set<String> rssResIdsSet = convertObject2String(rssResIds);

        //查询PWE3Service的数据的commonuuid，dsrcResID属性
        Map<String, Map<String, Object>> anlyPwe3ServiceMap = PerfInvQuery.queryByIds(
            "PWE3Service",
            rssResIdsSet,
            "commonuuid",
            Arrays.asList("commonuuid", "dsrcResID"));
        //获取PWE3Service的dsrcResID作为rss的nativeId
        Set<String> rssPwe3ServiceNativeIds = getRssNativeIdFromMap(anlyPwe3ServiceMap, "dsrcResID");

        //查询PWE3Trail表数据
        Map<String, Map<String, Object>> rssPwe3TrailMap = RSSQueryUtil.getMapFromListByKey(
            RSSQueryUtil.queryByIds(
            "PWE3Trail",
            rssPwe3ServiceNativeIds,
            "nativeId",
            Arrays.asList("nativeId", "name", "remark", "customer", "customerServiceType"),
            Arrays.asList("nativeId")),
            "nativeId");

        //查询PWTrail表数据
        List<Map<String, Object>> rssPwTrailList = RSSQueryUtil.queryByIds(
            "PWTrail",
            rssPwe3ServiceNativeIds,
            "refPwe3TrailNativeId",
            Arrays.asList("resId", "refPwe3TrailNativeId", "refVplsNativeId", "name"),
            Arrays.asList("refPwe3TrailNativeId", "refVplsNativeId"));

        //获取PWTrail数据的vpls的nativeId
        Set<String> rssPwTrailVplsNativeids = getRssNativeIdFromList(rssPwTrailList, "refVplsNativeId");

        //查询VPLSService表数据
        Map<String, Map<String, Object>> anlyVplsServiceMap = PerfInvQuery.queryByIds(
            EnumAnlyResType.VPLSService.toString(),
            rssPwTrailVplsNativeids,
            "dsrcResID",
            Arrays.asList("dsrcResID", "showName"));

        //输出参数初始化
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        // Keys get the "ANLY.PWTrail." prefix only for UPDATE, so an UPDATE map holds
        // "ANLY.PWTrail.showName" while other change types hold plain "showName"; every helper
        // below builds its keys from the same resType.
        String dstPrefix = "ANLY.PWTrail.";
        String resType = EnumChangeType.UPDATE.equals(operType) ? dstPrefix : "";

        //处理数据
        rssPwTrailList.forEach((rssPwTrail) -> {
                //  更新RSS.PWE3Trail表的属性时，更新ANLY.PWTrail表对应的属性
                updateDatas.add(getUpdateMap(rssPwTrail, rssPwe3TrailMap, anlyVplsServiceMap, resType));
            }
        );
        // 处理siteId
        setSiteIdToUpdateDatas(updateDatas, resType);
        //设置处理结果
        ResChgResult result = new ResChgResult();
        // Only update data is set here; this handler produces no relation changes.
        result.setUpdateDatas(updateDatas);
        return result;
    }

    // 把值存入到Map
    private Map<String, Object> getUpdateMap(Map<String, Object> rssPwTrail,
                                             Map<String, Map<String, Object>> rssPwe3TrailMap,
                                             Map<String, Map<String, Object>> anlyVplsServiceMap,
                                             String resType) {
        //获取rssPwe3Trail数据pwe3Trail的nativeId
        String pwe3nativeId = AnlyStringUtils.valueOf(rssPwTrail.get("refPwe3TrailNativeId"));
        // These stay null when the referenced PWE3 trail was not returned, and the later steps
        // then fall back to other sources, e.g. the service type becomes the localized OTHER.
        String rssPwe3Name = null;
        String rssPwe3Remark = null;
        String rssPwe3Customer = null;
        String rssPwe3CustomerServiceType = null;
        // The map is keyed by the PWE3 trail nativeId, so the PWTrail's refPwe3TrailNativeId is
        // used as the lookup key.
        if (rssPwe3TrailMap.get(pwe3nativeId) != null) {
            rssPwe3Name = AnlyStringUtils.valueOf(rssPwe3TrailMap.get(pwe3nativeId).get("name"));
            rssPwe3Remark = AnlyStringUtils.valueOf(rssPwe3TrailMap.get(pwe3nativeId).get("remark"));
            rssPwe3Customer = AnlyStringUtils.valueOf(rssPwe3TrailMap.get(pwe3nativeId).get("customer"));
            rssPwe3CustomerServiceType = AnlyStringUtils.valueOf(rssPwe3TrailMap.get(pwe3nativeId).get("customerServiceType"));
        }
        //获取anlyVplsService数据的showName
        String anlyVplsServiceNativeId = AnlyStringUtils.valueOf(rssPwTrail.get("refVplsNativeId"));
        // Stays null when the PWTrail has no VPLS reference or the VPLS service was not found;
        // showName then falls back to the PWE3 or PW name.
        String anlyVplsServiceShowName = null;
        if (anlyVplsServiceMap.get(anlyVplsServiceNativeId) != null) {
            anlyVplsServiceShowName = AnlyStringUtils.valueOf(anlyVplsServiceMap.get(anlyVplsServiceNativeId).get("showName"));
        }
        //获取rssPwTrail的name属性的值
        String rssPwTrailName = AnlyStringUtils.valueOf(rssPwTrail.get("name"));
        //"showName"属性的值  优先取anlyVplsServiceShowName，再取rssPwe3Name，最后取rssPwTrailName的值
        String showName = convertShowName(rssPwTrailName, rssPwe3Name, anlyVplsServiceShowName);

        //"SiteName"属性的值  根据配置文件决定（配置为1取pw name，配置为2取remark，配置为3优先取remark再取pw name，3为默认值）
        String siteName = convertSiteName(rssPwTrailName, rssPwe3Remark);
        //customerServiceType属性的值
        //如果rssPwe3CustomerServiceType为空则customerServiceType为其他(OTHER)，根据配置config转换 2G、3G、LTE等

        Map<String, Object> map = new HashMap<>();
        map.put(resType + "showName", showName);
        map.put(resType + "Customer", rssPwe3Customer);
        // The service type is translated first, and serviceTypeNO is derived from that translated
        // text, so a value whose translation equals the localized "LTE" label gives 2.
        map.put(resType + "serviceType", convertServiceType(rssPwe3CustomerServiceType));
        map.put(resType + "serviceTypeNO", convertServiceTypeNo(convertServiceType(rssPwe3CustomerServiceType)));
        map.put(resType + "SiteName", siteName);

        // The output row carries the RSS PWTrail resId under commonuuid, which tells the receiver
        // which analysis PWTrail the attributes belong to.
        String commonuuid = AnlyStringUtils.valueOf(rssPwTrail.get("resId"));
        map.put(resType + "commonuuid", commonuuid);
        return map;
    }

    // 把updateDatas中资源关联SiteName变化，需要去查siteId，再把siteID赋值到数组中
    // 处理INSERT 和 UPDATE中的数据
    private void setSiteIdToUpdateDatas(List<Map<String, Object>> updateDatas, String resType) {
        // 查询分析Site数据 siteMap：key:showName
        Map<String, Map<String, Object>> siteMap = getAnlySiteMapFromUpdateDatas(updateDatas, resType);
        // 前面已经查出来了此次事件的计算属性，这里再次赋值
        for (Map<String, Object> updateData : updateDatas) {
            //根据Site的showName，查select集合，查到了则赋值res_ins_id给siteId
            String siteName = Objects.toString(updateData.get(resType + "SiteName"));
            // Objects.toString turns a null SiteName into the text "null", which is looked up like
            // any other name.
            Map<String, Object> site = siteMap.get(siteName);
            if (site != null) {
                updateData.put(resType + "siteID", site.get("res_ins_id"));
            } else {
                // An explicit null is stored, so every update map carries a siteID key even when
                // no site matches, which clears any earlier site link.
                updateData.put(resType + "siteID", null);
            }
        }
    }

    // 查询分析Site数据
    // 输出：map of showName
    private Map<String, Map<String, Object>> getAnlySiteMapFromUpdateDatas(List<Map<String, Object>> updateDatas, String resType) {
        // Distinct, non-null site names are collected so that one Site query serves all update
        // rows.
        Set<String> showNames = new HashSet<>();
        updateDatas.forEach(data -> {
            if (data.get(resType + "SiteName") != null) {
                showNames.add(data.get(resType + "SiteName").toString());
            }
        });
        Map<String, Map<String, Object>> anlyResultMap = PerfInvQuery.queryByIds("Site",
            showNames, "showName", Arrays.asList("commonuuid", "res_ins_id", "showName"));
        Map<String, Map<String, Object>> siteMap = new HashMap<>();
        // The result is re-keyed by showName for the lookup in setSiteIdToUpdateDatas; if two
        // sites share a showName, the one iterated last wins.
        anlyResultMap.forEach((key, value) -> siteMap.put(Objects.toString(value.get("showName")), value));
        return siteMap;
    }


    /**
     * <如果rssPwe3CustomerServiceType为空则customerServiceType为其他(OTHER)，根据配置config转换 2G、3G、LTE等>
     */
    private String convertServiceType(String rssPwe3CustomerServiceType) {
        //如果rssPwe3CustomerServiceType为空则customerServiceType为 其他(OTHER)
        if (rssPwe3CustomerServiceType == null) {
            // A PWE3 trail without a customer service type is reported as the localized OTHER.
            return I18nResource.get("OTHER");
        }

        //根据配置config转换 2G、3G、LTE
        if (!"".equals(I18nResource.get(rssPwe3CustomerServiceType))) {
            return I18nResource.get(rssPwe3CustomerServiceType);
        }

        return rssPwe3CustomerServiceType;
    }

    /**
     * <根据config转换 2G 0、3G 1、LTE 2、HomeBroadband 3、GroupCustomer 4、WLAN 5>
     *
     * @param getServiceType 根据配置config转换 2G、3G、LTE等
     * @return Object
     */
    private Object convertServiceTypeNo(String getServiceType) {
        if (getServiceType == null) {
            return null;
        }
        String serviceTypeName = getServiceType;
        // Matching is case-insensitive against the localized labels: 2G gives 0, 3G 1, LTE 2,
        // HomeBroadband 3, GroupCustomer 4, WLAN 5, and any other text gives null.
        if (serviceTypeName.equalsIgnoreCase(I18nResource.get("2G"))) {
            return 0;
        } else if (serviceTypeName.equalsIgnoreCase(I18nResource.get("3G"))) {
            return 1;
        } else if (serviceTypeName.equalsIgnoreCase(I18nResource.get("LTE"))) {
            return 2;
        } else if (serviceTypeName.equalsIgnoreCase(I18nResource.get("HomeBroadband"))) {
            return 3;
        } else if (serviceTypeName.equalsIgnoreCase(I18nResource.get("GroupCustomer"))) {
            return 4;
        } else if (serviceTypeName.equalsIgnoreCase(I18nResource.get("WLAN"))) {
            return 5;
        } else {
            return null;
        }
    }

    /**
     * 根据配置生成SiteName
     *
     * @param rssPwTrailName pw name
     * @param rssPwe3Remark pwe remark
     * @return SiteName
     */
    private String convertSiteName(String rssPwTrailName, String rssPwe3Remark) {
        //根据配置去决定如何生成SiteName
        //1 pw name  2 pwe remark 3 remark优先，pw name补充
        String siteConfig = I18nResource.get("PWTrailSiteName");
        // A missing setting means mode 3; a value that is not an integer makes parseInt throw
        // NumberFormatException, and integers other than 1 or 2 fall through to the default
        // branch.
        int siteNameType = siteConfig == null ? 3 : Integer.parseInt(siteConfig);
        switch (siteNameType) {
            case 1:
                return rssPwTrailName;
            case 2:
                return rssPwe3Remark;
            // case 3
            default:
               // Mode 3 prefers the remark, e.g. a null remark with PW name "PW-1" gives "PW-1",
               // while a remark "S1" gives "S1".
               if (rssPwe3Remark != null) {
                    return rssPwe3Remark;
                } else {
                    return rssPwTrailName;
                }
        }
    }


    //  0-anly VplsService   1-rss PWE3Trail   2-rss PWTrail  (优先取anlyVplsService)
    private String convertShowName(String rssPwTrailName, String rssPwe3TrailName, String anlyVplsServiceShowName) {
        // Priority is VPLS showName, then the PWE3 trail name, then the PW name; when all three
        // are null, showName is null.
        if (anlyVplsServiceShowName != null) {
            return anlyVplsServiceShowName;
        } else if (rssPwe3TrailName != null) {
            return rssPwe3TrailName;
        } else if (rssPwTrailName != null) {
            return rssPwTrailName;
        } else {
            //不生成，由分析删除
            return null;
        }
    }

    /**
     * 获取map中属性key的值，并设置em
     */

    private Set<String> getRssNativeIdFromMap(Map<String, Map<String, Object>> map, String key) {
        // Null values are skipped; each id is passed to RSSQueryUtil.setEm before it is added, and
        // duplicates collapse in the set.
        Set<String> values = new HashSet<>();
        map.forEach((k, v) -> {
            if (v.get(key) != null) {
                String dsrcResId = Objects.toString(v.get(key));
                //设置em
                RSSQueryUtil.setEm(dsrcResId);
                values.add(dsrcResId);
            }
        });
        return values;
    }

    /**
     * list中获取值
     */
    private Set<String> getRssNativeIdFromList(List<Map<String, Object>> listMap, String key) {
        // Same as getRssNativeIdFromMap but over a list; rows without the key are skipped and
        // setEm runs once per non-null value.
        Set<String> values = new HashSet<>();
        for (Map<String, Object> data : listMap) {
            if (data.get(key) != null) {
                String nativeId = Objects.toString(data.get(key));
                //设置em
                RSSQueryUtil.setEm(nativeId);
                values.add(nativeId);
            }
        }
        return values;
    }

    /**
     * list中获取值
     */

    private Set<Object> getIdsFromSrcList(List<Map<String, Object>> srcKeyValueMaps, String key) {
        // Values are kept as raw objects; null values are dropped and duplicates collapse.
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
        Set<String> resId = new HashSet<>();
        // Nulls were already dropped by getIdsFromSrcList, so each entry is the value's toString
        // result.
        resCommonuuid.forEach(data -> resId.add(Objects.toString(data)));
        return resId;
    }

}
