package com.huawei.nce.ring.util;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvResType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Builds inventory relations from change rows that carry their related resources as a nested list.
 */
public final class RelationGenerator {
    private static final String COMMONUUID = "commonuuid";

    private static final String RES_INS_ID = "res_ins_id";

    private RelationGenerator() {
    }

    /**
     * One relation from each row's source resource to each destination resource listed in the row.
     * The source ids are the row's "OWNER.Src.commonuuid" and "OWNER.Src.res_ins_id" (short names also accepted).
     * The destinations are the row's value under listKey, else under "ANLY.Dst": a list of rows (ids under
     * "ANLY.Dst.commonuuid" / "ANLY.Dst.res_ins_id" or the short names), a list of ids, or a comma separated text of
     * ids. Rows without a source commonuuid and destinations without a commonuuid give no relation.
     *
     * @param srcResType source resource type
     * @param rows change rows
     * @param dstType destination resource type name, e.g. "PWTrail"
     * @param listKey key of the nested destination list
     * @return the relations, never null
     */
    public static List<InvRelationModel> generateRel(InvResType srcResType, List<Map<String, Object>> rows,
        String dstType, String listKey) {
        List<InvRelationModel> relations = new ArrayList<>();
        if (rows == null) {
            return relations;
        }
        String srcPrefix = srcResType + ".";
        String dstPrefix = new InvResType(InvModelSource.ANLY, dstType) + ".";
        for (Map<String, Object> row : rows) {
            if (row == null) {
                continue;
            }
            Object srcUuid = value(row, srcPrefix, COMMONUUID);
            if (CollectionUtil.isEmpty(srcUuid)) {
                continue;
            }
            Object srcResId = value(row, srcPrefix, RES_INS_ID);
            Object dsts = row.containsKey(listKey) ? row.get(listKey) : row.get(dstPrefix.substring(0,
                dstPrefix.length() - 1));
            for (Object dst : asList(dsts)) {
                Object dstUuid = dst instanceof Map ? value((Map<?, ?>) dst, dstPrefix, COMMONUUID) : dst;
                if (CollectionUtil.isEmpty(dstUuid)) {
                    continue;
                }
                Object dstResId = dst instanceof Map ? value((Map<?, ?>) dst, dstPrefix, RES_INS_ID) : null;
                Map<String, Object> rel = new HashMap<>();
                rel.put("SRC_UUID", Objects.toString(srcUuid));
                rel.put("DST_UUID", Objects.toString(dstUuid).trim());
                rel.put("SRCRESID", srcResId == null ? null : Objects.toString(srcResId));
                rel.put("DSTRESID", dstResId == null ? null : Objects.toString(dstResId));
                rel.put("DST_RESTYPE", dstType);
                relations.add(InvRelationModel.buildFromCsv(rel));
            }
        }
        return relations;
    }

    private static Object value(Map<?, ?> row, String prefix, String name) {
        Object full = row.get(prefix + name);
        return full != null ? full : row.get(name);
    }

    private static Collection<?> asList(Object dsts) {
        if (dsts instanceof Collection) {
            return (Collection<?>) dsts;
        }
        List<Object> list = new ArrayList<>();
        if (dsts != null) {
            for (String one : dsts.toString().split(",")) {
                if (!one.trim().isEmpty()) {
                    list.add(one.trim());
                }
            }
        }
        return list;
    }
}
