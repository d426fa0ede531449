/*
 * Converts inventory change batches into results for the ANLY-sourced "InterfaceVlan" resource
 * type. Add, update and delete each log the batch, return an empty result for an empty list, and
 * otherwise wrap the rows in a ConvertContext tagged with the change type and this handler's
 * target type, returning the context's result. Relation changes are not converted: each relation
 * callback returns an empty result.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * description: The inv data conversion object
 */
public class InterfaceVlanChgHandler implements IResChgHandler {

    private static final Logger LOG = LoggerFactory.getLogger(InterfaceVlanChgHandler.class);

    @Override
    public InvResType getResType() {
        // A new InvResType is built on each call; the change handlers pass it to ConvertContext as
        // the target type of the conversion.
        return new InvResType(InvModelSource.ANLY, "InterfaceVlan");
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> updateList) {
        LOG.warn("InterfaceVlanChgHandler UPDATE START. ResType={}, updateList={}", srcResType.getResType(), updateList);
        ResChgResult result = new ResChgResult();
        // An empty batch skips building a ConvertContext and returns an empty result; add and
        // delete follow the same rule.
        if (updateList.isEmpty()) {
            return result;
        }
        // The context receives the source type, UPDATE and the raw rows; its converted output is
        // read back through toResChgResult.
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, updateList, getResType());
        // The logged count comes from the update data of the result, whereas add logs the add data
        // and delete the delete data.
        LOG.warn("InterfaceVlanChgHandler UPDATE END. ResType={}, result size={}!", srcResType.getResType(),
                context.toResChgResult().getUpdateDatas().size());
        return context.toResChgResult();
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> addList) {
        LOG.warn("InterfaceVlanChgHandler ADD START. ResType={}! addList size={}!", srcResType.getResType(),
                addList.size());
        if (addList.isEmpty()) {
            return new ResChgResult();
        }
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, addList, getResType());
        LOG.warn("InterfaceVlanChgHandler ADD END. ResType={}, result size={}!", srcResType.getResType(),
                context.toResChgResult().getAddDatas().size());
        return context.toResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> deleteList) {
        LOG.warn("enter InterfaceVlanChgHandler method handleResDelete. ResType={}, deleteList size={}", srcResType.getResType(), deleteList.size());
        if (deleteList.isEmpty()) {
            return new ResChgResult();
        }
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, deleteList, getResType());
        LOG.warn("exit InterfaceVlanChgHandler handleResDelete. result size={}!", context.toResChgResult().getDelDatas().size());
        return context.toResChgResult();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // The relation callbacks share this behaviour and ignore both the relation type and the
        // list.
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }
}
