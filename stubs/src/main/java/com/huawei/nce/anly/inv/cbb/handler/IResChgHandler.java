/*
 * Stand-in for the analysis-inventory CBB's resource-change handler contract: the host calls a plug-in's handler with
 * the rows or relations of a source type that changed, and applies the result it returns.
 */
package com.huawei.nce.anly.inv.cbb.handler;

import java.util.List;
import java.util.Map;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;

public interface IResChgHandler {
    /** The resource type the handler maintains. */
    InvResType getResType();

    ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps);

    ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps);

    ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps);

    ResChgResult handleRelationAdd(InvRelationType relType, List<InvRelationModel> relations);

    ResChgResult handleRelationUpdate(InvRelationType relType, List<InvRelationModel> relations);

    ResChgResult handleRelationDelete(InvRelationType relType, List<InvRelationModel> relations);
}
