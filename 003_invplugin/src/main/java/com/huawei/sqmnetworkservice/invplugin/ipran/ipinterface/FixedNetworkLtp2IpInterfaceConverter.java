/*
 * Converts fixed-network LTP records into IPInterface analysis records for add, update and delete
 * changes. The filter methods first drop or log bad source maps. For adds, convertAdded loads
 * related fixed-network links, bound service access points and their services into the
 * ConvertContext, then fills destination properties and runs postConvert. postConvert sets
 * location pipe, city and city pipe IDs and adds ring pipe aggregation relations. Updates only
 * normalize the slice ID list, IPv6 address and VLAN, and deletes pass straight through. Every
 * step reads and mutates the context's shared source key-value maps, and each convert method ends
 * by building its result from the context.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.AnlyRelationBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.IpInterfaceConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Ltp2FixedNetworkLinkLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Sap2ServiceLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PipeUtils;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.Ltp2InfSetUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registers FixedNetworkLTP as source and IPInterface as destination for ADD, UPDATE and DELETE;
 * the getters below return the same values and must be kept in step with the constructor.
 */
public class FixedNetworkLtp2IpInterfaceConverter extends AbstractContextConverter {
    /**
     * Loads the services referenced by the bound SAPs, after the SAPs themselves have been
     * attached to the context.
     */
    private final Sap2ServiceLoader sap2ServiceLoader = new Sap2ServiceLoader();
    /**
     * Loads the fixed-network links of the ports in the current add batch.
     */
    private final Ltp2FixedNetworkLinkLoader ltp2FixedNetworkLinkLoader = new Ltp2FixedNetworkLinkLoader();
    /**
     * Shares the VLAN conversion and main-port service-role correction used on both the add and
     * update paths.
     */
    private final MainLtpConverter mainLtpConverter = new MainLtpConverter();

    /**
     * Full property name of the slice ID list, rewritten in place by processSliceIDList.
     */
    private static final String SLICE_ID_LIST = "ANLY.IPInterface.sliceIDList";

    public FixedNetworkLtp2IpInterfaceConverter() {
        super(EnumRssResType.FixedNetworkLTP, EnumAnlyResType.IPInterface,
            ImmutableSet.of(EnumChangeType.ADD, EnumChangeType.UPDATE, EnumChangeType.DELETE));
    }

    @Override
    public EnumResType getSrcResType() {
        return EnumRssResType.FixedNetworkLTP;
    }

    @Override
    public EnumResType getDstResType() {
        return EnumAnlyResType.IPInterface;
    }

    @Override
    public Set<EnumChangeType> supportChangeType() {
        return ImmutableSet.of(EnumChangeType.ADD, EnumChangeType.UPDATE, EnumChangeType.DELETE);
    }

    /**
     * Entries are removed in this order: list-typed res_ins_id, empty NE resId, then non-IP domain
     * data. The empty devIP and showName checks only log a warning, and those entries stay in the
     * list.
     */
    @Override
    public void filterCorrectAdded(List<Map<String, Object>> srcKeyValueMaps) {
        // 统一排除res_ins_id为数组的脏数据
        removeInvalidDatas(EnumAnlyResType.IPInterface, srcKeyValueMaps, this::invalidResInsId,
            "res_ins_id is List");
        // 1. NE为空
        removeInvalidDatas(EnumRssResType.FixedNetworkElement, srcKeyValueMaps,
            (keyValues, resType) -> emptyString(keyValues, resType, "resId"),
            "res_ins_id is emtpy string");
        // 2. 非IP域数据
        removeInvalidDomainTypeDatas(srcKeyValueMaps);
        // 3. devIP为空
        logWarningDatas(EnumAnlyResType.IPInterface, srcKeyValueMaps,
            (keyValues, resType) -> emptyString(keyValues, resType, "devIP"),
            "devIP is emtpy");
        // 4. showName为空
        logWarningDatas(EnumAnlyResType.IPInterface, srcKeyValueMaps,
            (keyValues, resType) -> emptyString(keyValues, resType, "showName"),
            "showName is emtpy");
    }

    /**
     * Updates get only the domain filter; the resId and NE checks used for adds are not applied
     * here.
     */
    @Override
    public void filterCorrectUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        // 1. 非IP域类型，忽略属性变化
        removeInvalidDomainTypeDatas(srcKeyValueMaps);
    }

    @Override
    public void filterCorrectDeleted(List<Map<String, Object>> srcKeyValueMaps) {
        removeInvalidDomainTypeDatas(srcKeyValueMaps);
    }

    /**
     * Outside the IP+T scene nothing is filtered, so every domain type passes.
     */
    private void removeInvalidDomainTypeDatas(List<Map<String, Object>> srcKeyValueMaps) {
        // 仅IP+T场景下需要过滤非IP域数据
        if (!DeviceDomainFilterUtils.isIpAndTScene()) {
            return;
        }
        removeInvalidDatas(EnumAnlyResType.IPInterface, srcKeyValueMaps,
            (keyValues, resType) -> {
                // A missing domainType becomes the string "null" through String.valueOf, and the
                // entry is dropped unless DOMAINS contains that string.
                String domainType = String.valueOf(keyValues.get("ANLY.IPInterface.domainType"));
                return !IpInterfaceConstants.DOMAINS.contains(domainType);
            },
            "not IP domain resource");
    }

    /**
     * Relation resources are loaded first so that the EVI, L3VPN and ServiceAccessPoint reads
     * below have related data to copy. postConvert runs last because it reads serviceRole and
     * other values set earlier.
     */
    @Override
    public ResChgResult convertAdded(ConvertContext context) {
        initRelationResources(context);
        processSliceIDList(context);

        context.setDstByFunction(EnumChangeType.ADD, "domainType", this::convertDomainType);
        Ltp2InfSetUtils.setPirCir(EnumChangeType.ADD, context);
        context.setDstByFunction(
            EnumChangeType.ADD, "serviceRole", IpInterfacePropertyConverter::convertServiceRole);
        context.setDstByFunction(
            EnumChangeType.ADD, "serviceType", IpInterfacePropertyConverter::convertServiceType);
        context.setDstByFunction(
            EnumChangeType.ADD, "serviceName", IpInterfacePropertyConverter::convertServiceName);
        context.setDstByFunction(EnumChangeType.ADD, "customerServiceType",
            IpInterfacePropertyConverter::convertCustomerServiceType);
        context.setDstByFunction(EnumChangeType.ADD, "isOccupiedByService",
            IpInterfacePropertyConverter::convertIsOccupiedByService);
        context.setDstSrvValueBySrc(
            EnumChangeType.ADD, "eviName", EnumRssResType.EVI, "name");
        context.setDstSrvValueBySrc(
            EnumChangeType.ADD, "eviCommonUuid", EnumRssResType.EVI, "resId");
        // setServiceName writes serviceID straight into the source maps right after this step, so
        // the value taken here can be replaced.
        context.setDstSrvValueBySrc(
            EnumChangeType.ADD, "serviceID", EnumRssResType.L3VPN, "resId");
        // serviceID优先取L3VPN的resId，为空时取EVPN的resId
        setServiceName(context);
        context.setDstSrvValueBySrc(
            EnumChangeType.ADD, "access_id", EnumRssResType.ServiceAccessPoint, "resId");
        context.setDstByFunction(
            EnumChangeType.ADD, "ipv6Address", IpInterfacePropertyConverter::convertIpv6address);
        // VLAN
        mainLtpConverter.convertVlanID(context, EnumChangeType.ADD);

        // 后处理：增加列 1. locationPipe; 2. cityId; 3. cityPipeId
        postConvert(context);

        return context.toResChgResult();
    }

    /**
     * Despite its name, this sets serviceID. For each non-empty source map it writes
     * ANLY.IPInterface.serviceID directly: the L3VPN resId when it is non-null and non-empty,
     * otherwise the EVPN resId, which may itself be null. Example: an L3VPN resId of "" and an
     * EVPN resId of "e1" give a serviceID of "e1".
     */
    private void setServiceName(ConvertContext context) {
        for (Map<String, Object> srcKeyValues : context.getSrcKeyValueMaps()) {
            if (AnlyMapUtils.isEmpty(srcKeyValues)) {
                continue;
            }
            Object value = PropertyNameUtils.getValue(srcKeyValues, EnumRssResType.L3VPN, "resId");
            if (Objects.isNull(value) || String.valueOf(value).isEmpty()) {
                Object evpnValue = PropertyNameUtils.getValue(srcKeyValues, EnumRssResType.EVPN, "resId");
                srcKeyValues.put("ANLY.IPInterface.serviceID", evpnValue);
                continue;
            }
            srcKeyValues.put("ANLY.IPInterface.serviceID", value);
        }
    }

    /**
     * Updates skip relation loading and postConvert, so pipe, city and ring pipe values are only
     * set when a port is added.
     */
    @Override
    public ResChgResult convertUpdated(ConvertContext context) {
        processSliceIDList(context);
        // 处理IPv6Address属性变化
        context.setDstByFunction(
            EnumChangeType.UPDATE, "ipv6Address", IpInterfacePropertyConverter::convertIpv6address);
        // VLAN
        mainLtpConverter.convertVlanID(context, EnumChangeType.UPDATE);
        return context.toResChgResult();
    }

    /**
     * Nothing is converted on delete; the result is built from whatever the context already holds.
     */
    @Override
    public ResChgResult convertDeleted(ConvertContext context) {
        return context.toResChgResult();
    }

    /**
     * convertArea3 reads serviceRole, so the serviceRole correction runs before area3 is derived.
     */
    private void postConvert(ConvertContext context) {
        // 修正非UNI主端口的serviceRole值
        mainLtpConverter.setNotUniMainLtpServiceRole(context);
        // UNI端口area3归属为“其它”
        context.setDstByFunction(EnumChangeType.ADD, "area3", this::convertArea3);
        // 设置LocationPipe属性
        setLocationPipePropertiesAndRelations(context);
        // 设置CityId属性
        setCityId(context);
        // 设置CityPipeId属性
        setCityPipeId(context);
        // 设置RingPipeIds，agg到RingPipe
        setRingPipeId(context);
    }

    /**
     * The destination native IDs are the port IDs that the SAP query matches against
     * refBindingLTPNativeId.
     */
    private void initRelationResources(ConvertContext context) {
        Set<Object> dstNativeIds = context.getIdRelations().getDstNativeIds();

        // 加载FixedNetworkLink关联资源
        ltp2FixedNetworkLinkLoader.initFixedNetworkLinks(context);

        // 加载SAP及其关联的Service资源
        initSapRelationResources(dstNativeIds, context);
    }

    /**
     * 转换域类型属性
     *
     * @param srcKeyValues srcKeyValues
     * @param context context
     * @return 域类型属性
     */
    private Object convertDomainType(Map<String, Object> srcKeyValues, ConvertContext context) {
        // The domain type comes from the already converted productType destination value, mapped
        // through the context's domain type converter.
        Object productType = context.getDstValue(srcKeyValues, "productType");
        return context.getDomainTypeConverter().getDomainTypes(productType);
    }

    // 已有area3值则保留，否则role值为UNI时上报"其它"
    private Object convertArea3(Map<String, Object> srcKeyValues) {
        // The lookup uses the exact, case-sensitive string "UNI". Example: no area3 and a
        // serviceRole of "NNI" returns null, so no area3 is set from this path.
        Object area3 = PropertyNameUtils.getValue(
            srcKeyValues, EnumAnlyResType.IPInterface, "area3");
        if (area3 != null) {
            return area3;
        }
        Object serviceRole = PropertyNameUtils.getValue(
            srcKeyValues, EnumAnlyResType.IPInterface, "serviceRole");
        if (Objects.equals(serviceRole, "UNI")) {
            return I18nResource.get("OTHER");
        }
        return null;
    }

    /**
     * 设置LocationPipe属性
     * 仅处理UNI端口，按端口计算出的LocationPipe名称匹配INV中的LocationPipe，匹配到则设置locationPipeId
     *
     * @param context ConvertContext
     */
    private void setLocationPipePropertiesAndRelations(ConvertContext context) {
        // All location pipes are queried once per batch; if there are none, no port gets a
        // locationPipeId.
        Map<Object, Map<String, Object>> locationPipeShowName2PropertiesMap =
            PipeUtils.queryShowName2ResInsIdsAndCommonUuids(EnumAnlyResType.LocationPipe);
        if (locationPipeShowName2PropertiesMap.isEmpty()) {
            return;
        }

        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            // Only real UNI ports take part. Non-UNI ports, ports with no computed pipe name,
            // unmatched names and matches without a res_ins_id are each skipped.
            if (!MainLtpConverter.isRealUniUsingFullName(srcKeyValues)) {
                continue;
            }

            String locationPipeName = PipeUtils.getLocationPipeNameByIpInterface(srcKeyValues, context);
            if (locationPipeName == null) {
                continue;
            }

            Map<String, Object> locationMap = locationPipeShowName2PropertiesMap.get(locationPipeName);
            if (locationMap == null) {
                continue;
            }

            Object locationPipeResInsId = locationMap.get("res_ins_id");
            if (locationPipeResInsId == null) {
                continue;
            }

            context.setDstByAnlyId(EnumChangeType.ADD, "locationPipeId", locationPipeResInsId, srcKeyValues);
        }
    }

    /**
     * 设置CityId属性
     * INV所有City查询出来，按AREA2名称匹配City的resInsId设置cityID
     *
     * @param context ConvertContext
     */
    private void setCityId(ConvertContext context) {
        // Unlike the pipe methods, the city lookup covers every port, not only UNI ones.
        Map<Object, Object> cityName2ResInsIds = PipeUtils.queryShowName2ResInsIds(EnumAnlyResType.City);
        if (cityName2ResInsIds.isEmpty()) {
            return;
        }

        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            Object area2 = context.getDstValue(srcKeyValues, "area2");
            // A null area2 becomes "----" so the lookup always uses a non-null key. When no city
            // matches, a null cityResInsId is still passed to setDstByAnlyId.
            String area2String = Objects.toString(area2, "----");

            Object cityResInsId = cityName2ResInsIds.get(area2String);

            context.setDstByAnlyId(EnumChangeType.ADD, "cityID", cityResInsId, srcKeyValues);
        }
    }

    /**
     * 设置RingPipe关联
     * 按端口的环ID和链路类型匹配INV中的RingPipe，建立IPInterface与RingPipe的单向aggregation关联
     *
     * @param context ConvertContext
     */
    private void setRingPipeId(ConvertContext context) {
        // The result is keyed by interface commonuuid, and that key becomes the source side of
        // each ring pipe relation. isRealUniUsingFullName and accessRingIdEmpty are passed as the
        // two selection predicates.
        Map<Object, Map<String, Object>> uniCommonUuid2KeyValues =
            context.getResChangedData().loadAndMergeDstProperties(
                "commonuuid", MainLtpConverter::isRealUniUsingFullName, this::accessRingIdEmpty);
        if (uniCommonUuid2KeyValues.isEmpty()) {
            return;
        }

        // Each key combines a ring ID and a pipe type; each value maps a RingPipe res_ins_id to
        // its commonuuid.
        Map<String, Map<String, Object>> ringIdPipeType2Ids =
            PipeUtils.queryRingPipeRingIdPipeType2Ids();
        if (AnlyMapUtils.isEmpty(ringIdPipeType2Ids)) {
            return;
        }

        for (Map.Entry<Object, Map<String, Object>> uniCommonUuid2KeyValuesEntry : uniCommonUuid2KeyValues.entrySet()) {
            Map<String, Object> infKeyValues = uniCommonUuid2KeyValuesEntry.getValue();
            String ringIdPipeType = PipeUtils.getRingIdPipeTypeByIpInterface(infKeyValues, context);
            // A port whose ring ID and pipe type key has no RingPipe is logged and gets no
            // relation.
            Map<String, Object> ringPipeResInsId2CommonUuids = ringIdPipeType2Ids.get(ringIdPipeType);
            if (AnlyMapUtils.isEmpty(ringPipeResInsId2CommonUuids)) {
                LOGGER.warn("can't find relative RingPipe. ringIdPipeType={}", ringIdPipeType);
                continue;
            }

            Object infCommonUuid = uniCommonUuid2KeyValuesEntry.getKey();
            Object infResInsId = context.getDstValue(infKeyValues, "res_ins_id");

            // One ADD aggregation relation is added per matching RingPipe, so a single port can
            // aggregate into several ring pipes.
            for (Map.Entry<String, Object> ringPipeResInsId2CommonUuidsEntry :
                ringPipeResInsId2CommonUuids.entrySet()) {
                String ringPipeResInsId = ringPipeResInsId2CommonUuidsEntry.getKey();
                Object ringPipeCommonUuid = ringPipeResInsId2CommonUuidsEntry.getValue();

                ImmutableMap<String, Object> relationKeyValues =
                    createIpInterface2RingPipeRelation(
                        infResInsId, infCommonUuid, ringPipeResInsId, ringPipeCommonUuid);

                context.getResChgResultBuilder().addRelation(
                    EnumChangeType.ADD, InvRelationModel.buildFromCsv(relationKeyValues));
            }
        }
    }

    /**
     * Returns true for a missing or empty accessRingID; Objects.toString with a null default keeps
     * a missing value null instead of turning it into "null".
     */
    private boolean accessRingIdEmpty(Map<String, Object> infKeyValues) {
        Object accessRingId = infKeyValues.get(PropertyNameUtils.getFullName(
            EnumAnlyResType.IPInterface, "accessRingID"));
        String accessRingIdString = Objects.toString(accessRingId, null);
        return AnlyStringUtils.isEmpty(accessRingIdString);
    }

    /**
     * Extends the base relation from AnlyRelationBuilder with the destination type, relation kind
     * and service type. If the base map already holds any of these keys, ImmutableMap's build
     * throws IllegalArgumentException.
     */
    private ImmutableMap<String, Object> createIpInterface2RingPipeRelation(
        Object infResInsId, Object infCommonUuid, Object ringPipeResInsId, Object ringPipeCommonUuid) {
        Map<String, Object> relation = AnlyRelationBuilder.createRelation(
            infResInsId, infCommonUuid, ringPipeResInsId, ringPipeCommonUuid);

        return ImmutableMap.<String, Object>builder()
            .putAll(relation)
            .put("DST_RESTYPE", EnumAnlyResTypeTemp.RING_PIPE.getResType())
            .put("RELATION", "aggregation")
            .put("SERVICETYPE", "ringPipeIDs")
            .build();
    }

    /**
     * 设置CityPipeId属性
     * 仅处理UNI端口，按端口计算出的CityPipe名称匹配INV中的CityPipe，查不到则不上报
     *
     * @param context ConvertContext
     */
    private void setCityPipeId(ConvertContext context) {
        // Only the cityPipeId property is set here; unlike ring pipes, no relation record is
        // produced, and unmatched names are simply left unset.
        Map<Object, Object> cityPipeShowName2ResInsIds = PipeUtils.queryShowName2ResInsIds(EnumAnlyResType.CityPipe);
        if (cityPipeShowName2ResInsIds.isEmpty()) {
            return;
        }

        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            if (!MainLtpConverter.isRealUniUsingFullName(srcKeyValues)) {
                continue;
            }

            // 计算该端口的CityPipe对应的INV显示名称
            String cityPipeName = PipeUtils.getCityPipeNameByIpInterface(srcKeyValues, context);

            // 从缓存中获取CityPipe的resInsId，如果不为空则表示可以关联
            Object cityPipeResInsId = cityPipeShowName2ResInsIds.get(cityPipeName);
            if (cityPipeResInsId != null) {
                // 只设置属性，不建立关联关系
                context.setDstByAnlyId(EnumChangeType.ADD, "cityPipeId", cityPipeResInsId, srcKeyValues);
            }
        }
    }

    /**
     * SAPs with a null refServiceNativeId are dropped. If none remain, neither SAPs nor services
     * are loaded. SAPs are attached before the service loader runs, which reads the same filtered
     * list.
     */
    private void initSapRelationResources(Set<Object> dstNativeIds, ConvertContext context) {
        // 取绑定到这些端口的SAP资源
        List<Map<String, Object>> sapKeyValueMapsFull = queryRelationSaps(dstNativeIds);

        // 当 sap 关联的 refServiceNativeId 为空时，不需要设置该端口与 sap 间的关联关系。
        List<Map<String, Object>> sapKeyValueMaps = sapKeyValueMapsFull.stream()
            .filter(map -> !Objects.isNull(map.get("SAP.refServiceNativeId"))).collect(Collectors.toList());
        if (AnlyCollectionUtils.isEmpty(sapKeyValueMaps)) {
            return;
        }
        initSaps(sapKeyValueMaps, context);

        // 加载SAP关联的Service资源
        sap2ServiceLoader.initServices(sapKeyValueMaps, context);
    }

    /**
     * Posts a query for SAPs whose refBindingLTPNativeId is among the port IDs, fetching only
     * service type, service native ID and NE ID. The type map marks the three ID properties as FDN
     * values.
     */
    private List<Map<String, Object>> queryRelationSaps(Set<Object> dstNativeIds) {
        Set<String> queryPropertyNames = Sets.newHashSet(
            "SAP.refServiceType", "SAP.refServiceNativeId", "neNativeId");

        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(
            "refBindingLTPNativeId", ResDataType.FDN.name(),
            "neNativeId", ResDataType.FDN.name(),
            "SAP.refServiceNativeId", ResDataType.FDN.name());

        return RssResQuery.queryByRelationIdsByPost(EnumRssResType.ServiceAccessPoint.getResType(),
            "refBindingLTPNativeId", dstNativeIds, queryPropertyNames, nativeIdName2Types);
    }

    /**
     * set relation resource to resChangedData
     *
     * @param sapKeyValueMaps origin sap KeyValues
     * @param context ConvertContext
     */
    private void initSaps(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        // refBindingLTPNativeId is the property that links each SAP to the port it is bound to.
        context.getResChangedData().initSrcByDstNativeId(
            EnumRssResType.ServiceAccessPoint, sapKeyValueMaps, "refBindingLTPNativeId");
    }

    /**
     * Runs at the start of both the add and update paths, before the IPv6 and VLAN conversions. It
     * reads the source maps through getResChangedData and returns early when there are none.
     */
    private void processSliceIDList(ConvertContext context) {
        LOGGER.warn("start process sliceIDList!");
        if (context.getResChangedData() == null ||
                CollectionUtils.isEmpty(context.getResChangedData().getSrcKeyValueMaps())) {
            LOGGER.warn("ipInterface is empty, so skip!");
            return;
        }
        for (Map<String, Object> ipinterface : context.getResChangedData().getSrcKeyValueMaps()) {
            // A null value becomes "" and is left alone. A value without both the leading "[" and
            // the trailing "]" is also unchanged.
            String ethSliceIDList = Objects.toString(ipinterface.get(SLICE_ID_LIST), "");
            if (StringUtils.isNotEmpty(ethSliceIDList) && ethSliceIDList.startsWith("[")
                    && ethSliceIDList.endsWith("]")) {
                // Strips the outer brackets and removes every double quote. Example: the stored
                // text ["1","2"] becomes 1,2, and [] becomes the empty string.
                String result = ethSliceIDList.substring(1, ethSliceIDList.length() - 1).replaceAll("\"", "");
                ipinterface.put(SLICE_ID_LIST, result);
            }
        }
        LOGGER.warn("end process sliceIDList!");
    }
}
