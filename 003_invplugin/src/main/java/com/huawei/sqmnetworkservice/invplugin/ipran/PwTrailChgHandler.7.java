package com.huawei.sqmnetworkservice.invplugin.ipran;
import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.ring.util.NativeIdUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;

public class PwTrailChgHandler implements IResChgHandler {
    private static final LongIdProxy LONG_ID_PROXY = new LongIdProxy();

    /**
     * Follows pwxc to service access point through DSTRESID and writes the VLAN and port name for
     * the given end prefix. The Ethernet port name is used when non-empty, otherwise the access
     * point's own name.
     */
    private void setPwValuesVlanAndPort(String pwxcUuid, ConvertContext context, String nativeId, String end) {
        Map<String, Map<String, Object>> pwxc2SapMap = context.getRelationResources("ANLY.PWXC.VUNI.link");
        Map<String, Map<String, Object>> serviceAccessPointMap = context.getRelationResources(
            "RSS.ServiceAccessPoint.pwxc.vuni");
        Map<String, Map<String, Object>> anlyEthernetPortMap = context.getRelationResources("RSS.FixedNetworkLTP.pw");

        // 设置vlan 和 port
        if (pwxc2SapMap.get(pwxcUuid) != null) {
            String sapResId = Objects.toString(pwxc2SapMap.get(pwxcUuid).get("DSTRESID"));
            if (serviceAccessPointMap.get(sapResId) != null) {
                context.setDstByNativeId(EnumChangeType.ADD, end + "EndVlanID",
                    serviceAccessPointMap.get(sapResId).get("Eth.vlan"), nativeId);

                String epNativeId = Objects.toString(serviceAccessPointMap.get(sapResId).get("refPortNativeId"));
                if (anlyEthernetPortMap.get(epNativeId) != null && StringUtils.isNotEmpty(
                    Objects.toString(anlyEthernetPortMap.get(epNativeId).get("name")))) {
                    context.setDstByNativeId(EnumChangeType.ADD, end + "EndPortName",
                        anlyEthernetPortMap.get(epNativeId).get("name"), nativeId);
                } else {
                    context.setDstByNativeId(EnumChangeType.ADD, end + "EndPortName",
                        serviceAccessPointMap.get(sapResId).get("name"), nativeId);
                }
            }
        }
    }

    /**
     * PW设置时设置专线请求, 使用专线名称做匹配
     */
    private void setCustomerPipeId(List<Map<String, Object>> srcKeyValueMaps) {
        Map<Object, Object> customerPipeShowName2ResInsIds = queryShowName2ResInsIds(EnumAnlyResType.CustomerPipe);

        // With no customer pipes, nothing can match, so the rows are left unchanged.
        if (customerPipeShowName2ResInsIds.isEmpty()) {
            return;
        }

        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            // 使用专线名称做匹配
            String customerPipeName = getCustomerPipeName(srcKeyValues);

            // 根据匹配ID设置CustomerPipeId.不为空才设置
            Object customerPipeResInsId = customerPipeShowName2ResInsIds.get(customerPipeName);
            // Only an actual match is written, so an existing customerPipeID is kept when none is
            // found.
            if(customerPipeResInsId != null){
                srcKeyValues.put("ANLY.PWTrail.customerPipeID", customerPipeResInsId);
            }
        }
    }

    /**
     * PW设置时根据城域规则设置城域管道
     */
    private void setCityPipeId(List<Map<String, Object>> srcKeyValueMaps) {
        Map<Object, Object> cityPipeShowName2ResInsIds = queryShowName2ResInsIds(EnumAnlyResType.CityPipe);

        if (cityPipeShowName2ResInsIds.isEmpty()) {
            return;
        }

        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            // 使用区域2、客户服务类型和域类型做匹配，依次回退到更少的匹配条件
            Object area2 = srcKeyValues.get("ANLY.PWTrail.area2");
            Object customerServiceType = srcKeyValues.get("ANLY.PWTrail.serviceType");
            Object domainType = srcKeyValues.get("ANLY.PWTrail.domainType");

            // Keys are joined with "_", e.g. area2 "A" and type "B" give "A_B". A missing value
            // becomes "null" inside the key.
            Object cityPipeResInsIdIp = cityPipeShowName2ResInsIds.get(new StringJoiner("_").add(
                        String.valueOf(area2))
                        .add(String.valueOf(customerServiceType)).toString());
            Object cityPipeResInsIdPtn = cityPipeShowName2ResInsIds.get(new StringJoiner("_").add(
                        String.valueOf(area2))
                        .add(String.valueOf(customerServiceType))
                        .add(String.valueOf(domainType)).toString());
            Object cityPipeResInsIdOther = cityPipeShowName2ResInsIds.get(customerServiceType);
            // Matching order is area2_serviceType_domainType, then area2_serviceType, then
            // serviceType alone.
            if (cityPipeResInsIdPtn != null) {
                srcKeyValues.put("ANLY.PWTrail.cityPipeID", cityPipeResInsIdPtn);
                continue;
            }else if(cityPipeResInsIdIp != null){
                srcKeyValues.put("ANLY.PWTrail.cityPipeID", cityPipeResInsIdIp);
                continue;
            }

            // Unlike the customer pipe, the key is always written, holding null when no rule
            // matched.
            srcKeyValues.put("ANLY.PWTrail.cityPipeID", cityPipeResInsIdOther);
        }
    }

    /**
     * 设置专线接入点地理管道
     */
    private void setLocationPipeId(List<Map<String, Object>> srcKeyValueMaps) {
        // Two passes: first collect every id so one batch call to generateLongIdByexIdList covers
        // all rows, then rebuild the same ids to look them up. Rows without a generated id are
        // left unchanged.
        List<String> exIds = new ArrayList<>();
        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            String locationName = getLocationName(srcKeyValues);
            String nativeId = getNativeId(srcKeyValues, locationName);
            exIds.add(nativeId);
        }
        Map<String, Long> nativeId2LongIdMap = LONG_ID_PROXY.generateLongIdByexIdList(exIds);

        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            String locationName = getLocationName(srcKeyValues);
            String nativeId = getNativeId(srcKeyValues, locationName);
            Long locationPipeResInsId = nativeId2LongIdMap.get(nativeId);
            if (locationPipeResInsId != null) {
                srcKeyValues.put("ANLY.PWTrail.locationPipeId", locationPipeResInsId);
            }
        }
    }

    /**
     * Builds the location pipe id as "Location=" plus the UTF-8 bytes of the location name in
     * Arrays.toString form, then ",Pipe=" plus the bytes of the service type. For example, name
     * "ab" and type "x" give "Location=[97, 98],Pipe=[120]". A missing service type becomes the
     * text "null", encoded as [110, 117, 108, 108]. Ids longer than 255 characters are replaced by
     * NativeIdUtil.getNewNativeId.
     */
    private String getNativeId(Map<String, Object> pipe, String locationName) {
        String pipeType = Objects.toString(pipe.get("ANLY.PWTrail.serviceType"));
        String nativeId = "Location=" + Arrays.toString(locationName.getBytes(StandardCharsets.UTF_8));
        nativeId = nativeId + ",Pipe=" + Arrays.toString(pipeType.getBytes(StandardCharsets.UTF_8));
        nativeId = nativeId.length() > 255 ? NativeIdUtil.getNewNativeId("Location", nativeId) : nativeId;
        return nativeId;
    }

    /**
     * Maps showName to res_ins_id for every instance of the type. On a duplicate showName, the
     * last row read wins.
     */
    private Map<Object, Object> queryShowName2ResInsIds(EnumAnlyResType resType) {
        Set<String> propertyNames = new HashSet<>();
        propertyNames.add("res_ins_id");
        propertyNames.add("showName");
        List<Map<String, Object>> keyValueMaps = AnlyResQuery.queryAll(resType.getResType(),
                    propertyNames);
        Map<Object, Object> showName2ResInsIds = Maps.newHashMapWithExpectedSize(keyValueMaps.size());
        for(Map<String, Object> locationPipeKeyValues : keyValueMaps){
            Object resInsId = locationPipeKeyValues.get("res_ins_id");
            Object name = locationPipeKeyValues.get("showName");
            showName2ResInsIds.put(name, resInsId);
        }
        return showName2ResInsIds;
    }

    /**
     * Returns "customer_serviceType", e.g. "C1_VPN", or null when either value is missing or
     * empty.
     */
    private String getCustomerPipeName(Map<String, Object> srcKeyValues) {
        Object customer = srcKeyValues.get("ANLY.PWTrail.Customer");
        Object customerServiceType = srcKeyValues.get("ANLY.PWTrail.serviceType");

        if (Objects.isNull(customer) || customer.toString().isEmpty()
            || Objects.isNull(customerServiceType) || customerServiceType.toString().isEmpty()) {
            return null;
        }

        return new StringJoiner("_").add(String.valueOf(customer))
                    .add(String.valueOf(customerServiceType))
                    .toString();
    }

    /**
     * Missing area2 or area3 becomes the localized OTHER text. An area3 equal to that text counts
     * as missing. With area2 "A", area3 "B" and area4 "C" the result is "B_C". Empty area3 gives
     * "A_C", blank area4 gives "B", and both give "A". Only area4 is trimmed before the blank
     * check. The result is never null.
     */
    private String getLocationName(Map<String, Object> srcKeyValues) {
        Object area2 = srcKeyValues.get("ANLY.PWTrail.area2");
        Object area3 = srcKeyValues.get("ANLY.PWTrail.area3");
        Object area4 = srcKeyValues.get("ANLY.PWTrail.area4");
        String otherStr = I18nResource.get("OTHER");

        if (Objects.isNull(area2) || area2.toString().isEmpty()) {
            area2 = otherStr;
        }

        if (Objects.isNull(area3) || area3.toString().isEmpty()) {
            area3 = otherStr;
        }

        if (Objects.isNull(area4) || StringUtils.isEmpty(area4.toString().trim())) {
            if (otherStr.equals(area3)) {
                return String.valueOf(area2);
            }
            return String.valueOf(area3);
        }
        if (otherStr.equals(area3)) {
            return String.join("_", String.valueOf(area2), String.valueOf(area4));
        }
        return String.join("_", String.valueOf(area3), String.valueOf(area4));
    }

    /**
     * Removes every bracket and double quote, then splits on commas and trims each part. For
     * example, ["a", "b"] gives [a, b]. Null, empty, or input with nothing left gives an empty
     * list.
     */
    private List<String> getListFromString(Object o) {
        List<String> list = new ArrayList<>();
        if (o == null || o.toString().isEmpty()) {
            return list;
        }

        String s = o.toString();
        s = s.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
        if (s.isEmpty()) {
            return list;
        }

        String[] values = s.split(",");
        for (String value : values) {
            list.add(value.trim());
        }

        return list;
    }

    /**
     * Returns the smallest value as a boxed Double, or null for a null or empty list.
     */
    private Object getMinIntFromList(List<Double> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        double min = list.get(0);
        for (double i : list) {
            if (i < min) {
                min = i;
            }
        }
        return min;
    }

    /**
     * Only the list for dstChangeType gets rows; the other two stay empty. Rows without commonuuid
     * are dropped.
     */
    private ResChgResult exchangeDirection(List<Map<String, Object>> pwTrails,EnumChangeType srcChangeType,
        EnumChangeType dstChangeType){
        Map<String, Map<String, Object>> preAnlyPwTrailMap = pwTrails.stream()
            .filter(item -> Objects.nonNull(item) && Objects.nonNull(item.get("commonuuid")))
            .collect(Collectors.toMap(a -> a.get("commonuuid").toString(), Function.identity(),
                (key1, key2) -> key2));
        // Device and PW ids are collected only for ADD and UPDATE, so a DELETE queries with empty
        // id sets.
        Map<String,Map<String,Object>> anlyNePwMap = getDevPwSrcMap(preAnlyPwTrailMap,dstChangeType);
        List<Map<String, Object>> updateAnlyPwTrailList = new ArrayList<>();
        List<Map<String, Object>> addAnlyPwTrailList = new ArrayList<>();
        List<Map<String, Object>>deleteAnlyPwTrailList = new ArrayList<>();
        //ADD
        if(EnumChangeType.ADD.equals(dstChangeType)){
            addAnlyPwTrailList.addAll(handleExChangePwTrail(preAnlyPwTrailMap,anlyNePwMap,dstChangeType));
        }
        if(EnumChangeType.DELETE.equals(dstChangeType)){
            deleteAnlyPwTrailList.addAll(handleExChangePwTrail(preAnlyPwTrailMap,anlyNePwMap,dstChangeType));
        }
        if(EnumChangeType.UPDATE.equals(dstChangeType)){
            updateAnlyPwTrailList.addAll(handleExChangePwTrail(preAnlyPwTrailMap,anlyNePwMap,dstChangeType));
        }
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setAddDatas(handlePrefixInResult(addAnlyPwTrailList,srcChangeType,EnumChangeType.ADD));
        resChgResult.setDelDatas(handlePrefixInResult(deleteAnlyPwTrailList,srcChangeType,EnumChangeType.DELETE));
        resChgResult.setUpdateDatas(handlePrefixInResult(updateAnlyPwTrailList,srcChangeType,EnumChangeType.UPDATE));
        return resChgResult;
    }
    /**
     * When the source change type differs from the list's type, the list is returned as is, with
     * no copy. Otherwise each row is copied and every key containing ANLY, AI or RSS anywhere is
     * kept unchanged. All other keys get the PWTrail prefix, e.g. "aEndDevName" becomes
     * "ANLY.PWTrail.aEndDevName".
     */
    private List<Map<String, Object>> handlePrefixInResult(List<Map<String, Object>> anlyPwTrailList,EnumChangeType srcChangeType,EnumChangeType dstChangeType){
        if(!srcChangeType.equals(dstChangeType)){
            return anlyPwTrailList;
        }
        List<Map<String, Object>> resultList = new ArrayList<>();
        anlyPwTrailList.forEach(pwtrail -> {
            Map<String, Object> result = new HashMap<>();
            for(Map.Entry<String, Object> pwtrailEntry : pwtrail.entrySet()){
                String key = pwtrailEntry.getKey();
                if(key.contains(InvModelSource.ANLY.name()) || key.contains(InvModelSource.AI.name())
                                || key.contains(InvModelSource.RSS.name())){
                                result.put(key, pwtrail.get(key));
                } else {
                    result.put(addPreFix(key), pwtrail.get(key));
                }
            }
            resultList.add(result);
        });

        return resultList;
    }

    /**
     * DELETE passes rows through untouched. ADD and UPDATE fill device fields into the caller's
     * row maps in place before collecting them.
     */
    private List<Map<String,Object>> handleExChangePwTrail(Map<String, Map<String, Object>> anlyPwTrailMap,
        Map<String,Map<String,Object>> anlyNePwMap,EnumChangeType dstChangeType){
        List<Map<String,Object>> exChangeAnlyPwTrailList = new ArrayList<>();
        for(Map.Entry<String, Map<String, Object>> anlyPwTrailMapEntry : anlyPwTrailMap.entrySet()){
            String commonuuid = anlyPwTrailMapEntry.getKey();
            Map<String, Object> anlyPwTrail = anlyPwTrailMap.get(commonuuid);
            //delete
            if(EnumChangeType.DELETE.equals(dstChangeType)){
                exChangeAnlyPwTrailList.add(anlyPwTrail);
                continue;
            }
            fillDevNameForUpdateOrAddPrePwTrail(anlyPwTrail,anlyNePwMap,dstChangeType);
            if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
                exChangeAnlyPwTrailList.add(anlyPwTrail);
            }
        }
        return exChangeAnlyPwTrailList;
    }
    /**
     * UPDATE fills device name, device type and pwType. Both ADD and UPDATE take area1 and area2
     * from the A-end device only. Devices and PWs are looked up in the same merged map.
     */
    private void fillDevNameForUpdateOrAddPrePwTrail(Map<String, Object> anlyPwTrail,
                    Map<String, Map<String,Object>> anlyNePwMap,EnumChangeType dstChangeType){
                    String aEndDevID = Objects.toString(anlyPwTrail.get("aEndDevID"), null);
                    String zEndDevID = Objects.toString(anlyPwTrail.get("zEndDevID"), null);
                    String aEndPw = Objects.toString(anlyPwTrail.get("aEndPw"),null);
                    if(EnumChangeType.UPDATE.equals(dstChangeType)){
                        if(anlyNePwMap.get(aEndDevID) != null){
                            anlyPwTrail.put("aEndDevName",anlyNePwMap.get(aEndDevID).get("showName"));
                            anlyPwTrail.put("aEndDevType",anlyNePwMap.get(aEndDevID).get("productName"));
                        }
                        if(anlyNePwMap.get(zEndDevID) != null){
                            anlyPwTrail.put("zEndDevName",anlyNePwMap.get(zEndDevID).get("showName"));
                        }
                        if(anlyNePwMap.get(aEndPw) != null){
                            anlyPwTrail.put("pwType",anlyNePwMap.get(aEndPw).get("pwType"));
                        }
                    }
                    if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
                        if(anlyNePwMap.get(aEndDevID) != null){
                            anlyPwTrail.put("area1",anlyNePwMap.get(aEndDevID).get("area1"));
                            anlyPwTrail.put("area2",anlyNePwMap.get(aEndDevID).get("area2"));
                        }
                    }
    }
    /**
     * NE, PW and PTN_PW results are merged into one map. On an equal key, PW overwrites NE and
     * PTN_PW overwrites both.
     */
    private Map<String, Map<String, Object>>  getDevPwSrcMap(Map<String, Map<String, Object>> preAnlyPwTrailMap,
        EnumChangeType dstChangeType){
        Set<String> devResInsIdSet = getDevId(preAnlyPwTrailMap,dstChangeType);
        Set<String> pwResInsIdSet = getPwId(preAnlyPwTrailMap,dstChangeType);
        Map<String, Map<String, Object>> anlyNeMap = QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(),devResInsIdSet,"uuid",
                Arrays.asList("res_ins_id","showName","productName","area1","area2"));
        Map<String, Map<String, Object>> anlyPwMap = QueryV2Util.queryByIds(EnumAnlyResType.PW.toString(),pwResInsIdSet,"uuid",Arrays.asList("res_ins_id","pwType"));
        Map<String, Map<String, Object>> anlyPtnPwMap = QueryV2Util.queryByIds("PTN_PW",pwResInsIdSet,"uuid",Arrays.asList("res_ins_id","pwType"));
        anlyNeMap.putAll(anlyPwMap);
        anlyNeMap.putAll(anlyPtnPwMap);
        return anlyNeMap;
    }

    private Set<String> getDevId(Map<String, Map<String, Object>> preAnlyPwTrailMap,EnumChangeType dstChangeType){
        Set<String> devResInsIdSet = new HashSet<>();
        if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
            for(Map.Entry<String, Map<String, Object>> preAnlyPwTrailMapEntry : preAnlyPwTrailMap.entrySet()){
                String commonuuid = preAnlyPwTrailMapEntry.getKey();
                Map<String, Object> preAnlyPwTrail = preAnlyPwTrailMap.get(commonuuid);
                String aEndDevID = Objects.toString(preAnlyPwTrail.get("aEndDevID"), null);
                String zEndDevID = Objects.toString(preAnlyPwTrail.get("zEndDevID"), null);
                if(aEndDevID != null){
                    devResInsIdSet.add(aEndDevID);
                }
                if(zEndDevID != null){
                    devResInsIdSet.add(zEndDevID);
                }
            }
        }
        return devResInsIdSet;
    }

    private Set<String> getPwId(Map<String, Map<String, Object>> preAnlyPwTrailMap,EnumChangeType dstChangeType){
        Set<String> pwResInsIdSet = new HashSet<>();
        if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
            for(Map.Entry<String, Map<String, Object>> preAnlyPwTrailMapEntry : preAnlyPwTrailMap.entrySet()){
                String commonuuid = preAnlyPwTrailMapEntry.getKey();
                Map<String, Object> preAnlyPwTrail = preAnlyPwTrailMap.get(commonuuid);
                String aEndPw = Objects.toString(preAnlyPwTrail.get("aEndPw"), null);
                // The z-end field is spelled zEndPW, the same spelling the PWTrail queries
                // request.
                String zEndPw = Objects.toString(preAnlyPwTrail.get("zEndPW"), null);
                if(aEndPw != null){
                    pwResInsIdSet.add(aEndPw);
                }
                if(zEndPw != null){
                    pwResInsIdSet.add(zEndPw);
                }
            }
        }
        return pwResInsIdSet;
    }

    private String addPreFix(String key) {
        return "ANLY.PWTrail." + key;
    }

    /**
     * Removes every occurrence of the prefix, not just a leading one, then trims.
     */
    private String deletePreFix(String key) {
        return key.replace("ANLY.PWTrail.", "").trim();
    }

    /**
     * NE更新时，查询PwTrail，更新PwTrail以及相关RSS
     */
    private ResChgResult updatePropertiesByNeUpdate(List<Map<String, Object>> srcKeyValueMaps) {
        // 使用NeUuid查询PwTrail和RSS
        Set<String> neUuids = new HashSet<>();
        Map<String, Map<String, Object>> neMaps = new HashMap<>();

        for (Map<String, Object> srcKeyValueMap : srcKeyValueMaps) {
            Object neUuid = srcKeyValueMap.get("ANLY.NE.uuid");
            if (neUuid != null) {
                // The query set uses the id after FdnUtil.deleteEm, while neMaps keeps the
                // original uuid as key. Rows without ANLY.NE.uuid are ignored.
                neUuids.add(FdnUtil.deleteEm(neUuid.toString()));
                neMaps.put(neUuid.toString(), srcKeyValueMap);
            }
        }

        Map<String, Map<String, Object>> pwTrailMaps = new HashMap<>();
        pwTrailMaps.putAll(QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
            neUuids, "aEndDevID", Arrays.asList("dsrcResID", "commonuuid", "aEndDevID", "zEndDevID", "aEndPw",
                "zEndPW", "aEndVUNIName", "zEndVUNIName")));
        // Results of the Z-end query overwrite those of the A-end query on equal keys.
        pwTrailMaps.putAll(QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
            neUuids, "zEndDevID", Arrays.asList("dsrcResID", "commonuuid", "aEndDevID", "zEndDevID", "aEndPw",
                "zEndPW", "aEndVUNIName", "zEndVUNIName")));

        // 获取分维度后的PwTrail及RSS数据
        Map<String, Map<String, Object>> pwTrails = getRSSDataByPref(pwTrailMaps);
        Map<String, Map<String, Object>> serviceAccessPoints = getSAPByPwTrail(pwTrails);

        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String resType = "ANLY.PWTrail.";
        for (Map<String, Object> pwTrailMap : pwTrailMaps.values()) {
            // Rows without commonuuid get no update.
            if (pwTrailMap == null || pwTrailMap.get("commonuuid") == null) {
                continue;
            }
            fillAEndDev(neMaps, serviceAccessPoints, updateDatas, resType, pwTrailMap);
            fillZEndDev(neMaps, serviceAccessPoints, updateDatas, resType, pwTrailMap);
        }

        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

}
