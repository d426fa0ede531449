/*
 * On VPLS add, marks whether the IPInterfaces bound to each VPLS are occupied by the service. It
 * queries the SAPs related to the source VPLS rows and takes their non-null binding LTP native ids
 * as interface native ids. It loads those interfaces into the result builder. Then, for each VPLS
 * row, it sets a value derived from that row on the interfaces grouped under the VPLS native id.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.relation.Service2SapLoader;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * VPLS转换器
 */
public class Vpls2IpInterfaceConverter extends AbstractContextConverter {
    /**
     * Vpls2IpInterfaceConverter
     */
    public Vpls2IpInterfaceConverter() {
        // Registers VPLS as the source and IPInterface as the target, with ADD and UPDATE in the
        // change-type set.
        super(EnumRssResType.VPLS, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD, EnumChangeType.UPDATE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        List<Map<String, Object>> sapKeyValueMaps = Service2SapLoader.queryRelationSapKeyValues(context);
        Set<Object> ipInfNativeIds = getIpInfNativeIds(sapKeyValueMaps);
        // The interfaces must be loaded by dsrcResID before setDstByNativeIds can address them by
        // native id.
        context.getResChgResultBuilder().loadRelationDstResources("dsrcResID", ipInfNativeIds);
        setIsOccupiedByService(sapKeyValueMaps, context);
        return context.toResChgResult();
    }

    /**
     * SAPs without refBindingLTPNativeId contribute no id.
     */
    private Set<Object> getIpInfNativeIds(List<Map<String, Object>> sapKeyValueMaps) {
        return AnlyMapUtils.getNonNullValues(sapKeyValueMaps, "refBindingLTPNativeId");
    }

    /**
     * Groups the SAP bindings by service native id, then queues one UPDATE of isOccupiedByService
     * per VPLS row across all interfaces bound to that VPLS. A VPLS with no related SAP gets null
     * from the map, and that null is passed on as the id set.
     */
    private void setIsOccupiedByService(List<Map<String, Object>> sapKeyValueMaps, ConvertContext context) {
        Map<Object, Set<Object>> vplsNativeId2IpInfNativeIds = Service2SapLoader.getServiceNativeId2IpInfNativeIds(sapKeyValueMaps);
        List<Map<String, Object>> tmpSrcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> tmpSrcKeyValues : tmpSrcKeyValueMaps) {
            Object vplsNativeId = PropertyNameUtils.getValue(tmpSrcKeyValues, EnumRssResType.VPLS, "nativeId");
            Set<Object> tmpIpInfNativeIds = vplsNativeId2IpInfNativeIds.get(vplsNativeId);
            context.getResChgResultBuilder().setDstByNativeIds(EnumChangeType.UPDATE, "isOccupiedByService",
                IpInterfacePropertyConverter.convertIsOccupiedByService(tmpSrcKeyValues), tmpIpInfNativeIds);
        }
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        return null;
    }

    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        return null;
    }
}
