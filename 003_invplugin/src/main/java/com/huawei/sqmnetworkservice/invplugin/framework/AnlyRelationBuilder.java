/*
 * Builds one relation row as a new mutable HashMap that has four fixed keys, one per argument; the
 * private constructor prevents instances.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import java.util.HashMap;
import java.util.Map;

public final class AnlyRelationBuilder {

    private AnlyRelationBuilder() {
    }

    /**
     * 创建一个关系.
     */
    public static Map<String, Object> createRelation(Object srcResInsId, Object srcCommonUuid, Object dstResInsId,
                                                     Object dstCommonUuid) {
        Map<String, Object> map = new HashMap<>();
        // As coded, the srcResInsId argument is stored under SRC_UUID and srcCommonUuid under
        // SRCRESID; the destination pair follows the same pattern.
        map.put("SRC_UUID", srcResInsId);
        map.put("SRCRESID", srcCommonUuid);
        map.put("DST_UUID", dstResInsId);
        map.put("DSTRESID", dstCommonUuid);
        return map;
    }
}
