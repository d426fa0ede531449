/*
 * Turns inventory change batches into frame records for the analysis model. Each handler method
 * picks a branch by source resource type. AI frame records are converted as a whole batch by
 * ConvertContext with the matching change type. NE adds and updates are joined to stored frames by
 * device UUID, so the NE's device id and three area fields are copied onto each frame of that
 * device. FixedNetworkElement deletes are built by a shared utility. Relation changes and
 * unmatched source types give an empty result.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.ResDelByFixedNetWorkElementUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds no instance state beyond the static logger, so one instance can serve any number of calls.
 */
public class FrameChgHandler implements IResChgHandler {
    private static final Logger LOG = OssLogFactory.getLogger(FrameChgHandler.class);

    @Override
    public InvResType getResType() {
        return EnumAnlyResType.Frame.getResType();
    }

    /**
     * Relation changes do not affect frames; each relation handler returns a new empty result
     * rather than the shared EMPTY_RESULT.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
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

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> addList) {
        LOG.warn("enter FrameChgHandler handleResAdd. ResType={}! addList size={}! addList={}!",
                srcResType.getResType(), addList.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,addList)));
        ResChgResult resChgResult ;
        // An empty batch returns at once, before any frame query or conversion runs.
        if (addList.isEmpty()) {
            return new ResChgResult();
        }
        // Adding an NE does not add frames: it updates the stored frames of that device, so this
        // branch fills update data only, with unprefixed keys.
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            resChgResult = new ResChgResult();
            processAnlyNe(addList, resChgResult,EnumChangeType.ADD);
            LOG.warn("enxt FrameChgHandler handleResAdd process ne branch. ResChgResult size={}! UpdateDatas={}!",
                    resChgResult.getUpdateDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,resChgResult.getUpdateDatas())));
            return resChgResult;
        }
        // ConvertContext converts the whole AI batch for ADD; toResChgResult is called once per
        // use, for the log and for the return value.
        if (Objects.equals(srcResType, EnumAIResTypeTemp.FRAME.getResType())) {
            ConvertContext cxt = new ConvertContext(srcResType, EnumChangeType.ADD, addList, getResType());
            LOG.warn("exit FrameChgHandler handleResAdd process AI Frame branch. AddDatas size={}! AddDatas={}!",
                    cxt.toResChgResult().getAddDatas().size(),
                            JsonUtil.toJson(LogUtil.warnOrInfo(LOG,cxt.toResChgResult().getAddDatas())));
            return cxt.toResChgResult();
        }
        // Any other source type leaves frames untouched and gets the shared empty result.
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("FrameChgHandler handleResDelete start , ResType={}!  srcKeyValueMaps size={}! srcKeyValueMaps={}",
                srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,srcKeyValueMaps)));
        // Delete has no empty-list shortcut, unlike add and update, so an empty list still reaches
        // the matching branch.
        if (Objects.equals(srcResType, EnumAIResTypeTemp.FRAME.getResType())) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps,
                    this.getResType());
            LOG.warn("exit FrameChgHandler handleResDelete process AI Frame branch. DelDatas size={}! DelDatas={}!",
                    context.toResChgResult().getDelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,context.toResChgResult().getDelDatas())));
            return context.toResChgResult();
        }
        // Removing a fixed network element removes its frames; the utility builds the delete rows
        // from the element keys, given the frame type name and type.
        if(Objects.equals(srcResType, EnumRssResType.FixedNetworkElement.getResType())){
            ResChgResult resChgResult = new ResChgResult();
            resChgResult.setDelDatas(ResDelByFixedNetWorkElementUtils.buildDelDatas(srcKeyValueMaps, EnumAnlyResType.Frame.getResTypeName(),EnumAnlyResType.Frame.getResType()));
            LOG.warn("exit FrameChgHandler Delete FixedNetworkElement branch. DelDatas size={}! DelDatas={}!",
                    resChgResult.getDelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,resChgResult.getDelDatas())));
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter FrameChgHandler method handleResUpdate. ResType={}, srcKeyValueMaps size={}, srcKeyValueMaps={}",
                srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,srcKeyValueMaps)));
        ResChgResult resChgResult;
        if (srcKeyValueMaps.isEmpty()) {
            return new ResChgResult();
        }
        // NE updates refresh the device attributes copied onto each stored frame of that device,
        // using keys prefixed with "ANLY.Frame.".
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult,EnumChangeType.UPDATE);
            LOG.debug("exit FrameChgHandler handleResUpdate process ne branch. UpdateDatas size={}! UpdateDatas={}!",
                    resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        }
        // 处理AI表框数据
        if (Objects.equals(srcResType, EnumAIResTypeTemp.FRAME.getResType())) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps,
                    this.getResType());
            LOG.warn("exit FrameChgHandler handleResUpdate process AI frame branch. DelDatas size={}! DelDatas={}!",
                    context.toResChgResult().getDelDatas().size(),JsonUtil.toJson(JsonUtil.toJson(LogUtil.warnOrInfo(LOG,context.toResChgResult().getDelDatas()))));
            return context.toResChgResult();
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * Builds update rows for stored frames whose devUUID matches the commonuuid of an NE in the
     * batch. Keys get the prefix "ANLY.Frame." for UPDATE and no prefix for ADD, so the same NE
     * field becomes "ANLY.Frame.devID" or "devID".
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<Map<String, Object>>(0);
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? "ANLY.Frame." : "";
        // Keyed by NE commonuuid; rows without one are dropped, and when two rows share a uuid the
        // later row wins.
        Map<String, Map<String, Object>> idMapping = new HashMap<String, Map<String, Object>>(0);
        list.forEach(data -> {
            if(data.get("ANLY.NE.commonuuid") != null){
                idMapping.put(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")), data);
            }
        });
        // Only commonuuid and devUUID are requested, which is all the join and the output row
        // need.
        Map<String, Map<String, Object>> frameMap = PerfInvQuery.queryByIds("Frame", idMapping.keySet(), "devUUID",
                Arrays.asList("commonuuid", "devUUID"));
        for (Map.Entry<String, Map<String, Object>> entry : frameMap.entrySet()) {
            Map<String, Object> map = new HashMap<String, Object>(0);
            String devId = AnlyStringUtils.valueOf(entry.getValue().get("devUUID"));
            // A frame with no device UUID cannot be linked to an NE, so it gets no update row.
            if (devId.isEmpty()) {
                continue;
            }
            if (!idMapping.get(devId).isEmpty()) {
                Map<String, Object> neMap = idMapping.get(devId);
                // devID is copied only when res_ins_id is non-null, while the area fields below
                // are copied whenever their key is present, even with a null value.
                if (neMap.get("ANLY.NE.res_ins_id") != null) {
                    map.put(resType + "devID", neMap.get("ANLY.NE.res_ins_id"));
                }
                processNeInfo(resType, map, neMap, "ANLY.NE.area1", "area1");
                processNeInfo(resType, map, neMap, "ANLY.NE.area2", "area2");
                processNeInfo(resType, map, neMap, "ANLY.NE.area3", "area3");
            } else {
                continue;
            }
            // A row is sent only if at least one NE field was copied; commonuuid is added
            // afterwards, so it identifies the frame without passing the check by itself. Example:
            // an NE with only area1 gives {area1, commonuuid} on ADD.
            if (!map.isEmpty()) {
                map.put(resType + "commonuuid", entry.getValue().get("commonuuid"));
                updateDatas.add(map);
            }
        }
        // The built list replaces any update data already set on the result.
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Uses containsKey rather than a null check, so a key present with a null value is copied as
     * null.
     */
    private void processNeInfo(String resType, Map<String, Object> map, Map<String, Object> neMap, String key, String suffix) {
        if (neMap.containsKey(key)) {
            map.put(resType + suffix, neMap.get(key));
        }
    }
}
