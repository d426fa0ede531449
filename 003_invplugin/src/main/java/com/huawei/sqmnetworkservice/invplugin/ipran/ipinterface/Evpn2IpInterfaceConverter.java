/*
 * Maps EVPN service changes onto the IP interfaces bound to the service's SAPs. On add, the
 * related SAPs are queried, and their bound LTP native ids select the IP interfaces that are
 * loaded as destinations. Service role, type and name, plus an access id, are then written to
 * those interfaces. On update only a change to "name" is considered, and only serviceName is
 * rewritten. Subclasses reuse this flow for other source types through the package-private
 * constructor.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Service2SapLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Evpn2IpInterfaceConverter extends AbstractContextConverter {
    public Evpn2IpInterfaceConverter() {
        super(EnumRssResType.EVPN, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD,
            EnumChangeType.UPDATE));
    }

    /**
     * Lets subclasses in this package reuse the flow with their own source type and supported
     * change set.
     */
    Evpn2IpInterfaceConverter(EnumResType srcResType, EnumResType dstResType,
        ImmutableSet<EnumChangeType> supportChangedType) {
        super(srcResType, dstResType, supportChangedType);
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        // Each SAP map ties a service native id to an IP interface through its
        // refBindingLTPNativeId.
        List<Map<String, Object>> sapKeyValueMaps = Service2SapLoader.queryRelationSapKeyValues(context);
        Set<Object> ipInfNativeIds = getIpInfNativeIds(sapKeyValueMaps);
        // Loads the IP interfaces whose dsrcResID is one of the bound LTP native ids, before the
        // property setters below run against them.
        context.getResChgResultBuilder().loadRelationDstResources("dsrcResID", ipInfNativeIds);

        setEvpnRelationDstProperties(EnumChangeType.ADD, sapKeyValueMaps, context);
        // The access id is derived from the same SAP maps, after the service properties are set.
        IpInterfacePropertyConverter.setAccessId(sapKeyValueMaps, context);
        return context.toResChgResult();
    }

    private Set<Object> getIpInfNativeIds(List<Map<String, Object>> sapKeyValueMaps) {
        // SAPs without a bound LTP add no id to the set.
        return AnlyMapUtils.getNonNullValues(sapKeyValueMaps, "refBindingLTPNativeId");
    }

    /**
     * Sets the service properties of the IP interfaces related to each source service.
     */
    private void setEvpnRelationDstProperties(EnumChangeType srcChangeType,
        List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        // Groups the bound IP interface native ids by service native id so each source record
        // updates only its own interfaces.
        Map<Object, Set<Object>> evpnNativeId2IpInfNativeIds =
            Service2SapLoader.getServiceNativeId2IpInfNativeIds(sapKeyValueMaps);

        List<Map<String, Object>> tmpSrcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> tmpSrcKeyValues : tmpSrcKeyValueMaps) {
            // The nativeId is read through the source type, so a subclass with a different source
            // type still resolves its own property.
            Object evpnNativeId = PropertyNameUtils.getValue(tmpSrcKeyValues, getSrcResType(), "nativeId");
            // This is null for a service with no bound SAPs, and it is passed on unchanged.
            Set<Object> tmpIpInfNativeIds = evpnNativeId2IpInfNativeIds.get(evpnNativeId);
            // Role and type are written only on add; an update refreshes the name alone.
            if (srcChangeType == EnumChangeType.ADD) {
                setServiceRole(tmpSrcKeyValues, tmpIpInfNativeIds, context);
                setServiceType(tmpSrcKeyValues, tmpIpInfNativeIds, context);
            }
            setServiceName(tmpSrcKeyValues, tmpIpInfNativeIds, context);
        }
    }

    private void setServiceType(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
        ConvertContext context) {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
            "serviceType", IpInterfacePropertyConverter.convertServiceType(tmpSrcKeyValues),
            tmpIpInfNativeIds);
    }

    private void setServiceName(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
        ConvertContext context) {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
            "serviceName", IpInterfacePropertyConverter.convertServiceName(tmpSrcKeyValues),
            tmpIpInfNativeIds);
    }

    private void setServiceRole(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
        ConvertContext context) {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
            "serviceRole", IpInterfacePropertyConverter.convertServiceRole(tmpSrcKeyValues),
            tmpIpInfNativeIds);
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        // Only a change to "name" is checked, since it is the only property an update rewrites.
        String[] changedPropertyNames = {"name"};
        List<Map<String, Object>> sapKeyValueMaps =
            Service2SapLoader.initServiceNativeIdAndIpInfs(context, changedPropertyNames);
        // A null from the loader ends the conversion with the shared empty result.
        if (sapKeyValueMaps == null) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }

        setEvpnRelationDstProperties(EnumChangeType.UPDATE, sapKeyValueMaps, context);
        return context.toResChgResult();
    }

    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        // DELETE is not supported by the base EVPN converter; this returns null.
        return null;
    }
}
