/*
 * Propagates PWE3 trail changes onto the IP interfaces at the trail's ends. For an added trail it
 * loads the interfaces referenced by four endpoint LTP fields, matched on dsrcResID. It then
 * writes serviceRole, serviceType, serviceName, customerServiceType and isOccupiedByService to
 * those interfaces as UPDATE changes, each computed by an IpInterfacePropertyConverter function.
 * For an updated trail it handles only name and customerServiceType, resolves trail-to-interface
 * links through service access points, and rewrites serviceName and customerServiceType on the
 * linked interfaces. Deletes return null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Service2SapLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 此类pwe3的RSS资源，转换为对应的AnlyResources的IPInterface
public class Pwe3Trail2IpInterfaceConverter extends AbstractContextConverter {

    public Pwe3Trail2IpInterfaceConverter() {
        super(EnumRssResType.PWE3Trail, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD, EnumChangeType.UPDATE));
    }

    @Override
    public ResChgResult convertAdded(ConvertContext context) {
        // 设置AEnd和ZEnd LTP1和LTP2关联的IPInterface
        HashSet<String> srcRelationIdNames = Sets.newHashSet("refAEndLTP1NativeId", "refZEndLTP1NativeId",
                "refAEndLTP2NativeIdId", "refZEndLTP2NativeIdId");

        // The interfaces are loaded before any setter runs, and every setter below reuses the same
        // relation names, so each property is resolved for the same interfaces.
        context.loadRelationDstResources(srcRelationIdNames, "dsrcResID");

        // All five setters record UPDATE changes on the interfaces, even though the trail itself
        // was added.
        setServiceRole(srcRelationIdNames, context);
        setServiceType(srcRelationIdNames, context);

        setServiceName(srcRelationIdNames, context);
        setCustomerServiceType(srcRelationIdNames, context);
        setIsOccupiedByService(srcRelationIdNames, context);

        return context.toResChgResult();
    }

    private void setServiceRole(Set<String> srcRelationIdNames, ConvertContext context) {
        context.setDstFuncValueByDstNativeIdsInSrc(EnumChangeType.UPDATE, srcRelationIdNames, "serviceRole",
                IpInterfacePropertyConverter::convertServiceRole);
    }

    private void setServiceType(Set<String> srcRelationIdNames, ConvertContext context) {
        context.setDstFuncValueByDstNativeIdsInSrc(EnumChangeType.UPDATE, srcRelationIdNames, "serviceType",
                IpInterfacePropertyConverter::convertServiceType);
    }

    private void setServiceName(Set<String> srcRelationIdNames, ConvertContext context) {
        context.setDstFuncValueByDstNativeIdsInSrc(EnumChangeType.UPDATE, srcRelationIdNames, "serviceName",
                IpInterfacePropertyConverter::convertServiceName);
    }

    /**
     * Overload for the update path: one value computed from a single trail record is applied
     * directly to a given set of interface native ids, without relation loading.
     */
    private void setServiceName(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
                                ConvertContext context) {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE, "serviceName",
                IpInterfacePropertyConverter.convertServiceName(tmpSrcKeyValues), tmpIpInfNativeIds);
    }

    private void setIsOccupiedByService(Set<String> srcRelationIdNames, ConvertContext context) {
        context.setDstFuncValueByDstNativeIdsInSrc(EnumChangeType.UPDATE, srcRelationIdNames, "isOccupiedByService",
                IpInterfacePropertyConverter::convertIsOccupiedByService);
    }

    private void setCustomerServiceType(Set<String> srcRelationIdNames, ConvertContext context) {
        context.setDstFuncValueByDstNativeIdsInSrc(EnumChangeType.UPDATE, srcRelationIdNames, "customerServiceType",
                IpInterfacePropertyConverter::convertCustomerServiceType);
    }

    @Override
    public ResChgResult convertUpdated(ConvertContext context) {
        // Only changes to these two trail properties are handled. A null SAP list short-circuits
        // to the shared empty result.
        String[] changedPropertyNames = {"name", "customerServiceType"};
        List<Map<String, Object>> sapKeyValueMaps = Service2SapLoader.initServiceNativeIdAndIpInfs(context, changedPropertyNames);
        if (sapKeyValueMaps == null) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        setPwe3RelationDstProperties(sapKeyValueMaps, context);
        return context.getResChgResultBuilder().toResChgResult();
    }

    private void setPwe3RelationDstProperties(List<Map<String, Object>> sapKeyValueMaps,
                                              ConvertContext context) {
        // Maps each trail nativeId to the interface native ids reached through that trail's SAPs.
        Map<Object, Set<Object>> pwe3NativeId2IpInfNativeIds
                = Service2SapLoader.getServiceNativeId2IpInfNativeIds(sapKeyValueMaps);

        List<Map<String, Object>> tmpSrcKeyValueMaps = context.getSrcKeyValueMaps();

        for (Map<String, Object> tmpSrcKeyValues : tmpSrcKeyValueMaps) {
            Object pwe3NativeId = PropertyNameUtils.getValue(tmpSrcKeyValues, EnumRssResType.PWE3Trail, "nativeId");
            Set<Object> tmpIpInfNativeIds = pwe3NativeId2IpInfNativeIds.get(pwe3NativeId);
            // Each trail record supplies both values, so a trail's name and customer service type
            // go to every interface linked to that trail.
            setServiceName(tmpSrcKeyValues, tmpIpInfNativeIds, context);
            setCustomerServiceType(tmpSrcKeyValues, tmpIpInfNativeIds, context);
        }
    }

    private void setCustomerServiceType(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
                                        ConvertContext context) {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE, "customerServiceType",
                IpInterfacePropertyConverter.convertCustomerServiceType(tmpSrcKeyValues), tmpIpInfNativeIds);
    }

    @Override
    public ResChgResult convertDeleted(ConvertContext context) {
        return null;
    }
}
