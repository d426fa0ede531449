/*
 * Stand-in for the analysis-inventory CBB's relation row: one relation from a source resource to a destination
 * resource, built from a row of relation columns (SRC_UUID, DST_UUID, SRCRESID, DSTRESID, SRC_RESTYPE, DST_RESTYPE,
 * RELATION, SERVICETYPE, DSRCID, KEY_ID).
 */
package com.huawei.nce.anly.inv.cbb;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class InvRelationModel {
    private String srcUuid;

    private String dstUuid;

    private String srcResId;

    private String dstResId;

    private InvResType srcResType;

    private InvResType dstResType;

    private String relation;

    private String serviceType;

    private String dsrcId;

    private String keyId;

    /**
     * Builds a relation from a row of relation columns. A resource type given as a name (or a type code) is taken as
     * an ANLY type; one given as "OWNER.Type" keeps its owner; an InvResType is taken as it is.
     */
    public static InvRelationModel buildFromCsv(Map<String, Object> row) {
        InvRelationModel model = new InvRelationModel();
        model.srcUuid = text(row.get("SRC_UUID"));
        model.dstUuid = text(row.get("DST_UUID"));
        model.srcResId = text(row.get("SRCRESID"));
        model.dstResId = text(row.get("DSTRESID"));
        model.srcResType = resType(row.get("SRC_RESTYPE"));
        model.dstResType = resType(row.get("DST_RESTYPE"));
        model.relation = text(row.get("RELATION"));
        model.serviceType = text(row.get("SERVICETYPE"));
        model.dsrcId = text(row.get("DSRCID"));
        model.keyId = text(row.get("KEY_ID"));
        return model;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static InvResType resType(Object value) {
        if (value instanceof InvResType) {
            return (InvResType) value;
        }
        String name = text(value);
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            for (InvModelSource owner : InvModelSource.values()) {
                if (owner.name().equals(name.substring(0, dot))) {
                    return new InvResType(owner, name.substring(dot + 1));
                }
            }
        }
        return new InvResType(InvModelSource.ANLY, name);
    }

    /** The relation as a row of relation columns again (types as "OWNER.Type"). */
    public Map<String, Object> toRow() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("SRC_UUID", srcUuid);
        row.put("DST_UUID", dstUuid);
        row.put("SRCRESID", srcResId);
        row.put("DSTRESID", dstResId);
        row.put("SRC_RESTYPE", srcResType == null ? null : srcResType.toString());
        row.put("DST_RESTYPE", dstResType == null ? null : dstResType.toString());
        row.put("RELATION", relation);
        row.put("SERVICETYPE", serviceType);
        row.put("DSRCID", dsrcId);
        row.put("KEY_ID", keyId);
        return row;
    }

    public String getSrcUuid() {
        return srcUuid;
    }

    public String getDstUuid() {
        return dstUuid;
    }

    public String getSrcResId() {
        return srcResId;
    }

    public String getDstResId() {
        return dstResId;
    }

    public InvResType getSrcResType() {
        return srcResType;
    }

    public InvResType getDstResType() {
        return dstResType;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InvRelationModel && toRow().equals(((InvRelationModel) other).toRow());
    }

    @Override
    public int hashCode() {
        return Objects.hash(srcUuid, dstUuid, dstResType, relation);
    }

    @Override
    public String toString() {
        return toRow().toString();
    }
}
