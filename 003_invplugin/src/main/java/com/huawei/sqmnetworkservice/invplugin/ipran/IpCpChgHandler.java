/*
 * Keeps the port counts on IP_CP records in step with inventory changes. For each record whose
 * domainType is "ip", it fills in portNum and upPortNum. portNum is the number of FixedNetworkLTP
 * resources in that record's frame and slot on its NE, and upPortNum is how many of those have
 * adminState "up". Card additions are enriched in place and returned as add data. LTP additions,
 * updates and deletions go another way: they resolve the affected NEs, fetch those NEs' IP_CP rows
 * and return fresh counts as update data. Card and NE deletions are passed to shared filters. The
 * two counting helpers build keys of the form "frame_slot_ne", and callers must rebuild keys in
 * exactly the same form to read them.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.DefaultResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.converter.NePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsResp;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.SingleGroupStatisticsResult;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class IpCpChgHandler extends DefaultResChgHandler {


    /**
     * 日志对象
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(IpCpChgHandler.class);

    /**
     * ANLY CP资源类型
     */
    private static final String ANLY_IP_CP = "ANLY.IP_CP";

    /**
     * 资源字段:槽位号
     */
    private static final String SLOT_ID = "slotId";

    /**
     * 资源字段:端口状态
     */
    private static final String ADMIN_STATE = "adminState";

    /**
     * 单板资源类型
     */
    private static final String AI_CARD = "AI.Card";
    private static final String FRAME_ID = "frameId";
    private static final String NE_NATIVE_ID = "neNativeId";
    private static final String RES_ID = "resId";
    private static final String DOMAIN_TYPE_IP = "ip";
    private static final String ADMIN_STATE_UP = "up";
    /**
     * Field names as spelled in IP_CP rows (capital ID), kept apart from the LTP spellings frameId
     * and slotId that the group-count queries use.
     */
    private static final String SLOT_ID_IN_IPCP = "slotID";
    private static final String FRAME_ID_IN_IPCP = "frameID";
    private static final String DOMAIN_TYPE = "domainType";
    private static final String UP_PORT_NUM = "upPortNum";
    private static final String PORT_NUM = "portNum";
    private static final String COMMONUUID = "commonuuid";
    /**
     * 统计结果key的字段分隔符
     */
    private static final String SPLIT_STRING = "_";
    /**
     * In IP_CP and IPInterface rows, devID holds the NE's res_ins_id, which is how CP rows are
     * found from an NE.
     */
    private static final String DEV_ID = "devID";
    private static final String RES_INS_ID = "res_ins_id";
    /**
     * The NE's collection id; LTPs carry this value as their neNativeId, so counts must be looked
     * up with it rather than with res_ins_id.
     */
    private static final String DSRC_RES_ID = "dsrcResID";
    /**
     * Prefix joined with field names to read LTP fields out of change rows.
     */
    private static final String RSS_FIXED_NETWORK_LTP = "RSS.FixedNetworkLTP";

    /**
     * Registers the handler for IP_CP, the same type getResType reports.
     */
    public IpCpChgHandler() {
        super(EnumAnlyResTypeTemp.IP_CP.getResType());
    }

    @Override
    public InvResType getResType() {
        return EnumAnlyResTypeTemp.IP_CP.getResType();
    }

    /**
     * 处理AI 框添加 LTP更新，框字段也更新。
     */
    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("IpCpChgHandler handleResAdd start, ResType={}, Size={}, Sample = {}!",
                resType.getResType(), list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));
        ResChgResult result = new ResChgResult();
        // Card rows become add data, and LTP rows become update data for existing CP records; for
        // any other type the result is returned with nothing set.
        if (Objects.equals(resType, EnumAIResType.Card.getResType())) {
            processAddOwner(list, result);
        } else if (Objects.equals(resType, EnumRssResType.FixedNetworkLTP.getResType())) {
            processAddLTP(list, EnumChangeType.ADD, result);
        }
        LOGGER.info("IpCpChgHandler handleResAdd end, ResType={}, Size={}, Sample = {}!",
                resType.getResType(), result.getAddDatas().size(),
                JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getAddDatas())));
        return result;

    }

    /**
     * 处理RSS 框更新，框字段也更新。
     */
    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("IpCpChgHandler handleResUpdate start, ResType={}, Size={}, Sample={}!", resType.getResType(),
                list.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));
        ResChgResult result = new ResChgResult();
        // Only LTP updates matter here; the UPDATE flag makes processAddLTP prefix its output keys
        // with ANLY.IP_CP.
        if (Objects.equals(resType, EnumRssResType.FixedNetworkLTP.getResType())) {
            processAddLTP(list, EnumChangeType.UPDATE, result);
        }
        LOGGER.info("IpCpChgHandler handleResUpdate end, ResType={}, Size={}, Sample={}!", resType.getResType(),
                result.getUpdateDatas().size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getUpdateDatas())));
        return result;
    }

    /**
     * Recomputes counts for every ip-domain CP row on the NEs touched by the changed LTPs. It
     * follows a chain: LTP neNativeId, then NE by dsrcResID, then the NE's res_ins_id, then CP
     * rows by devID. Each CP's frameID and slotID, together with the NE's dsrcResID, then rebuild
     * the count key. Each output row holds portNum, upPortNum and commonuuid. The result is always
     * set as update data, even for ADD.
     */
    private void processAddLTP(List<Map<String, Object>> list, EnumChangeType dstChangeType, ResChgResult result) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());

        // ids and neNativeIds hold the same values, as objects for the count queries and as
        // strings for the NE lookup; change rows without neNativeId are skipped.
        Set<Object> ids = new HashSet<>();
        Set<String> neNativeIds = new HashSet<>();
        list.forEach(listMap -> {
            Object neNativeId = listMap.get(AnlyStringUtils.joinString(RSS_FIXED_NETWORK_LTP, NE_NATIVE_ID));
            if (null != neNativeId) {
                ids.add(neNativeId);
                neNativeIds.add(neNativeId.toString());
            }
        });
        // 根据数采id查询ne的dsrcResID
        Map<String, Map<String, Object>> neMaps = PerfInvQuery
                .queryByIds(EnumAnlyResType.NE.toString(), neNativeIds, DSRC_RES_ID,
                        Arrays.asList(DSRC_RES_ID, RES_INS_ID));
        // 得到ne微服务id和数采id的map
        Map<String, Object> neResInsId2DsrcResID = new HashMap<>();
        // The key of neMaps is used as the dsrcResID, so this inverts it to res_ins_id →
        // dsrcResID, matching how CP rows point at NEs through devID.
        neMaps.forEach((key, value) -> neResInsId2DsrcResID.put(value.get(RES_INS_ID).toString(), key));

        // 根据ne微服务id查询cp的commonuuid，domainType，frameID，slotID，devID
        Map<String, Map<String, Object>> ipCpMaps = PerfInvQuery
                .queryByIds(EnumAnlyResTypeTemp.IP_CP.toString(), neResInsId2DsrcResID.keySet(), DEV_ID,
                        Arrays.asList(COMMONUUID, DOMAIN_TYPE, FRAME_ID_IN_IPCP, SLOT_ID_IN_IPCP, DEV_ID));

        // 统计ltp个数
        Map<String, Integer> portNumMap = countPortNum(ids);
        // 统计up状态ltp个数
        Map<String, Integer> upPortNumMap = countUpPortNum(ids);

        // For UPDATE, output keys carry the ANLY.IP_CP prefix; for ADD the prefix passed is the
        // empty string.
        String resType = EnumChangeType.UPDATE.equals(dstChangeType) ? ANLY_IP_CP : "";
        // Rows of any other domain type get no counts and are only logged.
        for (Map<String, Object> ipCpMap : ipCpMaps.values()) {
            if (DOMAIN_TYPE_IP.equals(AnlyStringUtils.valueOf(ipCpMap.get(DOMAIN_TYPE)))) {
                Map<String, Object> updateData = new HashMap<>();
                // Example: an LTP group with frameId 1, slotId 3, neNativeId NE-A and count 8 is
                // stored under "1_3_NE-A". A CP row with frameID 1, slotID 3 and a devID resolving
                // to NE-A reads 8 as its portNum, and reads "1_3_NE-A_up" for upPortNum. A key
                // with no group yields 0, and a null part is written as "null" in the key.
                Object frameId = ipCpMap.get(AnlyStringUtils.valueOf(FRAME_ID_IN_IPCP));
                Object slotId = ipCpMap.get(AnlyStringUtils.valueOf(SLOT_ID_IN_IPCP));
                // 得到ne的数采id
                Object neNativeId = neResInsId2DsrcResID.get(ipCpMap.get(AnlyStringUtils.valueOf(DEV_ID)));
                // 填充ltp个数
                updateData.put(AnlyStringUtils.joinString(resType, PORT_NUM),
                        portNumMap
                                .getOrDefault(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId, 0));

                // 填充up状态ltp个数
                updateData.put(AnlyStringUtils.joinString(resType, UP_PORT_NUM), upPortNumMap
                        .getOrDefault(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId + SPLIT_STRING
                                + ADMIN_STATE_UP, 0));

                // 填充commonuuid
                updateData.put(AnlyStringUtils.joinString(resType, COMMONUUID), ipCpMap.get(COMMONUUID));

                updateDatas.add(updateData);
            } else {
                LOGGER.warn("not IP CP domainType ,domainType is [{}], commonuuid={}!",
                        ipCpMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, DOMAIN_TYPE)),
                        ipCpMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, COMMONUUID)));
            }
        }

        // Rows are produced per CP record found, not per input LTP, so one NE with many changed
        // LTPs yields each of its CP rows once.
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Handles card additions, where each row already carries ANLY.IP_CP fields beside AI.Card
     * fields. Counts are fetched once for all card devIDs. Each ip-domain row then gets portNum
     * and upPortNum written into it and is returned as add data. Other rows are dropped with a
     * warning.
     */
    private void processAddOwner(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> addDatas = new ArrayList<>(list.size());

        Set<Object> ids = new HashSet<>();
        list.forEach(listMap -> {
            // A row without devID adds null to the set, and the count queries receive it as given.
            ids.add(listMap.get(AnlyStringUtils.joinString(AI_CARD, DEV_ID)));
        });
        // 统计ltp个数
        Map<String, Integer> portNumMap = countPortNum(ids);

        // 统计up状态ltp个数
        Map<String, Integer> upPortNumMap = countUpPortNum(ids);

        for (Map<String, Object> listMap : list) {
            // frameID comes from the ANLY.IP_CP part, but slotID and devID come from the AI.Card
            // part. Counts are found only when devID equals the neNativeId the LTPs were grouped
            // by.
            if (DOMAIN_TYPE_IP.equals(AnlyStringUtils.valueOf(listMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, DOMAIN_TYPE))))) {
                Object frameId = listMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, FRAME_ID_IN_IPCP));
                Object slotId = listMap.get(AnlyStringUtils.joinString(AI_CARD, SLOT_ID_IN_IPCP));
                Object neNativeId = listMap.get(AnlyStringUtils.joinString(AI_CARD, DEV_ID));
                // Writes into the caller's row rather than a copy, so the input list entries
                // themselves gain the count fields.
                listMap.put(AnlyStringUtils.joinString(ANLY_IP_CP, PORT_NUM), portNumMap
                        .getOrDefault(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId, 0));
                listMap.put(AnlyStringUtils.joinString(ANLY_IP_CP, UP_PORT_NUM), upPortNumMap
                        .getOrDefault(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId + SPLIT_STRING
                                + ADMIN_STATE_UP, 0));
                addDatas.add(listMap);
            } else {
                LOGGER.warn("not IP CP domainType ,domainType is [{}], commonuuid={}!",
                        listMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, DOMAIN_TYPE)),
                        listMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, COMMONUUID)));
            }
        }

        result.setAddDatas(addDatas);
    }

    /**
     * 统计up状态ltp个数
     */
    private Map<String, Integer> countUpPortNum(Set<Object> ids) {
        // 统计up状态ltp的数量
        GroupStatisticsResp upPortNumResp = RssResQuery
                .groupCountByNativeIds(EnumRssResType.FixedNetworkLTP.getResType(), NE_NATIVE_ID, ids,
                        Arrays.asList(FRAME_ID, SLOT_ID, NE_NATIVE_ID, ADMIN_STATE));

        // Each group covers LTPs of the given NEs, matched on neNativeId, split by frame, slot, NE
        // and adminState, and carries those four properties plus a count.
        List<SingleGroupStatisticsResult> upPortNumGroupResults = upPortNumResp.getGroupResults();

        // Every adminState gets its own key, for example "1_3_NE-A_up" → 5, while another state on
        // the same slot ends in that state's value. Callers read only the "_up" keys.
        Map<String, Integer> upPortNumMap = new HashMap<>();
        upPortNumGroupResults.forEach(groupResult -> {
            Map<String, Object> properties = groupResult.getProperties();
            Object frameId = properties.get(FRAME_ID);
            Object slotId = properties.get(SLOT_ID);
            Object neNativeId = properties.get(NE_NATIVE_ID);
            Object adminState = properties.get(ADMIN_STATE);
            int count = groupResult.getCount();
            upPortNumMap.put(
                    frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId + SPLIT_STRING + adminState,
                    count);
        });
        return upPortNumMap;
    }

    /**
     * 统计ltp个数
     */
    private Map<String, Integer> countPortNum(Set<Object> ids) {
        // 已存在的ltp端口数量
        GroupStatisticsResp portNumResp = RssResQuery
                .groupCountByNativeIds(EnumRssResType.FixedNetworkLTP.getResType(), NE_NATIVE_ID, ids,
                        Arrays.asList(FRAME_ID, SLOT_ID, NE_NATIVE_ID));

        // Same grouping without adminState, so each count covers all LTPs of one frame and slot on
        // one NE.
        List<SingleGroupStatisticsResult> groupResults = portNumResp.getGroupResults();
        Map<String, Integer> portNumMap = new HashMap<>();
        groupResults.forEach(groupResult -> {
            Map<String, Object> properties = groupResult.getProperties();
            Object frameId = properties.get(FRAME_ID);
            Object slotId = properties.get(SLOT_ID);
            Object neNativeId = properties.get(NE_NATIVE_ID);
            int count = groupResult.getCount();
            // These keys have no trailing state, which keeps them apart from the up-count keys in
            // the other map.
            portNumMap.put(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId, count);
        });
        return portNumMap;
    }

    /**
     * 处理AI 框删除 LTP 删除，更新框字段也更新。
     */
    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> list) {
        LOGGER.info("IpCpChgHandler handleResDelete start, ResType={}, Size={}, Sample={}!", resType.getResType(), list
                .size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, list)));

        ResChgResult result = new ResChgResult();
        // Card and NE deletions set delete data; the LTP branch deletes nothing and only
        // recomputes CP counts as update data.
        if (Objects.equals(resType, EnumAIResType.Card.getResType())) {
            // IPCP通过框部分信息也可得出，属于直接入库类型，此处删除需要过滤掉归属信息
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(ANLY_IP_CP, list, true));
        } else if (Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            // NE删除，CP删除，处理流程同框删除
            result.setDelDatas(
                    NePropertiesConverter
                            .processDeleteNe(EnumAnlyResTypeTemp.IP_CP.getResType(), list, false));
        } else if (Objects.equals(resType, EnumRssResType.FixedNetworkLTP.getResType())) {
            processDeleteLTP(list, result);
        }
        LOGGER.info("IpCpChgHandler handleResDelete end, Size={}, Sample={}!", result.getDelDatas().size(),
                JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getDelDatas())));
        return result;
    }

    /**
     * Handles LTP deletions. The deleted LTPs' resIds are related through commonuuid to the latest
     * deleted IPInterface rows, whose devIDs give the affected NEs' res_ins_ids. It then follows
     * the steps of processAddLTP, with three differences: it looks NEs up by res_ins_id, counts
     * LTPs by the NEs' dsrcResIDs, and writes unprefixed portNum, upPortNum and commonuuid keys.
     */
    private void processDeleteLTP(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> deletedIpIterfaces = getDeletedIpInterfaces(list);

        // Interfaces without devID are skipped, so their NEs are not recounted.
        Set<String> neResInsIds = new HashSet<>(deletedIpIterfaces.size());
        Set<Object> ids = new HashSet<>();
        deletedIpIterfaces.forEach(deletedIpIterface -> {
            if (null != deletedIpIterface.get(DEV_ID)) {
                ids.add(deletedIpIterface.get(DEV_ID));
                neResInsIds.add(deletedIpIterface.get(DEV_ID).toString());
            }
        });
        // 根据ne微服务id查询ne的dsrcResID
        Map<String, Map<String, Object>> neMaps = PerfInvQuery
                .queryByIds(EnumAnlyResType.NE.toString(), neResInsIds, RES_INS_ID,
                        Arrays.asList(DSRC_RES_ID, RES_INS_ID));
        // 得到ne微服务id和数采id的map
        Map<String, Object> neResInsId2DsrcResID = new HashMap<>();
        // Unlike processAddLTP, the NEs were queried by res_ins_id, so the dsrcResID value is read
        // from the row's own field.
        neMaps.forEach((key, value) -> neResInsId2DsrcResID.put(value.get(RES_INS_ID).toString(), value.get(DSRC_RES_ID)));

        // 根据ne微服务id查询cp的commonuuid，domainType，frameID，slotID，devID
        Map<String, Map<String, Object>> ipCpMaps = PerfInvQuery
                .queryByIds(EnumAnlyResTypeTemp.IP_CP.toString(), neResInsIds, DEV_ID,
                        Arrays.asList(COMMONUUID, DOMAIN_TYPE, FRAME_ID_IN_IPCP, SLOT_ID_IN_IPCP, DEV_ID));

        // 统计ltp个数 (LTPs carry the NE dsrcResID as neNativeId)
        Map<String, Integer> portNumMap = countPortNum(new HashSet<>(neResInsId2DsrcResID.values()));
        // 统计up状态ltp个数
        Map<String, Integer> upPortNumMap = countUpPortNum(new HashSet<>(neResInsId2DsrcResID.values()));

        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());

        // A CP whose frame and slot have no LTPs left in the count results gets 0 for both counts.
        for (Map<String, Object> ipCpMap : ipCpMaps.values()) {
            if (DOMAIN_TYPE_IP.equals(AnlyStringUtils.valueOf(ipCpMap.get(DOMAIN_TYPE)))) {
                Map<String, Object> updateData = new HashMap<>();
                Object frameId = ipCpMap.get(AnlyStringUtils.valueOf(FRAME_ID_IN_IPCP));
                Object slotId = ipCpMap.get(AnlyStringUtils.valueOf(SLOT_ID_IN_IPCP));
                // 得到ne的数采id
                Object neNativeId = neResInsId2DsrcResID.get(ipCpMap.get(AnlyStringUtils.valueOf(DEV_ID)));
                // 填充ltp个数
                updateData.put(PORT_NUM, portNumMap
                        .getOrDefault(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId, 0));

                // 填充up状态ltp个数
                updateData.put(UP_PORT_NUM, upPortNumMap
                        .getOrDefault(frameId + SPLIT_STRING + slotId + SPLIT_STRING + neNativeId + SPLIT_STRING
                                + ADMIN_STATE_UP, 0));

                // 填充commonuuid
                updateData.put(COMMONUUID, ipCpMap.get(COMMONUUID));

                updateDatas.add(updateData);
            } else {
                LOGGER.warn("not IP CP domainType ,domainType is [{}], commonuuid={}!",
                        ipCpMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, DOMAIN_TYPE)),
                        ipCpMap.get(AnlyStringUtils.joinString(ANLY_IP_CP, COMMONUUID)));
            }
        }

        result.setUpdateDatas(updateDatas);
    }

    /**
     * Returns the latest deleted IPInterface rows related to the given LTP resIds through
     * commonuuid, each carrying commonuuid and devID.
     */
    private List<Map<String, Object>> getDeletedIpInterfaces(List<Map<String, Object>> list) {
        // 获取关联删除的ip接口
        Set<Object> srcIds = new HashSet<>();
        list.forEach(map -> {
            // Rows without an LTP resId are logged and left out of the relation query.
            if (null != map.get(AnlyStringUtils.joinString(RSS_FIXED_NETWORK_LTP, RES_ID))) {
                srcIds.add(map.get(AnlyStringUtils.joinString(RSS_FIXED_NETWORK_LTP, RES_ID)));
            } else {
                LOGGER.warn("RSS.FixedNetworkLTP.resId is null! data={}!", JsonUtil.toJson(map));
            }
        });
        // devID is the field callers need, since it leads to the NE res_ins_ids.
        Set<String> queryPropertyNames = new HashSet<>();
        queryPropertyNames.add(COMMONUUID);
        queryPropertyNames.add(DEV_ID);
        return AnlyResQuery
                .queryLatestDeletedByRelationIds(EnumAnlyResType.IPInterface.getResType(), "commonuuid", srcIds,
                        queryPropertyNames);
    }
}
