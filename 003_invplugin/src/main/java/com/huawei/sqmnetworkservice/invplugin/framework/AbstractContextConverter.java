/*
 * Adapts the list-based convert calls into context-based ones. Each public method wraps the rows
 * in a ConvertContext built from the source type, the matching change type and the destination
 * type. It then hands that context to the protected abstract overload with the same name, which
 * subclasses implement.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.List;
import java.util.Map;

public abstract class AbstractContextConverter extends AbstractSingleResConverter {

    protected AbstractContextConverter(EnumResType srcResType, EnumResType dstResType, ImmutableSet<EnumChangeType> supportChangedType) {
        super(srcResType, dstResType, supportChangedType);
    }

    @Override
    public ResChgResult convertAdded(List<Map<String, Object>> srcKeyValueMaps) {
        // The change type is fixed per method here, so a subclass's convertAdded(ConvertContext)
        // always receives an ADD context. The row list is passed in without copying at this point.
        return convertAdded(new ConvertContext(getSrcResType().getResType(), EnumChangeType.ADD, srcKeyValueMaps, getDstResType().getResType()));
    }

    @Override
    public ResChgResult convertUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        return convertUpdated(new ConvertContext(getSrcResType().getResType(), EnumChangeType.UPDATE, srcKeyValueMaps, getDstResType().getResType()));
    }

    @Override
    public ResChgResult convertDeleted(List<Map<String, Object>> srcKeyValueMaps) {
        return convertDeleted(new ConvertContext(getSrcResType().getResType(), EnumChangeType.DELETE, srcKeyValueMaps, getDstResType().getResType()));
    }

    /**
     * Subclasses implement these three overloads; the list-based versions above are final in
     * effect only by convention, because they are not declared final.
     */
    protected abstract ResChgResult convertAdded(ConvertContext convertContext);

    protected abstract ResChgResult convertUpdated(ConvertContext convertContext);

    protected abstract ResChgResult convertDeleted(ConvertContext convertContext);

}
