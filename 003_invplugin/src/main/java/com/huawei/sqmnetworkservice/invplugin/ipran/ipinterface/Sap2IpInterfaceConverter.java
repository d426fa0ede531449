/*
 * Propagates SAP adds and deletes onto the IPInterface records bound to those SAPs. On add, it
 * loads the interfaces referenced by refBindingLTPNativeId (with area3) and the related services.
 * It then queues service-derived properties and access_id, marks the main port LTPs of UNI
 * services through bulk update expressions, and copies vrf. On delete, it maps deleted SAP resIds
 * through the latest deleted VUNI records to interface native ids. It then resets those interfaces
 * to NNI and clears the service fields. convertUniDefaultArea3 reads the serviceRole already
 * queued in the builder, so serviceRole must be set before area3.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResultValue;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.rss.ServiceAccessPointConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Sap2ServiceLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * SAP转换器
 */
public class Sap2IpInterfaceConverter extends AbstractContextConverter {
    /**
     * One loader instance is held for the converter's lifetime and reused on every add.
     */
    private final Sap2ServiceLoader sap2ServiceLoader = new Sap2ServiceLoader();

    /**
     * Sap2IpInterfaceConverter
     */
    public Sap2IpInterfaceConverter() {
        // Registers ServiceAccessPoint as the source and IPInterface as the target for ADD and
        // DELETE.
        super(EnumRssResType.ServiceAccessPoint, EnumAnlyResType.IPInterface,
            ImmutableSet.of(EnumChangeType.ADD, EnumChangeType.DELETE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        // 加载绑定Ltp对应的IPInterface数据（含area3）
        context.loadRelationDstResources("refBindingLTPNativeId", "dsrcResID", true, Sets.newHashSet("area3"));

        // Produces simple-key SAP rows, such as refPortNativeId and refBindingLTPNativeId, which
        // the service loader and getMainLtpNativeIdOfUni read.
        List<Map<String, Object>> sapKeyValueMaps = PropertyNameUtils.getSrcSimpleKeyValueMaps(context.getSrcResType(), context.getSrcKeyValueMaps());
        LOGGER.warn("sap add Update vrf");
        // 加载Service资源
        sap2ServiceLoader.initServices(sapKeyValueMaps, context);
        // 设置serviceRole, serviceType, serviceName, customerServiceType, isOccupiedByService, access_id, area3
        setSapRelationProperties(context);
        // 设置主Ltp的serviceRole, cityPipeId, locationPipeId
        setMainLtpPropertiesBySaps(sapKeyValueMaps, context);

        setVrf(context);
        return context.toResChgResult();
    }

    /**
     * Stops with a warning when there are no source rows. Otherwise, for each source row, it
     * queues an UPDATE of vrf on the IPInterface whose native id is the row's
     * ANLY.IPInterface.dsrcResID.
     */
    private void setVrf(ConvertContext context) {
        if (CollectionUtil.isEmpty(context.getSrcKeyValueMaps())) {
            LOGGER.warn("[setVrf] do not to process the vrf");
            return;
        }
        context.getSrcKeyValueMaps().forEach(srcKeyValues -> {
            // A missing vrf stays null. String.valueOf turns a missing dsrcResID
            // into the native id "null".
            String vrfName = Objects.toString(srcKeyValues.get("ANLY.IPInterface.vrf"), null);
            String ltpNativeId = String.valueOf(srcKeyValues.get("ANLY.IPInterface.dsrcResID"));
            context.setDstByNativeId(EnumChangeType.UPDATE, "vrf", vrfName, ltpNativeId);
        });
    }

    /**
     * Queues one where-clause update expression per distinct main LTP native id. It sets
     * serviceRole to UNI and both cityPipeId and locationPipeId to "1" on IPInterface rows with
     * that dsrcResID. The set removes duplicates, so SAPs that share a port produce a single
     * expression.
     */
    private void setMainLtpPropertiesBySaps(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        Set<Object> mainLtpNativeIds = getMainLtpNativeIdOfUni(sapKeyValueMaps);

        for (Object mainLtpNativeId : mainLtpNativeIds) {
            ResUpdateExpress resUpdateExpress = new ResUpdateExpressBuilder(EnumAnlyResType.IPInterface)
                .addEqualWhere("dsrcResID", mainLtpNativeId)
                .addUpdate("serviceRole", "UNI")
                .addUpdate("cityPipeId", "1")
                .addUpdate("locationPipeId", "1")
                .toResUpdateExpress();
            context.addUpdateExpress(resUpdateExpress);
        }
    }

    /**
     * Keeps a SAP's refPortNativeId only when it is non-null, differs from refBindingLTPNativeId
     * and refServiceType is a UNI service. For example, port P1 bound through LTP L1 on a UNI
     * service yields P1. A SAP bound directly to P1 yields nothing here.
     */
    private Set<Object> getMainLtpNativeIdOfUni(List<Map<String, Object>> sapKeyValueMaps) {
        HashSet<Object> mainLtpNativeIds = Sets.newHashSetWithExpectedSize(sapKeyValueMaps.size());
        for (Map<String, Object> sapKeyValueMap : sapKeyValueMaps) {
            Object refPortNativeId = sapKeyValueMap.get("refPortNativeId");
            if (refPortNativeId == null) {
                continue;
            }
            Object refBindingLtpNativeId = sapKeyValueMap.get("refBindingLTPNativeId");
            if (Objects.equals(refBindingLtpNativeId, refPortNativeId)) {
                continue;
            }
            Object resServiceType = sapKeyValueMap.get("SAP.refServiceType");
            if (!ServiceAccessPointConstants.RefServiceTypeValues.isUniService(resServiceType)) {
                continue;
            }
            mainLtpNativeIds.add(refPortNativeId);
        }
        return mainLtpNativeIds;
    }

    /**
     * Each loaded interface gets service fields derived from its SAP and service, and access_id is
     * copied from the SAP resId. area3 comes last and uses the IfNeed variant because
     * convertUniDefaultArea3 reads the serviceRole queued just above.
     */
    private void setSapRelationProperties(ConvertContext context) {
        context.setDstByFunction(EnumChangeType.UPDATE, "serviceRole", IpInterfacePropertyConverter::convertServiceRole);
        context.setDstByFunction(EnumChangeType.UPDATE, "serviceType", IpInterfacePropertyConverter::convertServiceType);
        context.setDstByFunction(EnumChangeType.UPDATE, "serviceName", IpInterfacePropertyConverter::convertServiceName);
        context.setDstByFunction(EnumChangeType.UPDATE, "customerServiceType", IpInterfacePropertyConverter::convertCustomerServiceType);
        context.setDstByFunction(EnumChangeType.UPDATE, "isOccupiedByService", IpInterfacePropertyConverter::convertIsOccupiedByService);
        context.setDstSrvValueBySrc(EnumChangeType.UPDATE, "access_id", EnumRssResType.ServiceAccessPoint, "resId");
        context.setDstByFunctionIfNeed(EnumChangeType.UPDATE, "area3", this::convertUniDefaultArea3);
    }

    /**
     * Returns an empty ResultValue when area3 already has a non-empty value or when the queued
     * serviceRole for this commonuuid is not "UNI". For example, area3 null with serviceRole UNI
     * gives the localized OTHER text, while area3 null with serviceRole NNI gives an empty result.
     */
    private ResultValue convertUniDefaultArea3(Map<String, Object> srcKeyValues, ConvertContext context) {
        String oldArea3 = Objects.toString(context.getDstValue(srcKeyValues, "area3"), null);
        if (!AnlyStringUtils.isEmpty(oldArea3)) {
            return new ResultValue();
        }
        Object commonUuid = context.getDstValue(srcKeyValues, "commonuuid");
        Object serviceRole = context.getResChgResultBuilder().getResultValue(EnumChangeType.UPDATE, "serviceRole", commonUuid);
        if (!Objects.equals(serviceRole, "UNI")) {
            return new ResultValue();
        }
        return new ResultValue(I18nResource.get("OTHER"));
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        return null;
    }

    /**
     * SAP resIds are matched against the commonuuid of the latest deleted VUNI records, whose
     * dsrcResID is the IPInterface native id. Those interfaces are then queried with area3 so the
     * default value can be recognized.
     */
    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        // 获取SAP的resId
        Set<Object> sapResIds = context.getSrcPropertyValues("resId");
        //查询对应的nativeId中的ipinterface，五元组转换过来的vuni的dsrcResId就是ipinterface的nativeId
        List<Map<String, Object>> vuniKeyValueMaps = AnlyResQuery.queryLatestDeletedByRelationIds(
            new InvResType(InvModelSource.ANLY, "VUNI"), "commonuuid", sapResIds, Sets.newHashSet("dsrcResID"));
        //获取ipinterface的nativeId
        Set<Object> ipInfNativeIds = vuniKeyValueMaps.stream().map(map -> map.get("dsrcResID")).collect(Collectors.toSet());
        List<Map<String, Object>> ipInfKeyValueMaps = AnlyResQuery.queryByRelationIds(EnumAnlyResType.IPInterface.getResType(),
            "dsrcResID", ipInfNativeIds, Sets.newHashSet("area3"));
        // Each interface found goes back to serviceRole NNI with isOccupiedByService 0. Its
        // service fields, vrf and access_id are all set to null.
        for (Map<String, Object> ipInfKeyValueMap : ipInfKeyValueMaps) {
            Object ipInfCommonUuid = ipInfKeyValueMap.get("commonuuid");
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "serviceRole", "NNI", ipInfCommonUuid);
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "serviceType", null, ipInfCommonUuid);
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "serviceName", null, ipInfCommonUuid);
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "customerServiceType", null, ipInfCommonUuid);

            // area3 is cleared only when it still equals the localized OTHER default that
            // convertUniDefaultArea3 writes on add, so any other value is kept.
            Object oldArea3 = ipInfKeyValueMap.get("area3");
            if (Objects.equals(oldArea3, I18nResource.get("OTHER"))) {
                context.setDstByCommonUuid(EnumChangeType.UPDATE, "area3", null, ipInfCommonUuid);
            }

            context.setDstByCommonUuid(EnumChangeType.UPDATE, "isOccupiedByService", 0, ipInfCommonUuid);
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "vrf", null, ipInfCommonUuid);
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "access_id", null, ipInfCommonUuid);
        }
        return context.toResChgResult();
    }
}
