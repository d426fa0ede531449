/*
 * Turns IGPLink inventory changes into IGPLinkQueue records, one per entry of the queue priority
 * table for each link, and keeps those records in step with later link and interface changes. On
 * add, the changed links are keyed by res_ins_id, enriched with tunnel data and end tp types, and
 * then expanded into queues whose ids come from one batch lookup in IDGenProxy. On update, the
 * existing queues of each link are queried by IGPLinkID and the link's changed ANLY.IGPLink.*
 * properties are copied onto them. IPInterface tpType changes are pushed to queues on either end.
 * On delete, the link's queues are found through the link's stored row and emitted as
 * commonuuid-keyed deletions.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.AnlyIgpLinkQueueConstants;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.huawei.sqmnetworkservice.invplugin.util.IgplinkQueueTunnelInfo;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.ResChgResultContext;
import com.misara.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 利用IGPLink的隧道与队列信息生成IGPLinkQueue类型
 */
public class IgpLinkQueueChgHandler implements IResChgHandler {
    public static final String ANLY_IGPLINK_DIRECTION = "ANLY.IGPLink.direction";
    public static final String ANLY_IPINTERFACE_TPTYPE = "ANLY.IPInterface.tpType";
    /**
     * Used only to presize the collections in getIgplinkQueueFromIgplink, as links times eight.
     * The number of queues actually built per link is the size of the priority map.
     */
    public static final int QUEUEVSIGPNUMBER = 8;
    public static final String COMMONUUID = "commonuuid";
    public static final String LONGID = "longid";
    public static final String UUID = "uuid";
    public static final String ANLY_IGPLINK_QUEUE_COMMONUUID = "ANLY.IGPLinkQueue.commonuuid";
    public static final String SOURCE_TP_TYPE = "SourceTpType";
    public static final String SINK_TP_TYPE = "SinkTpType";
    public static final String IGP_LINK = "IGPLink";
    public static final String QUEUE_PREFIX = "ANLY.IGPLinkQueue.";
    public static final String IGPLINK_COMMONUUID = "ANLY.IGPLink.commonuuid";
    public static final String ANLY_IGPLINK_SHOW_NAME = "ANLY.IGPLink.showName";
    public static final String ANLY_IGPLINK_SOURCE_TP_TYPE = "ANLY.IGPLink.SourceTpType";
    public static final String ANLY_IGPLINK_SINK_TP_TYPE = "ANLY.IGPLink.SinkTpType";
    public static final String ANLY_IGPLINK_A_END_INTERFACE_ID = "ANLY.IGPLink.aEndInterfaceID";
    public static final String ANLY_IGPLINK_Z_END_INTERFACE_ID = "ANLY.IGPLink.zEndInterfaceID";
    public static final String ANLY_IGPLINK_A_END_DEVICE_ID = "ANLY.IGPLink.aEndDeviceID";
    public static final String ANLY_IGPLINK_Z_END_DEVICE_ID = "ANLY.IGPLink.zEndDeviceID";
    public static final String TP_TYPE = "tpType";
    public static final String IP_INTERFACE = "IPInterface";
    public static final String ANLY_IGPLINK_DOMAIN_TYPE = "ANLY.IGPLink.domainType";
    public static final String SHOWNAME = "showName";
    public static final String A_END_DEVICE_NAME = "aEndDeviceName";
    public static final String Z_END_DEVICE_NAME = "zEndDeviceName";
    public static final String ANLY_IGPLINK_COMMONUUID = "ANLY.IGPLink.commonuuid";
    public static final String IGP_LINK_ID = "IGPLinkID";
    public static final String DEFAULT_VALUE = "0";
    public static final String ANLY_IGPLINK_RES_INS_ID = "ANLY.IGPLink.res_ins_id";
    public static final String A_END_INTERFACE_NAME = "aEndInterfaceName";
    public static final String Z_END_INTERFACE_NAME = "zEndInterfaceName";
    public static final String A_END_IF_DESCR = "aEndIfDescr";
    public static final String Z_END_DEVICE_ID = "zEndDeviceID";
    public static final String A_END_DEVICE_ID = "aEndDeviceID";
    public static final String Z_END_IF_DESCR = "zEndIfDescr";
    public static final String A_END_INTERFACE_ID = "aEndInterfaceID";
    public static final String Z_END_INTERFACE_ID = "zEndInterfaceID";
    public static final String A_END_INTERFACE_IP_ADDRESS = "aEndInterfaceIpAddress";
    public static final String Z_END_INTERFACE_IP_ADDRESS = "zEndInterfaceIpAddress";
    public static final String HQOS_D_IN_UUID = "hqos_D_IN_UUID";
    public static final String HQOS_S_OUT_UUID = "hqos_S_OUT_UUID";
    public static final String HQOS_S_IN_UUID = "hqos_S_IN_UUID";
    public static final String XQOS_D_UUID = "xqos_D_UUID";
    public static final String XQOS_S_UUID = "xqos_S_UUID";
    public static final String HQOS_D_OUT_UUID = "hqos_D_OUT_UUID";
    public static final String REMARK = "remark";
    public static final String DOMAIN_TYPE = "domainType";
    public static final String DSRC_RES_ID = "dsrcResID";
    public static final String ISMONITORED = "ismonitored";
    public static final String RES_INS_ID = "res_ins_id";
    public static final String DIRECTION = "direction";
    public static final String FULL_NAME = "fullName";
    public static final String DSCP = "DSCP";
    public static final String EFFECTIVE_QO_S = "effectiveQoS";
    public static final String NUM_OF_TUNNELS = "numOfTunnels";
    public static final String NAMES_OF_TUNNELS = "namesOfTunnels";
    /**
     * Prefix that selects which keys of an IGPLink change are copied onto its queues in
     * putUpdates2Queue.
     */
    public static final String ANLY_IGPLINK = "ANLY.IGPLink.";

    private static final Logger LOGGER = OssLogFactory.getLogger(IgpLinkQueueChgHandler.class);

    @Override
    public InvResType getResType() {
        // Every result from this handler describes IGPLinkQueue records, whatever resource type
        // triggered the call.
        return new InvResType(InvModelSource.ANLY, "IGPLinkQueue");
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info(
            "IGPLinkQueue handleResAdd ResType={}, Size={}, Sample  = {}",
            invResType,
            list.size(),
            LogUtil.sampleList(LOGGER, list));
        ResChgResult resChgResult = new ResChgResult();
        List<Map<String, Object>> addDatas = Lists.newArrayList();
        // Only IGPLink additions produce queues. Any other type returns a result with an empty add
        // list.
        if (invResType.equals(new InvResType(InvModelSource.ANLY, IGP_LINK))) {
            Map<String, Map<String, Object>> igpLinkQueue = Maps.newHashMap();
            try {
                // A ServiceException or IOException while building queues is only logged, so the
                // whole batch then adds nothing instead of failing the change.
                igpLinkQueue = getIgpLinkQueue(list);
            } catch (ServiceException | IOException e) {
                LOGGER.info("getIgpLinkQueue failed:{}", e);
            }
            addDatas.addAll(igpLinkQueue.values());
        }
        LOGGER.info("IGPLinkQueue handleResAdd result Size={}, Sample  = {}", list.size(), LogUtil.sampleList(LOGGER,
            list));
        resChgResult.setAddDatas(addDatas);
        return resChgResult;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info(
            "IGPLinkQueue handleResUpdate ResType={}, Size={}, Sample  = {}",
            invResType,
            list.size(),
            LogUtil.sampleList(LOGGER, list));
        ResChgResult resChgResult = new ResChgResult();
        List<Map<String, Object>> updates = Lists.newArrayList();
        //为IGPLink则更新队列数据
        if (invResType.equals(new InvResType(InvModelSource.ANLY, IGP_LINK))) {
            // The map returned here is keyed by link commonuuid, and its queue maps have already
            // been changed in place. Only the lists are flattened into the update list.
            Map<String, List<Map<String, Object>>> igplinkCommonUuid2Queues = processQueueUpdate(list);
            igplinkCommonUuid2Queues.values().forEach(queueList -> updates.addAll(queueList));
            resChgResult.setUpdateDatas(updates);
            return resChgResult;
        }
        //为IPInterface更新关联的所有队列
        if (invResType.equals(EnumAnlyResType.IPInterface.getResType())) {
            // Only interface changes that carry the interface tpType key are used. The source tp type
            // is set on queues whose A end is the interface, and the sink tp type on those whose Z end is.
            List<Map<String, Object>> filteredList = list.stream().filter(m -> m.containsKey(ANLY_IPINTERFACE_TPTYPE))
                    .collect(Collectors.toList());
            filteredList.forEach(map -> {
                // The filter above guarantees the key is present, so getOrDefault never falls back
                // to its default here.
                String tptype = map.getOrDefault(ANLY_IPINTERFACE_TPTYPE, null).toString();
                // Same encoding as orgnizeInvInfo: a tpType of "SubIF", in any case, becomes "0"
                // and anything else "1". For example, "subif" gives "0" and "Eth" gives "1".
                String tpValue = "SubIF".equalsIgnoreCase(tptype) ? "0" : "1";
                // The interface's own res_ins_id is matched against the queues' aEndInterfaceID
                // and zEndInterfaceID columns. Each returned queue map carries its commonuuid, and
                // the tp type is added to it.
                List<Object> infIds = Collections.singletonList(map.get("ANLY.IPInterface.res_ins_id"));
                queryInventory("IGPLinkQueue", A_END_INTERFACE_ID, infIds, Collections.singletonList(COMMONUUID))
                    .values().forEach(queue -> {
                        queue.put(SOURCE_TP_TYPE, tpValue);
                        updates.add(queue);
                    });
                queryInventory("IGPLinkQueue", Z_END_INTERFACE_ID, infIds, Collections.singletonList(COMMONUUID))
                    .values().forEach(queue -> {
                        queue.put(SINK_TP_TYPE, tpValue);
                        updates.add(queue);
                    });
            });
        }
        resChgResult.setUpdateDatas(updates);
        return resChgResult;
    }

    /**
     * Two steps: first load the stored queues of every changed link, then copy each link's changed
     * properties onto its own queues. A link whose commonuuid found no queues is skipped.
     */
    private Map<String, List<Map<String, Object>>> processQueueUpdate(List<Map<String, Object>> list) {
        //根据igplink更新数据获取八条igplinkQueue更新的集合
        Map<String, List<Map<String, Object>>> queues = getIgpLinkQueuesByIgplink(list);
        list.forEach(igplinkMap -> {
            // String.valueOf makes a missing commonuuid the text "null". That matches the key used
            // in getIgpLinkQueuesByIgplink, so both sides agree.
            String commonUuid = String.valueOf(igplinkMap.get(ANLY_IGPLINK_COMMONUUID));
            List<Map<String, Object>> eightQueues = queues.get(commonUuid);
            if (eightQueues == null) {
                return;
            }
            putUpdates2Queue(eightQueues, igplinkMap);
        });
        return queues;
    }

    private void putUpdates2Queue(List<Map<String, Object>> eightQueues, Map<String, Object> igplinkMap) {
        //过滤出需要更新的属性
        List<String> needToUpdateProperties = igplinkMap.keySet().stream().filter(k -> k.startsWith(ANLY_IGPLINK))
                .filter(k -> !k.equals(ANLY_IGPLINK_COMMONUUID)).filter(k -> !k.equals(ANLY_IGPLINK_RES_INS_ID))
                .map(k -> k.substring(k.lastIndexOf(".") + 1, k.length())).collect(Collectors.toList());
        //匹配igplink八条队列上的信息
        eightQueues.forEach(queueMap -> {
            // 从IGPLINK转IGPLINKQUEUE
            ResChgResultContext resChgResultContext = new ResChgResultContext(queueMap,
                    EnumAnlyResType.IGPLink.getResType(), EnumAnlyResTypeTemp.IGPLINKQUEUE.getResType());
            needToUpdateProperties.forEach(toUpdateProperty -> resChgResultContext
                    .setValueIfPresent(toUpdateProperty, igplinkMap, toUpdateProperty));
            // 设置队列的commonuuid
            queueMap.put(ANLY_IGPLINK_QUEUE_COMMONUUID,  queueMap.get(COMMONUUID));
        });
    }

    /**
     * 从IGPLink获取对应的INVIGPLinkQueue数据
     *
     * @param list 变化的igplink信息
     * @return Map
     */
    private Map<String, List<Map<String, Object>>> getIgpLinkQueuesByIgplink(List<Map<String, Object>> list) {
        // Keyed by link commonuuid. If two changes share a commonuuid, the later one's queue list
        // replaces the earlier one.
        Map<String, List<Map<String, Object>>> commonUuid2ListMap = Maps.newHashMap();
        //获取ANLY.IGPLink.res_ins_id
        DomainTypeUtil.addSrcTypeResInsId(IGP_LINK, list);
        list.forEach(map -> {
            if (ObjectUtils.isEmpty(map.get(ANLY_IGPLINK_RES_INS_ID))) {
                return;
            }
            //igplink的resinsid
            List<Map<String, Object>> eightQueues = getEightQueue(String.valueOf(map.get(ANLY_IGPLINK_RES_INS_ID)));
            String commonUuid = String.valueOf(map.get(ANLY_IGPLINK_COMMONUUID));
            commonUuid2ListMap.put(commonUuid, eightQueues);
        });
        LOGGER.info("[getIgpLinkQueuesByIgplink] {}", commonUuid2ListMap.size());
        return commonUuid2ListMap;
    }

    private List<Map<String, Object>> getEightQueue(String resInsId) {
        // Queries only the commonuuid column of queues whose IGPLinkID equals resInsId. The
        // returned list holds as many rows as the inventory has; it is not fixed at eight.
        Map<String, Map<String, Object>> queueDatas = DomainTypeUtil.queryInventory("IGPLinkQueue", "IGPLinkID",
                Collections.singletonList(resInsId), Collections.singletonList("commonuuid"));
        List<Map<String, Object>> queuelist = Lists.newArrayList();
        queuelist.addAll(queueDatas.values());
        return queuelist;
    }

    /**
     * Same IGPLinkID query as getEightQueue, but for many links at once, and it keeps the map form
     * for the caller.
     */
    private Map<String, Map<String, Object>> getDeleteDataFromIGPlink(List<Object> igplinkUuids) {
        // 根据igplink查IGPLinkQueue数据
        Map<String, Map<String, Object>> neDatas = queryInventory(
                "IGPLinkQueue",
                "IGPLinkID",
                igplinkUuids,
                Collections.singletonList("commonuuid"));
        LOGGER.info("IGPLinkQueue update number：{}", neDatas.size());
        return neDatas;
    }

    /**
     * A failed query is logged and rethrown as an unchecked exception, so callers do not treat a
     * failure the same as finding no rows.
     */
    @SuppressWarnings("rawtypes")
    private Map<String, Map<String, Object>> queryInventory(String resType, String property, List values,
        List srcColumns) {
        // A single-property filter whose value is the whole list, so one call can match many ids.
        ImmutableMap<String, Object> filter = ImmutableMap.of(property, values);
        Map<String, Map<String, Object>> neDatas = Maps.newHashMap();
        try {
            // The two null arguments are passed through to PerfInvService.queryInventory as given.
            neDatas = PerfInvService.queryInventory(
                resType,
                filter,
                srcColumns,
                null,
                null)
                .getDatas();
        } catch (ServiceException e) {
            LOGGER.warn("query inventory failed!", e);
            throw new IllegalStateException("query inventory failed!", e);
        }
        return neDatas;
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info(
            "IGPLinkQueue handleResDelete ResType={}, Size={}, Sample  = {}",
            invResType,
            list.size(),
            LogUtil.sampleList(LOGGER, list));
        // An empty batch returns null rather than an empty ResChgResult.
        if (list.isEmpty()) {
            return null;
        }
        ResChgResult resChgResult = new ResChgResult();
        List<Map<String, Object>> deleteDatas = Lists.newArrayList();

        // Only IGPLink deletions cascade to queues. Other types return a result with no delete
        // data set.
        if (invResType.equals(new InvResType(InvModelSource.ANLY, IGP_LINK))) {
            // Each deleted link must carry ANLY.IGPLink.commonuuid; calling toString on a missing
            // value throws NullPointerException.
            List<String> commonUUIDs = list.stream()
                .map(m -> m.get(ANLY_IGPLINK_COMMONUUID).toString()).collect(Collectors.toList());
            // 根据igplink查IGPlink数据集合
            Map<String, Map<String, Object>> uuidMap = queryInventory(IGP_LINK, COMMONUUID,
                commonUUIDs, Collections.singletonList("res_ins_id"));
            List<Object> uuids = Lists.newArrayListWithExpectedSize(uuidMap.size());
            uuids.addAll(uuidMap.keySet());
            Map<String, Map<String, Object>> deleteDataFromIGPlink = getDeleteDataFromIGPlink(uuids);
            deleteDataFromIGPlink.values().forEach(map -> {
                Object commonUuid = map.get(COMMONUUID);
                // Each deletion carries only the queue's commonuuid under the qualified queue key.
                // That is enough to identify the record to remove.
                deleteDatas.add(ImmutableMap.of(ANLY_IGPLINK_QUEUE_COMMONUUID, commonUuid));
            });
            resChgResult.setDelDatas(deleteDatas);
        }
        return resChgResult;
    }

    /**
     * Sets ANLY.IGPLink.SourceTpType and SinkTpType in place on each link map from its end
     * interfaces' tpType. getIgpLinkQueue calls it before getIgplinkQueueFromIgplink, which copies
     * SourceTpType and SinkTpType onto every queue. A link is left unchanged if either interface
     * id is missing, if either interface is not found, or if either lacks tpType.
     */
    private void orgnizeInvInfo(Map<String, Map<String, Object>> igpLinks) {
        LOGGER.info("[queue interface]:{}", igpLinks.size());
        // All interfaces for the batch are fetched in one query before the loop, not once per
        // link.
        Map<String, Map<String, Object>> ipInterfaces = getIPInterfaces(igpLinks);
        igpLinks.forEach((k, value) -> {
            if (value.get(ANLY_IGPLINK_A_END_INTERFACE_ID) == null
                || value.get(ANLY_IGPLINK_Z_END_INTERFACE_ID) == null) {
                return;
            }
            String aEndInfUUID = String.valueOf(value.get(ANLY_IGPLINK_A_END_INTERFACE_ID));
            String zEndInfUUID = String.valueOf(value.get(ANLY_IGPLINK_Z_END_INTERFACE_ID));
            // Looks up each end by its id as a string in the map returned by getIPInterfaces.
            Map<String, Object> aInf = ipInterfaces.get(aEndInfUUID);
            Map<String, Object> zInf = ipInterfaces.get(zEndInfUUID);
            LOGGER.trace("[ainf]:{}[zinf]{}", JsonUtil.toJson(aInf), JsonUtil.toJson(zInf));
            if (CollectionUtils.isEmpty(aInf) || !aInf.containsKey(TP_TYPE)
                    || CollectionUtils.isEmpty(zInf) || !zInf.containsKey(TP_TYPE)) {
                return;
            }

            // For example, an A end tpType of "SubIF" gives SourceTpType "0". A Z end of any other
            // tpType gives SinkTpType "1".
            if ("SubIF".equalsIgnoreCase(aInf.getOrDefault(TP_TYPE, null)
                .toString())) {
                value.put(ANLY_IGPLINK_SOURCE_TP_TYPE, "0");
            } else {
                value.put(ANLY_IGPLINK_SOURCE_TP_TYPE, "1");
            }
            if ("SubIF".equalsIgnoreCase(zInf.getOrDefault(TP_TYPE, null)
                .toString())) {
                value.put(ANLY_IGPLINK_SINK_TP_TYPE, "0");
            } else {
                value.put(ANLY_IGPLINK_SINK_TP_TYPE, "1");
            }
        });
    }

    private Map<String, Map<String, Object>> getIPInterfaces(Map<String, Map<String, Object>> list) {
        // A set, so an interface shared by several links, or used at both ends of a batch, is
        // queried only once. Null and empty ids are skipped.
        Set<String> resInsIds = new HashSet<>();
        for (Map<String, Object> value : list.values()) {
            if (MapUtils.isEmpty(value)) {
                continue;
            }
            if (value.get(ANLY_IGPLINK_A_END_INTERFACE_ID) != null
                && StringUtils.isNotEmpty(value.get(ANLY_IGPLINK_A_END_INTERFACE_ID)
                .toString())) {
                resInsIds.add(value.get(ANLY_IGPLINK_A_END_INTERFACE_ID)
                    .toString());
            }
            if (value.get(ANLY_IGPLINK_Z_END_INTERFACE_ID) != null
                && StringUtils.isNotEmpty(value.get(ANLY_IGPLINK_Z_END_INTERFACE_ID)
                .toString())) {
                resInsIds.add(value.get(ANLY_IGPLINK_Z_END_INTERFACE_ID)
                    .toString());
            }
        }
        // Only res_ins_id and tpType are read, which is all orgnizeInvInfo needs.
        List<String> srcColumns = Arrays.asList(RES_INS_ID, TP_TYPE);
        Map<String, Map<String, Object>> neDatas = QueryV2Util.queryByIds(
            EnumAnlyResType.IPInterface.toString(),
            resInsIds, RES_INS_ID, srcColumns);
        LOGGER.info("[igplinkqueue getipinterfaces]:{}", neDatas.size());
        return neDatas;
    }

    /**
     * 计算IGPLinkqueue
     *
     * @param chgList igplink变化列表
     * @return Map
     * @throws IOException 异常
     */
    public Map<String, Map<String, Object>> getIgpLinkQueue(List<Map<String, Object>> chgList) throws ServiceException,
            IOException {
        LOGGER.info("getIGPLinkqueue :{}", LogUtil.sampleList(LOGGER, chgList));
        //组装igplinkmap igpid:map
        Map<String, Map<String, Object>> igpLinks = getIGPLinks(chgList);
        // No links means no id generation or queries at all.
        if (CollectionUtils.isEmpty(igpLinks)) {
            return Collections.emptyMap();
        }
        try {
            // Tunnel data fills the "<priority>_Num" and "<priority>_Info" values read later. A
            // ServiceException here is only logged, so queues are still built, but those values
            // may then be absent.
            new IgplinkQueueTunnelInfo().processTunnelInfo(igpLinks);
        } catch (ServiceException e) {
            LOGGER.info("IgplinkQueueTunnelInfo error:{}", e);
        }
        LOGGER.info("afterTunnel :{}", igpLinks.size());
        // 增加源端和宿端接口数据
        orgnizeInvInfo(igpLinks);
        Map<String, Map<String, Object>> invData = getIgplinkQueueFromIgplink(igpLinks);
        LOGGER.info("[return invData] {}", invData.size());
        return invData;
    }

    /**
     * Resolves each exid to a map carrying the "uuid" and "longid" keys that
     * getIgplinkQueueFromIgplink reads. Existing ids are reused, and missing ones are created in
     * one batch call.
     */
    public Map<String, Map<String, String>> getIdsFromExids(List<String> exids) throws ServiceException, IOException {
        LOGGER.info("[exid]:{}", LogUtil.sampleList(LOGGER, exids));
        List<Map<String, String>> exid2Commonuuids = IDGenProxy.getIDMapByExids(exids);
        LOGGER.info("[exid2Commonuuids]:{}", LogUtil.sampleList(LOGGER, exid2Commonuuids));
        // Collectors.toMap needs each exid in the reply to be unique; a repeated exid throws
        // IllegalStateException.
        Map<String, Map<String, String>> exid2KeyValues = exid2Commonuuids
            .stream()
            .collect(Collectors.toMap(map -> map.get("exid"), map -> map));
        List<String> exidsNotPresentInIDGen = exids.stream()
            .filter(exid -> !exid2KeyValues.containsKey(exid))
            .collect(Collectors.toList());
        List<Map<String, String>> exidAndCommonUuids = Lists.newArrayListWithCapacity(exidsNotPresentInIDGen.size());
        // Each new exid first gets a fresh commonuuid from IDGenerator. That uuid is then sent,
        // paired with its exid, to createLongidsByExids.
        exidsNotPresentInIDGen.forEach(id -> {
            String commonUuid = IDGenerator.getInstance().createID();
            Map<String, String> exidMap = ImmutableMap.of(UUID, commonUuid, "exid", id);
            exidAndCommonUuids.add(exidMap);
        });
        LOGGER.info("[exidsNotPresentInIDGen]:{}", LogUtil.sampleList(LOGGER, exidsNotPresentInIDGen));
        // The create call is made only when something is missing. Its results are merged into the
        // same map, so the caller gets one map covering both the reused and the new exids.
        if (!exidsNotPresentInIDGen.isEmpty()) {
            List<Map<String, String>> genIds = IDGenProxy.createLongidsByExids(exidAndCommonUuids);
            genIds.forEach(map -> exid2KeyValues.put(map.get("exid"), map));
        }
        return exid2KeyValues;
    }

    /**
     * Works in two passes so the ids of all queues come from one getIdsFromExids call rather than
     * one per queue. For each link and each entry of the priority map, the exid is "<priority
     * key>_<link res_ins_id>". For example, key "EF" with link 42 gives "EF_42", showName
     * "LinkA-EF", effectiveQoS "EF", and DSCP set to the map's value for "EF".
     */
    private Map<String, Map<String, Object>> getIgplinkQueueFromIgplink(Map<String, Map<String, Object>> igpLinks) throws IOException,
            ServiceException {
        Map<String, Map<String, Object>> invData = new HashMap<>(igpLinks.size() * QUEUEVSIGPNUMBER);
        List<String> queueResIds = Lists.newArrayListWithExpectedSize(igpLinks.size() * QUEUEVSIGPNUMBER);
        for (Map<String, Object> igpLinksMap : igpLinks.values()) {
            // The same exid formula as in the second pass below; the two must match for
            // ids.get(queueResId) to find the generated ids.
            String uuid = igpLinksMap.getOrDefault(ANLY_IGPLINK_RES_INS_ID, "").toString();
            for (Map.Entry<String, String> currQueue : AnlyIgpLinkQueueConstants.getNameMapQueuePriority().entrySet()) {
                String keyPriority = currQueue.getKey();
                String queueResId = String.format(Locale.ROOT, "%s_%s", keyPriority, uuid);
                queueResIds.add(queueResId);
            }
        }
        Map<String, Map<String, String>> ids = getIdsFromExids(queueResIds);
        for (Map<String, Object> igpLinksMap : igpLinks.values()) {
            for (Map.Entry<String, String> currQueue : AnlyIgpLinkQueueConstants.getNameMapQueuePriority().entrySet()) {
                Map<String, Object> content = new HashMap<>();
                // Tunnel data is written straight under the qualified queue keys, and again below
                // through the context under their short names.
                content.put("ANLY.IGPLinkQueue.numOfTunnels", igpLinksMap.get(currQueue.getKey() + "_Num"));
                content.put("ANLY.IGPLinkQueue.namesOfTunnels", igpLinksMap.get(currQueue.getKey() + "_Info"));
                ResChgResultContext resChgResultContext = new ResChgResultContext(
                        content,
                        new InvResType(InvModelSource.ANLY, IGP_LINK),
                    getResType());
                // These attributes are copied from the link map onto the queue through the
                // context, including the tp types set by orgnizeInvInfo.
                List<String> properties = Arrays.asList(A_END_INTERFACE_NAME, Z_END_INTERFACE_NAME, A_END_IF_DESCR,
                    Z_END_IF_DESCR, A_END_DEVICE_NAME, Z_END_DEVICE_NAME,
                        A_END_DEVICE_ID, Z_END_DEVICE_ID,
                        A_END_INTERFACE_ID, Z_END_INTERFACE_ID,
                        A_END_INTERFACE_IP_ADDRESS, Z_END_INTERFACE_IP_ADDRESS,
                        XQOS_S_UUID, XQOS_D_UUID,
                        HQOS_S_IN_UUID, HQOS_S_OUT_UUID,
                        HQOS_D_IN_UUID, HQOS_D_OUT_UUID, SOURCE_TP_TYPE, SINK_TP_TYPE,
                        REMARK, DOMAIN_TYPE, "zDevUUID", "aDevUUID");
                resChgResultContext.setValueFromMapDirectly(properties, igpLinksMap);

                String uuid = igpLinksMap.getOrDefault(ANLY_IGPLINK_RES_INS_ID, "").toString();
                String showName = igpLinksMap.getOrDefault(ANLY_IGPLINK_SHOW_NAME, "").toString();
                String direction = igpLinksMap.getOrDefault(ANLY_IGPLINK_DIRECTION, "").toString();
                String keyPriority = currQueue.getKey();
                String valuePriority = currQueue.getValue();
                String queueResId = String.format(Locale.ROOT, "%s_%s", keyPriority, uuid);
                resChgResultContext.setValue(DSRC_RES_ID, queueResId);
                resChgResultContext.setValue(SHOWNAME, String.format(Locale.ROOT, "%s-%s", showName, keyPriority));
                // Every new queue is created as monitored.
                resChgResultContext.setValue(ISMONITORED, 1);
                // commonuuid takes the IDGen uuid, while both res_ins_id and uuid take its longid.
                resChgResultContext.setValue(COMMONUUID, ids.get(queueResId)
                    .get(UUID));
                resChgResultContext.setValue(RES_INS_ID, ids.get(queueResId)
                    .get(LONGID));
                resChgResultContext.setValue(UUID, ids.get(queueResId)
                    .get(LONGID));
                resChgResultContext.setValue(DIRECTION, direction);
                // IGPLinkID holds the link's res_ins_id. Later updates and deletes find a link's
                // queues through this value.
                resChgResultContext.setValue(IGP_LINK_ID, uuid);
                resChgResultContext.setValue(FULL_NAME, queueResId);
                resChgResultContext.setValue(DSCP, valuePriority);
                resChgResultContext.setValue(EFFECTIVE_QO_S, keyPriority);
                resChgResultContext.setValue(NUM_OF_TUNNELS, igpLinksMap.get(currQueue.getKey() + "_Num"));
                resChgResultContext.setValue(NAMES_OF_TUNNELS, igpLinksMap.get(currQueue.getKey() + "_Info"));
                // Keyed by exid, so each link contributes one entry per priority key.
                invData.put(queueResId, content);
            }
        }
        return invData;
    }

    private Map<String, Map<String, Object>> getIGPLinks(List<Map<String, Object>> chgList) {
        Map<String, Map<String, Object>> igpLinks = Maps.newHashMap();
        // Keys links by res_ins_id, so a later change with the same id replaces an earlier one. A
        // change without res_ins_id throws NullPointerException on toString.
        chgList.forEach(m -> igpLinks.put(m.get(ANLY_IGPLINK_RES_INS_ID)
            .toString(), m));
        return igpLinks;
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Relation changes do not affect queues here, so all three relation handlers return null.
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
