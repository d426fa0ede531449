/*
 * Contract for converting one source resource type into one destination type: it reports both
 * types and the change types it handles, has a convert method per change type that turns source
 * rows into a ResChgResult, and matching filterCorrect methods that return nothing, so they can
 * only act on the list they are given.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SingleResConverter {
    EnumResType getSrcResType();

    EnumResType getDstResType();

    /**
     * 资源刷新支持的事件类型
     */
    Set<EnumChangeType> supportChangeType();

    /**
     * 新增
     *
     * @param srcKeyValueMaps 源数据
     */
    ResChgResult convertAdded(List<Map<String, Object>> srcKeyValueMaps);

    /**
     * 更新
     *
     * @param srcKeyValueMaps 源数据
     */
    ResChgResult convertUpdated(List<Map<String, Object>> srcKeyValueMaps);

    /**
     * 删除
     *
     * @param srcKeyValueMaps 源数据
     */
    ResChgResult convertDeleted(List<Map<String, Object>> srcKeyValueMaps);

    /**
     * 筛选出可以新增的数据
     * @param srcKeyValueMaps 源数据
     */
    void filterCorrectAdded(List<Map<String, Object>> srcKeyValueMaps);


    void filterCorrectUpdated(List<Map<String, Object>> srcKeyValueMaps);

    void filterCorrectDeleted(List<Map<String, Object>> srcKeyValueMaps);
}
