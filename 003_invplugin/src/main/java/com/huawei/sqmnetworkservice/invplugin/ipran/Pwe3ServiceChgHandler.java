/*
 * Recomputes derived properties of ANLY PWE3 services whenever a related resource changes: a PWE3
 * trail, a PW trail, an IP interface (LTP), a QoS profile or an NE. Each entry point first filters
 * the incoming records by device domain and then dispatches on the triggering resource type. Each
 * path walks the relations through RSS queries, where service access points tie services to LTPs
 * and PW trails reference their PWE3 trail, and then loads ANLY records by id. From these it
 * derives CIR/PIR, interface name, end device names and areas, device type, full name, domain type
 * and monitored status. The PWE3 trail path writes into the shared ConvertContext by resource
 * instance id; the other paths build their own lists of update maps keyed by prefixed property
 * names, and relation changes are passed through.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.nce.ring.cache.SubnetCache;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * pwe3serviceresource convert data processing.
 */
public class Pwe3ServiceChgHandler implements IResChgHandler {

    private final static Logger LOG = OssLogFactory.getLogger(Pwe3ServiceChgHandler.class);

    /**
     * Property on an RSS service access point naming the LTP it is bound to; read as the link from
     * a service to its interfaces.
     */
    private static final String REF_BINDING_LTP_NATIVE_ID = "refBindingLTPNativeId";

    private static final String INTERFACE_NAME_INFO = "InterfaceNameInfo";

    private static final String EMPTY_STRING = "";

    /**
     * Property on a service access point naming the service it belongs to; RSS queries match it in
     * both directions, from services to SAPs and from SAPs to services.
     */
    private static final String SAP_REF_SERVICE_NATIVE_ID = "SAP.refServiceNativeId";

    private static final String Z_END_DEVICE_NAME = "zEndDeviceName";

    private static final String A_END_DEVICE_NAME = "aEndDeviceName";

    private static final String AREA2 = "area2";

    private static final String AREA1 = "area1";

    private static final String SNK_NE_NATIVE_ID = "snkNeNativeId";

    private static final String SRC_NE_NATIVE_ID = "srcNeNativeId";

    private static final String SHOW_NAME = "showName";

    /**
     * Property on an RSS PW trail holding the native id of the PWE3 trail it belongs to; PW trails
     * are grouped under services by this value.
     */
    private static final String REF_PWE3TRAIL_NATIVE_ID = "refPwe3TrailNativeId";

    /**
     * Property of an ANLY qos_profile linking it to an interface; getQospByLTP matches it against
     * an LTP's res_ins_id, and the QoS update and delete paths match it against IPInterface uuid.
     */
    private static final String INTERFACEUUID = "interfaceUUID";

    private static final String PIR = "pir";

    private static final String CIR = "cir";

    private static final String UUID = "uuid";

    // 北向通用字段
    private static final String COMMONUUID = "commonuuid";

    /**
     * ANLY property holding a resource's native id; most ANLY queries here are keyed by it so that
     * ANLY records can be paired with RSS nativeId values.
     */
    private static final String DSRC_RES_ID = "dsrcResID";

    private static final String RES_INS_ID = "res_ins_id";

    private static final String ANLY_QOS_PROFILE_COMMONUUID = "ANLY.qos_profile.commonuuid";

    private static final String RSS_PWE3_TRAIL_NATIVE_ID = "RSS.PWE3Trail.nativeId";

    private static final String ANLY_NE_COMMONUUID = "ANLY.NE.commonuuid";

    private static final String ANLY_IPINTERFACE_COMMONUUID = "ANLY.IPInterface.commonuuid";

    /**
     * Key prefix used only for UPDATE results, so put2UpdateData yields keys such as
     * "ANLY.PWE3Service.cir"; ADD results use bare names such as "cir".
     */
    private static final String ANLY_PWE3SERVICE = "ANLY.PWE3Service.";

    private static final String DEV_TYPE_INFO = "DevTypeInfo";

    private static final String FULL_NAME = "fullName";

    private static final String PRODUCT_NAME = "productName";

    private static final String DOMAIN_TYPE = "domainType";

    private static final String ANLY_PW_TRAIL_COMMONUUID = "ANLY.PWTrail.commonuuid";

    private static final String ISMONITORED = "ismonitored";

    /**
     * The destination type of every conversion; it is also passed to each ConvertContext as the
     * target model.
     */
    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, EnumAnlyResType.PWE3Service.toString());
    }

    /**
     * Entry for updates. PWE3 trail updates go through modifyOwner and the context, while the
     * other four handled types return a result they build themselves and never use the context.
     * Any other triggering type returns null once the filtered list is non-empty.
     */
    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOG.warn("enter Pwe3ServiceChgHandler handleResUpdate. resType=" + "{}"
            + ", list size=" + "{}" + ", list=" + "{}",
            invResType, list.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, list)));

        // Every later step sees only the records this filter keeps, with srcNeNativeId passed as
        // the A-end NE key; if nothing is left the method returns before any query runs.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils.filterResByAEndNe(
            EnumAnlyResType.PWE3Service.getResType(), EnumRssResType.PWE3Trail.getResType(), list, SRC_NE_NATIVE_ID);
        // The context is built before the emptiness check so that an empty filtered list still
        // yields a non-null ResChgResult.
        ConvertContext context = new ConvertContext(invResType, EnumChangeType.UPDATE, filteredSrcMaps, getResType());
        ResChgResult result = context.toResChgResult();
        if (filteredSrcMaps.isEmpty()) {
            return result;
        }
        // These update maps are the PWE3 trail change records that modifyOwner reads. Because
        // modifyOwner writes its values into the context, the result must be rebuilt by calling
        // toResChgResult again rather than returning the earlier result.
        List<Map<String, Object>> updateDatas = result.getUpdateDatas();
        if (Objects.equals(invResType, EnumRssResType.PWE3Trail.getResType())) {
            modifyOwner(context, updateDatas, EnumChangeType.UPDATE);
            return context.toResChgResult();
        } else if (Objects.equals(invResType, EnumAnlyResType.IPInterface.getResType())) {
            return updatePropetiesbyLTP(EnumChangeType.UPDATE, filteredSrcMaps);
        } else if (Objects.equals(invResType, EnumAnlyResType.qos_profile.getResType())) {
            return updatePropertiesByQosp(EnumChangeType.UPDATE, filteredSrcMaps);
        } else if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            return updatePropertiesByNE(EnumChangeType.UPDATE, filteredSrcMaps);
        } else if (Objects.equals(invResType, EnumAnlyResType.PWTrail.getResType())) {
            return updatePropertiesByPWTrail(EnumChangeType.UPDATE, filteredSrcMaps);
        }
        return null;
    }

    /**
     * A PW trail change affects the whole service, so after going up from the changed trails to
     * their services this re-reads all PW trails of those services. Monitored status, CIR and PIR
     * are then aggregated over every trail of a service. One update map per service is emitted,
     * and it can be empty.
     */
    private ResChgResult updatePropertiesByPWTrail(EnumChangeType dstChangeType,
        List<Map<String, Object>> srcKeyValueMaps) {
        // 根据id获取pwtrailnativeid
        Set<String> pwTrailNativeIds = getPwTrailNativeIds(srcKeyValueMaps);
        // 根据pwTrailNativeIds列表查询pwTrail
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(REF_PWE3TRAIL_NATIVE_ID, ResDataType.FDN.name(),
            SRC_NE_NATIVE_ID, ResDataType.FDN.name(), SNK_NE_NATIVE_ID, ResDataType.FDN.name(),
            "nativeId", ResDataType.FDN.name());
        // nativeIdName2Types marks the id-valued properties as FDN typed for the RSS query; the
        // same four-entry map is built again in getPWTrailByPWE3Service.
        List<Map<String, Object>> pwTrails = RssResQuery.queryByRelationIdsByPost(EnumRssResType.PWTrail.getResType(),
            "nativeId", Sets.newHashSet(pwTrailNativeIds),
            Sets.newHashSet(REF_PWE3TRAIL_NATIVE_ID, SRC_NE_NATIVE_ID, SNK_NE_NATIVE_ID, CIR, PIR, "nativeId"),
            nativeIdName2Types);

        // 根据pwTrails列表查询上层pwe3service
        Map<String, Map<String, Object>> pwe3Services = getPWE3ServiceByPWTrail(pwTrails);
        // 根据更新后的pwe3service查询其他pwTrail
        Map<String, List<Map<String, Object>>> allPWTrails = getPWTrailByPWE3Service(pwe3Services.values());
        // The ANLY PW trail records are keyed by dsrcResID, which getIsMonitorByPWTrail matches
        // against each RSS trail's nativeId to read its ismonitored.
        Map<String, Map<String, Object>> pwTrailPerfs = getPerfByPwTrail(allPWTrails);
        // 求出合并status-isMonitored字段值
        Map<String, Integer> ismonitoredMap = getIsMonitorByPWTrail(allPWTrails, pwTrailPerfs);
        ResChgResult result = new ResChgResult();
        List<Map<String, Object>> updateDatas = new ArrayList<>();

        // Filled as a side effect by getLTPByPWE3Service, so it must be created empty here and
        // read by filterLTP only after that call.
        Map<String, List<Object>> pwe3NativeId2LtpNativeIds = new HashMap<>();
        // 获取pwe3对应的ltp
        Map<String, Map<String, Object>> ltpMaps = getLTPByPWE3Service(pwe3Services, pwe3NativeId2LtpNativeIds);
        // 获取ltp对应的qosp
        Map<String, List<Map<String, Object>>> qospPerfDatas = getQospByLTP(ltpMaps);

        for (Map<String, Object> pwe3ServiceMap : pwe3Services.values()) {
            if (pwe3ServiceMap == null || pwe3ServiceMap.get(DSRC_RES_ID) == null) {
                continue;
            }
            String pwe3NativeId = pwe3ServiceMap.get(DSRC_RES_ID).toString();
            // ismonitored is among the properties getPWE3ServiceByPWTrail requests. The stored
            // value is compared with the new aggregate so that the field is written only when it
            // changes.
            int oldIsmonitored = Integer.parseInt(pwe3ServiceMap.get(ISMONITORED).toString());
            Map<String, Object> updateData = new HashMap<>();
            // UPDATE results carry the "ANLY.PWE3Service." prefix and ADD results carry bare keys;
            // the same choice is made in updateCirPirInterfaceNameInfo and updatePropertiesByNE.
            String resType = EnumChangeType.UPDATE.equals(dstChangeType) ? ANLY_PWE3SERVICE : EMPTY_STRING;
            // A service with no PW trail has no entry in the aggregate map and is treated as 0. If
            // its stored value is 1, 0 is written.
            Integer ismonitored = ismonitoredMap.get(pwe3NativeId) != null ? ismonitoredMap.get(pwe3NativeId) : 0;
            if (oldIsmonitored != ismonitored) {
                put2UpdateData(updateData, resType, pwe3ServiceMap.get(COMMONUUID), ISMONITORED, ismonitored);
            }

            // Unlike updateCirPirInterfaceNameInfo and modifyOwner, the CIR/PIR fallback here
            // reads cir/pir from the RSS PW trail maps and not from the ANLY records returned by
            // filterPwtrails.
            List<Map<String, Object>> filteredpWTrails = allPWTrails.get(pwe3NativeId);
            Map<String, Map<String, Object>> filteredLTPMaps = filterLTP(ltpMaps, pwe3ServiceMap, pwe3NativeId2LtpNativeIds);
            List<Map<String, Object>> filteredPerfDatas = filterQosp(qospPerfDatas, filteredLTPMaps);
            fillCir(pwe3ServiceMap, filteredpWTrails, filteredPerfDatas, updateData, resType);
            fillPir(pwe3ServiceMap, filteredpWTrails, filteredPerfDatas, updateData, resType);
            // The map is added even when nothing was put into it, giving one entry for each
            // service that has a dsrcResID.
            updateDatas.add(updateData);
        }

        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Converts the ANLY PW trail commonuuids in the change records into native ids by querying
     * ANLY PWTrail. Each native id is also handed to RSSQueryUtil.setEm before the caller runs its
     * RSS queries. Records without a commonuuid or without a dsrcResID are skipped.
     */
    private Set<String> getPwTrailNativeIds(List<Map<String, Object>> srcKeyValueMaps) {
        Set<String> srcIds = new HashSet<>();
        srcKeyValueMaps.stream().forEach(map -> {
            if (map.get(ANLY_PW_TRAIL_COMMONUUID) != null) {
                srcIds.add(map.get(ANLY_PW_TRAIL_COMMONUUID).toString());
            }
        });
        Map<String, Map<String, Object>> resultSrcKeyValueMaps = QueryV2Util.queryByIds(
            EnumAnlyResType.PWTrail.toString(), srcIds, COMMONUUID,
            Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID));
        // The input size is only a capacity hint; because this is a set, duplicate native ids
        // collapse.
        Set<String> pwTrailNativeIds = new HashSet<>(srcKeyValueMaps.size());
        for (Map<String, Object> map : resultSrcKeyValueMaps.values()) {
            if (null == map.get(DSRC_RES_ID)) {
                continue;
            }
            pwTrailNativeIds.add(map.get(DSRC_RES_ID).toString());
            RSSQueryUtil.setEm(map.get(DSRC_RES_ID).toString());
        }
        return pwTrailNativeIds;
    }

    /**
     * Handles an IP interface change: commonuuids are resolved to LTP native ids, and every
     * service bound to those LTPs is recomputed. isQosp is false, so InterfaceNameInfo is
     * refreshed as well as CIR/PIR.
     */
    private ResChgResult updatePropetiesbyLTP(EnumChangeType dstChangeType,
        List<Map<String, Object>> srcKeyValueMaps) {
        Set<String> srcIds = new HashSet<>();
        srcKeyValueMaps.stream().forEach(map -> {
            if (map.get(ANLY_IPINTERFACE_COMMONUUID) != null) {
                srcIds.add(map.get(ANLY_IPINTERFACE_COMMONUUID).toString());
            }
        });
        Map<String, Map<String, Object>> resultSrcKeyValueMaps = QueryV2Util.queryByIds(
            EnumAnlyResType.IPInterface.toString(), srcIds, COMMONUUID,
            Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID));
        Set<String> ipInterfaceNativeIds = new HashSet<>(srcKeyValueMaps.size());
        resultSrcKeyValueMaps.values().stream().forEach(map -> {
            if (null != map.get(DSRC_RES_ID)) {
                ipInterfaceNativeIds.add(map.get(DSRC_RES_ID).toString());
                RSSQueryUtil.setEm(map.get(DSRC_RES_ID).toString());
            }
        });
        ResChgResult result = new ResChgResult();
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        convertByLtpNativeId(ipInterfaceNativeIds, dstChangeType, updateDatas, false);
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Accepts either ANLY service records, which carry only dsrcResID, or PWE3 trail change maps,
     * which carry nativeId or RSS.PWE3Trail.nativeId. For each record the id is taken from
     * nativeId first, then RSS.PWE3Trail.nativeId, and dsrcResID only when both are absent.
     * Returns the RSS PW trails grouped by the PWE3 trail id they reference, e.g. trails T1 and T2
     * pointing at S give {S: [T1, T2]}. A service with no trail has no key.
     */
    private Map<String, List<Map<String, Object>>> getPWTrailByPWE3Service(
        Collection<Map<String, Object>> pwe3TrailMaps) {
        Set<Object> refPwe3TrailNativeIds = new HashSet<>();
        for (Map<String, Object> pwe3TrailMap : pwe3TrailMaps) {
            if (null == pwe3TrailMap.get("nativeId")
                && null == pwe3TrailMap.get(RSS_PWE3_TRAIL_NATIVE_ID)) {
                if (null != pwe3TrailMap.get(DSRC_RES_ID)) {
                    refPwe3TrailNativeIds.add(pwe3TrailMap.get(DSRC_RES_ID).toString());
                }
                continue;
            }
            refPwe3TrailNativeIds.add(null != pwe3TrailMap.get("nativeId")
                ? pwe3TrailMap.get("nativeId").toString() : pwe3TrailMap.get(RSS_PWE3_TRAIL_NATIVE_ID).toString());
        }
        Map<String, List<Map<String, Object>>> pwTrailMaps = new HashMap<>();
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(REF_PWE3TRAIL_NATIVE_ID, ResDataType.FDN.name(),
            SRC_NE_NATIVE_ID, ResDataType.FDN.name(), SNK_NE_NATIVE_ID, ResDataType.FDN.name(),
            "nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> pwTrails = RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.PWTrail.getResType(), REF_PWE3TRAIL_NATIVE_ID, refPwe3TrailNativeIds,
            Sets.newHashSet(REF_PWE3TRAIL_NATIVE_ID, SRC_NE_NATIVE_ID, SNK_NE_NATIVE_ID, CIR, PIR, "nativeId"),
            nativeIdName2Types);
        for (Map<String, Object> pwTrail : pwTrails) {
            // A trail without a reference cannot be grouped and is dropped.
            if (pwTrail == null || pwTrail.get(REF_PWE3TRAIL_NATIVE_ID) == null) {
                continue;
            }
            String refPwe3TrailNativeId = pwTrail.get(REF_PWE3TRAIL_NATIVE_ID).toString();
            List<Map<String, Object>> pwTrailData = pwTrailMaps.computeIfAbsent(
                refPwe3TrailNativeId, k -> new ArrayList<Map<String, Object>>());
            pwTrailData.add(pwTrail);
        }
        return pwTrailMaps;
    }

    /**
     * For each service key, gathers the ismonitored values of its trails' ANLY records and
     * combines them with MonitoredUtil.getIsMonitoredFromList. A trail with no ANLY record
     * contributes nothing, but its service still gets an entry from whatever that util returns for
     * the shorter or empty list.
     */
    private Map<String, Integer> getIsMonitorByPWTrail(Map<String, List<Map<String, Object>>> pwTrailMaps,
        Map<String, Map<String, Object>> pwTrailPerfs) {
        Map<String, Integer> monitoredMap = new HashMap<>();
        for (Entry<String, List<Map<String, Object>>> entry : pwTrailMaps.entrySet()) {
            List<Object> monitorList = new ArrayList<>();
            for (Map<String, Object> pwTrailMap : entry.getValue()) {
                Map<String, Object> perf = pwTrailPerfs.get(pwTrailMap.get("nativeId"));
                if (perf != null) {
                    monitorList.add(perf.get(ISMONITORED));
                }
            }
            int result = MonitoredUtil.getIsMonitoredFromList(monitorList);
            monitoredMap.put(entry.getKey(), result);
        }
        return monitoredMap;
    }

    /**
     * Loads the ANLY PWTrail records for every RSS PW trail nativeId, keyed by dsrcResID. These
     * carry the ANLY-side ismonitored, cir and pir that filterPwtrails and getIsMonitorByPWTrail
     * pair back to the RSS trails.
     */
    private Map<String, Map<String, Object>> getPerfByPwTrail(
        Map<String, List<Map<String, Object>>> pwTrailMaps) {
        Set<String> listUuid = new HashSet<>();
        for (List<Map<String, Object>> pwTrails : pwTrailMaps.values()) {
            for (Map<String, Object> pwTrail : pwTrails) {
                if (pwTrail == null || null == pwTrail.get("nativeId")) {
                    continue;
                }
                listUuid.add(pwTrail.get("nativeId").toString());
            }
        }
        return QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), listUuid, DSRC_RES_ID,
            Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID, ISMONITORED, CIR, PIR));
    }

    /**
     * Goes up from PW trails to their ANLY services, keyed by dsrcResID. Many trails referencing
     * one PWE3 trail lead to a single query id because the ids are collected in a set.
     */
    private Map<String, Map<String, Object>> getPWE3ServiceByPWTrail(List<Map<String, Object>> pwTrails) {
        Set<String> listUuid = new HashSet<>();
        for (Map<String, Object> pwTrail : pwTrails) {
            Object refPwe3TrailNativeId = pwTrail.get(REF_PWE3TRAIL_NATIVE_ID);
            if (refPwe3TrailNativeId != null) {
                listUuid.add(refPwe3TrailNativeId.toString());
            }
        }
        return QueryV2Util.queryByIds(EnumAnlyResType.PWE3Service.toString(), listUuid,
            DSRC_RES_ID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, CIR, PIR, COMMONUUID, ISMONITORED, SHOW_NAME));
    }

    /**
     * Finds the LTPs bound to the given services through RSS service access points and returns
     * their ANLY IPInterface records keyed by dsrcResID. As a side effect it fills
     * pwe3NativeId2LtpNativeIds with service native id mapped to bound LTP ids, in SAP order with
     * duplicates kept. Callers need that map to split the returned LTPs per service.
     */
    private Map<String, Map<String, Object>> getLTPByPWE3Service(
        Map<String, Map<String, Object>> pwe3ServiceMaps, Map<String, List<Object>> pwe3NativeId2LtpNativeIds) {
        Set<Object> pwe3NativeIds = new HashSet<>();
        for (Map<String, Object> pwe3ServiceMap : pwe3ServiceMaps.values()) {
            if (null != pwe3ServiceMap.get(DSRC_RES_ID)) {
                pwe3NativeIds.add(pwe3ServiceMap.get(DSRC_RES_ID).toString());
            }
        }
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(SAP_REF_SERVICE_NATIVE_ID,
            ResDataType.FDN.name(), REF_BINDING_LTP_NATIVE_ID, ResDataType.FDN.name(),
            "nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> saps = RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.ServiceAccessPoint.getResType(),SAP_REF_SERVICE_NATIVE_ID, pwe3NativeIds,
            Sets.newHashSet(SAP_REF_SERVICE_NATIVE_ID, REF_BINDING_LTP_NATIVE_ID, "nativeId"), nativeIdName2Types);
        HashSet<String> ltpNativeIds = new HashSet<>();
        for (Map<String, Object> sap : saps) {
            if (null != sap.get(REF_BINDING_LTP_NATIVE_ID)) {
                ltpNativeIds.add(sap.get(REF_BINDING_LTP_NATIVE_ID).toString());
                List<Object> tmpLtpNativeIds = new ArrayList<>();
                // An existing list is reused, so a service with SAPs on L1 and L2 ends up mapped
                // to [L1, L2] rather than to the last one only.
                if (null != pwe3NativeId2LtpNativeIds.get(sap.get(SAP_REF_SERVICE_NATIVE_ID).toString())) {
                    tmpLtpNativeIds = pwe3NativeId2LtpNativeIds.get(sap.get(SAP_REF_SERVICE_NATIVE_ID).toString());
                }
                tmpLtpNativeIds.add(sap.get(REF_BINDING_LTP_NATIVE_ID).toString());
                pwe3NativeId2LtpNativeIds.put(sap.get(SAP_REF_SERVICE_NATIVE_ID).toString(), tmpLtpNativeIds);
            }
        }
        List<String> interfaceNamePropertyList = Arrays.asList(DSRC_RES_ID, RES_INS_ID, SHOW_NAME, UUID);
        Map<String, Map<String, Object>> ltpMaps = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
            ltpNativeIds, DSRC_RES_ID, interfaceNamePropertyList);
        return ltpMaps;
    }

    /**
     * Shared by the IP interface and QoS paths: LTP native ids lead to services through SAPs, and
     * the recomputed properties are appended to the caller's updateDatas. isQosp true leaves
     * InterfaceNameInfo untouched.
     */
    private void convertByLtpNativeId(Set<String> ipInterfaceNativeIds, EnumChangeType dstChangeType,
        List<Map<String, Object>> updateDatas, boolean isQosp) {
        Map<String, Map<String, Object>> pwe3ServiceMaps = getPWE3ServiceByLTPNativId(ipInterfaceNativeIds);
        updateCirPirInterfaceNameInfo(dstChangeType, updateDatas, isQosp, pwe3ServiceMaps);
    }

    /**
     * Runs the batch lookups (PW trails, bound LTPs, QoS profiles, ANLY PW trail records) once for
     * all services and then builds one update map per service from map lookups. The map is
     * appended to updateDatas even when it stays empty.
     */
    private void updateCirPirInterfaceNameInfo(EnumChangeType dstChangeType,
        List<Map<String, Object>> updateDatas, boolean isQosp, Map<String, Map<String, Object>> pwe3ServiceMaps) {
        Map<String, List<Map<String, Object>>> pwTrails = getPWTrailByPWE3Service(pwe3ServiceMaps.values());
        Map<String, List<Object>> pwe3NativeId2LtpNativeIds = new HashMap<>();
        // 获取pwe3对应的ltp
        Map<String, Map<String, Object>> ltpMaps = getLTPByPWE3Service(pwe3ServiceMaps, pwe3NativeId2LtpNativeIds);
        // 获取ltp对应的qosp
        Map<String, List<Map<String, Object>>> qospPerfDatas = getQospByLTP(ltpMaps);
        Map<String, Map<String, Object>> pwTrailPerfs = getPerfByPwTrail(pwTrails);
        for (Map<String, Object> pwe3Service : pwe3ServiceMaps.values()) {
            if (pwe3Service == null || pwe3Service.get(DSRC_RES_ID) == null) {
                continue;
            }
            String pwe3NativeId = pwe3Service.get(DSRC_RES_ID).toString();
            Map<String, Map<String, Object>> filteredLTPMaps = filterLTP(ltpMaps, pwe3Service, pwe3NativeId2LtpNativeIds);
            List<Map<String, Object>> filteredPerfDatas = filterQosp(qospPerfDatas, filteredLTPMaps);
            Map<String, Object> updateData = new HashMap<>();
            String resType = EnumChangeType.UPDATE.equals(dstChangeType) ? ANLY_PWE3SERVICE : EMPTY_STRING;
            // Each put goes to the same InterfaceNameInfo key, so with several bound LTPs the name
            // of the LTP iterated last is kept. An LTP without showName writes an empty string
            // rather than nothing.
            if (!isQosp) {
                for (Entry<String, Map<String, Object>> ltpMap : filteredLTPMaps.entrySet()) {
                    String nameValue = ltpMap.getValue().getOrDefault(SHOW_NAME, EMPTY_STRING).toString();
                    put2UpdateData(updateData, resType, pwe3Service.get(COMMONUUID), INTERFACE_NAME_INFO, nameValue);
                }
            }
            // filterPwtrails returns ANLY PW trail records, so the CIR/PIR fallback here reads
            // ANLY values.
            List<Map<String, Object>>  filteredPwtrail = filterPwtrails(pwTrails, pwTrailPerfs, pwe3NativeId);
            fillCir(pwe3Service, filteredPwtrail, filteredPerfDatas, updateData, resType);
            fillPir(pwe3Service, filteredPwtrail, filteredPerfDatas, updateData, resType);
            updateDatas.add(updateData);
        }
    }

    /**
     * QoS profiles take precedence: the smallest non-zero PIR found by getIntegerMinNoZero is
     * used. Only when no profile has a numeric PIR does the largest non-zero PW trail PIR apply.
     * Example: profiles [2000, 1000] give 1000; no profiles and trails [300, 500] give 500. Both
     * values are truncated with intValue, so 1500.7 becomes 1500.
     */
    private void fillPir(Map<String, Object> pwe3Service, List<Map<String, Object>> filteredpWTrails,
        List<Map<String, Object>> filteredPerfDatas, Map<String, Object> updateData, String resType) {
        BigDecimal minPir = getIntegerMinNoZero(filteredPerfDatas, PIR);
        if (minPir != null) {
            put2UpdateData(updateData, resType, pwe3Service.get(COMMONUUID), PIR, minPir.intValue());
        } else if (CollectionUtils.isNotEmpty(filteredpWTrails)) {
            Double pir = getMaxNoZeroValue(filteredpWTrails, PIR);
            if (pir != null) {
                put2UpdateData(updateData, resType, pwe3Service.get(COMMONUUID), PIR, pir.intValue());
            }
        }
    }

    /**
     * Same precedence as fillPir but for CIR: the smallest non-zero profile CIR first, then the
     * largest non-zero PW trail CIR, and nothing is written if neither exists.
     */
    private void fillCir(Map<String, Object> pwe3Service, List<Map<String, Object>> filteredpWTrails,
        List<Map<String, Object>> filteredPerfDatas, Map<String, Object> updateData, String resType) {
        BigDecimal minCir = getIntegerMinNoZero(filteredPerfDatas, CIR);
        if (minCir != null) {
            put2UpdateData(updateData, resType, pwe3Service.get(COMMONUUID), CIR, minCir.intValue());
        } else if (CollectionUtils.isNotEmpty(filteredpWTrails)) {
            Double cir = getMaxNoZeroValue(filteredpWTrails, CIR);
            if (cir != null) {
                put2UpdateData(updateData, resType, pwe3Service.get(COMMONUUID), CIR, cir.intValue());
            }
        }
    }

    /**
     * Writes the property and the service's commonuuid under the same prefix. For example, prefix
     * "ANLY.PWE3Service." and cir 100 give {"ANLY.PWE3Service.commonuuid": uuid,
     * "ANLY.PWE3Service.cir": 100}. Repeated calls rewrite commonuuid with the same value. A null
     * uuid or a null value writes nothing, which is why a map can remain empty.
     */
    private void put2UpdateData(Map<String, Object> updateData, String resType, Object commonuuid,
        String propertyName, Object propertyValue) {
        if (commonuuid == null || propertyValue == null) {
            return;
        }
        updateData.put(resType + COMMONUUID, commonuuid.toString());
        updateData.put(resType + propertyName, propertyValue);
    }

    /**
     * Loads ANLY qos_profile records whose interfaceUUID equals an LTP's res_ins_id and groups
     * them into lists by that id. filterQosp and filterPerfByDsrcResID look them up by the same
     * key. A null ltpMaps gives an empty map without any query.
     */
    private Map<String, List<Map<String, Object>>> getQospByLTP(Map<String, Map<String, Object>> ltpMaps) {
        Map<String, List<Map<String, Object>>> perfDataMaps = new HashMap<>();
        if (ltpMaps == null) {
            return perfDataMaps;
        }
        Set<String> listUuid = new HashSet<>();
        for (Entry<String, Map<String, Object>> ltpMap : ltpMaps.entrySet()) {
            Object interfaceIDValue = ltpMap.getValue().get(RES_INS_ID);
            if (interfaceIDValue != null) {
                listUuid.add(interfaceIDValue.toString());
            }
        }
        Map<String, Map<String, Object>> perfDatas = QueryV2Util.queryByIds(EnumAnlyResType.qos_profile.toString(),
            listUuid, INTERFACEUUID,
            Arrays.asList(INTERFACEUUID, RES_INS_ID, CIR, PIR, COMMONUUID, DSRC_RES_ID));
        for (Map<String, Object> perfData : perfDatas.values()) {
            if (perfData == null || perfData.get(INTERFACEUUID) == null) {
                continue;
            }
            String interfaceUUID = perfData.get(INTERFACEUUID).toString();
            perfDataMaps.computeIfAbsent(interfaceUUID, k -> new ArrayList<Map<String, Object>>());
            perfDataMaps.get(interfaceUUID).add(perfData);
        }
        return perfDataMaps;
    }

    /**
     * Concatenates the profile lists of one service's LTPs, matching each LTP through its
     * res_ins_id. LTPs without profiles add nothing, so the result can be empty and
     * fillCir/fillPir then fall back to the PW trails.
     */
    private List<Map<String, Object>> filterQosp(Map<String, List<Map<String, Object>>> perfDatas,
        Map<String, Map<String, Object>> filteredLTPMaps) {
        List<Map<String, Object>> filteredPerfDatas = new ArrayList<>();
        for (Entry<String, Map<String, Object>> ltpMap : filteredLTPMaps.entrySet()) {
            if (ltpMap == null || ltpMap.getValue() == null) {
                continue;
            }
            Object interfaceIDValue = ltpMap.getValue().get(RES_INS_ID);
            if (interfaceIDValue != null && perfDatas.get(interfaceIDValue.toString()) != null) {
                filteredPerfDatas.addAll(perfDatas.get(interfaceIDValue.toString()));
            }
        }
        return filteredPerfDatas;
    }

    /**
     * Picks the LTPs bound to one service. An LTP id missing from ltpMaps (a deleted LTP) is left
     * out.
     */
    private Map<String, Map<String, Object>> filterLTP(Map<String, Map<String, Object>> ltpMaps,
        Map<String, Object> pwe3Service, Map<String, List<Object>> pwe3NativeId2LtpNativeIds) {
        Map<String, Map<String, Object>> filteredLTPMaps = new HashMap<>();
        List<Object> ltpDsrcResIDs = pwe3NativeId2LtpNativeIds.get(pwe3Service.get(DSRC_RES_ID));
        if (ltpDsrcResIDs != null) {
            for (Object ltpDsrcResID : ltpDsrcResIDs) {
                filteredLTPMaps.put(ltpDsrcResID.toString(), ltpMaps.get(ltpDsrcResID));
            }
            filteredLTPMaps.values().removeIf(Objects::isNull);
        }
        return filteredLTPMaps;
    }

    /**
     * Handles a QoS profile delete. For each deleted profile it reads the last deleted ANLY record
     * to get its interfaceUUID, maps that to IP interfaces by uuid, and recomputes CIR/PIR for the
     * bound services. convertByLtpNativeId runs once per input record, so one service can get
     * several update maps.
     */
    private ResChgResult updatePropertiesbyDelQosp(EnumChangeType dstChangeType,
        List<Map<String, Object>> srcKeyValueMaps) {
        ResChgResult result = new ResChgResult();
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        for (Map<String, Object> map : srcKeyValueMaps) {
            if (map.get(ANLY_QOS_PROFILE_COMMONUUID) == null) {
                continue;
            }
            Set<Object> srcIds = new HashSet<>();
            srcIds.add(map.get(ANLY_QOS_PROFILE_COMMONUUID));
            Set<String> queryPropertyNames = new HashSet<>();
            queryPropertyNames.add(COMMONUUID);
            queryPropertyNames.add(INTERFACEUUID);
            // The profile is already deleted, so its interface link is read through
            // queryLatestDeletedByRelationIds by commonuuid.
            List<Map<String, Object>> resultSrcKeyValueMaps = AnlyResQuery.queryLatestDeletedByRelationIds(
                EnumAnlyResType.qos_profile.getResType(), COMMONUUID, srcIds, queryPropertyNames);
            HashSet<String> interfaceUUIDs = new HashSet<>(resultSrcKeyValueMaps.size());
            for (Map<String, Object> resultSrcKeyValueMap : resultSrcKeyValueMaps) {
                if (resultSrcKeyValueMap.get(INTERFACEUUID) == null) {
                    continue;
                }
                interfaceUUIDs.add(resultSrcKeyValueMap.get(INTERFACEUUID).toString());
            }
            Map<String, Map<String, Object>> nameMaps = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
                interfaceUUIDs, UUID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, SHOW_NAME, UUID));
            Set<String> iPInterfaceNativeIds = new HashSet<>(nameMaps.size());
            for (Entry<String, Map<String, Object>> nameMap : nameMaps.entrySet()) {
                iPInterfaceNativeIds.add(nameMap.getValue().get(DSRC_RES_ID).toString());
                RSSQueryUtil.setEm(nameMap.getValue().get(DSRC_RES_ID).toString());
            }
            convertByLtpNativeId(iPInterfaceNativeIds, dstChangeType, updateDatas, true);
        }
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * The reverse of getLTPByPWE3Service: SAPs found by their bound LTP give service native ids,
     * and the ANLY services are returned keyed by dsrcResID. Only ids, commonuuid and
     * InterfaceNameInfo are requested, and the callers use these records only for their ids and
     * commonuuid.
     */
    private Map<String, Map<String, Object>> getPWE3ServiceByLTPNativId(Set<String> ipInterfaceNativeIds) {

        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(SAP_REF_SERVICE_NATIVE_ID, ResDataType.FDN.name(),
            REF_BINDING_LTP_NATIVE_ID, ResDataType.FDN.name(), "nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> saps = RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.ServiceAccessPoint.getResType(), REF_BINDING_LTP_NATIVE_ID,
            Sets.newHashSet(ipInterfaceNativeIds),
            Sets.newHashSet(SAP_REF_SERVICE_NATIVE_ID, REF_BINDING_LTP_NATIVE_ID, "nativeId"), nativeIdName2Types);
        Set<String> pwe3NativeIds = new HashSet<>();
        for (Map<String, Object> sap : saps) {
            if (null != sap.get(SAP_REF_SERVICE_NATIVE_ID)) {
                pwe3NativeIds.add(sap.get(SAP_REF_SERVICE_NATIVE_ID).toString());
            }
        }
        return QueryV2Util.queryByIds(EnumAnlyResType.PWE3Service.toString(), pwe3NativeIds, DSRC_RES_ID,
            Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID, INTERFACE_NAME_INFO));
    }

    /**
     * Handles PWE3 trail add or update. The records are keyed by RSS.PWE3Trail.nativeId. Bound
     * LTPs, PW trails, end NEs, domain types, QoS profiles, ANLY PW trail records and monitored
     * status are all loaded in batch before the loop. Each record's values are then written into
     * the context under its ANLY res_ins_id. Nothing is returned; the caller reads the context
     * afterwards.
     */
    private void modifyOwner(ConvertContext context, List<Map<String, Object>> datas, EnumChangeType dstChangeType) {
        Set<String> neNativeIds = new HashSet<>();
        Map<String, List<Object>> pwe3NativeId2LtpNativeIds = new HashMap<>();
        Map<String, Map<String, Object>> nameMaps = getLTPByPwe3Trail(datas, pwe3NativeId2LtpNativeIds);
        // The change records themselves serve as service keys here, which works because
        // getPWTrailByPWE3Service reads nativeId and RSS.PWE3Trail.nativeId before dsrcResID.
        Map<String, List<Map<String, Object>>> pwTrailMap = getPWTrailByPWE3Service(datas);
        collectNENativeIds(pwTrailMap, neNativeIds);
        Map<String, Map<String, Object>> neNameMaps = QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(), neNativeIds,
            DSRC_RES_ID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID, AREA1, AREA2, SHOW_NAME));
        Map<Object, String> domainTypes = convertDomainType(pwTrailMap);
        Map<String, List<Map<String, Object>>> perfDatas = getQospByLTP(nameMaps);
        Map<String, Map<String, Object>> pwTrailPerfs = getPerfByPwTrail(pwTrailMap);
        Map<String, Integer> ismonitoredMap = getIsMonitorByPWTrail(pwTrailMap, pwTrailPerfs);
        for (Map<String, Object> map : datas) {
            String dsrcResID = null;
            List<Map<String, Object>> filteredperfDatas = new ArrayList<>();
            List<Object> ltpDsrcResIDs = pwe3NativeId2LtpNativeIds.get(map.get(RSS_PWE3_TRAIL_NATIVE_ID));
            if (CollectionUtils.isNotEmpty(ltpDsrcResIDs)) {
                for (Object ltpDsrcResID : ltpDsrcResIDs) {
                    dsrcResID = ltpDsrcResID.toString();
                    // The profiles of all LTPs bound to the trail are pooled before fillCirPir
                    // takes the minimum, so a trail on LTPs with CIR 800 and 500 gets 500.
                    filterPerfByDsrcResID(nameMaps, perfDatas, dsrcResID, filteredperfDatas);
                }
            }
            Object resInsId = map.get(ANLY_PWE3SERVICE + RES_INS_ID);
            // The interface name is read for the last LTP id assigned to dsrcResID, so with
            // several bound LTPs only the last one's showName is used. A missing showName writes
            // nothing.
            if (null != nameMaps.get(dsrcResID)) {
                Object nameValue = nameMaps.get(dsrcResID).get(SHOW_NAME);
                if (nameValue != null && StringUtils.isNotEmpty(nameValue.toString())) {
                    context.setDstByResInsId(dstChangeType, INTERFACE_NAME_INFO, nameValue.toString(), resInsId);
                }
            }
            List<Map<String, Object>>  filteredPwtrail = filterPwtrails(pwTrailMap, pwTrailPerfs,
                map.get(RSS_PWE3_TRAIL_NATIVE_ID));
            List<Map<String, Object>> pwTrails = pwTrailMap.get(map.get(RSS_PWE3_TRAIL_NATIVE_ID));
            // Profile values take precedence over the ANLY PW trail values, as in fillCir and
            // fillPir.
            fillCirPir(context, dstChangeType, resInsId, filteredPwtrail, filteredperfDatas);
            if (CollectionUtils.isNotEmpty(pwTrails)) {
                updateDevNameAndArea(context, dstChangeType, resInsId, pwTrails, neNameMaps);
            }
            String domainType = domainTypes.get(map.get(RSS_PWE3_TRAIL_NATIVE_ID));
            if (domainType != null) {
                context.setDstByResInsId(dstChangeType, DOMAIN_TYPE, domainType, resInsId);
            }
            // Unlike updatePropertiesByPWTrail, a trail with no PW trails has no entry here and
            // ismonitored is left unset rather than set to 0.
            Integer ismonitored = ismonitoredMap.get(map.get(RSS_PWE3_TRAIL_NATIVE_ID));
            if (ismonitored != null) {
                context.setDstByResInsId(dstChangeType, ISMONITORED, ismonitored, resInsId);
            }
        }
    }

    /**
     * Replaces each of a service's RSS PW trails with its ANLY record, matched through nativeId.
     * Trails without an ANLY record are dropped, and a service without trails yields an empty
     * list.
     */
    private List<Map<String, Object>> filterPwtrails(Map<String, List<Map<String, Object>>> pwTrailMaps,
        Map<String, Map<String, Object>> pwTrailPerfs, Object pwe3NativeId) {
        List<Map<String, Object>> filteredPwtrail = new ArrayList<>();
        List<Map<String, Object>> pwTrailMapByPwe3NativeId = pwTrailMaps.get(pwe3NativeId);
        if (CollectionUtils.isNotEmpty(pwTrailMapByPwe3NativeId)) {
            for (Map<String, Object> pwTrailMap : pwTrailMapByPwe3NativeId) {
                Map<String, Object> perf = pwTrailPerfs.get(pwTrailMap.get("nativeId"));
                if (perf != null) {
                    filteredPwtrail.add(perf);
                }
            }
        }
        return filteredPwtrail;
    }

    /**
     * The PWE3 trail counterpart of getLTPByPWE3Service. It starts from change records, passes
     * each trail id to RSSQueryUtil.setEm, and records a SAP only when both its LTP and service
     * references are present. The side map is keyed with String.valueOf of the service reference.
     */
    private Map<String, Map<String, Object>> getLTPByPwe3Trail(List<Map<String, Object>> datas,
        Map<String, List<Object>> pwe3NativeId2LtpNativeIds) {
        Set<String> ltpNativeIds = new HashSet<>();
        Set<Object> pwe3NativeIds = new HashSet<>();
        for (Map<String, Object> data : datas) {
            if (null != data.get(RSS_PWE3_TRAIL_NATIVE_ID)) {
                pwe3NativeIds.add(data.get(RSS_PWE3_TRAIL_NATIVE_ID).toString());
                RSSQueryUtil.setEm(data.get(RSS_PWE3_TRAIL_NATIVE_ID).toString());
            }
        }
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(SAP_REF_SERVICE_NATIVE_ID, ResDataType.FDN.name(),
            REF_BINDING_LTP_NATIVE_ID, ResDataType.FDN.name(), "nativeId", ResDataType.FDN.name());
        List<Map<String, Object>> saps = RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.ServiceAccessPoint.getResType(), SAP_REF_SERVICE_NATIVE_ID, pwe3NativeIds,
            Sets.newHashSet(SAP_REF_SERVICE_NATIVE_ID, REF_BINDING_LTP_NATIVE_ID, "nativeId"), nativeIdName2Types);
        for (Map<String, Object> sap : saps) {
            if (sap.get(REF_BINDING_LTP_NATIVE_ID) != null && sap.get(SAP_REF_SERVICE_NATIVE_ID) != null) {
                ltpNativeIds.add(sap.get(REF_BINDING_LTP_NATIVE_ID).toString());
                List<Object> tmpLtpNativeIds = new ArrayList<>();
                if (null != pwe3NativeId2LtpNativeIds.get(String.valueOf(sap.get(SAP_REF_SERVICE_NATIVE_ID)))) {
                    tmpLtpNativeIds = pwe3NativeId2LtpNativeIds.get(String.valueOf(sap.get(SAP_REF_SERVICE_NATIVE_ID)));
                }
                tmpLtpNativeIds.add(sap.get(REF_BINDING_LTP_NATIVE_ID).toString());
                pwe3NativeId2LtpNativeIds.put(String.valueOf(sap.get(SAP_REF_SERVICE_NATIVE_ID)), tmpLtpNativeIds);
            }
        }
        Map<String, Map<String, Object>> nameMaps = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
            ltpNativeIds, DSRC_RES_ID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, SHOW_NAME, UUID));
        return nameMaps;
    }

    /**
     * Context-based form of fillCir and fillPir with the same precedence: the smallest non-zero
     * profile value first, otherwise the largest non-zero PW trail value, each truncated to int.
     */
    private void fillCirPir(ConvertContext context, EnumChangeType dstChangeType, Object resInsId,
        List<Map<String, Object>> pwTrails, List<Map<String, Object>> filteredperfDatas) {
        BigDecimal minCir = getIntegerMinNoZero(filteredperfDatas, CIR);
        if (minCir != null) {
            context.setDstByResInsId(dstChangeType, CIR, minCir.intValue(), resInsId);
        } else if (CollectionUtils.isNotEmpty(pwTrails)) {
            Double cir = getMaxNoZeroValue(pwTrails, CIR);
            if (cir != null) {
                context.setDstByResInsId(dstChangeType, CIR, cir.intValue(), resInsId);
            }
        }
        BigDecimal minPir = getIntegerMinNoZero(filteredperfDatas, PIR);
        if (minPir != null) {
            context.setDstByResInsId(dstChangeType, PIR, minPir.intValue(), resInsId);
        } else if (CollectionUtils.isNotEmpty(pwTrails)) {
            Double pir = getMaxNoZeroValue(pwTrails, PIR);
            if (pir != null) {
                context.setDstByResInsId(dstChangeType, PIR, pir.intValue(), resInsId);
            }
        }
    }

    /**
     * Adds one LTP's profiles to the accumulator. The LTP record is looked up by native id in
     * nameMaps, and its profiles by res_ins_id in perfDatas. A miss at either step adds nothing.
     */
    private void filterPerfByDsrcResID(Map<String, Map<String, Object>> nameMaps,
        Map<String, List<Map<String, Object>>> perfDatas, String dsrcResID,
        List<Map<String, Object>> filteredperfDatas) {
        if ((nameMaps != null)
            && (nameMaps.get(dsrcResID) != null)) {
            Object interfaceIDValue = nameMaps.get(dsrcResID).get(RES_INS_ID);
            if ((interfaceIDValue != null)
                && (perfDatas.get(interfaceIDValue.toString()) != null)) {
                filteredperfDatas.addAll(perfDatas.get(interfaceIDValue.toString()));
            }
        }
    }

    /**
     * Puts the source and sink NE ids of every PW trail into the caller's set, so an NE shared by
     * several trails is queried once.
     */
    private void collectNENativeIds(Map<String, List<Map<String, Object>>> pwTrailMap, Set<String> neNativeIds) {
        for (List<Map<String, Object>> pwTrails : pwTrailMap.values()) {
            for (Map<String, Object> pwTrail : pwTrails) {
                neNativeIds.add(null == pwTrail.get(SRC_NE_NATIVE_ID)
                    ? null : pwTrail.get(SRC_NE_NATIVE_ID).toString());
                neNativeIds.add(null == pwTrail.get(SNK_NE_NATIVE_ID)
                    ? null : pwTrail.get(SNK_NE_NATIVE_ID).toString());
            }
        }
    }

    /**
     * Map-based counterpart of updateDevNameAndArea. Source-end NEs supply aEndDeviceName, area1
     * and area2, and sink-end NEs supply only zEndDeviceName. When several trails give different
     * NEs, each put overwrites the same key, so the NE iterated last in HashMap order decides the
     * value.
     */
    private void updateDevNameAndAreaByPWTrail(String resType, List<Map<String, Object>> pwTrails, Object commonuuid,
        Map<String, Object> updateData, Map<String, Map<String, Object>> nameMaps) {
        if (pwTrails == null || nameMaps == null) {
            return;
        }
        String srcNeNativeId = null;
        String snkNeNativeId = null;
        Map<String, Map<String, Object>> aNameMaps = new HashMap<>();
        Map<String, Map<String, Object>> zNameMaps = new HashMap<>();
        for (Map<String, Object> pwTrail : pwTrails) {
            srcNeNativeId = null == pwTrail.get(SRC_NE_NATIVE_ID)
                ? null : pwTrail.get(SRC_NE_NATIVE_ID).toString();
            aNameMaps.put(srcNeNativeId, nameMaps.get(srcNeNativeId));
            snkNeNativeId = null == pwTrail.get(SNK_NE_NATIVE_ID)
                ? null : pwTrail.get(SNK_NE_NATIVE_ID).toString();
            zNameMaps.put(snkNeNativeId, nameMaps.get(snkNeNativeId));
        }
        for (Entry<String, Map<String, Object>> nameMap : aNameMaps.entrySet()) {
            if (nameMap == null
                || nameMap.getValue() == null) {
                continue;
            }
            put2UpdateData(updateData, resType, commonuuid, A_END_DEVICE_NAME,
                nameMap.getValue().get(SHOW_NAME));

            put2UpdateData(updateData, resType, commonuuid, AREA1, nameMap.getValue().get(AREA1));
            put2UpdateData(updateData, resType, commonuuid, AREA2, nameMap.getValue().get(AREA2));
        }
        for (Entry<String, Map<String, Object>> nameMap : zNameMaps.entrySet()) {
            if (nameMap == null
                || nameMap.getValue() == null) {
                continue;
            }
            Object nameValue = nameMap.getValue().get(SHOW_NAME);
            if (nameValue != null) {
                put2UpdateData(updateData, resType, commonuuid, Z_END_DEVICE_NAME, nameValue.toString());
            }
        }
    }

    /**
     * Collects the distinct source and sink NE records of a service's PW trails and hands them to
     * fillAEndDev and fillZEndDev. Area values come only from source ends.
     */
    private void updateDevNameAndArea(ConvertContext context, EnumChangeType dstChangeType, Object resInsId,
        List<Map<String, Object>> pwTrails, Map<String, Map<String, Object>> neNameMaps) {
        String srcNeNativeId = null;
        String snkNeNativeId = null;
        Map<String, Map<String, Object>> aNameMaps = new HashMap<>();
        Map<String, Map<String, Object>> zNameMaps = new HashMap<>();
        for (Map<String, Object> pwTrail : pwTrails) {
            srcNeNativeId = null == pwTrail.get(SRC_NE_NATIVE_ID)
                ? null : pwTrail.get(SRC_NE_NATIVE_ID).toString();
            snkNeNativeId = null == pwTrail.get(SNK_NE_NATIVE_ID)
                ? null : pwTrail.get(SNK_NE_NATIVE_ID).toString();
            aNameMaps.put(srcNeNativeId, neNameMaps.get(srcNeNativeId));
            zNameMaps.put(snkNeNativeId, neNameMaps.get(snkNeNativeId));
        }
        fillAEndDev(context, dstChangeType, resInsId, aNameMaps);
        fillZEndDev(context, dstChangeType, resInsId, zNameMaps);
    }

    /**
     * Writes zEndDeviceName only for a non-empty showName. With several sink NEs, the last one
     * iterated decides the value.
     */
    private void fillZEndDev(ConvertContext context, EnumChangeType dstChangeType, Object resInsId,
        Map<String, Map<String, Object>> zNameMaps) {
        for (Entry<String, Map<String, Object>> nameMap : zNameMaps.entrySet()) {
            if (nameMap == null
                || nameMap.getValue() == null) {
                continue;
            }
            Object nameValue = nameMap.getValue().get(SHOW_NAME);
            if (nameValue != null && StringUtils.isNotEmpty(nameValue.toString())) {
                context.setDstByResInsId(dstChangeType, Z_END_DEVICE_NAME, nameValue.toString(), resInsId);
            }
        }
    }

    /**
     * Unlike fillZEndDev, an empty showName is still written here; only null values are skipped.
     * area1 and area2 come from the same source-end NE record.
     */
    private void fillAEndDev(ConvertContext context, EnumChangeType dstChangeType, Object resInsId,
        Map<String, Map<String, Object>> aNameMaps) {
        for (Entry<String, Map<String, Object>> nameMap : aNameMaps.entrySet()) {
            if (nameMap == null || nameMap.getValue() == null) {
                continue;
            }
            Object nameValue = nameMap.getValue().get(SHOW_NAME);
            Object area1 = nameMap.getValue().get(AREA1);
            Object area2 = nameMap.getValue().get(AREA2);
            if (nameValue != null) {
                context.setDstByResInsId(dstChangeType, A_END_DEVICE_NAME, nameValue.toString(), resInsId);
            }
            if (area1 != null) {
                context.setDstByResInsId(dstChangeType, AREA1, area1.toString(), resInsId);
            }
            if (area2 != null) {
                context.setDstByResInsId(dstChangeType, AREA2, area2.toString(), resInsId);
            }
        }
    }

    private Double getMaxNoZeroValue(List<Map<String, Object>> pwTrails, String property) {
        Double value = null;
        for (Map<String, Object> pwTrail : pwTrails) {
            Object objValue = pwTrail.get(property);
            if (objValue == null) {
                continue;
            }
            Double newValue = NumberUtils.toDouble(objValue.toString(), 0d);
            if (value == null) {
                value = newValue;
                continue;
            }
            value = Math.max(value, newValue);
        }
        if (value == null || value == 0) {
            return null;
        }
        return value;
    }

    /**
     * The first numeric value (by NumberUtils.isCreatable) is taken as it is, and later values
     * replace it only when they are non-zero and smaller after truncation to int. Example: ["800",
     * "0", "500"] gives 800, then the 0 is ignored, then 500 replaces it. Because the comparison
     * uses intValue, 1.5 and 1.2 tie and 1.5 stays. The method returns null when no value is
     * numeric.
     */
    private BigDecimal getIntegerMinNoZero(List<Map<String, Object>> perfDatas, String propertyName) {
        BigDecimal decimal = null;
        for (Map<String, Object> data : perfDatas) {
            if (data == null) {
                continue;
            }
            Object cir = data.get(propertyName);
            if (cir == null || !NumberUtils.isCreatable(cir.toString())) {
                continue;
            }
            BigDecimal newDecimal = new BigDecimal(cir.toString());
            if (decimal == null) {
                decimal = newDecimal;
                continue;
            }
            if (newDecimal.intValue() != 0 && decimal.intValue() > newDecimal.intValue()) {
                decimal = newDecimal;
            }
        }
        return decimal;
    }

    /**
     * 资源新增处理逻辑.
     *
     * @param invResType 触发该资源查询的资源类型
     * @param srcKeyValueMaps 原请求map
     * @return 处理结果
     */
    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> srcKeyValueMaps) {
        // Only the add entry clears the shared SubnetCache singleton; the update and delete
        // entries do not.
        SubnetCache.getInstance().clear();
        // 1.打印日志
        LOG.warn("enter Pwe3ServiceChgHandler handleResAdd. " + "resType={}"
                + ", list size={}" + ", list={}", invResType,
            srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));

        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils.filterResByAEndNe(
            EnumAnlyResType.PWE3Service.getResType(),
            EnumRssResType.PWE3Trail.getResType(),
            srcKeyValueMaps, SRC_NE_NATIVE_ID);
        // 2.转化返回结果
        ConvertContext context = new ConvertContext(invResType, EnumChangeType.ADD, filteredSrcMaps, getResType());
        ResChgResult result = context.toResChgResult();
        if (filteredSrcMaps.isEmpty()) {
            return result;
        }
        // The branches mirror handleResUpdate but pass ADD, so the PWE3 trail path reads the
        // context's add records and the other paths write bare, unprefixed keys.
        List<Map<String, Object>> addDatas = result.getAddDatas();
        if (Objects.equals(invResType, EnumRssResType.PWE3Trail.getResType())) {
            modifyOwner(context, addDatas, EnumChangeType.ADD);
            return context.toResChgResult();
        } else if (Objects.equals(invResType, EnumAnlyResType.IPInterface.getResType())) {
            return updatePropetiesbyLTP(EnumChangeType.ADD, filteredSrcMaps);
        } else if (Objects.equals(invResType, EnumAnlyResType.qos_profile.getResType())) {
            return updatePropertiesByQosp(EnumChangeType.ADD, filteredSrcMaps);
        } else if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            return updatePropertiesByNE(EnumChangeType.ADD, filteredSrcMaps);
        } else if (Objects.equals(invResType, EnumAnlyResType.PWTrail.getResType())) {
            return updatePropertiesByPWTrail(EnumChangeType.ADD, filteredSrcMaps);
        }
        return null;
    }

    /**
     * Handles an NE change. Affected services are found in two ways, through SAPs on the NEs and
     * through PW trails that start or end on them, and the two sets are merged. For each service
     * this refreshes end device names and areas, DevTypeInfo (the NE productName), fullName and
     * domainType.
     */
    private ResChgResult updatePropertiesByNE(EnumChangeType dstChangeType, List<Map<String, Object>> srcKeyValueMaps) {
        Map<String, Object> dsrcResID2DevTypeInfo = new HashMap<>();
        Map<String, Object> dsrcResID2FullName = new HashMap<>();
        Set<String> neNativeIds = new HashSet<>();
        covNeInfo(srcKeyValueMaps, dsrcResID2DevTypeInfo, dsrcResID2FullName, neNativeIds);
        List<Map<String, Object>> pwTrailMaps = getPWTrailByNeNativeid(neNativeIds);
        List<Map<String, Object>> serviceAccessPoints = getSAPByNeNativeId(neNativeIds);
        Set<String> refServiceNativeIds = new HashSet<>();
        Map<String, Object> devTypeInfoMap = new HashMap<>();
        Map<String, Object> fullNameMap = new HashMap<>();
        for (Map<String, Object> serviceAccessPoint : serviceAccessPoints) {
            if (null != serviceAccessPoint.get(SAP_REF_SERVICE_NATIVE_ID)) {
                String refServiceNativeId = serviceAccessPoint.get(SAP_REF_SERVICE_NATIVE_ID).toString();
                refServiceNativeIds.add(refServiceNativeId);
                Object neNativeId = serviceAccessPoint.get("neNativeId");
                // These maps are keyed by service id, so when one service has SAPs on several
                // changed NEs, the SAP processed last wins. A service reached only through PW
                // trails has no entry, so it gets no DevTypeInfo and its fullName is just its
                // showName.
                devTypeInfoMap.put(refServiceNativeId, dsrcResID2DevTypeInfo.get(neNativeId));
                fullNameMap.put(refServiceNativeId, dsrcResID2FullName.get(neNativeId));
            }
        }
        Map<String, Map<String, Object>> pwe3Services = QueryV2Util.queryByIds(
            EnumAnlyResType.PWE3Service.toString(), refServiceNativeIds, DSRC_RES_ID,
            Arrays.asList(DSRC_RES_ID, RES_INS_ID, CIR, PIR, COMMONUUID, SHOW_NAME));
        // Services reached through PW trails replace any same-keyed entry from the SAP query; both
        // record kinds carry commonuuid, dsrcResID and showName.
        pwe3Services.putAll(getPWE3ServiceByPWTrail(pwTrailMaps));
        Map<String, List<Map<String, Object>>> pwTrails = getPWTrailByPWE3Service(pwe3Services.values());
        Map<String, Map<String, Object>> nameMaps = getNEByPWTrail(pwTrails);
        Map<Object, String> domainTypes = convertDomainType(pwTrails);
        String resType = EnumChangeType.UPDATE.equals(dstChangeType) ? ANLY_PWE3SERVICE : EMPTY_STRING;
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        for (Entry<String, Map<String, Object>> pwe3Service : pwe3Services.entrySet()) {
            Object commonuuid = pwe3Service.getValue().get(COMMONUUID);
            Object dsrcResID = pwe3Service.getValue().get(DSRC_RES_ID);
            Object showName = pwe3Service.getValue().get(SHOW_NAME);
            Map<String, Object> updateData = new HashMap<>();
            // getOrDefault with an empty list lets a service without PW trails pass through with
            // no device names or areas written.
            updateDevNameAndAreaByPWTrail(resType, pwTrails.getOrDefault(dsrcResID.toString(), Collections.emptyList()),
                commonuuid, updateData, nameMaps);
            put2UpdateData(updateData, resType, commonuuid, DEV_TYPE_INFO, devTypeInfoMap.get(dsrcResID.toString()));
            // Example: showName "S1" and NE name "N1" give "S1(N1)"; with no NE name, "S1"; with
            // no showName, "N1"; with neither, null, which put2UpdateData skips.
            String fullName = convertFullName(fullNameMap, dsrcResID, showName);
            put2UpdateData(updateData, resType, commonuuid, FULL_NAME, fullName);
            put2UpdateData(updateData, resType, commonuuid, DOMAIN_TYPE, domainTypes.get(dsrcResID.toString()));
            updateDatas.add(updateData);
        }
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Resolves the NE commonuuids to ANLY NE records and fills three out-parameters keyed by NE
     * native id: the id set, the productName and the showName. Each native id is also passed to
     * RSSQueryUtil.setEm.
     */
    private void covNeInfo(List<Map<String, Object>> srcKeyValueMaps, Map<String, Object> dsrcResID2DevTypeInfo,
        Map<String, Object> dsrcResID2FullName, Set<String> neNativeIds) {
        Set<String> neCommonuuids = new HashSet<>();
        for (Map<String, Object> map : srcKeyValueMaps) {
            if (map.get(ANLY_NE_COMMONUUID) == null) {
                continue;
            }
            neCommonuuids.add(map.get(ANLY_NE_COMMONUUID).toString());
        }
        Map<String, Map<String, Object>> nePerfs = QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(),
            neCommonuuids, COMMONUUID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, AREA1, AREA2, COMMONUUID, SHOW_NAME,
                PRODUCT_NAME));
        for (Map<String, Object> map : nePerfs.values()) {
            if (map.get(DSRC_RES_ID) == null) {
                continue;
            }
            RSSQueryUtil.setEm(map.get(DSRC_RES_ID).toString());
            neNativeIds.add(map.get(DSRC_RES_ID).toString());
            dsrcResID2DevTypeInfo.put(map.get(DSRC_RES_ID).toString(), map.get(PRODUCT_NAME));
            dsrcResID2FullName.put(map.get(DSRC_RES_ID).toString(), map.get(SHOW_NAME));
        }
    }

    private String convertFullName(Map<String, Object> fullNameMap, Object dsrcResID, Object showName) {
        String fullName = null;
        if (showName != null) {
            fullName = showName.toString() + (null == fullNameMap.get(dsrcResID.toString()) ? ""
                    : "(" + fullNameMap.get(dsrcResID.toString()) + ")");
        } else {
            if (null != fullNameMap.get(dsrcResID.toString())) {
                fullName = fullNameMap.get(dsrcResID.toString()).toString();
            }
        }
        return fullName;
    }

    /**
     * Collects the distinct non-null end NE ids for each service key and hands the whole map to
     * DomainTypeConverter. Callers look up the result by the same service keys.
     */
    private Map<Object, String> convertDomainType(Map<String, List<Map<String, Object>>> pwTrails) {
        Map<Object, Set<Object>> id2NeNativeIds = new HashMap<>();
        for (Entry<String, List<Map<String, Object>>> pwTrailEntry : pwTrails.entrySet()) {
            Set<Object> neDsrcResIDs = new HashSet<>();
            for (Map<String, Object> pwTrail : pwTrailEntry.getValue()) {
                Object srcNeNativeId = pwTrail.get(SRC_NE_NATIVE_ID);
                if (srcNeNativeId != null) {
                    neDsrcResIDs.add(srcNeNativeId);
                }
                Object snkNeNativeId = pwTrail.get(SNK_NE_NATIVE_ID);
                if (snkNeNativeId != null) {
                    neDsrcResIDs.add(snkNeNativeId);
                }
            }
            id2NeNativeIds.put(pwTrailEntry.getKey(), neDsrcResIDs);
        }
        DomainTypeConverter domainTypeConverter = new DomainTypeConverter();
        return domainTypeConverter.getDomainTypeByNeNativeIds(id2NeNativeIds);
    }

    /**
     * Returns the RSS SAPs located on the given NEs, with the NE id and referenced service that
     * updatePropertiesByNE uses to map services back to NEs.
     */
    private List<Map<String, Object>> getSAPByNeNativeId(Set<String> neNativeIds) {
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of("neNativeId", ResDataType.FDN.name(),
            "nativeId", ResDataType.FDN.name(), SAP_REF_SERVICE_NATIVE_ID, ResDataType.FDN.name());
        List<Map<String, Object>> serviceAccessPoints = RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.ServiceAccessPoint.getResType(), "neNativeId",
            Sets.newHashSet(neNativeIds), Sets.newHashSet("neNativeId", "nativeId", SAP_REF_SERVICE_NATIVE_ID),
            nativeIdName2Types);
        return serviceAccessPoints;
    }

    /**
     * Runs two queries, one by source NE and one by sink NE. A trail with both ends among the NEs
     * appears twice, which does no harm because getPWE3ServiceByPWTrail collects service ids in a
     * set.
     */
    private List<Map<String, Object>> getPWTrailByNeNativeid(Set<String> neNativeIds) {
        List<Map<String, Object>> pwTrailMaps = new ArrayList<>();
        Set<String> propertyList = Sets.newHashSet("nativeId", SRC_NE_NATIVE_ID, SNK_NE_NATIVE_ID,
            REF_PWE3TRAIL_NATIVE_ID);
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of("nativeId", ResDataType.FDN.name(),
            SRC_NE_NATIVE_ID, ResDataType.FDN.name(), SNK_NE_NATIVE_ID, ResDataType.FDN.name(),
            REF_PWE3TRAIL_NATIVE_ID, ResDataType.FDN.name());
        pwTrailMaps.addAll(RssResQuery.queryByRelationIdsByPost(EnumRssResType.PWTrail.getResType(),
            SRC_NE_NATIVE_ID, Sets.newHashSet(neNativeIds), propertyList, nativeIdName2Types));
        pwTrailMaps.addAll(RssResQuery.queryByRelationIdsByPost(EnumRssResType.PWTrail.getResType(),
            SNK_NE_NATIVE_ID, Sets.newHashSet(neNativeIds), propertyList, nativeIdName2Types));
        return pwTrailMaps;
    }

    /**
     * Gathers the end NE ids of all trails and returns their ANLY NE records keyed by dsrcResID,
     * including area1, area2 and showName for the device-name fields.
     */
    private Map<String, Map<String, Object>> getNEByPWTrail(Map<String, List<Map<String, Object>>> pwTrails) {
        Set<String> neNativeId = new HashSet<>();
        for (List<Map<String, Object>> pwTrailList : pwTrails.values()) {
            for (Map<String, Object> pwTrail : pwTrailList) {
                neNativeId.add(null == pwTrail.get(SRC_NE_NATIVE_ID) ? null : pwTrail.get(SRC_NE_NATIVE_ID).toString());
                neNativeId.add(null == pwTrail.get(SNK_NE_NATIVE_ID) ? null : pwTrail.get(SNK_NE_NATIVE_ID).toString());
            }
        }
        return QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(), neNativeId,
            DSRC_RES_ID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID, AREA1, AREA2, SHOW_NAME));
    }

    /**
     * Handles a QoS profile add or update. The chain goes from profile commonuuid to
     * interfaceUUID, then to IPInterface by uuid, then to LTP native ids and finally to the bound
     * services. isQosp is true, so only CIR/PIR are recomputed and not the interface name.
     */
    private ResChgResult updatePropertiesByQosp(EnumChangeType dstChangeType,
        List<Map<String, Object>> srcKeyValueMaps) {
        Set<String> srcIds = new HashSet<>();
        srcKeyValueMaps.stream().forEach(map -> {
            if (map.get(ANLY_QOS_PROFILE_COMMONUUID) != null) {
                srcIds.add(map.get(ANLY_QOS_PROFILE_COMMONUUID).toString());
            }
        });
        Map<String, Map<String, Object>> resultSrcKeyValueMaps = QueryV2Util.queryByIds(
            EnumAnlyResType.qos_profile.toString(), srcIds, COMMONUUID,
            Arrays.asList(DSRC_RES_ID, RES_INS_ID, COMMONUUID, INTERFACEUUID));
        HashSet<String> ltpUuids = new HashSet<>(srcKeyValueMaps.size());
        resultSrcKeyValueMaps.values().stream().forEach(map -> {
            if (map.get(INTERFACEUUID) != null) {
                ltpUuids.add(map.get(INTERFACEUUID).toString());
            }
        });
        Map<String, Map<String, Object>> nameMaps = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
            ltpUuids, UUID, Arrays.asList(DSRC_RES_ID, RES_INS_ID, SHOW_NAME, UUID));

        Set<String> ipInterfaceNativeIds = new HashSet<>(nameMaps.size());
        for (Entry<String, Map<String, Object>> nameMap : nameMaps.entrySet()) {
            ipInterfaceNativeIds.add(nameMap.getValue().get(DSRC_RES_ID).toString());
            RSSQueryUtil.setEm(nameMap.getValue().get(DSRC_RES_ID).toString());
        }
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        convertByLtpNativeId(ipInterfaceNativeIds, dstChangeType, updateDatas, true);
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * 资源删除处理逻辑.
     *
     * @param invResType 触发该资源查询的资源类型
     * @param list 原请求map
     * @return 处理结果
     */
    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOG.warn("enter Pwe3ServiceChgHandler handleResDelete. " + "resType={}"
            + ", list size={}" + ", list={}",
            invResType, list.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, list)));
        // Deletes are filtered by DevTypeInfo through filterResByAEndNeProductName, not by the
        // A-end NE filter used for add and update.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils.filterResByAEndNeProductName(
                EnumAnlyResType.PWE3Service.getResType(), list, DEV_TYPE_INFO);
        // QoS deletes are routed before the context is built. IP interface deletes recompute the
        // bound services, and any other type returns the context's delete result.
        if (Objects.equals(invResType, EnumAnlyResType.qos_profile.getResType())) {
            return updatePropertiesbyDelQosp(EnumChangeType.DELETE, filteredSrcMaps);
        }
        ConvertContext context = new ConvertContext(invResType, EnumChangeType.DELETE, filteredSrcMaps, getResType());
        ResChgResult result = context.toResChgResult();

        if (Objects.equals(invResType, EnumAnlyResType.IPInterface.getResType())) {
            return updatePropetiesbyDelLTP(EnumChangeType.DELETE, filteredSrcMaps);
        }
        return result;
    }

    /**
     * Reads each deleted interface's last dsrcResID by commonuuid through
     * queryLatestDeletedByRelationIds. It then performs the same recompute as an IP interface
     * update, including InterfaceNameInfo.
     */
    private ResChgResult updatePropetiesbyDelLTP(EnumChangeType dstChangeType,
        List<Map<String, Object>> srcKeyValueMaps) {
        Set<Object> srcIds = new HashSet<>();
        for (Map<String, Object> map : srcKeyValueMaps) {
            if (map.get(ANLY_IPINTERFACE_COMMONUUID) == null) {
                continue;
            }

            srcIds.add(map.get(ANLY_IPINTERFACE_COMMONUUID));
        }
        Set<String> queryPropertyNames = new HashSet<>();
        queryPropertyNames.add(COMMONUUID);
        queryPropertyNames.add(DSRC_RES_ID);
        List<Map<String, Object>> resultSrcKeyValueMaps = AnlyResQuery.queryLatestDeletedByRelationIds(
            EnumAnlyResType.IPInterface.getResType(), COMMONUUID, srcIds, queryPropertyNames);
        Set<String> ipInterfaceNativeIds = new HashSet<>(resultSrcKeyValueMaps.size());
        for (Map<String, Object> resultSrcKeyValueMap : resultSrcKeyValueMaps) {
            if (null == resultSrcKeyValueMap.get(DSRC_RES_ID)) {
                continue;
            }
            RSSQueryUtil.setEm(resultSrcKeyValueMap.get(DSRC_RES_ID).toString());
            ipInterfaceNativeIds.add(resultSrcKeyValueMap.get(DSRC_RES_ID).toString());
        }
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        convertByLtpNativeId(ipInterfaceNativeIds, dstChangeType, updateDatas, false);
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * 关系新增处理逻辑.
     *
     * @param invRelationType 查询关系类型
     * @param list 原请求map
     * @return 处理结果
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // The relations are returned unchanged as addRelDatas, and no service property is
        // recomputed.
        LOG.warn("enter Pwe3ServiceChgHandler handleRelationAdd. " + "InvRelationType={}"
            + ", list size={}" + ", list={}",
            invRelationType, list.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, list)));
        // 1.RSS切面不处理关系变更
        ResChgResult result = new ResChgResult();
        result.setAddRelDatas(list);
        return result;
    }

    /**
     * 关系删除处理逻辑.
     *
     * @param invRelationType 查询关系类型
     * @param list 原请求map
     * @return 处理结果
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        // The relations are returned unchanged as delRelDatas, and no service property is
        // recomputed.
        LOG.warn("enter Pwe3ServiceChgHandler handleRelationDelete. " + "InvRelationType={}"
            + ", list size={}" + ", list={}",
            invRelationType, list.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, list)));
        // 1.RSS切面不处理关系变更
        ResChgResult result = new ResChgResult();
        result.setDelRelDatas(list);
        return result;
    }

    /**
     * 关系更新处理逻辑.
     *
     * @param invRelationType 查询关系类型
     * @param list 原请求map
     * @return 处理结果
     */
    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        // 1.RSS切面不处理关系变更
        ResChgResult result = new ResChgResult();
        // The relations are returned unchanged as updateRelDatas. Unlike the other relation
        // entries, this one logs nothing.
        result.setUpdateRelDatas(list);
        return result;
    }
}
