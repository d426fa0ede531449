/*
 * Stand-in for the analysis-inventory CBB's base handler: a handler of one resource type whose default behaviour
 * fills its own table. Rows of a source type of the same name are passed on unchanged as added, updated or deleted
 * rows, relations are passed on unchanged, and changes of any other type give an empty result.
 */
package com.huawei.nce.anly.inv.cbb.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;

public class DefaultResChgHandler implements IResChgHandler {
    private final InvResType resType;

    public DefaultResChgHandler(InvResType resType) {
        this.resType = resType;
    }

    @Override
    public InvResType getResType() {
        return resType;
    }

    private boolean ownRows(InvResType srcResType, List<Map<String, Object>> rows) {
        return srcResType != null && rows != null && Objects.equals(srcResType.getResType(), resType.getResType());
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ResChgResult result = new ResChgResult();
        if (ownRows(srcResType, srcKeyValueMaps)) {
            result.setAddDatas(new ArrayList<>(srcKeyValueMaps));
        }
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ResChgResult result = new ResChgResult();
        if (ownRows(srcResType, srcKeyValueMaps)) {
            result.setUpdateDatas(new ArrayList<>(srcKeyValueMaps));
        }
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ResChgResult result = new ResChgResult();
        if (ownRows(srcResType, srcKeyValueMaps)) {
            result.setDelDatas(new ArrayList<>(srcKeyValueMaps));
        }
        return result;
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType relType, List<InvRelationModel> relations) {
        ResChgResult result = new ResChgResult();
        if (relations != null) {
            result.setAddRelDatas(new ArrayList<>(relations));
        }
        return result;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType relType, List<InvRelationModel> relations) {
        ResChgResult result = new ResChgResult();
        if (relations != null) {
            result.setUpdateRelDatas(new ArrayList<>(relations));
        }
        return result;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType relType, List<InvRelationModel> relations) {
        ResChgResult result = new ResChgResult();
        if (relations != null) {
            result.setDelRelDatas(new ArrayList<>(relations));
        }
        return result;
    }
}
