/*
 * Converts RSS EVPN resource changes into ANLY EVPNService results. Add, update and delete each
 * check that the incoming type equals the RSS EVPN type, then hand the batch to a ConvertContext
 * tagged with the matching change type. Add also writes domain types into the records, found
 * through each record's devUuid. Updates whose type is owned by the collector skip conversion and
 * are filtered by owner name instead. Relation adds are returned as they came in, and any other
 * resource type yields an empty ResChgResult.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * RSS到ANLY的EVPNService插件
 *
 */
public class EvpnChgHandler implements IResChgHandler {
    /**
     * The only key passed to putDomainTypeByNeCommonuuidNames when add records get their domain
     * type.
     */
    public static final String DEV_UUID = "devUuid";
    /**
     * Owner name that filterOwnerName applies to collector-owned update records.
     */
    public static final String ANLY_EVPNSERVICE = "ANLY.EVPNService";
    private static final Logger LOGGER = OssLogFactory.getLogger(EvpnChgHandler.class);

    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, EnumAnlyResType.EVPNService.toString());
    }

    /**
     * invResType and list are dereferenced in the log call first, so a null argument fails before
     * any type check; the same holds for the other logging handlers here.
     */
    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("EvpnChgHandler handleResAdd , ResType={}, Size={}, Sample  = {}!",
            invResType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        if (invResType.equals(EnumRssResType.EVPN.getResType())) {
            // The domain types are written into the same list instance given to the context, and
            // toResChgResult runs only after that step.
            ConvertContext context = new ConvertContext(invResType, EnumChangeType.ADD, list, getResType());
            new DomainTypeUtil()
                .putDomainTypeByNeCommonuuidNames(list, EnumAnlyResType.EVPNService.toString(), Arrays.asList(DEV_UUID));
            return context.toResChgResult();
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("EvpnChgHandler handleResUpdate , ResType={}, Size={}, Sample  = {}!",
            invResType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        ResChgResult resChgResult = new ResChgResult();
        // The owner check runs before the EVPN type check, so a collector-owned type is never
        // converted through ConvertContext, only filtered.
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            resChgResult.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_EVPNSERVICE, list, true));
            return resChgResult;
        }
        if (invResType.equals(EnumRssResType.EVPN.getResType())) {
            ConvertContext context = new ConvertContext(invResType, EnumChangeType.UPDATE, list, getResType());
            return context.toResChgResult();
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("EvpnChgHandler handleResDelete , ResType={}, Size={}, Sample  = {}!",
            invResType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        if (invResType.equals(EnumRssResType.EVPN.getResType())) {
            ConvertContext context = new ConvertContext(invResType, EnumChangeType.DELETE, list, getResType());
            return context.toResChgResult();
        }
        return new ResChgResult();
    }

    /**
     * Passes every relation through as add data, whatever the relation type, without filtering or
     * converting it.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        LOGGER.info("EvpnChgHandler handleRelationAdd , ResType={}, Size={}, Sample  = {}!",
            invRelationType.toString(), list.size(), LogUtil.sampleList(LOGGER, list));
        ResChgResult result = new ResChgResult();
        result.setAddRelDatas(list);
        return result;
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
