/*
 * Turns inventory change batches into IP optical port records for the analysis model. AI port adds
 * get a computed fullName, a normalised waveLength and thresholds padded with a leading zero. AI
 * updates get only the wavelength and threshold changes, and AI deletes go through ConvertContext.
 * NE adds and updates are joined to stored ports by device UUID, copying device id, areas and
 * device name and rebuilding fullName. Collector-owned updates are filtered by owner name, and
 * FixedNetworkElement deletes come from a shared utility. The AI paths change the incoming row
 * maps in place and return those same maps.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.google.common.collect.ImmutableList;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.converter.PropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.ResDelByFixedNetWorkElementUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IpOpticalPortChgHandler implements IResChgHandler {
    private static final Logger LOG = OssLogFactory.getLogger(IpOpticalPortChgHandler.class);
    /**
     * Type name used for the port query, for owner filtering of collector rows and for building
     * FixedNetworkElement deletes.
     */
    private static final String IP_OPTICAL_PORT = "IpOpticalPort";
    /**
     * Longest fullName kept; a longer one is logged and stored as an empty string instead.
     */
    private static final int FULL_NAME_LENGTH = 255;
    /**
     * Threshold fields that processThreshold pads with a zero when written without one before the
     * dot.
     */
    private static final List<String> THRESHOLD_LIST = ImmutableList.of("rxHighThreshold" , "rxLowThreshold" , "txHighThreshold" , "txLowThreshold");
    /**
     * Prefixes that mark a threshold written without the zero before its dot.
     */
    private final static String DOT = ".";
    private final static String NEGATIVE_DOT = "-.";

    @Override
    public InvResType getResType() {
        return EnumAnlyResTypeTemp.IP_OPTICAL_PORT.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.info("enter IpOpticalPortChgHandler handleResUpdate. ResType= {}! srcKeyValueMaps size={}!  srcKeyValueMaps={}",
                srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,srcKeyValueMaps)));
        if (srcKeyValueMaps.isEmpty()) {
            return new ResChgResult();
        }
        // The context is built before the type checks, but only the AI and NE branches read it.
        ConvertContext cxt = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps, this.getResType());
        ResChgResult resChgResult = new ResChgResult();
        // The three checks below are separate ifs, not else-ifs; each match calls setUpdateDatas,
        // so a later match replaces the list from an earlier one.
        if (Objects.equals(srcResType, EnumAIResTypeTemp.IP_OPTICAL_PORT.getResType())) {
            modifyOwner(cxt, resChgResult);
            LOG.warn("exit IpOpticalPortChgHandler handleResUpdate  process AI branch. ");
        }
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(cxt, resChgResult,EnumChangeType.UPDATE);
            LOG.warn("exit IpOpticalPortChgHandler handleResUpdate process ne branch.");
        }
        // Collector rows are matched by the type's owner, not by the type itself; the rows passed
        // on are those filterOwnerName selects for IP_OPTICAL_PORT.
        if (Objects.equals(srcResType.getOwner(), InvModelSource.COLLECTOR)) {
            resChgResult.setUpdateDatas(AnlyArrayUtils.filterOwnerName(IP_OPTICAL_PORT, srcKeyValueMaps, true));
            LOG.warn("IpOpticalPortChgHandler handleResUpdate method process COLLECTOR branch. ");
        }
        LOG.warn("exit IpOpticalPortChgHandler handleResUpdate. ResChgResult size={}! UpdateDatas={}!",
                resChgResult.getUpdateDatas().size(),JsonUtil.toJson(LogUtil.warnOrInfo(LOG,resChgResult.getUpdateDatas())));
        return resChgResult;
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> addList) {
        LOG.warn("enter IpOpticalPortChgHandler handleResAdd. ResType={}! addList size= {}! addList={}!",
                srcResType.getResType(), addList.size(),JsonUtil.toJson(LogUtil.warnOrInfo(LOG,addList)));
        // An empty batch returns before the context is built.
        if (addList.isEmpty()) {
            return new ResChgResult();
        }
        ConvertContext cxt = new ConvertContext(srcResType,EnumChangeType.ADD,addList,this.getResType());
        ResChgResult resChgResult;
        if (Objects.equals(srcResType, EnumAIResTypeTemp.IP_OPTICAL_PORT.getResType())) {
            resChgResult = new ResChgResult();
            processAddOwner(cxt,resChgResult);
            LOG.warn("exit IpOpticalPortChgHandler handleResAdd process AI branch. AddDatas size={}! AddDatas={}!",
                    resChgResult.getAddDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,resChgResult.getAddDatas())));
            return resChgResult;
        }
        // Adding an NE updates its stored ports rather than adding any, so only update data is
        // filled, with unprefixed keys.
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            resChgResult = new ResChgResult();
            processAnlyNe(cxt,resChgResult,EnumChangeType.ADD);
            LOG.warn("exit IpOpticalPortChgHandler handleResAdd process Ne branch. UpdateDatas size= {}! UpdateDatas={}",
                    resChgResult.getUpdateDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,resChgResult.getUpdateDatas())));
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * Changes each AI row in place and puts that same map in the add list. fullName is built from
     * the row's own showName, description and devName before waveLength and thresholds are
     * normalised.
     */
    private void processAddOwner(ConvertContext cxt, ResChgResult resChgResult) {
        List<Map<String,Object>> mapList = new ArrayList<>(0);
        final String resType = "ANLY.IpOpticalPort.";
        cxt.getSrcKeyValueMaps().forEach(map ->{
            processFullName(resType, AnlyStringUtils.valueOf(map.get(resType+"showName")),
                    AnlyStringUtils.valueOf(map.get(resType+"description")), AnlyStringUtils.valueOf(map.get(resType+"devName")),map);
            processWaveLength(resType,map);
            processThreshold(resType, map);
            mapList.add(map);
        });
        resChgResult.setAddDatas(mapList);
    }

    /**
     * Update version of processAddOwner: fullName is not rebuilt, only waveLength and thresholds
     * are normalised, and the maps become the update list.
     */
    private void modifyOwner(ConvertContext cxt, ResChgResult resChgResult) {
        List<Map<String,Object>> mapList = new ArrayList<>(0);
        final String resType = "ANLY.IpOpticalPort.";
        cxt.getSrcKeyValueMaps().forEach(map ->{
            processWaveLength(resType,map);
            processThreshold(resType, map);
            mapList.add(map);
        });
        resChgResult.setUpdateDatas(mapList);
    }

    /**
     * The key is rewritten only in the three cases named below; any other value, such as "1550",
     * is kept unchanged.
     */
    private void processWaveLength(String resType, Map<String, Object> map) {
        final String waveLengthKey = resType+"waveLength";
        //当波长字段为空、"-1"或"0"时，置为"--"
        if(AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(map.get(waveLengthKey)))
                || "-1".equals(AnlyStringUtils.valueOf(map.get(waveLengthKey)))
                || "0".equals(AnlyStringUtils.valueOf(map.get(waveLengthKey)))){
            map.put(waveLengthKey, "--");
        }
    }

    /**
     * PropertiesConverter builds the name from showName, description and a one-element device
     * list. The limit check uses String.length, so a 255-character name is kept and a
     * 256-character one is stored as "".
     */
    private void processFullName(String resType, String showName, String description, String devName, Map<String,Object> map) {
        String fullName = PropertiesConverter.processFullName(showName, description, Collections.singletonList(devName));
        if (fullName.length() > FULL_NAME_LENGTH) {
            LOG.error("fullName size = {}, fullName {}", fullName.length(), fullName);
            map.put(resType + "fullName", "");
        } else {
            map.put(resType + "fullName", fullName);
        }
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        // The whole incoming list is logged as is, before any branch is chosen.
        LOG.warn("enter IpOpticalPortChgHandler handleResDelete, ResType={}! srcKeyValueMaps={}! size={}",srcResType.getResType(),
                JsonUtil.toJson(srcKeyValueMaps),srcKeyValueMaps.size());
        ResChgResult resChgResult;
        // Removing a fixed network element removes its optical ports; the utility builds delete
        // rows from the element keys, given the port type name and type.
        if(Objects.equals(srcResType,EnumRssResType.FixedNetworkElement.getResType())){
            resChgResult = new ResChgResult();
            resChgResult.setDelDatas(ResDelByFixedNetWorkElementUtils.buildDelDatas(srcKeyValueMaps,IP_OPTICAL_PORT,EnumAnlyResTypeTemp.IP_OPTICAL_PORT.getResType()));
            LOG.warn("exit IpOpticalPortChgHandler handleResDelete FixedNetworkElement branch. size={}! DelDatas={}!",resChgResult.getDelDatas().size(),
                    JsonUtil.toJson(LogUtil.warnOrInfo(LOG,resChgResult.getDelDatas())));
            return resChgResult;
        }
        // AI port deletes are converted as a whole batch by ConvertContext with the DELETE change
        // type.
        if(Objects.equals(srcResType, EnumAIResTypeTemp.IP_OPTICAL_PORT.getResType())){
            ConvertContext cxt = new ConvertContext(srcResType,EnumChangeType.DELETE,srcKeyValueMaps,this.getResType());
            LOG.warn("exit IpOpticalPortChgHandler method handleResDelete. DelDatas size={}! DelDatas={}!",
                    cxt.toResChgResult().getDelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,cxt.toResChgResult().getDelDatas())));
            return cxt.toResChgResult();
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * Relation changes do not affect optical ports; each relation handler returns a new empty
     * result.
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

    /**
     * Builds update rows for stored ports whose devUUID matches the commonuuid of an NE in the
     * batch. Keys get the prefix "ANLY.IpOpticalPort." for UPDATE and none for ADD. Unlike the
     * frame handler, showName and description are also fetched so that fullName can be rebuilt
     * with the NE's new name.
     */
    private void processAnlyNe(ConvertContext cxt, ResChgResult resChgResult,EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<Map<String, Object>>(0);
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? "ANLY.IpOpticalPort." : "";
        // Keyed by NE commonuuid; rows without one are dropped, and a repeated uuid keeps the
        // later row.
        Map<String, Map<String, Object>> idMapping = new HashMap<String, Map<String, Object>>(0);
        cxt.getSrcKeyValueMaps().forEach(data -> {
            if(data.get("ANLY.NE.commonuuid") != null){
                idMapping.put(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")), data);
            }
        });
        Map<String, Map<String, Object>> ipOpticalPortMap = PerfInvQuery.queryByIds(IP_OPTICAL_PORT, idMapping.keySet(), "devUUID",
                Arrays.asList("commonuuid", "devUUID" ,"showName", "description"));
        for (Map.Entry<String, Map<String, Object>> entry : ipOpticalPortMap.entrySet()) {
            Map<String, Object> map = new HashMap<String, Object>(0);
            String devId = AnlyStringUtils.valueOf(entry.getValue().get("devUUID"));
            // A port with no device UUID cannot be linked to an NE and gets no update row.
            if (devId.isEmpty()) {
                continue;
            }
            if (!idMapping.get(devId).isEmpty()) {
                Map<String, Object> neMap = idMapping.get(devId);
                // devID is copied only when res_ins_id is non-null; areas are copied whenever
                // their key is present.
                if (neMap.get("ANLY.NE.res_ins_id") != null) {
                    map.put(resType + "devID", neMap.get("ANLY.NE.res_ins_id"));
                }
                processNeInfo(resType, map, neMap, "ANLY.NE.area1", "area1");
                processNeInfo(resType, map, neMap, "ANLY.NE.area2", "area2");
                processNeInfo(resType, map, neMap, "ANLY.NE.area3", "area3");
                // The port's own showName and description come from the stored record; only the
                // device name comes from the NE.
                String showName = AnlyStringUtils.valueOf(entry.getValue().get("showName"));
                String description = AnlyStringUtils.valueOf(entry.getValue().get("description"));
                // devName and fullName are written only when the NE row has a showName key, so an
                // NE update without a name leaves the port's fullName unchanged.
                if (neMap.containsKey("ANLY.NE.showName")) {
                    map.put(resType+"devName", neMap.get("ANLY.NE.showName"));
                    processFullName(resType, showName, description, AnlyStringUtils.valueOf(neMap.get("ANLY.NE.showName")),map);
                }
            } else {
                continue;
            }
            // A row is sent only if an NE field was copied; commonuuid is added afterwards and
            // identifies the port to update.
            if (!map.isEmpty()) {
                map.put(resType + "commonuuid", entry.getValue().get("commonuuid"));
                updateDatas.add(map);
            }
        }
        resChgResult.setUpdateDatas(updateDatas);
    }

    /**
     * Uses containsKey, so a key present with a null value is copied as null.
     */
    private void processNeInfo(String resType, Map<String, Object> map, Map<String, Object> neMap, String key, String suffix) {
        if (neMap.containsKey(key)) {
            map.put(resType + suffix, neMap.get(key));
        }
    }

    /**
     * 对阈值类型字段进行处理（补全小数点前的零）
     */
    private void processThreshold(String resType, Map<String, Object> srcKeyValueMap) {
        // Blank values and the "--" placeholder are skipped, so only real numbers are padded.
        for (String thresholdName : THRESHOLD_LIST) {
            String fullName = resType + thresholdName;
            // The null default keeps a missing value as null rather than turning it into the text
            // "null".
            String thresholdValue = Objects.toString(srcKeyValueMap.get(fullName), null);
            if (AnlyStringUtils.isBlank(thresholdValue) || "--".equals(thresholdValue)) {
                continue;
            }
            //判断阈值字段以.或-.开头
            if (judgeThresholdValueStartsWith(thresholdValue)){
                // A zero is inserted before the dot: ".5" becomes "0.5" and "-.25"
                // becomes "-0.25". The remaining digits are kept exactly as they are.
                srcKeyValueMap.put(fullName, thresholdValue.startsWith(NEGATIVE_DOT)
                        ? "-0" + thresholdValue.substring(1) : "0" + thresholdValue);
            }
        }
    }

    /**
     * 判断阈值字段是否以.或-.开头
     */
    private boolean judgeThresholdValueStartsWith(String thresholdValue) {
        // "-." is checked separately because a value such as "-.5" does not start with ".".
        return thresholdValue.startsWith(DOT) || thresholdValue.startsWith(NEGATIVE_DOT);
    }
}
