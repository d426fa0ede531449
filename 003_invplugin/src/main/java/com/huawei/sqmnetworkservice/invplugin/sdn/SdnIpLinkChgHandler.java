/*
 * Turns IGP link changes into SDN IP link changes. Each resource handler acts only when the source
 * type is IGP_LINK and the list is non-empty; otherwise it returns the shared EMPTY_RESULT.
 * Updates go through ConvertContext unchanged. Adds are converted, then deduplicated by SDN IP
 * link uuid. Each add record gets an ismonitored flag from a TwampTest query, plus end device IPs
 * from the existing SDNIPLink inventory. Deletes pass the source IGP records through, deduplicated
 * by their common uuid. Relation changes always give an empty result.
 */
package com.huawei.sqmnetworkservice.invplugin.sdn;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将IGP链路的变更转换为SDN IP链路的变更
 */
public class SdnIpLinkChgHandler implements IResChgHandler {

    private static final Logger LOG = LoggerFactory.getLogger(SdnIpLinkChgHandler.class);

    /**
     * Key of the IGP common uuid, used to deduplicate delete records.
     */
    private static final String ANLY_IGP_LINK_COMMON_UUID = "ANLY.IGPLink.commonuuid";

    /**
     * Prefix of converted SDN IP link attributes, e.g. "ANLY.SDNIPLink." + "uuid".
     */
    private static final String SDN_IP_LINK_PREFIX = "ANLY.SDNIPLink."; 

    @Override
    public InvResType getResType() {
        return EnumAnlyResTypeTemp.SDN_IP_LINK.getResType();
    }


    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter SdnIpLinkChgHandler handleResUpdate. ResType={}! srcKeyValueMaps size={}! ",
                srcResType.getResType(), srcKeyValueMaps.size());
        // Null or empty input returns EMPTY_RESULT without building a context.
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }

        ResChgResult resChgResult = new ResChgResult();
        // Only IGP link changes are converted; any other source type falls through to
        // EMPTY_RESULT.
        if (Objects.equals(srcResType, EnumAnlyResTypeTemp.IGP_LINK.getResType())) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps,
                    getResType());
            // Only the update part of the converted result is kept.
            resChgResult.setUpdateDatas(context.toResChgResult().getUpdateDatas());
            LOG.warn("exit SdnIpLinkChgHandler handleResUpd. resChgResult size={}! ",
                    resChgResult.getUpdateDatas().size());
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }


    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter SdnIpLinkChgHandler handleResAdd. ResType={}! srcKeyValueMaps size={}!",
                srcResType.getResType(), srcKeyValueMaps.size());
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }

        ResChgResult resChgResult = new ResChgResult();
        if (Objects.equals(srcResType, EnumAnlyResTypeTemp.IGP_LINK.getResType())) {
            List<Map<String,Object>> addDatas = Lists.newArrayList();
            ConvertContext context = new ConvertContext(srcResType,EnumChangeType.ADD, srcKeyValueMaps, getResType());
            // Keyed by SDN IP link uuid, so a later converted record with the same uuid replaces
            // an earlier one. For example, two records with uuid "u1" leave one.
            Map<String, Map<String, Object>> addMap = new ConcurrentHashMap<>(0);
            context.toResChgResult().getAddDatas().forEach(map -> {
                addMap.put(AnlyStringUtils.valueOf(map.get(SDN_IP_LINK_PREFIX + "uuid")), map);
            });

            // The uuids are collected once so the existing links are fetched with a single
            // inventory query, not one per link.
            List<String> uuids = addMap.values().stream().map(map -> AnlyStringUtils.valueOf(
                map.get(SDN_IP_LINK_PREFIX + "uuid")
            )).collect(Collectors.toList());
            // The result is read as uuid → attribute map holding the two end device IPs.
            Map<String, Map<String, Object>> oldSdnLinkData = DomainTypeUtil.queryInventory("SDNIPLink",
                "uuid", uuids, Arrays.asList("aEndDevIp", "zEndDevIp")
            );

            addMap.values().forEach((map) -> {
                String uuid = AnlyStringUtils.valueOf(map.get(SDN_IP_LINK_PREFIX + "uuid"));
                // Records with a blank uuid are kept but get no ismonitored flag and no end IPs.
                if (!AnlyStringUtils.isBlank(uuid)) {
                    processIsmonitor(map,uuid);
                    // If the uuid is not in the inventory, the empty-map default makes both IPs
                    // null. The keys are still written, with null values.
                    map.put(SDN_IP_LINK_PREFIX + "aEndDevIp", oldSdnLinkData.getOrDefault(uuid,
                            Collections.emptyMap()).get("aEndDevIp"));
                    map.put(SDN_IP_LINK_PREFIX + "zEndDevIp", oldSdnLinkData.getOrDefault(uuid,
                            Collections.emptyMap()).get("zEndDevIp"));
                }
            });

            // Output order follows the map's iteration, not the input order.
            addDatas.addAll(addMap.values());  
            resChgResult.setAddDatas(addDatas);
            LOG.warn("exit SdnIpLinkChgHandler handleResAdd. resChgResult size={}!",
                    resChgResult.getAddDatas().size());
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }




    /**
     * Sets ismonitored to 0 first, then to 1 when any TwampTest record has a linkServiceID equal
     * to this uuid. This runs one inventory query per added link.
     */
    private void processIsmonitor(Map<String, Object> content, String sdnIpLinkUuid) {
        content.put(SDN_IP_LINK_PREFIX + "ismonitored",0);
        // Exists only to supply the one-element key set for the query.
        Map<String, Map<String, Object>> idMapping = new HashMap<>(0);
        if(!AnlyStringUtils.isBlank(sdnIpLinkUuid)) {
            idMapping.put(sdnIpLinkUuid, content);
            Map<String, Map<String, Object>> sdnIpLinkMap = PerfInvQuery.queryByIds("TwampTest",
                idMapping.keySet(), "linkServiceID",
                Arrays.asList("commonuuid","linkServiceID")
            );

            if(!AnlyMapUtils.isEmpty(sdnIpLinkMap)) {
                LOG.warn("sdnIpLinkMap is not empty.");
                content.put(SDN_IP_LINK_PREFIX + "ismonitored",1);
            }
        }
    }






    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter SdnIpLinkChgHandler handleResDelete. ResType={}! srcKeyValueMaps size={}!",
                srcResType.getResType(), srcKeyValueMaps.size());
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // Deletes are not converted. The output holds the source IGP maps themselves, keyed by
        // common uuid, so a later duplicate replaces an earlier one.
        if (Objects.equals(srcResType, EnumAnlyResTypeTemp.IGP_LINK.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            List<Map<String,Object>> deleteDatas = Lists.newArrayList();
            Map<String, Map<String, Object>> sdnIpLinks = Maps.newHashMap();
            srcKeyValueMaps.forEach((map) -> {
                sdnIpLinks.put(map.get(ANLY_IGP_LINK_COMMON_UUID).toString(), map);
            });
            deleteDatas.addAll(sdnIpLinks.values());  
            resChgResult.setDelDatas(deleteDatas);
            LOG.warn("exit SdnIpLinkChgHandler handleResDelete. deleteDatas size={}!",
                    resChgResult.getDelDatas().size());
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * Relation changes do not affect SDN IP links here, so all three relation handlers return
     * EMPTY_RESULT.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return ResChgResultBuilder.EMPTY_RESULT;
    }
}
