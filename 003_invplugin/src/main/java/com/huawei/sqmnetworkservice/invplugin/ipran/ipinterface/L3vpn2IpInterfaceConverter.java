/*
 * Converts L3VPN additions and updates into attribute writes on the IPInterfaces bound to the
 * service through its SAPs. On add, the SAP records are loaded and the bound interfaces are
 * registered with the result builder by dsrcResID. Then serviceRole, serviceType,
 * isOccupiedByService, serviceName and serviceID are written for each source L3VPN, and access_id
 * is written for each SAP. On update, only name or remark changes are acted on, and they rewrite
 * serviceName and serviceID. The interfaces to touch come from Service2SapLoader's map from L3VPN
 * native id to interface native ids.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Service2SapLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * L3VPN到IpInterface的转换器
 */
public class L3vpn2IpInterfaceConverter extends AbstractContextConverter {
    /**
     * Source type is L3VPN, target type is IPInterface, and the change types passed in are ADD and
     * UPDATE.
     */
    public L3vpn2IpInterfaceConverter()
    {
        super(EnumRssResType.L3VPN,
            EnumAnlyResType.IPInterface,
            ImmutableSet.of(EnumChangeType.ADD,
                EnumChangeType.UPDATE));
    }

    @Override
    public ResChgResult convertAdded(ConvertContext context)
    {
        List<Map<String, Object>> sapKeyValueMaps = Service2SapLoader.queryRelationSapKeyValues(context);
        Set<Object> ipInfNativeIds = Service2SapLoader.getIpInfNativeIds(sapKeyValueMaps);
        // Loads the target interfaces whose dsrcResID is among the SAP-bound native ids. This
        // happens before the property writes below, which address those interfaces by native id.
        context.getResChgResultBuilder().loadRelationDstResources("dsrcResID", ipInfNativeIds);

        // 设置L3vpn关联的IpInterface的一些属性
        setL3vpnRelationDstProperties(EnumChangeType.ADD, sapKeyValueMaps, context);

        // access_id is set once per SAP record, not once per L3VPN.
        IpInterfacePropertyConverter.setAccessId(sapKeyValueMaps, context);

        return context.toResChgResult();
    }

    /**
     * The change type decides which properties are written: ADD also writes role, type and
     * occupation, while both ADD and UPDATE write name and ID. Each source row is matched to its
     * interfaces through its L3VPN nativeId.
     */
    private void setL3vpnRelationDstProperties(EnumChangeType srcChangeType,
            List<Map<String, Object>> sapKeyValueMaps, ConvertContext context)
    {
        Map<Object, Set<Object>> l3vpnNativeId2IpInfNativeIds = Service2SapLoader.getServiceNativeId2IpInfNativeIds(sapKeyValueMaps);

        List<Map<String, Object>> tmpSrcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> tmpSrcKeyValues : tmpSrcKeyValueMaps)
        {
            Object l3vpnNativeId = PropertyNameUtils.getValue(tmpSrcKeyValues,
                    EnumRssResType.L3VPN,
                    "nativeId");
            // This is null when the L3VPN has no SAP-bound interfaces, and it is passed on to the
            // setters unchanged.
            Set<Object> tmpIpInfNativeIds = l3vpnNativeId2IpInfNativeIds.get(l3vpnNativeId);

            if (srcChangeType==EnumChangeType.ADD)
            {
                // serviceRole
                setServiceRole(tmpSrcKeyValues, tmpIpInfNativeIds, context);

                // serviceType
                setServiceType(tmpSrcKeyValues, tmpIpInfNativeIds, context);

                // isOccupiedByService
                context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
                        "isOccupiedByService",
                        IpInterfacePropertyConverter.convertIsOccupiedByService(tmpSrcKeyValues),
                        tmpIpInfNativeIds);
            }

            // serviceName
            setServiceName(tmpSrcKeyValues, tmpIpInfNativeIds, context);

            // serviceID
            setServiceId(tmpSrcKeyValues, tmpIpInfNativeIds, context);
        }
    }

    /**
     * The interface's serviceID is the L3VPN resId.
     */
    private void setServiceId(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
            ConvertContext context)
    {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
                "serviceID",
                PropertyNameUtils.getValue(tmpSrcKeyValues,
                    EnumRssResType.L3VPN,
                    "resId"),
                tmpIpInfNativeIds);
    }

    private void setServiceName(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
            ConvertContext context)
    {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
                "serviceName",
                IpInterfacePropertyConverter.convertServiceName(tmpSrcKeyValues),
                tmpIpInfNativeIds);
    }

    private void setServiceRole(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
            ConvertContext context)
    {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
                "serviceRole",
                IpInterfacePropertyConverter.convertServiceRole(tmpSrcKeyValues),
                tmpIpInfNativeIds);
    }

    private void setServiceType(Map<String, Object> tmpSrcKeyValues, Set<Object> tmpIpInfNativeIds,
            ConvertContext context)
    {
        context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE,
                "serviceType",
                IpInterfacePropertyConverter.convertServiceType(tmpSrcKeyValues),
                tmpIpInfNativeIds);
    }

    /**
     * Only name and remark are watched. A null SAP list means there is nothing to convert, so the
     * shared empty result is returned without touching the context.
     */
    @Override
    public ResChgResult convertUpdated(ConvertContext context)
    {
        String[] changedPropertyNames = { "name",
                "remark"
        };
        List<Map<String, Object>> sapKeyValueMaps = Service2SapLoader.initServiceNativeIdAndIpInfs(
                context, changedPropertyNames);
        if (sapKeyValueMaps == null) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }

        // 更新IpInterface的属性
        setL3vpnRelationDstProperties(EnumChangeType.UPDATE, sapKeyValueMaps, context);

        return context.toResChgResult();
    }

    /**
     * A deletion returns a fresh empty result, and no interface attributes are cleared.
     */
    @Override
    public ResChgResult convertDeleted(ConvertContext context)
    {
        return new ResChgResult();
    }
}
