/*
 * Derives IP link inventory changes from change batches of several resource types. Batches of the
 * IP link type itself, and any batch from a collector-owned type, are filtered by
 * AnlyArrayUtils.filterOwnerName with the owner name ANLY.IPLink. NE batches, and on update also
 * IP interface and Ethernet port batches, become IP link updates: the converter classes copy
 * device or interface fields onto link end fields. Each resource method builds one ResChgResult,
 * fills it according to resType, logs a sample before and after, and returns it even when no
 * branch matched. Relation changes return null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.ImmutableMap;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.converter.InterfacePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.converter.NePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IPLinkChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(IPLinkChgHandler.class);

    /**
     * Owner name passed to every filterOwnerName call in this class.
     */
    public static final String  ANLY_IPLINK = "ANLY.IPLink";
    /**
     * Operation tag passed to the converters' linkUpdate on the update path; the add path passes
     * the literal "add" instead.
     */
    public static final String  UPDATE = "update";

    @Override
    public InvResType getResType() {
        return EnumAnlyResType.IPLink.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("IPLinkChgHandler handleResUpdate start, ResType={}, Size={}, Sample={}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));
        ResChgResult result = new ResChgResult();
        // The checks run one after another, not as else-if, and each match calls setUpdateDatas
        // again. So the collector-owner check, which runs last, sets the value after any earlier
        // branch; for example, an NE type owned by the collector first gets converter output, and
        // then the filtered input is set.
        if(Objects.equals(resType, EnumAIResType.IPLink.getResType())) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_IPLINK,list, true));
        }
        if(Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(list, result, UPDATE);
        }
        // Interface and Ethernet port changes share one path, and only their descriptions and IDs
        // are mapped onto the link ends.
        if(Objects.equals(resType, EnumAnlyResType.IPInterface.getResType()) ||
                Objects.equals(resType, EnumAnlyResType.EthernetPort.getResType())) {
            processAnlyLTP(list, result, UPDATE);
        }
        // Tests the owner rather than the type, so it applies to any collector-owned resource type
        // that reaches this handler.
        if(Objects.equals(resType.getOwner(), InvModelSource.COLLECTOR)){
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_IPLINK, list, true));
        }
        // Reports the input size but samples the update data set by the branches above, not the
        // input.
        LOGGER.info("IPLinkChgHandler handleResUpdate start, ResType={}, Size={}, Sample={}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getUpdateDatas())));
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("IPLinkChgHandler handleResAdd start, ResType={}, Size={}, Sample={}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));
        ResChgResult result = new ResChgResult();
        // IP link batches keep only the entries that pass the ANLY.IPLink owner filter; the
        // boolean argument is true in every call here.
        if(Objects.equals(resType, EnumAIResType.IPLink.getResType())) {
            result.setAddDatas(AnlyArrayUtils.filterOwnerName(ANLY_IPLINK, list, true));
        }
        // Add handles only the IP link and NE types; interface, port and collector-owned batches
        // get no data set here.
        if(Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            // NE additions become IP link updates, not additions, because processAnlyNe writes
            // into the update data.
            processAnlyNe(list, result, "add");
        }
        LOGGER.info("IPLinkChgHandler handleResAdd end, ResType={}, Size={}, Sample={}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getAddDatas())));
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("IPLinkChgHandler handleResDelete start, ResType={}, Size={}, Sample={}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));
        ResChgResult result = new ResChgResult();
        if(Objects.equals(resType, EnumAIResType.IPLink.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(ANLY_IPLINK, list, true));
        }
        if(Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            // Deleted NEs are turned into IP link deletions by
            // NePropertiesConverter.processDeleteNe, which is given the IP link type as the
            // target.
            result.setDelDatas(NePropertiesConverter.processDeleteNe(EnumAnlyResType.IPLink.getResType(), list, true));
        }
        LOGGER.info("IPLinkChgHandler handleResDelete end, ResType={}, Size={}, Sample={}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getDelDatas())));
        return result;
    }

    /**
     * Relation changes are not used for IP links; all three relation handlers return null.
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

    // Copies NE properties onto the A and Z end device fields of the affected IP links.
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, String operation) {
        // Keys are NE property names, and values are the A-end link fields they are copied to;
        // only the A end also receives the area and subnet fields.
        ImmutableMap<String, String> aMap = ImmutableMap.<String, String>builder().put("showName", "aEndDeviceName")
                .put("area1", "area1").put("area2", "area2").put("area3", "area3").put("subnetName", "subnetName")
                .put("res_ins_id", "aEndDeviceID").build();
        // The Z end takes only the display name and the instance ID.
        ImmutableMap<String, String> zMap = ImmutableMap.<String, String>builder().put("showName", "zEndDeviceName")
                .put("res_ins_id", "zEndDeviceID").build();
        // linkUpdate receives both maps and the operation tag, and its output is set as the
        // result's update data.
        result.setUpdateDatas(new NePropertiesConverter().linkUpdate(EnumAnlyResType.IPLink.getResType(), list,
                aMap, zMap, operation));
    }

    // Copies interface descriptions onto the A and Z end interface fields of the affected IP links.
    private void processAnlyLTP(List<Map<String, Object>> list, ResChgResult result, String operation) {
        // Maps the interface description and instance ID onto the A-end interface fields.
        ImmutableMap<String, String> aMap = ImmutableMap.<String, String>builder().put("description", "aEndIfDescr")
                .put("res_ins_id", "aEndInterfaceID").build();
        ImmutableMap<String, String> zMap = ImmutableMap.<String, String>builder().put("description", "zEndIfDescr")
                .put("res_ins_id", "zEndInterfaceID").build();
        // Same shape as processAnlyNe but uses the interface converter; its output also goes into
        // the update data.
        result.setUpdateDatas(new InterfacePropertiesConverter().linkUpdate(EnumAnlyResType.IPLink.getResType(), list,
                aMap, zMap, operation));
    }

}
