/*
 * Copies node and area attributes from changed PWE3 services onto the PwTrail records that
 * reference them. It takes the commonuuids from the source rows and reads those PWE3 services from
 * inventory. It indexes them by dsrcResID, then asks the resource query service for every PWTrail
 * whose refPwe3TrailNativeId is one of those ids. One update map is built per PWTrail found, keyed
 * by the trail's resId as commonuuid.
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

import org.apache.commons.lang3.StringUtils;

/**
 * PWE3Service资源变成PwTrail资源的处理类
 *
 */
public class Pwe3Service2PwTrailChgHandler {

    /**
     * PWE3Service转换成PwTrail资源
     *
     * @param list 源数据列表
     * @param srcChangeType 源数据变更方式
     * @return 转换结果
     */
    public ResChgResult processAnlyPwe3Service(List<Map<String, Object>> list, EnumChangeType srcChangeType) {
        Set<Object> pwe3ResIds = getIdsFromSrcList(list, "ANLY.PWE3Service.commonuuid");
        List<Map<String, Object>> pwe3List = getPwe3ListByCommonuuid(pwe3ResIds);
        Map<String, Map<String, Object>> anlyPwe3Map = getMapFromList(pwe3List, "dsrcResID");
        Set<String> pwe3NativeIds = getRssNativeIdFromList(pwe3List, "dsrcResID");
        List<Map<String, Object>> rssPwTrailList = RSSQueryUtil.queryByIds("PWTrail", pwe3NativeIds,
            "refPwe3TrailNativeId", Arrays.asList("resId", "refPwe3TrailNativeId"),
            Arrays.asList("refPwe3TrailNativeId"));
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String dstPrefix = "ANLY.PWTrail.";
        // On UPDATE every key gets the prefix "ANLY.PWTrail.", for example "ANLY.PWTrail.area3".
        // For any other change type the keys are bare.
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? dstPrefix : "";
        rssPwTrailList.forEach(pwtrail -> {
            Map<String, Object> map = new HashMap<>();
            String commonuuid = AnlyStringUtils.valueOf(pwtrail.get("resId"));
            String pwe3NativeId = AnlyStringUtils.valueOf(pwtrail.get("refPwe3TrailNativeId"));
            // A trail whose PWE3 was not found gets a null here, and its update map then carries
            // only commonuuid.
            Map<String, Object> pwe3 = anlyPwe3Map.get(pwe3NativeId);
            setMapInPwTailByPwe3(pwe3, map, resType);
            map.put(resType + "commonuuid", commonuuid);
            updateDatas.add(map);
        });
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    private void setMapInPwTailByPwe3(Map<String, Object> pwe3, Map<String, Object> map, String resType) {
        setNode(pwe3, map, resType);
        setArea(pwe3, map, resType);
    }

    private void setNode(Map<String, Object> pwe3, Map<String, Object> map, String resType) {
        // A missing attr2, or one without '/', leaves nodeAttr and nodeType unset.
        if (pwe3 == null || pwe3.get("attr2") == null) {
            return;
        }
        String attr2 = pwe3.get("attr2").toString();
        if (attr2.isEmpty() || attr2.indexOf('/') == -1) {
            return;
        }
        // "X/Y" splits into [X, Y]. "/X/Y" splits into ["", X, Y] and still gives nodeAttr X,
        // nodeType Y. "X/Y/Z" has a non-empty first part and writes nothing.
        String[] attr2Values = attr2.trim().split("/");
        if (attr2Values.length == 2) {
            map.put(resType + "nodeAttr", attr2Values[0]);
            map.put(resType + "nodeType", attr2Values[1]);
        } else {
            if (attr2Values.length > 2 && attr2Values[0].isEmpty()) {
                map.put(resType + "nodeAttr", attr2Values[1]);
                map.put(resType + "nodeType", attr2Values[2]);
            }
        }
    }

    private void setArea(Map<String, Object> pwe3, Map<String, Object> map, String resType) {
        if (pwe3 == null) {
            return;
        }
        String attr1 = Objects.toString(pwe3.get("attr1"), null);
        String area3 = Objects.toString(pwe3.get("area3"), null);
        // Precedence is attr1, then area3, then the localized "OTHER" text.
        String areaValue = I18nResource.get("OTHER");
        if (!StringUtils.isEmpty(area3)) {
            areaValue = area3;
        }
        if (!StringUtils.isEmpty(attr1)) {
            areaValue = attr1;
        }
        if (StringUtils.isEmpty(areaValue)) {
            return;
        }
        if (areaValue.indexOf('/') == -1) {
            map.put(resType + "area3", areaValue);
        } else {
            // "A/B" gives area3 A and area4 B. "A/" splits into just [A], because trailing empty
            // parts are dropped, so neither key is written.
            String[] areaValues = areaValue.trim().split("/");
            if (areaValues.length >= 2) {
                map.put(resType + "area3", areaValues[0]);
                map.put(resType + "area4", areaValues[1]);
            }
        }
    }

    private List<Map<String, Object>> getPwe3ListByCommonuuid(Set<Object> commonuuids) {
        Set<String> resids = new HashSet<>();
        commonuuids.forEach(resid -> resids.add(Objects.toString(resid)));
        // Looks up PWE3 services by commonuuid, fetching only the fields the update uses. The
        // map's keys are discarded and only the records are kept.
        Map<String, Map<String, Object>> pwe3Map = PerfInvQuery.queryByIds(EnumAnlyResType.PWE3Service
                .toString(), resids, "commonuuid", Arrays.asList("dsrcResID", "attr1", "attr2", "area3"));
        List<Map<String, Object>> pwe3List = new ArrayList<>();
        pwe3Map.forEach((key, value) -> pwe3List.add(value));
        return pwe3List;
    }

    private Map<String, Map<String, Object>> getMapFromList(List<Map<String, Object>> list, String key) {
        Map<String, Map<String, Object>> map = new HashMap<>();
        list.forEach(data -> {
            // A duplicate key keeps the last record. A missing key is stored under the text
            // "null".
            map.put(Objects.toString(data.get(key)), data);
        });
        return map;
    }

    /**
     * Null values are skipped, and duplicates collapse because the result is a set.
     */
    private Set<Object> getIdsFromSrcList(List<Map<String, Object>> list, String key) {
        Set<Object> ids = new HashSet<>();
        for (Map<String, Object> data : list) {
            if (data.get(key) != null) {
                ids.add(data.get(key));
            }
        }
        return ids;
    }

    private Set<String> getRssNativeIdFromList(List<Map<String, Object>> list, String key) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> data : list) {
            if (data.get(key) != null) {
                String nativeId = Objects.toString(data.get(key));
                // Each native id is passed to RSSQueryUtil.setEm before being collected for the
                // PWTrail query.
                RSSQueryUtil.setEm(nativeId);
                ids.add(nativeId);
            }
        }
        return ids;
    }
}
