/*
 * Copies the memo of updated L3VPNService records into customerServiceType on related
 * IPInterfaces. filterCorrectUpdated first drops source rows whose memo did not change.
 * convertUpdated then queries relations whose source is one of the changed services and groups the
 * changed rows by commonuuid. It writes each service's memo onto the relation's destination
 * interface by commonuuid. Add and delete conversions return null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.EqualExpression;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.InExpression;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.v2.V2Expression;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * L3VPNService到IPInterface的转换器
 */
public class L3vpnService2IpInterfaceConverter extends AbstractContextConverter {
    public L3vpnService2IpInterfaceConverter()
    {
        // Only UPDATE is passed as a handled change type.
        super(EnumAnlyResType.L3VPNService,
            EnumAnlyResType.IPInterface,
            ImmutableSet.of(EnumChangeType.UPDATE));
    }

    @Override
    public ResChgResult convertAdded(ConvertContext context)
    {
        return null;
    }

    @Override
    public void filterCorrectUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        // Keeps only source rows whose memo changed, so later steps see just memo updates.
        removeSrcNotUpdatedDatas(srcKeyValueMaps, Sets.newHashSet("memo"));
    }

    @Override
    public ResChgResult convertUpdated(ConvertContext context)
    {
        List<Map<String, Object>> l3vpn2InfRelations = queryL3vpn2IpInterfaceRelations(context);
        // With no relations, the grouping and writes are skipped and the shared empty result is
        // returned.
        if (AnlyCollectionUtils.isEmpty(l3vpn2InfRelations))
        {
            return ResChgResultBuilder.EMPTY_RESULT;
        }

        String l3vpnService_PROPERTY_COMMONUUID = "commonuuid";
        // Grouped by commonuuid because relation SRCRESID values are service commonuuids, so the
        // two can be matched directly below.
        Map<Object, Map<String, Object>> l3vpnCommonUuid2KeyValues = context.getResChangedData().groupSrcKeyValuesByUniqueId(
                EnumAnlyResType.L3VPNService,
                l3vpnService_PROPERTY_COMMONUUID);

        setCustomerServiceType(l3vpn2InfRelations, l3vpnCommonUuid2KeyValues, context);

        return context.toResChgResult();
    }

    /**
     * SRCRESID is the service commonuuid and DSTRESID is the interface commonuuid. For example, a
     * relation a→b with service a's memo "X" sets customerServiceType "X" on interface b.
     * Relations whose service is not among the changed rows are skipped.
     */
    private void setCustomerServiceType(List<Map<String, Object>> l3vpn2InfRelations,
            Map<Object, Map<String, Object>> l3vpnCommonUuid2KeyValues, ConvertContext context)
    {
        String relation_PROPERTY_SRCRESID = "SRCRESID";
        String relation_PROPERTY_DSTRESID = "DSTRESID";
        for (Map<String, Object> l3vpn2InfRelation : l3vpn2InfRelations)
        {
            Object l3vpnCommonUuid = l3vpn2InfRelation.get(relation_PROPERTY_SRCRESID);
            Map<String, Object> l3vpnKeyValues = l3vpnCommonUuid2KeyValues.get(l3vpnCommonUuid);
            if (AnlyMapUtils.isEmpty(l3vpnKeyValues)) continue;

            Object infCommonUuid = l3vpn2InfRelation.get(relation_PROPERTY_DSTRESID);
            Object l3vpnMemo = context.getSrcValue(l3vpnKeyValues,
                    "memo");
            context.getResChgResultBuilder().setByCommonUuid(EnumChangeType.UPDATE,
                    "customerServiceType",
                    l3vpnMemo,
                    infCommonUuid);
        }
    }

    private List<Map<String, Object>> queryL3vpn2IpInterfaceRelations(ConvertContext context)
    {
        Set<Object> l3vpnCommonUuids = context.getResChangedData().getSrcPropertyValues(
                "commonuuid",
                "memo");
        // No changed commonuuids means no relation query is run.
        if (AnlyCollectionUtils.isEmpty(l3vpnCommonUuids))
        {
            return Collections.emptyList();
        }

        // Restricts the query to relations with the fixed destination type code whose SRCRESID is
        // one of the changed services.
        List<V2Expression> expressions = Lists.newArrayList(new EqualExpression("DST_RESTYPE",
                "2080"),
                new InExpression("SRCRESID", l3vpnCommonUuids));
        return AnlyResQuery.queryRelations(EnumAnlyResType.L3VPNService, expressions);
    }

    @Override
    public ResChgResult convertDeleted(ConvertContext context)
    {
        return null;
    }
}
