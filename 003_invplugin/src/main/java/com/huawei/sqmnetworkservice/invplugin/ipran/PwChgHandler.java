/*
 * Turns inventory changes into PW property updates for the analysis model. Collector-owned updates
 * are passed through after filtering by owner name. Other adds, updates and deletes are converted
 * by ConvertContext against this handler's type. An added NE instead goes through
 * updatePropertiesByNE, which chains three lookups: NE native id to PW rows from RSSQueryUtil, PW
 * native id to performance records from PerfInvQuery, then back to the NE's uuid and domain type,
 * giving one update per PW. Relation changes give null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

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
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PwChgHandler implements IResChgHandler {
    /**
     * DEV_ID, COMMONUUID and DOMAIN_TYPE are also the suffixes of the output keys, which are
     * prefixed with "ANLY.PW." only for updates.
     */
    private static final String DEV_ID = "devID";

    /**
     * These keys, together with the res_ins_id and domainType keys below, are read from the NE
     * change maps; an entry lacking res_ins_id or dsrcResID is skipped.
     */
    private static final String ANLY_NE_DSRC_RES_ID = "ANLY.NE.dsrcResID";

    private static final String ANLY_NE_RES_INS_ID = "ANLY.NE.res_ins_id";

    private static final String DSRC_RES_ID = "dsrcResID";

    private static final String COMMONUUID = "commonuuid";

    /**
     * This column both selects PW rows by NE and maps each PW back to its NE.
     */
    private static final String NE_NATIVE_ID = "neNativeId";

    private static final String NATIVE_ID = "nativeId";

    private static final String ANLY_NE_DOMAIN_TYPE = "ANLY.NE.domainType";

    private static final String DOMAIN_TYPE = "domainType";

    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, EnumAnlyResType.PW.toString());
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        // Collector-owned updates are not converted; the list filtered by
        // AnlyArrayUtils.filterOwnerName for the PW type becomes the update data directly.
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            ResChgResult result = new ResChgResult();
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(EnumAnlyResType.PW.toString(), list, true));
            return result;
        }
        ConvertContext context = new ConvertContext(invResType, EnumChangeType.UPDATE, list, getResType());
        return context.toResChgResult();
    }

    /**
     * Builds PW update rows from NE changes. Example: take an NE map with ANLY.NE.dsrcResID "ne1",
     * res_ins_id "u1" and domainType "d", an RSS PW row {nativeId "pw1", neNativeId "ne1"} and a
     * performance record {dsrcResID "pw1", commonuuid "c1"}. For ADD these give {commonuuid "c1",
     * devID "u1", domainType "d"}.
     */
    private ResChgResult updatePropertiesByNE(EnumChangeType dstChangeType, List<Map<String, Object>> list) {
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        Set<String> listNeNativeIds = new HashSet<>(list.size());
        Map<Object, Object> neUuids = new HashMap<>();
        Map<Object, Object> neNativeId2DomainTypes = new HashMap<>();
        for (Map<String, Object> map : list) {
            if (null != map.get(ANLY_NE_RES_INS_ID) && null != map.get(ANLY_NE_DSRC_RES_ID)) {
                Object neUuid = map.get(ANLY_NE_RES_INS_ID);
                Object domainType = map.get(ANLY_NE_DOMAIN_TYPE);
                Object neNativeId = map.get(ANLY_NE_DSRC_RES_ID);
                // The maps are keyed by the native id as an Object, so later lookups match only
                // values equal in both type and value; a repeated native id keeps the last NE's
                // uuid and domain type.
                neUuids.put(neNativeId, neUuid);
                neNativeId2DomainTypes.put(neNativeId, domainType);
                RSSQueryUtil.setEm(neNativeId.toString());
                listNeNativeIds.add(neNativeId.toString());
            }
        }

        // Fetches only nativeId and neNativeId, and only for PWs whose neNativeId is one of the
        // collected NE ids.
        List<Map<String, Object>> pws = RSSQueryUtil.queryByIds(EnumRssResType.PW.toString(), listNeNativeIds,
            NE_NATIVE_ID, Arrays.asList(NATIVE_ID, NE_NATIVE_ID), Arrays.asList(NATIVE_ID, NE_NATIVE_ID));
        Map<Object, Object> pwNativeId2NeNativeIds = new HashMap<>();
        Set<String> pwNativeIds = new HashSet<>(pws.size());
        for (Map<String, Object> pw : pws) {
            // A PW without a native id cannot be matched to a performance record, so it is
            // dropped.
            if (null == pw.get(NATIVE_ID)) {
                continue;
            }
            pwNativeIds.add(pw.get(NATIVE_ID).toString());
            pwNativeId2NeNativeIds.put(pw.get(NATIVE_ID), pw.get(NE_NATIVE_ID));
        }

        // Performance records are looked up by the PW native ids; their dsrcResID links back
        // through pwNativeId2NeNativeIds.
        Map<String, Map<String, Object>> perfDatas = PerfInvQuery.queryByIds(EnumAnlyResType.PW.toString(), pwNativeIds,
            DSRC_RES_ID, Arrays.asList(DSRC_RES_ID, COMMONUUID));

        // Update rows carry the full "ANLY.PW." attribute prefix; any other change type, including
        // the ADD passed by handleResAdd, uses bare names.
        String resType = EnumChangeType.UPDATE.equals(dstChangeType) ? "ANLY.PW." : "";

        for (Map.Entry<String, Map<String, Object>> perfData : perfDatas.entrySet()) {
            Object pwCommonuuid = perfData.getValue().get(COMMONUUID);
            Object pwNativeId = perfData.getValue().get(DSRC_RES_ID);
            // A record needs a commonuuid to identify the PW and a known NE; devID or domainType
            // can still be null if the NE map held none.
            if (null != pwCommonuuid && null != pwNativeId2NeNativeIds.get(pwNativeId)) {
                Map<String, Object> updateData = new HashMap<>();
                Object neNativeId = pwNativeId2NeNativeIds.get(pwNativeId);
                Object neUuid = neUuids.get(neNativeId);
                Object domainType = neNativeId2DomainTypes.get(neNativeId);
                updateData.put(resType + COMMONUUID, pwCommonuuid);
                updateData.put(resType + DEV_ID, neUuid);
                updateData.put(resType + DOMAIN_TYPE, domainType);
                updateDatas.add(updateData);
            }
        }
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        ConvertContext context = new ConvertContext(invResType, EnumChangeType.ADD, list, getResType());
        // An added NE enriches existing PWs instead of being converted, so only the PW update rows
        // are returned.
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            return updatePropertiesByNE(EnumChangeType.ADD, list);
        }
        return context.toResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        ConvertContext context = new ConvertContext(invResType, EnumChangeType.DELETE, list, getResType());
        return context.toResChgResult();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Relation changes are not handled for PW; null is returned.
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
