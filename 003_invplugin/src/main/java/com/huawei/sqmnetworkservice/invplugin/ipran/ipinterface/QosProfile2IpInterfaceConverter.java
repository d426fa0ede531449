/*
 * Turns added qos_profile rows into IPInterface updates that set cir and pir on the matching
 * interface, keyed by its commonuuid. Each row is read under full property names for both
 * qos_profile and IPInterface fields. filterCorrectAdded first drops rows outside the IP domains
 * when the IP-and-T scene check holds. convertAdded then builds three lookups from the same rows:
 * interfaces with an svlan, interfaces whose tpType is PP, and res_ins_id to commonuuid. setCir
 * and setPir share these lookups, and each skips an interface that is in both the svlan set and
 * the PP set.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractSingleResConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.IpInterfaceConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyNumberUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * QosProfile转换器
 */
public class QosProfile2IpInterfaceConverter extends AbstractSingleResConverter {
    /**
     * 构造方法
     */
    public QosProfile2IpInterfaceConverter() {
        // Registers qos_profile as the source and IPInterface as the target, and passes a
        // change-type set that holds only ADD.
        super(EnumAnlyResType.qos_profile, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD));
    }

    /**
     * Filters the added rows in place before conversion; the domain check is its only step.
     */
    @Override
    public void filterCorrectAdded(List<Map<String, Object>> srcKeyValueMaps) {
        removeInvalidDomainTypeDatas(srcKeyValueMaps);
    }

    /**
     * Does nothing unless DeviceDomainFilterUtils.isIpAndTScene() holds. Otherwise the predicate
     * is true for rows whose ANLY.IPInterface.domainType, as a string, is not in
     * IpInterfaceConstants.DOMAINS. String.valueOf turns a missing domainType into "null", and
     * that text is what gets tested. Rows matching the predicate go to removeInvalidDatas with the
     * reason text.
     */
    private void removeInvalidDomainTypeDatas(List<Map<String, Object>> srcKeyValueMaps) {
        if (!DeviceDomainFilterUtils.isIpAndTScene()) {
            return;
        }
        removeInvalidDatas(EnumAnlyResType.IPInterface, srcKeyValueMaps,
            (keyValues, resType) -> !IpInterfaceConstants.DOMAINS.contains(String.valueOf(keyValues.get(
                "ANLY.IPInterface.domainType"))), "not IP domain resource");
    }

    /**
     * The three lookups are built once and handed to both setCir and setPir, so both properties
     * follow the same skip rule. All results go into one builder for IPInterface, but each
     * property is queued there as an UPDATE by commonuuid.
     */
    @Override
    public ResChgResult convertAdded(List<Map<String, Object>> srcKeyValueMaps) {
        ResChgResultBuilder builder = new ResChgResultBuilder(EnumChangeType.ADD,
            EnumAnlyResType.IPInterface.getResType());
        Set<Object> svlanIpInfResInsIds = getSvlanIpInfResInsIds(srcKeyValueMaps);
        Set<Object> ppIpInfResInsIds = getPpIpInfResInsIds(srcKeyValueMaps);
        Map<Object, Object> ipInfResInsId2CommonUuids = getResInsId2CommonUuids(srcKeyValueMaps);
        setCir(srcKeyValueMaps, svlanIpInfResInsIds, ppIpInfResInsIds, ipInfResInsId2CommonUuids, builder);
        setPir(srcKeyValueMaps, svlanIpInfResInsIds, ppIpInfResInsIds, ipInfResInsId2CommonUuids, builder);
        return builder.toResChgResult();
    }

    /**
     * Collects the qos_profile interfaceUUID of rows whose svlanID is non-empty. Objects.toString
     * turns a missing svlanID into "", so such rows are left out, while a blank value such as " "
     * counts. A row without interfaceUUID adds null to the set.
     */
    private Set<Object> getSvlanIpInfResInsIds(List<Map<String, Object>> srcKeyValueMaps) {
        return srcKeyValueMaps.stream().filter(
            map -> !Objects.toString(
                map.get(PropertyNameUtils.getFullName(EnumAnlyResType.qos_profile, "svlanID")), "").isEmpty()).map(
            map -> map.get(PropertyNameUtils.getFullName(EnumAnlyResType.qos_profile, "interfaceUUID"))).collect(
            Collectors.toSet());
    }

    /**
     * Collects the IPInterface res_ins_id of rows whose tpType equals "PP" exactly; the comparison
     * is case-sensitive and a missing tpType never matches.
     */
    private Set<Object> getPpIpInfResInsIds(List<Map<String, Object>> srcKeyValueMaps) {
        return srcKeyValueMaps.stream()
            .filter(map -> Objects.equals("PP", map.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface,
                "tpType"))))
            .map(map -> map.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface, "res_ins_id")))
            .collect(Collectors.toSet());
    }

    /**
     * When two rows share a res_ins_id, the later row's commonuuid wins. Sizing the map by the row
     * count avoids rehashing.
     */
    private Map<Object, Object> getResInsId2CommonUuids(List<Map<String, Object>> srcKeyValueMaps) {
        HashMap<Object, Object> ipInfResInsId2CommonUuids = Maps.newHashMapWithExpectedSize(srcKeyValueMaps.size());

        for (Map<String, Object> srcKeyValueMap : srcKeyValueMaps) {
            Object resInsId = srcKeyValueMap.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface, "res_ins_id"));
            Object commonUuid = srcKeyValueMap.get(PropertyNameUtils.getFullName(EnumAnlyResType.IPInterface, "commonuuid"));
            ipInfResInsId2CommonUuids.put(resInsId, commonUuid);
        }

        return ipInfResInsId2CommonUuids;
    }

    /**
     * The grouping is keyed by qos interfaceUUID, while the PP set and the commonuuid map are
     * keyed by IPInterface res_ins_id. So an interface is skipped, or finds its commonuuid, only
     * when the two values are equal. Otherwise null is passed as the commonuuid.
     */
    private void setCir(List<Map<String, Object>> srcKeyValueMaps, Set<Object> svlanIpInfResInsIds,
        Set<Object> ppIpInfResInsIds, Map<Object, Object> ipInfResInsId2CommonUuids, ResChgResultBuilder builder) {
        String qosInterfaceUuidFullName = PropertyNameUtils.getFullName(EnumAnlyResType.qos_profile,"interfaceUUID");
        String qosCirFullName = PropertyNameUtils.getFullName(EnumAnlyResType.qos_profile, "cir");
        Map<Object, Integer> ipInfResInsIds2Cirs = groupId2IntPropertyValues(srcKeyValueMaps,
            qosInterfaceUuidFullName, qosCirFullName, 0);
        for (Map.Entry<Object, Integer> ipInfResInsIds2CirsEntry : ipInfResInsIds2Cirs.entrySet()) {
            Object ipInfResInsId = ipInfResInsIds2CirsEntry.getKey();
            Integer cir = ipInfResInsIds2CirsEntry.getValue();
            if (svlanIpInfResInsIds.contains(ipInfResInsId) && ppIpInfResInsIds.contains(ipInfResInsId)) {
                LOGGER.warn("IPInterface has svlan and tpType is PP. ipInfResInsId={}, cir={}",
                    ipInfResInsId, cir);
                continue;
            }
            Object commonUuid = ipInfResInsId2CommonUuids.get(ipInfResInsId);
            builder.setByCommonUuid(EnumChangeType.UPDATE, "cir", cir, commonUuid);
        }
    }

    /**
     * Same steps as setCir, for pir. For example, interface A with svlanID 10 and tpType PP gets
     * no pir update, while interface B with no svlanID gets its pir queued.
     */
    private void setPir(List<Map<String, Object>> srcKeyValueMaps, Set<Object> svlanIpInfResInsIds,
        Set<Object> ppIpInfResInsIds, Map<Object, Object> ipInfResInsId2CommonUuids, ResChgResultBuilder builder) {
        String qosInterfaceUuidFullName = PropertyNameUtils.getFullName(EnumAnlyResType.qos_profile, "interfaceUUID");
        String qosPirFullName = PropertyNameUtils.getFullName(EnumAnlyResType.qos_profile, "pir");
        Map<Object, Integer> ipInfResInsIds2Pirs = groupId2IntPropertyValues(srcKeyValueMaps,
            qosInterfaceUuidFullName, qosPirFullName, 0);
        for (Map.Entry<Object, Integer> ipInfResInsIds2PirsEntry : ipInfResInsIds2Pirs.entrySet()) {
            Object ipInfResInsId = ipInfResInsIds2PirsEntry.getKey();
            Integer pir = ipInfResInsIds2PirsEntry.getValue();
            if (svlanIpInfResInsIds.contains(ipInfResInsId) && ppIpInfResInsIds.contains(ipInfResInsId)) {
                LOGGER.warn("IPInterface has svlan and tpType is PP. ipInfResInsId={}, pir={}",
                    ipInfResInsId, pir);
                continue;
            }
            Object commonUuid = ipInfResInsId2CommonUuids.get(ipInfResInsId);
            builder.setByCommonUuid(EnumChangeType.UPDATE, "pir", pir, commonUuid);
        }
    }

    /**
     * Keys each row's property by the id column, and a repeated id keeps the last row. For
     * example, rows (A, 100) then (A, 200) leave A mapped to 200. Each value goes through
     * AnlyNumberUtils.toInteger with the given default, and both callers pass 0.
     */
    private Map<Object, Integer> groupId2IntPropertyValues(List<Map<String, Object>> keyValueMaps, String idName,
        String propertyName, int defaultPropertyValue) {
        HashMap<Object, Integer> results = Maps.newHashMapWithExpectedSize(keyValueMaps.size());

        for (Map<String, Object> keyValues : keyValueMaps) {
            Object id = keyValues.get(idName);
            Integer propertyValue = AnlyNumberUtils.toInteger(keyValues.get(propertyName), defaultPropertyValue);
            results.put(id, propertyValue);
        }

        return results;
    }

    @Override
    public ResChgResult convertUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        return null;
    }

    @Override
    public ResChgResult convertDeleted(List<Map<String, Object>> srcKeyValueMaps) {
        return null;
    }
}
