/*
 * When a fixed network link is added, loads the IP interfaces at both P2P ends of the link and
 * sets their serviceRole from the link record. The overrides of source type, destination type and
 * supported change types return the same values the constructor passes. Updates and deletes return
 * null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;

import java.util.HashSet;
import java.util.Set;

public class FixedNetworkLink2IpInterfaceConverter extends AbstractContextConverter {
    public FixedNetworkLink2IpInterfaceConverter() {
        super(EnumRssResType.FixedNetworkLink, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD));
    }

    @Override
    public EnumResType getSrcResType() {
        return EnumRssResType.FixedNetworkLink;
    }

    @Override
    public EnumResType getDstResType() {
        return EnumAnlyResType.IPInterface;
    }

    @Override
    public Set<EnumChangeType> supportChangeType() {
        return ImmutableSet.of(EnumChangeType.ADD);
    }

    @Override
    public ResChgResult convertAdded(ConvertContext context) {
        // The A-end and Z-end LTP properties of the link hold the native ids of the two IP
        // interfaces it joins.
        HashSet<String> srcRelationIdNames = Sets.newHashSet("P2P.aEndLtpFDN", "P2P.zEndLtpFDN");
        // Loads IP interfaces whose dsrcResID matches either end before the role is written to
        // them.
        context.loadRelationDstResources(srcRelationIdNames, "dsrcResID");
        setServiceRole(srcRelationIdNames, context);
        return context.toResChgResult();
    }

    private void setServiceRole(Set<String> srcRelationIdNames, ConvertContext context) {
        // For each link record, convertServiceRole is applied to the record, and the result is
        // written to the IP interfaces named in its end properties.
        context.setDstFuncValueByDstNativeIdsInSrc(EnumChangeType.UPDATE, srcRelationIdNames,
            "serviceRole", IpInterfacePropertyConverter::convertServiceRole);
    }

    @Override
    public ResChgResult convertUpdated(ConvertContext context) {
        // Only ADD is supported; updates and deletes return null.
        return null;
    }

    @Override
    public ResChgResult convertDeleted(ConvertContext context) {
        return null;
    }
}
