/*
 * Static helpers that turn one IPInterface source record into target attribute values for the
 * converters in this package. The record is a flat map read mostly through PropertyNameUtils by
 * resource type and property name. Each convert method checks the related services in a fixed
 * order and returns the first value it finds or a default. isLinkNni and isServiceUni are shared
 * tests that decide serviceRole and the "OTHER" customer type. convertCustomerServiceType also
 * queries inventory for the L3VPN memo, and setAccessId writes straight into the ConvertContext
 * instead of returning a value.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType1;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

final class IpInterfacePropertyConverter {
    /**
     * Private constructor so the class is never instantiated; every member is static.
     */
    private IpInterfacePropertyConverter() {}

    /**
     * Returns 1 as soon as an L3VPN, PWE3Trail or VPLS resId is present, checked in that order,
     * and 0 when none is present; only whether resId is present matters, not its value.
     */
    static Object convertIsOccupiedByService(Map<String, Object> srcKeyValues) {
        // 1 L3VPN
        Object l3vpnResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.L3VPN, "resId");
        if (l3vpnResId != null) {
            return 1;
        }
        // 2 PWE3Trail
        Object pwe3ResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.PWE3Trail, "resId");
        if (pwe3ResId != null) {
            return 1;
        }

        Object vplsResid = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.VPLS, "resId");
        if (vplsResid != null) {
            return 1;
        }
        return 0;
    }

    /**
     * Picks the customer service type in this order: the L3VPN memo from the L3VPNService
     * inventory, then the PWE3Trail customerServiceType, then the localized "OTHER" for any
     * service-bound interface, else null. An empty string at one step falls through to the next
     * step.
     */
    static Object convertCustomerServiceType(Map<String, Object> srcKeyValues) {
        // 1 L3VPN
        Object l3vpnResId = srcKeyValues.get("RSS.L3VPN.resId");
        if (l3vpnResId != null) {
            Set<String> filterSet = new HashSet<>();
            filterSet.add(l3vpnResId.toString());
            // The query matches on commonuuid, using the L3VPN resId as the value, so the result
            // map is keyed by that same id string.
            Map<String, Map<String, Object>> result = PerfInvQuery.queryByIds("L3VPNService", filterSet, "commonuuid",
                    Arrays.asList("memo", "commonuuid"));
            // A row that was found but is empty gives a null memo, so control drops through to the
            // PWE3Trail check.
            Object memo = result.get(l3vpnResId.toString()).isEmpty() ? null
                    : result.get(l3vpnResId.toString()).get("memo");
            if (memo != null && !AnlyStringUtils.isEmpty(memo.toString())) {
                return memo;
            }
        }

        // 2 PWE3Trail
        Object pwe3CustomerServiceType = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.PWE3Trail, "customerServiceType");
        if (pwe3CustomerServiceType != null && !AnlyStringUtils.isEmpty(pwe3CustomerServiceType.toString())) {
            return pwe3CustomerServiceType;
        }

        // Reached when neither source gave a non-empty type. For example, an interface bound only
        // to EVPN gets "OTHER".
        if (isServiceUni(srcKeyValues)) {
            return I18nResource.get("OTHER");
        }

        return null;
    }

    /**
     * Name order is PWE3Trail, then the EVPN family through getEvpnName, then L3VPN. The result is
     * null when none of them has a name.
     */
    static Object convertServiceName(Map<String, Object> srcKeyValues) {
        Object pwe3Name = PropertyNameUtils.getValue(srcKeyValues, EnumRssResType.PWE3Trail, "name");
        if (pwe3Name != null) {
            return pwe3Name;
        }
        Object evpnName = getEvpnName(srcKeyValues);
        if (evpnName != null) {
            return evpnName;
        }

        return PropertyNameUtils.getValue(srcKeyValues, EnumRssResType.L3VPN, "name");
    }

    /**
     * Tries the EVPN, BD_SERVICE and VPWS names in that order and returns null when none is
     * present.
     */
    private static Object getEvpnName(Map<String, Object> srcKeyValues) {
        Object evpnName = PropertyNameUtils.getValue(srcKeyValues, EnumRssResType.EVPN, "name");
        if (evpnName != null) {
            return evpnName;
        }
         Object bdServiceName = PropertyNameUtils.getValue(srcKeyValues, EnumRssResType1.BD_SERVICE, "name");
         if (bdServiceName != null) {
             return bdServiceName;
         }
         return PropertyNameUtils.getValue(srcKeyValues, EnumRssResType1.VPWS, "name");
    }

    /**
     * Maps the first resId found (L3VPN, then PWE3Trail, then EVPN) to a service type string. Only
     * these three are checked, so any other binding gives null.
     */
    static Object convertServiceType(Map<String, Object> srcKeyValues) {
        // 1 L3VPN
        Object l3vpnResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.L3VPN, "resId");
        if (l3vpnResId != null) {
            return "L3VPNService";
        }

        // 2 PWE3Trail
        Object pwe3ResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.PWE3Trail, "resId");
        if (pwe3ResId != null) {
            return "PWE3Service";
        }

        // 3 EVPN
        Object evpnResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.EVPN, "resId");
        if (evpnResId != null) {
            return "EVPNService";
        }

        return null;
    }

    /**
     * A FixedNetworkLink binding makes the interface NNI even when a service is also bound; for
     * example, a link resId plus an L3VPN resId gives "NNI". Without a link, a service binding
     * gives "UNI", and no binding at all gives "NNI".
     */
    static Object convertServiceRole(Map<String, Object> srcKeyValues) {
        if (isLinkNni(srcKeyValues)) {
            return "NNI";
        }
        return isServiceUni(srcKeyValues) ? "UNI" : "NNI";
    }

    static boolean isLinkNni(Map<String, Object> srcKeyValues) {
        Object linkResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.FixedNetworkLink, "resId");
        return linkResId != null;
    }

    /**
     * An interface counts as UNI when a PWE3Trail, L3VPN or EVPN resId is present.
     */
    static boolean isServiceUni(Map<String, Object> srcKeyValues) {
        Object pwe3ResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.PWE3Trail, "resId");
        if (pwe3ResId != null) {
            return true;
        }

        Object l3vpnResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.L3VPN, "resId");
        if (l3vpnResId != null) {
            return true;
        }

        Object evpnResId = PropertyNameUtils.getValue(srcKeyValues,
                EnumRssResType.EVPN, "resId");
        return evpnResId != null;
    }

    /**
     * For each SAP record, writes the SAP resId as an UPDATE of access_id on the IPInterface whose
     * native id equals the SAP's refBindingLTPNativeId.
     */
    static void setAccessId(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        for (Map<String, Object> sapKeyValues : sapKeyValueMaps) {
            Object sapResId = sapKeyValues.get("resId");
            Object ipInfNativeId = sapKeyValues.get("refBindingLTPNativeId");
            context.setDstByNativeId(EnumChangeType.UPDATE, "access_id",
                    sapResId, ipInfNativeId);
        }
    }

    /**
     * Takes the first "global" address out of the IP.addrv6 list text. For example, ["fe80::1/64
     * link","2001:db8::1/64 global"] loses its brackets and quotes, is split on commas, and the
     * entry containing "global" is cut at "/" to give "2001:db8::1". Returns "" when no entry
     * contains "global".
     */
    static Object convertIpv6address(Map<String, Object> srcKeyValues) {
        String srcIpv6AddressStr = Objects.toString(PropertyNameUtils.getValue(srcKeyValues, EnumRssResType.FixedNetworkLTP,
                "IP.addrv6"), null);
        // A missing or empty value is returned unchanged.
        if (AnlyStringUtils.isEmpty(srcIpv6AddressStr)) {
            return srcIpv6AddressStr;
        }

        String ipv6AddressRemovedBrackets = srcIpv6AddressStr.replace("[", "")
                .replace("]", "").replace("\"", "");

        // Input made only of brackets and quotes, such as [], ends here as "".
        if (AnlyStringUtils.isEmpty(ipv6AddressRemovedBrackets)) {
            return ipv6AddressRemovedBrackets;
        }
        String[] ipv6AddressSplit = ipv6AddressRemovedBrackets.split(",");
        String keywordToBeFiltered = "global";
        Optional<String> dstIpv6AddressStr = Arrays.stream(ipv6AddressSplit)
                .filter(s -> s.contains(keywordToBeFiltered)).map(s -> {
                    String[] temp = s.split( "/");
                    return temp[0];
        }).findFirst();
        return dstIpv6AddressStr.orElse("");
    }

    /**
     * Returns a VLAN ID only for interfaces whose tpType is "SubIF". It looks up queryResult by
     * the interface's dsrcResID and needs exactly one record with vlanBegin equal to vlanEnd:
     * 100..100 gives "100", while 100..200 or several records give "". If both bounds are absent,
     * the equality holds and null is returned.
     */
    static String convertVlanIDFunction(Map<String, Object> srcKeyValues, Map<String, List<Map<String, Object>>> queryResult) {
        if (!"SubIF".equals(Objects.toString(PropertyNameUtils.getValue(srcKeyValues, EnumAnlyResType.IPInterface, "tpType"), null))) {
            return "";
        }
        List<Map<String, Object>> queryRes = queryResult.get(PropertyNameUtils.getValue(srcKeyValues, EnumAnlyResType.IPInterface, "dsrcResID").toString());
        if (AnlyCollectionUtils.isEmpty(queryRes)) {
            return "";
        }
        if (queryRes.size() == 1) {
            String vlanBegin = Objects.toString(queryRes.get(0).get("vlanBegin"), null);
            String vlanEnd = Objects.toString(queryRes.get(0).get("vlanEnd"), null);
            return Objects.equals(vlanBegin, vlanEnd) ? vlanBegin : "";
        }
        return "";
    }

}
