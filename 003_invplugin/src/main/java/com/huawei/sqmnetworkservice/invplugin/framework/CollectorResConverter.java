/*
 * Converter that passes update events through, supporting only UPDATE, so the handler never
 * reaches its add or delete conversions. Update rows are first narrowed to the domain types listed
 * in IpInterfaceConstants.DOMAINS. Each remaining row is then turned into a result by the context
 * itself.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.IpInterfaceConstants;

import java.util.List;
import java.util.Map;

public class CollectorResConverter extends AbstractContextConverter {

    public CollectorResConverter(EnumResType srcResType, EnumResType dstResType) {
        super(srcResType, dstResType, ImmutableSet.of(EnumChangeType.UPDATE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext convertContext) {
        // Returns null, but the handler never calls it because ADD is not in the supported set.
        return null;
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext convertContext) {
        return convertContext.toResChgResult();
    }

    @Override
    public void filterCorrectUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        // String.valueOf turns a missing domainType into "null", so such a row is kept only if
        // DOMAINS contains that exact string.
        srcKeyValueMaps.removeIf(res -> !IpInterfaceConstants.DOMAINS.contains(String.valueOf(res.get("ANLY.IPInterface.domainType"))));
    }

    @Override
    protected ResChgResult convertDeleted(ConvertContext convertContext) {
        // Unreachable through the handler for the same reason, since DELETE is not supported.
        return null;
    }
}
