/*
 * Routes inventory add, update and delete events to the converter registered for the event's
 * source resource type. The constructor builds a map keyed by each converter's source type. Each
 * handler returns ResChgResultBuilder.EMPTY_RESULT in three cases: the input list is null or
 * empty, no converter matches the type, or the converter does not list that change type. Otherwise
 * it lets the converter prune the caller's list in place. If pruning leaves the list empty it
 * again returns the empty result, and if not it returns the converter's conversion.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.DefaultResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class AbstractAppChgHandler extends DefaultResChgHandler {

    private static final Logger LOGGER = OssLogFactory.getLogger(AbstractAppChgHandler.class);
    /**
     * Filled once in the constructor, keyed by getSrcResType().getResType() of each converter, and
     * read by all three handlers without modification.
     */
    private           Map<InvResType, SingleResConverter> srcResType2Converters;

    public AbstractAppChgHandler(InvResType resType, List<SingleResConverter> converters) {
        super(resType);
        initConverters(converters);
    }

    private void initConverters(List<SingleResConverter> converters) {
        // A null converter list fails here with a NullPointerException. When two converters share
        // a source type, put keeps the later one, so only the last in list order is ever used.
        srcResType2Converters = Maps.newHashMapWithExpectedSize(converters.size());
        for (SingleResConverter converter : converters) {
            srcResType2Converters.put(converter.getSrcResType().getResType(), converter);
        }
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        // Optional maps a null list to a logged size of null instead of failing, and the empty
        // check below then returns the empty result.
        LOGGER.warn("init srcKeyValueMaps, added srcResType={}, size={}", srcResType, Optional.ofNullable(srcKeyValueMaps).map(Collection::size).orElse(null));
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        SingleResConverter converter = srcResType2Converters.get(srcResType);
        // A null converter means no converter was registered for this source type, so unknown
        // types are ignored instead of raising an error.
        if (converter == null || !converter.supportChangeType().contains(EnumChangeType.ADD)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // The filter works by mutating the given list, so the caller's list must be modifiable,
        // and the emptiness check that follows reads that same pruned list.
        converter.filterCorrectAdded(srcKeyValueMaps);
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            LOGGER.warn("filter srcKeyValueMaps empty. added srcResType={}", srcResType);
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        return converter.convertAdded(srcKeyValueMaps);
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("init srcKeyValueMaps, updated srcResType={}, size={}", srcResType, Optional.ofNullable(srcKeyValueMaps).map(Collection::size).orElse(null));
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        SingleResConverter converter = srcResType2Converters.get(srcResType);
        if (converter == null || !converter.supportChangeType().contains(EnumChangeType.UPDATE)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // Same order as the add path: filter in place, check again, then convert only the rows
        // that remain.
        converter.filterCorrectUpdated(srcKeyValueMaps);
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            LOGGER.warn("filter srcKeyValueMaps empty. updated srcResType={}", srcResType);
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        return converter.convertUpdated(srcKeyValueMaps);
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("init srcKeyValueMaps, deleted srcResType={}, size={}", srcResType, Optional.ofNullable(srcKeyValueMaps).map(Collection::size).orElse(null));
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        SingleResConverter converter = srcResType2Converters.get(srcResType);
        if (converter == null || !converter.supportChangeType().contains(EnumChangeType.DELETE)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // Deletions go through the same filter, recheck and convert sequence, using the
        // converter's delete-specific filter.
        converter.filterCorrectDeleted(srcKeyValueMaps);
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            LOGGER.warn("filter srcKeyValueMaps empty. deleted srcResType={}", srcResType);
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        return converter.convertDeleted(srcKeyValueMaps);
    }

}
