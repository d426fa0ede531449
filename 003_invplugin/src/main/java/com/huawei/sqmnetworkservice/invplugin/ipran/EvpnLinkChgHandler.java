/*
 * Passes EVPN link inventory change batches through unchanged. Each resource add, update or delete
 * list is logged with its size and a sample, then set as the matching data list of a new
 * ResChgResult. getResType binds the handler to EnumAnlyResType.EVPNLink. Every relation method,
 * and any resource method given an empty list, returns null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the logger, so one instance can serve any number of calls.
 */
public class EvpnLinkChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(EvpnLinkChgHandler.class);

    @Override
    public InvResType getResType() {
        return EnumAnlyResType.EVPNLink.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("EvpnLinkChgHandler update start , ResType={}, Size={}, Sample  = {}!",
                resType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        // The log line above runs before this check, so empty batches are still logged; null then
        // stands for no result rather than an empty ResChgResult.
        if (list.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // No filtering or conversion is applied: the received list itself is set as the update
        // data.
        result.setUpdateDatas(list);
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("EvpnLinkChgHandler add start , ResType={}, Size={}, Sample  = {}!",
                resType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        if (list.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // Same pass-through as update, but filed under add data so the framework treats the
        // entries as new resources.
        result.setAddDatas(list);
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("EvpnLinkChgHandler delete start , ResType={}, Size={}, Sample  = {}!",
                resType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        if (list.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // Deletions are likewise passed on as received, under delete data.
        result.setDelDatas(list);
        return result;
    }

    /**
     * Relation changes produce nothing for this type; all three relation handlers return null.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }
}
