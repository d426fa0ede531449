/*
 * Builds lookup tables that translate identifiers of a destination resource type into that type's
 * commonuuid values. The tables are filled from records keyed by type-qualified property names,
 * either in the constructor or later through the two add methods. ResChangedData reads them to
 * find the changed record that belongs to a destination native id or res_ins_id. Native-id lookups
 * try an exact key first and then a table whose keys have been passed through FdnUtil.deleteEm.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.Assert;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class IdRelations {
    private final InvResType dstResType;
    /**
     * Keyed by the String form of res_ins_id, so lookups must stringify their argument, as
     * getCommonUuidByResInsId does.
     */
    private final Map<Object, Object> dstResInsId2DstCommonUuids = Maps.newHashMap();
    private final Map<Object, Object> dstNativeId2DstCommonUuids = Maps.newHashMap();
    /**
     * Holds the same values as the native-id table, keyed by FdnUtil.deleteEm of each native id;
     * only native-id additions refresh it, and res_ins_id additions leave it alone.
     */
    private final Map<Object, Object> dstNoEmNativeId2DstCommonUuids = Maps.newHashMap();

    /**
     * 构造方法
     *
     * @param dstResType             关联的资源类型
     * @param dstNativeId2CommonUuid 该类型的关联关系原始id和转换id
     */
    IdRelations(InvResType dstResType, List<Map<String, Object>> dstNativeId2CommonUuid) {
        this.dstResType = dstResType;

        this.dstResInsId2DstCommonUuids.putAll(getId2CommonUuids(dstNativeId2CommonUuid, PropertyNameConstants.Anly.RES_INS_ID));
        this.dstNativeId2DstCommonUuids.putAll(getId2CommonUuids(dstNativeId2CommonUuid, PropertyNameConstants.Anly.DSRC_RES_ID));
        // The rewritten-key table is derived from the native-id table, so it has to be filled
        // after that table.
        this.dstNoEmNativeId2DstCommonUuids.putAll(getNoEmNativeId2CommonUuids(this.dstNativeId2DstCommonUuids));
    }

    /**
     * Starts with all three tables empty; callers fill them through the add methods.
     */
    IdRelations(InvResType dstResType) {
        this.dstResType = dstResType;
    }

    /**
     * Picks the property that holds a type's own id from its owner: ANLY types use commonuuid, and
     * RSS and AI types use resId. Any other owner raises the exception built by
     * Assert.createLogEx.
     */
    static String getIdName(InvResType resType) {
        switch (resType.getOwner()) {
            case ANLY:
                return PropertyNameConstants.Anly.COMMON_UUID;
            case RSS:
                return PropertyNameConstants.Rss.RES_ID;
            case AI:
                return PropertyNameConstants.RES_ID;
            default:
                throw Assert.createLogEx("not support srcResType.owner={}", resType.getOwner());
        }
    }

    public Set<Object> getDstResInsIds() {
        return this.dstResInsId2DstCommonUuids.keySet();
    }

    public Set<Object> getDstNativeIds() {
        return dstNativeId2DstCommonUuids.keySet();
    }

    void addDstResInsId2CommmonUuids(List<Map<String, Object>> dstResInsId2CommonUuid) {
        Map<Object, Object> id2CommonUuids = getId2CommonUuids(dstResInsId2CommonUuid,
                PropertyNameConstants.Anly.RES_INS_ID);
        // An id already present is overwritten, so the latest list wins.
        this.dstResInsId2DstCommonUuids.putAll(id2CommonUuids);
    }

    void addDstNativeId2CommmonUuids(List<Map<String, Object>> dstNativeId2CommonUuid) {
        Map<Object, Object> id2CommonUuids = getId2CommonUuids(dstNativeId2CommonUuid,
                PropertyNameConstants.Anly.DSRC_RES_ID);
        this.dstNativeId2DstCommonUuids.putAll(id2CommonUuids);
        dstNoEmNativeId2DstCommonUuids.putAll(getNoEmNativeId2CommonUuids(id2CommonUuids));
    }

    Object getCommonUuidByNativeId(Object nativeId) {
        Object commonUuid = this.dstNativeId2DstCommonUuids.get(nativeId);
        // The fallback covers native ids that match only after FdnUtil.deleteEm; a null commonuuid
        // stored under an exact key also falls through to it.
        return commonUuid == null ? dstNoEmNativeId2DstCommonUuids.get(nativeId) : commonUuid;
    }

    Object getCommonUuidByResInsId(Object resInsId) {
        // Keys were stored through Objects.toString, so a numeric id 7 is looked up as the string
        // "7".
        return this.dstResInsId2DstCommonUuids.get(Objects.toString(resInsId));
    }

    /**
     * Returns an immutable empty map for empty input. Otherwise each record maps its id value, as
     * a String, to its commonuuid, which may be null. Records without the id are skipped, and a
     * repeated id keeps the last record's commonuuid.
     */
    private Map<Object, Object> getId2CommonUuids(List<Map<String, Object>> srcKeyValueMaps, String idName) {
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return Collections.emptyMap();
        }

        Map<Object, Object> results = Maps.newHashMapWithExpectedSize(srcKeyValueMaps.size());

        for (Map<String, Object> srcKeyValueMap : srcKeyValueMaps) {

            String idFullName = PropertyNameUtils.getFullName(this.dstResType, idName);
            Object relationId = Objects.toString(srcKeyValueMap.get(idFullName), null);
            if (relationId == null) {
                continue;
            }
            String commonUuidFullName = PropertyNameUtils.getFullName(this.dstResType,
                    PropertyNameConstants.Anly.COMMON_UUID);
            Object commonUuid = srcKeyValueMap.get(commonUuidFullName);

            results.put(relationId, commonUuid);
        }
        return results;
    }

    /**
     * Keeps the values and rewrites the keys; if two native ids collapse to the same rewritten
     * key, the one iterated later wins.
     */
    private Map<Object, Object> getNoEmNativeId2CommonUuids(Map<Object, Object> dstNativeId2CommonUuids) {
        HashMap<Object, Object> results = Maps.newHashMapWithExpectedSize(dstNativeId2CommonUuids.size());

        for (Map.Entry<Object, Object> dstNativeId2DstCommonUuidEntry : dstNativeId2CommonUuids.entrySet()) {
            String noEmNativeId = FdnUtil.deleteEm(dstNativeId2DstCommonUuidEntry.getKey());
            results.put(noEmNativeId, dstNativeId2DstCommonUuidEntry.getValue());
        }
        return results;
    }
}
