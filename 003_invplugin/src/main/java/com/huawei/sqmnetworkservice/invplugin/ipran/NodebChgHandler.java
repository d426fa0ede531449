/*
 * Keeps Nodeb inventory in step with the links around each Nodeb and derives Nodeb-to-ring
 * aggregation relations. Every resource add, update or delete first runs sync. sync finds each
 * Nodeb's peer device and port through IP and discrete links and writes them back as access-device
 * attributes. On add, and when relations are requested, addNodeBLink maps each device to its link
 * peer, finds the IPRAN ring holding that peer, climbs the ring hierarchy breadth-first and emits
 * one relation row per reached ring. The ring list loaded by addNodeBLink lives in a field that
 * the hierarchy lookups read, so those lookups work only after it has run.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.ipran.nodeb.InvRelationRingBean;
import com.huawei.sqmnetworkservice.invplugin.ipran.nodeb.InventoryAdaptor;
import com.huawei.sqmnetworkservice.invplugin.ipran.nodeb.InventoryLinkRelation;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.misara.cbb.sdk.perfinv.PerfInvDatas;
import com.misara.cbb.sdk.perfinv.PerfInvService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.util.StringUtils;

/**
 * Resource-change handler for the ANLY Nodeb type; every change callback rebuilds state from a
 * full inventory query rather than from the records passed in.
 */
public class NodebChgHandler implements IResChgHandler {
    /**
     * 字符zEndDeviceID
     */
    private static final String Z_END_DEVICE_ID = "zEndDeviceID";
    /**
     * zEndDeviceName
     */
    private static final String Z_END_DEVICE_NAME = "zEndDeviceName";
    /**
     * zEndInterfaceID
     */
    private static final String Z_END_INTERFACE_ID = "zEndInterfaceID";
    /**
     * aEndDeviceID
     */
    private static final String A_END_DEVICE_ID = "aEndDeviceID";
    private static final Logger LOGGER = OssLogFactory.getLogger(NodebChgHandler.class);
    /**
     * Maximum number of Nodeb IDs per link query; 450 IDs, for example, become queries of 200, 200
     * and 50.
     */
    private static final int MAX_NUM = 200;
    /**
     * Each link is stored under both end devices in getLinks, so the map sizing doubles the link
     * count with this factor.
     */
    private static final int TWO = 2;
    private static final String COMMONUUID = "commonuuid";
    private static final String RING = "Ring";
    /**
     * Every IPRAN ring loaded by the latest addNodeBLink call. getRingId2Parents and isHigherLevel
     * read it, so they must run after addNodeBLink has filled it; before that the field is null.
     */
    private List<InventoryRingBean> allRingInvList;

    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, "Nodeb");
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        // The passed records are not read; adding a Nodeb refreshes the access attributes and then
        // rebuilds the relations of every Nodeb.
        sync();
        // handleRelationAdd reads neither the relation type nor the empty list, so relations are
        // recomputed for all Nodebs.
        return this.handleRelationAdd(new InvRelationType("ANLY", RING), Lists.newArrayList());
    }

    /**
     * 同步Nodeb的接入设备和接入端口资源
     */
    public void sync() {
        List<String> nodebProperties = Arrays.asList("showName", "uuid");
        PerfInvDatas nodebDatas = new PerfInvDatas();
        try {
            // A ServiceException is only logged, and the method carries on with the PerfInvDatas
            // created above.
            nodebDatas = PerfInvService.queryInventory("Nodeb", null, nodebProperties, null, null);
        } catch (ServiceException e) {
            LOGGER.error("query Nodeb fail!");
        }
        Map<String, Map<String, Object>> nodebs = nodebDatas.getDatas();
        // With no Nodebs, nothing is queried or written.
        if (nodebs.isEmpty()) {
            LOGGER.warn("nodebs size is 0");
            return;
        }
        List<String> nodebIDs = new ArrayList<>(nodebs.keySet());
        // 按NodebID查询其对端链路数据
        Map<String, Map<String, Object>> nodebLinks = getZendData4Nodbe(nodebIDs);
        Map<String, Map<String, Object>> dataMap = new HashMap<>();
        // Only Nodebs that have at least one link reach dataMap; a Nodeb without links is left out
        // of the update.
        for (Map.Entry<String, Map<String, Object>> entry : nodebLinks.entrySet()) {
            String nodebid = entry.getKey();
            Map<String, Object> temp = entry.getValue();
            Map<String, Object> nodeData = new HashMap<>();
            // uuid and res_ins_id are both set to the Nodeb ID, and missing link fields become
            // empty strings rather than null.
            nodeData.put("uuid", nodebid);
            nodeData.put("res_ins_id", nodebid);
            nodeData.put("accessDevID", Objects.toString(temp.get(Z_END_DEVICE_ID), ""));
            nodeData.put("accessDevName", Objects.toString(temp.get(Z_END_DEVICE_NAME), ""));
            nodeData.put("accessDevIfID", Objects.toString(temp.get(Z_END_INTERFACE_ID), ""));
            dataMap.put(nodebid, nodeData);
        }
        // 更新Nodeb库存的接入设备和接入端口
        try {
            // A failure is only logged, and the completion message is still written.
            PerfInvService.updateInventory("Nodeb", dataMap);
        } catch (ServiceException e) {
            LOGGER.error("updateInventory fail!");
        }
        LOGGER.warn("complete to update NodeB inventory");
    }

    /**
     * 获取Nodeb的接入设备
     */
    private Map<String, Map<String, Object>> getZendData4Nodbe(List<String> nodebIDs) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        List<Map<String, Object>> nodebLinks = new ArrayList<>();
        // Steps through the IDs in windows of MAX_NUM; the min keeps the last window inside the
        // list, so i=400 with 450 IDs gives subList(400, 450).
        for (int i = 0; i < nodebIDs.size(); i = i + MAX_NUM) {
            int endIndex = Math.min(i + MAX_NUM, nodebIDs.size());
            List<String> subNodebUuids = nodebIDs.subList(i, endIndex);
            /*
             * 获取资源的属性
             * zEndDeviceID：对端设备ID
             * zEndDeviceName：对端设备名称
             * zEndInterfaceName：对端设备接口名称
             * zEndInterfaceID：对端设备接口ID
             * aEndDeviceID:本端设备ID
             */
            List<String> properties = Arrays.asList(A_END_DEVICE_ID, Z_END_DEVICE_ID, Z_END_DEVICE_NAME,
                    "zEndInterfaceName", Z_END_INTERFACE_ID);
            // 查询参数
            Map<String, Object> qryParas = new HashMap<>();
            // 查询本端设备为指定Nodeb的链路
            qryParas.put(A_END_DEVICE_ID, subNodebUuids);
            List<Map<String, Object>> subNodebLinks = this.getGPInv("IPLink", properties, qryParas);
            // IP links and discrete links whose local end is one of these Nodebs are combined;
            // getGPInv returns a new ArrayList, so addAll on it is allowed.
            List<Map<String, Object>> disLinks = getGPInv("DiscreteLink", properties, qryParas);
            subNodebLinks.addAll(disLinks);
            // lldpLinks
            properties = Arrays.asList(Z_END_DEVICE_ID, A_END_DEVICE_ID, "aEndDeviceName", "aEndInterfaceName",
                    "aEndInterfaceID");
            qryParas = new HashMap<>();
            // 查询对端设备为指定Nodeb的离散链路，并交换两端
            qryParas.put(Z_END_DEVICE_ID, subNodebUuids);
            // Discrete links with the Nodeb at the z end are mirrored below, putting the Nodeb
            // under aEndDeviceID and the far device under the zEnd keys, the same shape as the
            // first two queries.
            List<Map<String, Object>> lldpLinks = this.getGPInv("DiscreteLink", properties, qryParas);
            Map<String, Object> link = new HashMap<>();
            for (Map<String, Object> temp : lldpLinks) {
                link.put(Z_END_DEVICE_ID, temp.get(A_END_DEVICE_ID));
                link.put(Z_END_DEVICE_NAME, temp.get("aEndDeviceName"));
                link.put(Z_END_INTERFACE_ID, temp.get("aEndInterfaceID"));
                link.put("zEndInterfaceName", temp.get("aEndInterfaceName"));
                link.put(A_END_DEVICE_ID, temp.get(Z_END_DEVICE_ID));
                subNodebLinks.add(link);
                // A new map is needed for each link; reusing one instance would make every added
                // entry the same object holding the last link.
                link = new HashMap<>();
            }
            nodebLinks.addAll(subNodebLinks);
        }
        // Results are keyed by local device ID, so a Nodeb with several links keeps the last one.
        // Within a batch the order is IP links, then a-end discrete links, then mirrored ones, so
        // a mirrored discrete link replaces an IP link.
        for (Map<String, Object> m : nodebLinks) {
            result.put(Objects.toString(m.get(A_END_DEVICE_ID), ""), m);
        }
        return result;
    }

    /**
     * 根据资源名称+部分属性+查询参数查询库存
     *
     * @param resType 资源名称
     * @param attrs 属性列表
     * @param queryParam 查询参数
     */
    private List<Map<String, Object>> getGPInv(String resType, List<String> attrs, Map<String, Object> queryParam) {
        List<Map<String, Object>> result = new ArrayList<>();
        try {
            PerfInvDatas perfInvDatas = PerfInvService.queryInventory(resType, queryParam, attrs, null, null);
            Map<String, Map<String, Object>> data = perfInvDatas.getDatas();
            if (null == data) {
                return new ArrayList<>(0);
            }
            // Each record is copied without its null or empty-string values; a record left empty
            // is dropped, otherwise its inventory key is added as res_ins_id.
            for (Map.Entry<String, Map<String, Object>> entry : data.entrySet()) {
                Map<String, Object> d = entry.getValue();
                Map<String, Object> t = new HashMap<>(d.size());
                for (Map.Entry<String, Object> e : d.entrySet()) {
                    if (!StringUtils.isEmpty(e.getValue())) {
                        t.put(e.getKey(), e.getValue());
                    }
                }
                if (!t.isEmpty()) {
                    t.put("res_ins_id", entry.getKey());
                    result.add(t);
                }
            }
        } catch (ServiceException e) {
            // The records collected so far are returned, so callers get a partial or empty list
            // instead of an exception.
            LOGGER.warn("get data error", e);
        }
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        // Updates and deletes only refresh the access attributes and return no relation changes.
        sync();
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        sync();
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        ResChgResult result = new ResChgResult();
        List<Map<String, Object>> relationMaps = Lists.newArrayList();
        try {
            // The arguments are not read, and relations are computed for all Nodebs. A
            // ServiceException leaves the list empty, so the result then carries no added
            // relations.
            relationMaps = addNodeBLink();
        } catch (ServiceException e) {
            LOGGER.error("discover relation of nodeb and ring failed");
        }
        // Each row map built in getRelations becomes one relation model in the result.
        List<InvRelationModel> addRelations = relationMaps.stream().map(InvRelationModel::buildFromCsv)
                .collect(Collectors.toList());
        LOGGER.warn("addRelations size :{}", addRelations.size());
        result.setAddRelDatas(addRelations);
        return result;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Relation deletes and updates return an empty result; relations are produced only on the
        // add path.
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    public List<Map<String, Object>> addNodeBLink() throws ServiceException{
        LOGGER.warn("[Begin], discover relation of Ring and Nodeb begin");
        //获取所有链路两端设备的对应关系
        Map<String, String> allLinkPair = getLinks();
        LOGGER.warn("total link number is {}", allLinkPair.size());
        //查询所有环类型资源
        Map<String, List<String>> filterMapRing = new HashMap<>();
        filterMapRing.put("domainType", Arrays.asList("IPRAN"));
        Set<String> ringPropertyNames =
                Sets.newHashSet("uuid", "commonuuid", "ringAllDevIDList", "ringInnerType");
        Collection<Map<String, Object>> allRings = QueryV2Util.query(RING, ringPropertyNames,
                filterMapRing, InvModelSource.ANLY);
        // String.valueOf turns a missing property into the text "null", so beans never hold null
        // fields, and a ring without a device list gets the single member "null".
        allRingInvList = allRings.stream()
                .map(map -> new InventoryRingBean(String.valueOf(map.get("uuid")),
                        String.valueOf(map.get("ringAllDevIDList")),
                        String.valueOf(map.get("ringInnerType"))))
                .collect(Collectors.toList());
        LOGGER.warn("total db ring number is {}", allRingInvList.size());
        Map<String, InventoryRingBean> neId2RingBean = Maps.newHashMap();
        // Indexes rings by member device. When a device belongs to several rings, the ring read
        // last replaces earlier ones, so each device resolves to one ring.
        allRingInvList.forEach(ringBean -> {
            for (String neId : ringBean.getRingAllDevIDList().split(",")) {
                neId2RingBean.put(neId, ringBean);
            }
        });
        //查询所有的nodeb
        Set<String> queryPropertyNames = Sets.newHashSet("uuid", COMMONUUID);
        // An empty filter loads every Nodeb.
        Map<String, List<String>> filterMap = ImmutableMap.of();
        Collection<Map<String, Object>> allNodebs = QueryV2Util.query("Nodeb",
                queryPropertyNames, filterMap, InvModelSource.ANLY);
        List<Map<String, Object>> nodebRelations = getRelations(allLinkPair, allRings, neId2RingBean,
                allNodebs);
        LOGGER.warn("[End], discover relation of Ring and Nodeb end");
        return nodebRelations;
    }
    /**
     * 构建Nodeb与环的关系
     */
    private List<Map<String, Object>> getRelations(Map<String, String> allLinkPair,
                                                   Collection<Map<String, Object>> allRings, Map<String, InventoryRingBean> neId2RingBean,
                                                   Collection<Map<String, Object>> allNodebs) throws ServiceException {
        List<Map<String, Object>> nodebRelations = new ArrayList<>();
        // Lookup from ring uuid to commonuuid, used for DSTRESID; when uuids repeat, the first
        // ring is kept.
        Map<String, String> uuid2Commonuuid = allRings.stream()
                .collect(Collectors.toMap(map -> String.valueOf(map.get("uuid")),
                        map -> String.valueOf(map.get(COMMONUUID)), (key1, key2) -> key1));

        for (Map<String, Object> nodeb : allNodebs) {
            String nodebId = String.valueOf(nodeb.get("uuid"));
            String nodebCommonUuid = String.valueOf(nodeb.get(COMMONUUID));
            // Peer device on the Nodeb's link. If the Nodeb has no link or the peer is in no ring,
            // the BFS gets null and no relation is produced.
            String neUuid = allLinkPair.get(nodebId);
            // getRingId2Parents runs on each loop pass, so every Nodeb issues its own relation
            // query.
            List<String> allRelatedRingId = this.getHighLevelRingByBFS(
                neId2RingBean.get(neUuid), this.getRingId2Parents());
            allRelatedRingId.forEach(ringRelationId -> {
                InventoryLinkRelation relation = new InventoryLinkRelation();
                relation.setSrcUuid(nodebId);
                relation.setDstUuid(ringRelationId);
                relation.setDstrestype("IP_Interface");
                relation.setRelation("aggregation");
                relation.setServicetype("ringID");
                // Each reached ring, including the peer's own ring, yields one aggregation row
                // from the Nodeb to that ring, carrying both uuids and both commonuuids.
                Map<String, Object> map = Maps.newHashMap();
                map.put("DST_RESTYPE", "ANLY.Ring");
                map.put("SRC_UUID", nodebId);
                map.put("DST_UUID", ringRelationId);
                map.put("RELATION", "aggregation");
                map.put("SERVICETYPE", "ringID");
                map.put("DSTRESID", uuid2Commonuuid.get(ringRelationId));
                map.put("SRCRESID", nodebCommonUuid);
                nodebRelations.add(map);
            });
        }
        return nodebRelations;
    }

    private Map<String, List<InvRelationRingBean>> getRingId2Parents() throws ServiceException {
        //层级结构关系
        List<String> ringUuids = allRingInvList.stream()
                .map(ringbean -> ringbean.getUuid())
                .collect(Collectors.toList());
        // Fetches ring-to-ring relations whose source is any loaded ring. Only parentRingList
        // entries are kept, grouped by child ring uuid into lists of parent links.
        List<InvRelationRingBean> invRelationRingBeans = InventoryAdaptor.getInstance()
                .queryInventoryRelationBySrcUuid(RING, ringUuids, RING, InvRelationRingBean.class);
        return invRelationRingBeans.stream()
                .filter(invRelationRingBean ->
        invRelationRingBean.getServicetype().equals("parentRingList")).collect(Collectors.groupingBy(InvRelationRingBean::getSrcUuid));
    }

    private Map<String, String> getLinks() {
        // SQM来源的IP链路
        Map<String, List<String>> filterMapSQM = new HashMap<>();
        // Only IP links whose dsrcID is SQM are used, while discrete links are taken without a
        // filter.
        filterMapSQM.put("dsrcID", Arrays.asList("SQM"));
        Set<String> ringPropertyNames =
                Sets.newHashSet("aEndDeviceID", "zEndDeviceID");
        Collection<Map<String, Object>> ipLink = QueryV2Util.query("IPLink",
                ringPropertyNames, filterMapSQM, InvModelSource.ANLY);
        // 所有离散链路
        Collection<Map<String, Object>> discreteLinkList = QueryV2Util.query("DiscreteLink",
                ringPropertyNames, new HashMap<>(), InvModelSource.ANLY);
        Map<String, String> allLinkPair = Maps.newHashMapWithExpectedSize(
            (ipLink.size() + discreteLinkList.size()) * TWO);
        // Each link is put under both ends, and later puts overwrite earlier ones. A device on
        // several links keeps the peer of the last link seen, so discrete links, processed second,
        // override IP links.
        ipLink.forEach(link -> {
            allLinkPair.put(String.valueOf(link.get("aEndDeviceID")),
                    String.valueOf(link.get("zEndDeviceID")));
            allLinkPair.put(String.valueOf(link.get("zEndDeviceID")),
                    String.valueOf(link.get("aEndDeviceID")));
        });
        discreteLinkList.forEach(link -> {
            allLinkPair.put(String.valueOf(link.get("aEndDeviceID")),
                    String.valueOf(link.get("zEndDeviceID")));
            allLinkPair.put(String.valueOf(link.get("zEndDeviceID")),
                    String.valueOf(link.get("aEndDeviceID")));
        });
        return allLinkPair;
    }
    /**
     * Breadth-first walk up from the given ring through the parent map. It returns the start ring
     * plus every ancestor reached through steps that isHigherLevel accepts, or an empty list for a
     * null ring. The order is unspecified, since the IDs come from a HashSet.
     */
    List<String> getHighLevelRingByBFS(InventoryRingBean csg, Map<String,
            List<InvRelationRingBean>> parentRingList) {
        List<String> res = Lists.newArrayList();
        if (csg == null) {
            return res;
        }
        Queue<String> queue = new LinkedList<>();
        if (!queue.offer(csg.getUuid())) {
            LOGGER.error("add to queue error!");
        }
        // The visited set is also the result, so the start ring is always included.
        Set<String> ringIds = Sets.newHashSetWithExpectedSize(res.size());
        ringIds.add(queue.peek());
        while (!queue.isEmpty()) {
            String currentRingId = queue.poll();
            List<InvRelationRingBean> parents = parentRingList.get(currentRingId);
            // A ring without parent entries ends that branch of the walk.
            if (parents == null) {
                continue;
            }
            for (InvRelationRingBean parentRing : parents) {
                // add returns false for a ring already visited, so cycles in the parent relations
                // end instead of looping.
                if (isHigherLevel(parentRing.getDstUuid(), currentRingId)
                        && ringIds.add(parentRing.getDstUuid())) {
                    if (!queue.offer(parentRing.getDstUuid())) {
                        LOGGER.error("add to queue error!");
                    }
                }
            }
        }
        res.addAll(ringIds);
        return res;
    }
    private boolean isHigherLevel(String parentRingId, String srcRingId) {
        // The type lookup is rebuilt from allRingInvList on every call; Collectors.toMap without a
        // merge function throws IllegalStateException if two rings share a uuid.
        Map<String, String> ringId2Type = allRingInvList.stream().collect(
                Collectors.toMap(InventoryRingBean::getUuid,
                        InventoryRingBean::getRingInnerType));
        String parentRingType = ringId2Type.get(parentRingId);
        // An unknown type counts as higher. That includes the text "null" and a null type for a
        // ring that was not loaded, so such a parent is always followed.
        if (!EnumUtils.isValidEnumIgnoreCase(RingTypeEnum.class, parentRingType)) {
            return true;
        }
        String srcRingType = ringId2Type.get(srcRingId);
        if (!EnumUtils.isValidEnumIgnoreCase(RingTypeEnum.class, srcRingType)) {
            return true;
        }
        // Compares positions in RingTypeEnum, where CSG is 0, ASG 1 and RSG 2. An ASG parent of a
        // CSG ring gives 1 >= 0 and is followed; an ASG parent of an RSG ring gives 1 >= 2 and is
        // not. Equal types pass.
        return EnumUtils.getEnumIgnoreCase(RingTypeEnum.class, parentRingType).ordinal() >=
                EnumUtils.getEnumIgnoreCase(RingTypeEnum.class, srcRingType).ordinal();
    }
    /**
     * Declaration order is the level ranking used by isHigherLevel; reordering the constants
     * changes which parents are climbed.
     */
    public enum RingTypeEnum {
        CSG, ASG, RSG;
    }
    /**
     * 实体类
     */
    @Data
    @AllArgsConstructor
    public static class InventoryRingBean {
        /**
         * The generated all-args constructor takes uuid, device list and ring type in this field
         * order.
         */
        private String uuid;
        /**
         * Comma-separated member device IDs, split in addNodeBLink to index rings by device.
         */
        private String ringAllDevIDList;
        private String ringInnerType;
    }

}
