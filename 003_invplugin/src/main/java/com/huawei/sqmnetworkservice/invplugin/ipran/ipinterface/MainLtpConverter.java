/*
 * Decides which IP interfaces count as real UNI ports and fills derived interface properties
 * during conversion. Two predicates apply one rule: serviceRole is "UNI" and neither
 * locationPipeId nor cityPipeId is "1". One predicate reads full property names and the other
 * reads plain names. setNotUniMainLtpServiceRole collects the main interfaces that are not link
 * NNI, not service UNI and not subinterfaces, counts their service access points per port and
 * service type, and marks each port that carries a UNI service as UNI with both pipe ids set to
 * "1". convertVlanID queries VLAN rows for the source interfaces, groups them by interface id and
 * hands them to the VLAN conversion function.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.rss.ServiceAccessPointConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsResp;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.SingleGroupStatisticsResult;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// 主LTP转换和处理
class MainLtpConverter {
    private static final Logger LOGGER = OssLogFactory.getLogger(MainLtpConverter.class);

    /**
     * Returns true only when serviceRole is exactly the string "UNI" and neither pipe id equals
     * the string "1". Keys are looked up by their IPInterface full names, and a missing key reads
     * as null, so a missing role gives false while missing pipe ids pass.
     */
    static boolean isRealUniUsingFullName(Map<String, Object> ipInfKeyValueMap) {
        Object serviceRole = ipInfKeyValueMap.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface, "serviceRole"));
        if (!Objects.equals(serviceRole, "UNI")) {
            return false;
        }
        Object locationPipeId = ipInfKeyValueMap.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface, "locationPipeId"));
        if (Objects.equals(locationPipeId, "1")) {
            return false;
        }
        Object cityPipeId = ipInfKeyValueMap.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface, "cityPipeId"));
        return !Objects.equals(cityPipeId, "1");
    }

    /**
     * Applies the negation of the same rule on plain property names: role "UNI" with cityPipeId
     * "1" gives true, and so does a map with no role at all. Objects.equals matches only String
     * values, so a numeric 1 is not treated as "1".
     */
    static boolean isFakeUni(Map<String, Object> ipInfKeyValueMap) {
        Object serviceRole = ipInfKeyValueMap.get("serviceRole");
        if (!Objects.equals("UNI", serviceRole)) {
            return true;
        }
        Object locationPipeId = ipInfKeyValueMap.get("locationPipeId");
        if (Objects.equals("1", locationPipeId)) {
            return true;
        }
        Object cityPipeId = ipInfKeyValueMap.get("cityPipeId");
        return Objects.equals("1", cityPipeId);
    }

    // 承载UNI业务的非UNI主ltp设置为UNI
    void setNotUniMainLtpServiceRole(ConvertContext context) {
        // 查出所有非UNI主接口
        Set<Object> notUniMainLtpNativeIds = getNotUniMainLtpNativeIds(context);
        // 按端口和业务类型统计SAP数量
        GroupStatisticsResp portNativeIdServiceTypeCountResp = RssResQuery.groupCountByNativeIds(EnumRssResType.ServiceAccessPoint.getResType(),
                "refPortNativeId", notUniMainLtpNativeIds,
                Arrays.asList("refPortNativeId", "SAP.refServiceType"));

        List<SingleGroupStatisticsResult> groupResults = portNativeIdServiceTypeCountResp.getGroupResults();

        for (SingleGroupStatisticsResult groupResult : groupResults) {
            // A zero count means the port has no SAP of this service type, so there is nothing to
            // mark.
            if (groupResult.getCount() <= 0) { // 判断的count是sap数量
                continue;
            }
            Map<String, Object> properties = groupResult.getProperties();
            Object serviceType = properties.get("SAP.refServiceType");
            Object portNativeId = properties.get("refPortNativeId");

            // The containment check limits marking to the collected main interfaces. A port that
            // passes gets serviceRole UNI but pipe ids of "1", so isFakeUni on its new values
            // returns true.
            if (notUniMainLtpNativeIds.contains(portNativeId) &&
                    ServiceAccessPointConstants.RefServiceTypeValues.isUniService(serviceType)) {

                Object ltpNativeId = properties.get("refPortNativeId");
                context.setDstByNativeId(EnumChangeType.ADD,
                        "serviceRole", "UNI", ltpNativeId);

                context.setDstByNativeId(EnumChangeType.ADD,
                        "locationPipeId", "1", ltpNativeId);
                context.setDstByNativeId(EnumChangeType.ADD,
                        "cityPipeId", "1", ltpNativeId);
            }
        }
    }

    // 查询的是非链路nni且非uni且非逻辑的主接口
    private Set<Object> getNotUniMainLtpNativeIds(ConvertContext context) {
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();

        // Sized to the number of source maps, since each map adds at most one id; duplicate ids
        // collapse in the set.
        HashSet<Object> notUniMainLtpNativeIds = Sets.newHashSetWithExpectedSize(srcKeyValueMaps.size());
        for (Map<String, Object> srcKeyValueMap : srcKeyValueMaps) {
            // The checks run in the order link NNI, service UNI, subinterface, and any single
            // match excludes the map.
            if (IpInterfacePropertyConverter.isLinkNni(srcKeyValueMap)) {
                continue;
            }
            if (IpInterfacePropertyConverter.isServiceUni(srcKeyValueMap)) {
                continue;
            }
            if (isSubIf(context, srcKeyValueMap)) {// 排除子接口
                continue;
            }

            Object ipInfNativeId = context.getDstValue(srcKeyValueMap, "dsrcResID");
            notUniMainLtpNativeIds.add(ipInfNativeId);
        }
        LOGGER.info("notUniMainLtpNativeIds size is {}", notUniMainLtpNativeIds.size());
        return notUniMainLtpNativeIds;
    }

    /**
     * An interface counts as a subinterface when its destination dsrcResID contains "SUBIF" or is
     * absent, so interfaces without an id never reach the SAP query.
     */
    private boolean isSubIf(ConvertContext context, Map<String, Object> srcKeyValueMap) {
        String ipInfNativeId = Objects.toString(context.getDstValue(srcKeyValueMap, "dsrcResID"), null);
        return ipInfNativeId == null || ipInfNativeId.contains("SUBIF");
    }

    // 根据接口VLAN查询结果填充vlanID
    void convertVlanID(ConvertContext context, EnumChangeType actionType) {
        LOGGER.warn("enter convertVlanID");
        Set<String> ipinterfaceDsrcResId = Sets.newHashSet();
        List<Map<String, Object>> ipinterfaceList = context.getSrcKeyValueMaps();

        for (Map<String, Object> ipinterfaceMap : ipinterfaceList) {
            // A map without dsrcResID contributes the empty string, so the query id set can hold
            // "" once.
            ipinterfaceDsrcResId.add(ipinterfaceMap.getOrDefault("ANLY.IPInterface.dsrcResID", "").toString());
        }
        List<Map<String, Object>> queryResult =QueryV2Util.queryByIdsToCollection(
                EnumAnlyResTypeTemp.INTERFACE_VLAN.getResType().getResType(),
                ipinterfaceDsrcResId, "interfaceID", Arrays.asList("interfaceID","vlanBegin","vlanEnd"));
        Map<String, List<Map<String, Object>>> interfaceVlanResult = new HashMap<>();


        for (Map<String, Object> singleResult : queryResult) {

            String resultID = singleResult.getOrDefault("interfaceID", "").toString();

            // Blank interface ids are dropped, so every key in the grouped map is a usable
            // interface id.
            if (AnlyStringUtils.isBlank(resultID)) {
                continue;
            }
            // getOrDefault returns a fresh list for an id seen for the first time, and only the
            // following put stores it. For example, an interface with two VLAN ranges ends up with
            // a two-element list.
            List<Map<String, Object>> singleVlan = interfaceVlanResult.getOrDefault(resultID, new ArrayList<>());
            singleVlan.add(singleResult);
            interfaceVlanResult.put(resultID,singleVlan);
        }
        // The grouped VLAN rows are passed to convertVlanIDFunction through setDstByFunction as
        // its extra argument. An interface with no VLAN rows has no key in the map.
        context.setDstByFunction(actionType, "vlanID",
                IpInterfacePropertyConverter::convertVlanIDFunction, interfaceVlanResult);
    }
}
