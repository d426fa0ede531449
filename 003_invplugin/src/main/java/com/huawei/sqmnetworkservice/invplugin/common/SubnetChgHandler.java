/*
 * Translates inventory change events into ResChgResult records for the analysis Subnet model, and
 * fills in fields derived from the subnet tree: parent subnet id, area1 to area3, domainType and
 * ismonitored. handleResAdd and handleResUpdate dispatch on the source resource type. A subnet
 * batch is keyed into a working map of row maps, and each step writes its derived fields into
 * those same row objects, which then become the add or update data. NE changes recompute
 * domainType and ismonitored for every inventory subnet, while radio link and IF port changes
 * recompute only ismonitored; both use NeLocatedInSubnet relations from RSS to find each subnet's
 * NEs. On add, the parent id must be resolved before the area and tree steps, which read it; each
 * resource handler clears SubnetCache first, and the relation handlers only filter the incoming
 * relations.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.nce.ring.cache.SubnetCache;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType1;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.SubnetInvModel;
import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.SubnetTreeNode;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import com.huawei.sqmnetworkservice.invplugin.util.SubnetTreeNodeBuilder;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.cbb.sdk.perfinv.PerfInvService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state beyond constants; every working map is created per call and passed
 * between the private methods as arguments.
 */
public class SubnetChgHandler implements IResChgHandler {
    private static final Logger LOG = OssLogFactory.getLogger(SubnetChgHandler.class);

    /**
     * Key of the subnet uuid in added rows; handleResAdd keys its working map by this value, and
     * addToTreeMap copies it to "uuid".
     */
    private static final String ANLY_SUBNET_UUID = "ANLY.Subnet.uuid";

    /**
     * Written by processParentSubnetId; it holds the parent's uuid, the subnet's own uuid for a
     * root, or a generated long id as text.
     */
    private static final String ANLY_SUBNET_PARENT_SUBNET_ID = "ANLY.Subnet.parentSubnetID";

    /**
     * The three area keys of incoming rows correspond to the inventory columns area1, area2 and
     * area3 in the area steps.
     */
    private static final String ANLY_SUBNET_PROVINCE = "ANLY.Subnet.area1";

    private static final String ANLY_SUBNET_CITY = "ANLY.Subnet.area2";

    private static final String ANLY_SUBNET_LOCATION = "ANLY.Subnet.area3";

    /**
     * Parent column in inventory rows and in the tree copies made by addToTreeMap; an empty value,
     * or one equal to the subnet's own uuid, marks a root.
     */
    private static final String PARENT_SUBNET_ID = "parentSubnetID";

    private static final String ANLY_SUBNET_COMMON_UUID = "ANLY.Subnet.commonuuid";

    /**
     * Key of update rows; handleResUpdate keys its working map by it, and processAreaByUpd matches
     * it against the inventory "uuid" column.
     */
    private static final String ANLY_SUBNET_RES_INS_ID = "ANLY.Subnet.res_ins_id";

    private static final String SUBNET = "Subnet";

    private static final String NATIVE_ID = "nativeId";

    private static final String RES_ID = "resId";

    /**
     * Parent native id and own native id of RSS rows; when the two are equal,
     * processParentSubnetId makes the subnet its own parent.
     */
    private static final String RSS_SUBNET_PARENT_NATIVE_ID = "RSS.Subnet.parentNativeId";

    private static final String RSS_SUBNET_NATIVE_ID = "RSS.Subnet.nativeId";

    /**
     * The separator and the brackets below form domain lists such as "[a,b]" in mergeDomain; a
     * single domain stays bare, e.g. "a".
     */
    private static final String DOMAIN_TYPE_SPLITER = ",";

    private static final String EMPTY_STR = "";

    private static final String OPEN_BRACKET = "[";

    private static final String CLOSE_BRACKET = "]";

    /**
     * Keys of NeLocatedInSubnet relation rows: the source is an NE commonuuid and the target a
     * subnet commonuuid, as queried by getSubnetRelationMap.
     */
    private static final String SOURCE_INSTANCE_ID = "source_Instance_Id";

    private static final String TARGET_INSTANCE_ID = "target_Instance_Id";

    private static final String TARGET_INSTANCE_TYPE = "target_Instance_Type";

    private static final String ANLY_SUBNET_DOMAIN_TYPE = "ANLY.Subnet.domainType";

    private static final String ANLY_SUBNET_IS_MONITORED = "ANLY.Subnet.ismonitored";

    /**
     * Number of subnet commonuuids per relation query; 120 ids make three queries of 50, 50 and
     * 20.
     */
    private static final int PAGE_DEFAULT = 50;

    private static final String RADIO_LINK = "RadioLink";

    private static final String IF_PORT = "IFPort";

    /**
     * Radio link columns: the device ids of both ends are matched against NE ids, and the
     * interface ids against IF port uuids.
     */
    private static final String A_END_DEVICE_ID = "aEndDeviceID";

    private static final String Z_END_DEVICE_ID = "zEndDeviceID";

    private static final String A_END_INTERFACE_ID = "aEndInterfaceID";

    private static final String Z_END_INTERFACE_ID = "zEndInterfaceID";

    /**
     * Only subnets whose status equals this value are read by updateSubnetByMonitorChanges.
     */
    private static final String SUBNET_EFFECTIVE_STATUS = "0";

    private static final String RES_TYPE_NE = "NE";

    /**
     * Used when an IF port has no ismonitored value, so that port counts as not monitored.
     */
    private static final String DEFAULT_NOT_MONITOR = "0";

    @Override
    public InvResType getResType() {
        return EnumAnlyResTypeTemp.SUBNET.getResType();
    }

    /**
     * A subnet batch gets its commonuuid and area fields refreshed and is returned as update data.
     * NE, RadioLink and IFPort batches instead trigger a recompute over the inventory subnets.
     */
    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcMaps) {
        // Cleared before the empty check, so even an empty batch drops cached subnet data.
        SubnetCache.getInstance().clear();
        LOG.warn("enter SubnetChgHandler handleResUpdate. ResType={}! srcMaps size={}! srcMaps={}!",
            srcResType.getResType(), srcMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcMaps)));
        if (AnlyCollectionUtils.isEmpty(srcMaps)) {
            return new ResChgResult();
        }
        ResChgResult resChgResult = new ResChgResult();
        if (Objects.equals(srcResType, EnumAnlyResTypeTemp.SUBNET.getResType())) {
            // The converted rows, not srcMaps, are processed from here on; later steps read keys
            // such as ANLY.Subnet.res_ins_id from them.
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcMaps, getResType());
            // Rows are keyed by res_ins_id; with a duplicate id the later row wins and the earlier
            // one is dropped from the result.
            Map<String, Map<String, Object>> needProcessUpdMap = buildNeedProcessMap(context.getSrcKeyValueMaps(),
                ANLY_SUBNET_RES_INS_ID);
            // Copies the nested commonuuid first; processAreaByUpd then writes area1 and area2
            // into the same row objects, which become the update data.
            processSrcAnlyCommonUuid(needProcessUpdMap);
            processAreaByUpd(needProcessUpdMap);
            resChgResult.setUpdateDatas(new ArrayList<>(needProcessUpdMap.values()));
            LOG.warn("exit SubnetChgHandler handleResUpdate. update area! resChgResult size= {}!  UpdateDatas={}!",
                resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            if (AnlyCollectionUtils.isEmpty(srcMaps)) {
                LOG.warn("srcMaps is empty");
                return ResChgResultBuilder.EMPTY_RESULT;
            }
            // The batch rows only feed the relation models, which updateSubnetByDomainTypeChanges
            // builds for ADD alone; on UPDATE the output is the recomputed domainType and
            // ismonitored of the inventory subnets.
            updateSubnetByDomainTypeChanges(resChgResult, EnumChangeType.UPDATE, srcMaps);
            LOG.warn("exit SubnetChgHandler handleResUpdate process ne branch. UpdateDatas size={}! UpdateDatas={}!",
                resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResTypeTemp.RADIO_LINK.getResType())) {
            // The changed links are not read; ismonitored is recomputed for every effective subnet
            // from the current inventory.
            updateSubnetByMonitorChanges(resChgResult, EnumChangeType.UPDATE);
            String logMsg = "exit SubnetChgHandler handleResUpdate process RadioLink branch. size={}! UpdateDatas={}!";
            LOG.warn(logMsg, resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResTypeTemp.IF_PORT.getResType())) {
            updateSubnetByMonitorChanges(resChgResult, EnumChangeType.UPDATE);
            String logMsg = "exit SubnetChgHandler handleResUpdate process IFPort branch."
                + "resChgResult size={}! UpdateDatas={}!";
            LOG.warn(logMsg, resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
    }

    /**
     * Add-path combination: finds the NEs located in each new subnet through RSS relations, loads
     * those NEs, inverts the relation map into subnet to NE set, then writes domainType and
     * ismonitored into the add rows passed as needProcessUpdMap. subClone holds the tree copies
     * from addToTreeMap under the same uuid keys, so lookups by a copy's uuid reach the add rows.
     */
    private void processDomainTypeAndIsmonitored(Map<String, Map<String, Object>> needProcessUpdMap,
        Map<String, Map<String, Object>> subClone) {
        // 获取ne的commonuuid
        Map<String, Object> neCommonUuidMap = getNeCommonUuidMap(subClone);
        // 查询ANLY库Ne数据
        Map<String, Map<String, Object>> invNesMap = QueryV2Util
            .queryByIds(RES_TYPE_NE, neCommonUuidMap.keySet(), "commonuuid",
                Arrays.asList("commonuuid", "dsrcResID", "res_ins_id", "uuid", "domainType"));
        // neCommonUuidMap 转 Map<subnetNeId,Set<commonuuid>>
        Map<String, Set<String>> subnetKeyNeIdsMap = processNeCommonUuidMap(neCommonUuidMap);
        processDomainType(subClone, needProcessUpdMap, subnetKeyNeIdsMap, invNesMap);
        // Passing true gives every subnet a default ismonitored before any link is evaluated, so
        // each added row carries the field.
        processIsMonitored(true, subClone, needProcessUpdMap, subnetKeyNeIdsMap, invNesMap);
    }

    /**
     * Iterates a snapshot copy while writing into the original map; the rows are shared objects,
     * so each write lands in the row being iterated. A row with a nested "ANLY.Subnet" map gets
     * that map's commonuuid under ANLY.Subnet.commonuuid; other rows are left as they are.
     */
    private void processSrcAnlyCommonUuid(Map<String, Map<String, Object>> needProcessUpdMap) {
        Map<String, Map<String, Object>> map = getCloneMap(needProcessUpdMap);
        map.values().forEach(newMap -> {
            if (newMap.get("ANLY.Subnet") instanceof Map) {
                Map<String, Object> subnetMap = (Map) newMap.get("ANLY.Subnet");
                String commUuid = AnlyStringUtils.valueOf(subnetMap.get("commonuuid"));
                String uuid = AnlyStringUtils.valueOf(newMap.get(ANLY_SUBNET_RES_INS_ID));
                // The row is found by res_ins_id, which is also the working map's key in
                // handleResUpdate.
                setValueByNeedProcessMap(uuid, ANLY_SUBNET_COMMON_UUID, commUuid, needProcessUpdMap);
            }
        });
        LOG.warn("processSrcAnlyCommonUuid  needProcessUpdMap {}", JsonUtil.toJson(needProcessUpdMap));
    }

    /**
     * A subnet batch from RSS has its parent resolved, its areas filled and its domainType and
     * ismonitored computed, and is returned as add data. NE, RadioLink and IFPort batches are
     * handled as in handleResUpdate, with ADD as the change type.
     */
    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        SubnetCache.getInstance().clear();
        LOG.warn("enter SubnetChgHandler handleResAdd. ResType={}! srcKeyValueMaps size= {}! srcKeyValueMaps={}!",
            srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));
        if (srcKeyValueMaps.isEmpty()) {
            return new ResChgResult();
        }
        ResChgResult resChgResult = new ResChgResult();
        // This branch matches the RSS subnet type, while handleResUpdate matches the analysis
        // subnet type.
        if (Objects.equals(srcResType, EnumRssResType1.SUBNET.getResType())) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps,
                getResType());
            Map<String, Map<String, Object>> needProcessAddMap = buildNeedProcessMap(context.getSrcKeyValueMaps(),
                ANLY_SUBNET_UUID);
            // processAreaByAdd and addToTreeMap read ANLY.Subnet.parentSubnetID, so the parent
            // must be resolved first.
            processParentSubnetId(needProcessAddMap);
            processAreaByAdd(resChgResult, needProcessAddMap);
            // The tree copies are made after the area step. processDomainType writes "domainType"
            // into these copies and only ANLY.Subnet.domainType into the add rows.
            Map<String, Map<String, Object>> subClone = new HashMap<>();
            addToTreeMap(subClone, needProcessAddMap);
            processDomainTypeAndIsmonitored(needProcessAddMap, subClone);
            // Replaces any add data set inside processAreaByAdd with the same rows, now holding
            // everything the later steps wrote.
            resChgResult.setAddDatas(new ArrayList<>(needProcessAddMap.values()));
            LOG.warn("exit SubnetChgHandler handleResAdd. resChgResult AddDatas size={}! AddDatas={}",
                resChgResult.getAddDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getAddDatas())));

            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
                LOG.warn("srcKeyValueMaps is empty");
                return ResChgResultBuilder.EMPTY_RESULT;
            }
            // For NE additions, updateSubnetByDomainTypeChanges also returns NE-to-subnet relation
            // models as add relation data.
            updateSubnetByDomainTypeChanges(resChgResult, EnumChangeType.ADD, srcKeyValueMaps);
            LOG.warn("exit SubnetChgHandler handleResAdd process ne branch."
                + "resChgResult size={}! UpdateDatas={}!", resChgResult.getUpdateDatas().size(),
                JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResTypeTemp.RADIO_LINK.getResType())) {
            updateSubnetByMonitorChanges(resChgResult, EnumChangeType.ADD);
            String logMsg = "exit SubnetChgHandler handleResAdd process RadioLink branch."
                + "resChgResult size={}! UpdateDatas={}!";
            LOG.warn(logMsg, resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResTypeTemp.IF_PORT.getResType())) {
            updateSubnetByMonitorChanges(resChgResult, EnumChangeType.ADD);
            String logMsg = "exit SubnetChgHandler handleResAdd process IFPort branch."
                + "resChgResult size={}! UpdateDatas={}!";
            LOG.warn(logMsg, resChgResult.getUpdateDatas().size(), JsonUtil.toJson(resChgResult.getUpdateDatas()));
            return resChgResult;
        } else {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
    }

    /**
     * Collects the non-blank commonuuid of every subnet in subClone and returns the map from NE
     * commonuuid to subnet commonuuid built from their NeLocatedInSubnet relations; subnets
     * without a commonuuid take no part.
     */
    private Map<String, Object> getNeCommonUuidMap(Map<String, Map<String, Object>> subClone) {
        Set<String> idMapping = new HashSet<>(0);
        subClone.values().forEach(subnetMap -> processUuidSets(idMapping, subnetMap, "commonuuid"));
        List<Map<String, Object>> subnetRelationList = getSubnetRelationMap(idMapping);
        return buildNeCommonUuIdMap(subnetRelationList);
    }

    /**
     * Keyed by NE commonuuid, so an NE with several subnet relations keeps only the last one seen.
     * Relations with a blank source or target are logged and skipped. Example: relations (n1,s1)
     * and (n2,s1) give {n1:s1, n2:s1}.
     */
    private Map<String, Object> buildNeCommonUuIdMap(List<Map<String, Object>> subnetRelationList) {
        Map<String, Object> subnetRelationMap = Maps.newHashMap();
        subnetRelationList.forEach(map -> {
            if (AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(map.get(SOURCE_INSTANCE_ID)))
                || AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(map.get(TARGET_INSTANCE_ID)))) {
                LOG.error("relationResult map {}", JsonUtil.toJson(map));
                return;
            }
            subnetRelationMap.put(AnlyStringUtils.valueOf(map.get(SOURCE_INSTANCE_ID)),
                map.get(TARGET_INSTANCE_ID));
        });
        return subnetRelationMap;
    }

    /**
     * Indexes rows by the string value of the given field. The rows are stored as they are, not
     * copied, so later writes through the map change the caller's row objects; of two rows with
     * the same key only the later one stays.
     */
    private Map<String, Map<String, Object>> buildNeedProcessMap(Collection<Map<String, Object>> srcKeyValueMaps,
        String subnetUuid) {
        Map<String, Map<String, Object>> needProcessAddMap = new ConcurrentHashMap<>(0);
        srcKeyValueMaps.forEach(map -> {
            needProcessAddMap.put(AnlyStringUtils.valueOf(map.get(subnetUuid)), map);
        });
        return needProcessAddMap;
    }

    /**
     * Loads every radio link with one of the NEs in invNesMap at its A end or Z end, and every IF
     * port named by those links, in one query each; SubnetInvModel then lets each subnet filter
     * them in memory. With isMonitorDefault true each subnet first gets 1 if it is a root, else 0.
     * Roots, and subnets without commonuuid or related NEs, keep that default, or get no
     * ismonitored written when the flag is false.
     */
    private void processIsMonitored(Boolean isMonitorDefault, Map<String, Map<String, Object>> subClone,
        Map<String, Map<String, Object>> needProcessMap, Map<String, Set<String>> subnetKeyNeIdsMap,
        Map<String, Map<String, Object>> invNesMap) {
        // 获取invRadioLink
        Map<String, Map<String, Object>> invNeRadioLinkMapByAEndDeviceID = queryRadioLinks(invNesMap.keySet(),
            A_END_DEVICE_ID);
        Map<String, Map<String, Object>> invNeRadioLinkMapByZEndDeviceID = queryRadioLinks(invNesMap.keySet(),
            Z_END_DEVICE_ID);
        Set<String> ifPortUuIds = new HashSet<>();
        invNeRadioLinkMapByAEndDeviceID.values().forEach(map -> {
            processUuidSets(ifPortUuIds, map, A_END_INTERFACE_ID);
            processUuidSets(ifPortUuIds, map, Z_END_INTERFACE_ID);
        });
        invNeRadioLinkMapByZEndDeviceID.values().forEach(map -> {
            processUuidSets(ifPortUuIds, map, A_END_INTERFACE_ID);
            processUuidSets(ifPortUuIds, map, Z_END_INTERFACE_ID);
        });
        SubnetInvModel invModel = new SubnetInvModel(invNeRadioLinkMapByAEndDeviceID,
            invNeRadioLinkMapByZEndDeviceID, queryIfPort(ifPortUuIds));
        LOG.info("processIsMonitored neCommonUuidMap is {}!", JsonUtil.toJson(subnetKeyNeIdsMap));
        subClone.values().forEach(data -> {
            String subnetUuid = AnlyStringUtils.valueOf(data.get("uuid"));
            if (isMonitorDefault) {
                isMonitoredDefaultValue(data, subnetUuid, needProcessMap);
            }
            if (data.get("commonuuid") == null
                || isRootSubnet(AnlyStringUtils.valueOf(data.get(PARENT_SUBNET_ID)), subnetUuid)) {
                LOG.warn("Subnet uuIds {} commonUuid is empty or is rootSubnet, data={}",
                    subnetUuid, JsonUtil.toJson(data));
                return;
            }
            String idMapping = AnlyStringUtils.valueOf(data.get("commonuuid"));
            if (!subnetKeyNeIdsMap.containsKey(idMapping)) {
                LOG.info("Subnet commonUuIds {} Related neCommonUuidMap has no inventory!", idMapping);
                return;
            }
            Set<String> neCommonUuIds = subnetKeyNeIdsMap.get(AnlyStringUtils.valueOf(idMapping));
            // Narrows the loaded NEs to those whose commonuuid is related to this subnet.
            Map<String, Map<String, Object>> invNeMap = invNesMap.entrySet().stream()
                .filter(entry -> neCommonUuIds.
                    contains(AnlyStringUtils.valueOf(entry.getValue().get("commonuuid"))))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            leafSubnetProcessIsMonitored(subnetUuid, invNeMap, needProcessMap, invModel);
        });
        LOG.warn("processIsMonitored needProcessMap={}", needProcessMap.size());
    }

    /**
     * Adds the value only when it is not blank, so missing ids never reach a query.
     */
    private void processUuidSets(Set<String> sets, Map<String, Object> map, String key) {
        if (!AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(map.get(key)))) {
            sets.add(AnlyStringUtils.valueOf(map.get(key)));
        }
    }

    /**
     * Links with one of the subnet's NEs at the A end are used if any exist, otherwise links with
     * one at the Z end; with neither, or with no NE uuid, ismonitored is 0. An empty NE map
     * returns without writing, keeping any default. Example: NEs n1 and n2 and a link with
     * aEndDeviceID n2 mean that link alone decides, even if other links have n1 at their Z end.
     */
    private void leafSubnetProcessIsMonitored(String subnetUuid, Map<String, Map<String, Object>> invNeMap,
        Map<String, Map<String, Object>> needProcessMap, SubnetInvModel invModel) {
        if (invNeMap.isEmpty()) {
            return;
        }
        Set<String> neUuIds = new HashSet<>(0);
        invNeMap.values().forEach(map -> {
            if (!AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(map.get("uuid")))) {
                neUuIds.add(AnlyStringUtils.valueOf(map.get("uuid")));
            }
        });
        if (!AnlyCollectionUtils.isEmpty(neUuIds)) {
            // 根据ne中的uuid和Aend获取invRadioLink
            Map<String, Map<String, Object>> invNeRadioLinkMapByAEndDeviceID = invModel.
                getInvNeRadioLinkMapByAEndDeviceID().
                entrySet().stream().filter(entry -> neUuIds.
                    contains(AnlyStringUtils.valueOf(entry.getValue().get(A_END_DEVICE_ID)))).
                collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            if (!AnlyMapUtils.isEmpty(invNeRadioLinkMapByAEndDeviceID)) {
                radioLinkQueryIfPort(subnetUuid, invNeRadioLinkMapByAEndDeviceID, needProcessMap, invModel);
                return;
            }
            Map<String, Map<String, Object>> invNeRadioLinkMapByZEndDeviceID = invModel.
                getInvNeRadioLinkMapByZEndDeviceID().
                entrySet().stream().filter(entry -> neUuIds.
                    contains(AnlyStringUtils.valueOf(entry.getValue().get(Z_END_DEVICE_ID)))).
                collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            if (!AnlyMapUtils.isEmpty(invNeRadioLinkMapByZEndDeviceID)) {
                radioLinkQueryIfPort(subnetUuid, invNeRadioLinkMapByZEndDeviceID, needProcessMap, invModel);
                return;
            }
        }
        // Reached when no NE uuid is present or no link matches at either end.
        setIsmonitoredValue(subnetUuid, 0, needProcessMap);
    }

    /** The radio links with one of the NEs at the given end, keyed by link, so an NE keeps all its links. */
    private Map<String, Map<String, Object>> queryRadioLinks(Set<String> neIds, String endDeviceId) {
        // A duplicate res_ins_id keeps the later link, so toMap does not throw on repeated keys.
        return QueryV2Util.query(RADIO_LINK, Sets.newHashSet("commonuuid", "dsrcResID", "res_ins_id", "uuid",
                endDeviceId, A_END_INTERFACE_ID, Z_END_INTERFACE_ID),
            Map.of(endDeviceId, new ArrayList<>(neIds)), InvModelSource.ANLY).stream()
            .collect(Collectors.toMap(link -> AnlyStringUtils.valueOf(link.get("res_ins_id")), link -> link,
                (first, second) -> second));
    }

    /**
     * Sets ismonitored to 1 when any IF port on the chosen links' A-end interfaces, or failing
     * that on their Z-end interfaces, has ismonitored equal to 1, else 0. A-end ports come from
     * the ports preloaded in invModel, Z-end ports from a new query. Example: an A-end port with
     * "0" and a Z-end port with "1" give 1; "2" on both gives 0.
     */
    private void radioLinkQueryIfPort(String subnetUuid, Map<String, Map<String, Object>> invNeRadioLinkMap,
        Map<String, Map<String, Object>> needProcessMap, SubnetInvModel invModel) {
        Set<String> aEndInterfaceIDSet = new HashSet<>();
        Set<String> zEndInterfaceIDSet = new HashSet<>();
        invNeRadioLinkMap.values().forEach(map -> {
            processUuidSets(aEndInterfaceIDSet, map, A_END_INTERFACE_ID);
            processUuidSets(zEndInterfaceIDSet, map, Z_END_INTERFACE_ID);
        });
        // 根据aEndInterfaceID获取ifPort
        Map<String, Map<String, Object>> ifPortMapByAEndInterfaceID = invModel.
            getIfPortMap().entrySet().stream().filter(entry -> aEndInterfaceIDSet.
            contains(AnlyStringUtils.valueOf(entry.getValue().get("uuid")))).
            collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        // Only an exact 1 counts as monitored; any other number, or an unreadable value, counts as
        // not monitored.
        if (!AnlyMapUtils.isEmpty(ifPortMapByAEndInterfaceID) && ifPortMapByAEndInterfaceID.values().stream().
            anyMatch(map -> 1 == monitoredObjectConvertInt(map))) {
            setIsmonitoredValue(subnetUuid, 1, needProcessMap);
            return;
        }
        // 根据zEndInterfaceID获取ifPort
        Map<String, Map<String, Object>> iFPortMapByZEndInterfaceID = queryIfPort(zEndInterfaceIDSet);
        if (!AnlyMapUtils.isEmpty(iFPortMapByZEndInterfaceID) && iFPortMapByZEndInterfaceID.values().stream().anyMatch(
            map -> 1 == monitoredObjectConvertInt(map))) {
            setIsmonitoredValue(subnetUuid, 1, needProcessMap);
        } else {
            setIsmonitoredValue(subnetUuid, 0, needProcessMap);
        }
    }

    /**
     * Reads an IF port's ismonitored as an int. A missing value becomes "0", and non-numeric text
     * gives 0 with an error log. Example: "1" gives 1, and "" gives 0 because isNumeric is false
     * for empty text. A digit string too large for an int, such as "99999999999", fails parseInt
     * and the catch returns 0.
     */
    private int monitoredObjectConvertInt(Map<String, Object> map) {
        String monitorString = Objects.toString(map.get("ismonitored"), DEFAULT_NOT_MONITOR);
        if (!StringUtils.isNumeric(monitorString.trim())) {
            LOG.error("monitoredObjectConvertInt failed. ifPort uuid={} monitorString={}", map.get("uuid"),
                monitorString);
            return 0;
        }
        try {
            return Integer.parseInt(monitorString);
        } catch (NumberFormatException ex) {
            LOG.error("convert isMonitored  ifPort uuid={} monitorString={}", map.get("uuid"), monitorString);
            return 0;
        }
    }

    /**
     * Loads the IF ports whose uuid is in the set, including ismonitored for
     * monitoredObjectConvertInt.
     */
    private Map<String, Map<String, Object>> queryIfPort(Set<String> uuids) {
        return QueryV2Util.queryByIds(IF_PORT, uuids, "uuid", Arrays.asList(
            "uuid", "commonuuid", "dsrcResID",
            "res_ins_id", "ismonitored"));
    }

    private void setIsmonitoredValue(String subnetUuid, int isMonitored,
        Map<String, Map<String, Object>> needProcessMap) {
        setValueByNeedProcessMap(subnetUuid, isMonitored, needProcessMap);
    }

    /**
     * Default ismonitored: 1 for a root subnet, 0 otherwise; leafSubnetProcessIsMonitored may
     * overwrite it afterwards.
     */
    private void isMonitoredDefaultValue(Map<String, Object> data, String subnetUuid,
        Map<String, Map<String, Object>> needProcessMap) {
        LOG.warn("isMonitoredDefaultValue data={}", JsonUtil.toJson(data));
        if (isRootSubnet(AnlyStringUtils.valueOf(data.get(PARENT_SUBNET_ID)), subnetUuid)) {
            setIsmonitoredValue(subnetUuid, 1, needProcessMap);
        } else {
            setIsmonitoredValue(subnetUuid, 0, needProcessMap);
        }
        LOG.warn("isMonitoredDefaultValue needProcessMap={}", JsonUtil.toJson(needProcessMap));
    }

    /**
     * Pages the commonuuids by PAGE_DEFAULT and queries, page by page, NeLocatedInSubnet relations
     * whose target is a Subnet with one of the page's ids, concatenating the results of all pages.
     */
    private List<Map<String, Object>> getSubnetRelationMap(Set<String> idMapping) {
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<String>(idMapping), PAGE_DEFAULT);
        List<Map<String, Object>> subnetRelationList = Lists.newArrayList();
        pageList.forEach(page -> {
            LOG.warn("query NeLocatedInSubnet page {}", JsonUtil.toJson(page));
            Map<String, Object> filterMap = new ConcurrentHashMap<>();
            filterMap.put(TARGET_INSTANCE_ID, page);
            filterMap.put(TARGET_INSTANCE_TYPE, SUBNET);
            List<Map<String, Object>> relationResult = RSSInvQueryUtil.
                getRelationFromRSS("NeLocatedInSubnet", filterMap);
            subnetRelationList.addAll(relationResult);
        });
        LOG.warn("query NeLocatedInSubnet subnetRelationList {}",
            JsonUtil.toJson(LogUtil.warnOrInfo(LOG, subnetRelationList)));
        return subnetRelationList;
    }

    /**
     * Recomputes domainType and ismonitored over all inventory subnets after an NE change. A
     * failed or empty inventory query returns without setting update data. needProcessUpdMap and
     * subClone index the same row objects, so every write from the derived steps is visible
     * through both. The result holds one entry per row that got a domainType or ismonitored, with
     * those values and its commonuuid under keys joined with the resource type.
     */
    private void updateSubnetByDomainTypeChanges(ResChgResult resChgResult, EnumChangeType changeType,
        List<Map<String, Object>> srcKeyValueMaps) {
        Map<String, Map<String, Object>> invSubnetMap;
        try {
            // 获取invSubnet
            invSubnetMap = PerfInvService
                .queryInventory(SUBNET, null, Arrays.asList(
                    "commonuuid", "dsrcResID", "res_ins_id", "uuid",
                    PARENT_SUBNET_ID, "domainType", "ismonitored"), null, null)
                .getDatas();
        } catch (ServiceException e) {
            LOG.warn("query all Subnet inventory failed");
            return;
        }
        if (AnlyMapUtils.isEmpty(invSubnetMap)) {
            LOG.warn("updateSubnetByNe invSubnetMap is empty. can't update subnet data");
            return;
        }
        // 获取所有SubnetRelation
        List<Map<String, Object>> subnetRelationAllList = getSubnetRelationAllList(invSubnetMap);
        // Runs before the derived steps; it adds neUuId and subUuId to the shared relation maps,
        // and buildNeCommonUuIdMap reads only the source and target keys.
        processNeRelationSubnet(resChgResult, srcKeyValueMaps, subnetRelationAllList, changeType, invSubnetMap);
        // 获取map<uuid,subnet>
        Map<String, Map<String, Object>> needProcessUpdMap = buildNeedProcessMap(invSubnetMap.values(),
            "uuid");
        Map<String, Map<String, Object>> subClone = buildNeedProcessMap(invSubnetMap.values(), "uuid");
        // neCommonUuidMap
        Map<String, Object> neCommonUuidMap = buildNeCommonUuIdMap(subnetRelationAllList);
        // 查NE
        Map<String, Map<String, Object>> invNesMap = QueryV2Util
            .queryByIds(RES_TYPE_NE, neCommonUuidMap.keySet(),
                "commonuuid",
                Arrays.asList(
                    "commonuuid", "dsrcResID", "res_ins_id", "uuid",
                    "domainType"));
        // neCommonUuidMap 转 Map<subnetNeId,Set<commonuuid>>
        Map<String, Set<String>> subnetKeyNeIdsMap = processNeCommonUuidMap(neCommonUuidMap);
        processDomainType(subClone, needProcessUpdMap, subnetKeyNeIdsMap, invNesMap);
        processIsMonitored(false, subClone, needProcessUpdMap, subnetKeyNeIdsMap, invNesMap);
        LOG.warn("updateSubnetByDomainTypeChanges needProcessUpdMap={}", JsonUtil.toJson(needProcessUpdMap));
        // Key prefix: the Subnet resource type for UPDATE, an empty type for ADD.
        String resType = EnumChangeType.UPDATE.equals(changeType)
            ? EnumAnlyResType.Subnet.getResType().toString() : "";
        List<Map<String, Object>> updateDatas = Lists.newArrayList();
        // Every row the domain step reached carries ANLY.Subnet.domainType, so such rows always
        // produce an entry.
        needProcessUpdMap.values().forEach(map -> {
            Map<String, Object> processMap = Maps.newHashMap();
            processSubnetInfo(resType, map, processMap, ANLY_SUBNET_DOMAIN_TYPE, "domainType");
            processSubnetInfo(resType, map, processMap, ANLY_SUBNET_IS_MONITORED, "ismonitored");
            if (!processMap.isEmpty()) {
                processMap.put(AnlyStringUtils.joinString(resType, "commonuuid"),
                    map.get("commonuuid"));
                updateDatas.add(processMap);
            }
        });
        resChgResult.setUpdateDatas(updateDatas);
    }

    /**
     * Keeps the relations whose source is the commonuuid of an NE in the batch, and tags each with
     * that NE's uuid and with the uuid of the inventory subnet whose commonuuid equals the target.
     * Only for ADD are these turned into aggregation relation models, which replace the add
     * relation data. A relation whose subnet is not in the inventory gets no subUuId, so its
     * DST_UUID is null.
     */
    private void processNeRelationSubnet(ResChgResult resChgResult, List<Map<String, Object>> srcKeyValueMaps,
        List<Map<String, Object>> subnetRelationAllList, EnumChangeType changeType,
        Map<String, Map<String, Object>> invSubnetMap) {
        Map<String, String> neCommonUuIdAndUuId = Maps.newHashMap();
        srcKeyValueMaps.forEach(map -> {
            neCommonUuIdAndUuId.put(AnlyStringUtils.valueOf(map.get("ANLY.NE.commonuuid")),
                AnlyStringUtils.valueOf(map.get("ANLY.NE.uuid")));
        });
        List<Map<String, Object>> neRelSubnetList = Lists.newArrayList();
        subnetRelationAllList.forEach(map -> {
            if (neCommonUuIdAndUuId.containsKey(AnlyStringUtils.valueOf(map.get(SOURCE_INSTANCE_ID)))) {
                map.put("neUuId", neCommonUuIdAndUuId.get(AnlyStringUtils.valueOf(map.get(SOURCE_INSTANCE_ID))));
                neRelSubnetList.add(map);
            }
        });
        neRelSubnetList.forEach(map -> {
            // Every subnet is compared; if several share the target commonuuid, the last one
            // compared sets subUuId.
            invSubnetMap.values().forEach(subInvMap -> {
                if (AnlyStringUtils.valueOf(map.get(TARGET_INSTANCE_ID))
                    .equals(subInvMap.get("commonuuid"))) {
                    map.put("subUuId", subInvMap.get("uuid"));
                }
            });
        });
        if (EnumChangeType.ADD.equals(changeType) && !AnlyCollectionUtils.isEmpty(neRelSubnetList)) {
            List<InvRelationModel> relationModelList = Lists.newArrayList();
            neRelSubnetList.forEach(map -> {
                Map<String, Object> relationMap = Maps.newHashMap();
                relationMap.put("SERVICETYPE", "servicetype");
                relationMap.put("RELATION", "aggregation");
                relationMap.put("SRC_UUID", map.get("neUuId"));
                relationMap.put("DST_UUID", map.get("subUuId"));
                relationMap.put("SRCRESID", map.get(SOURCE_INSTANCE_ID));
                relationMap.put("DSTRESID", map.get(TARGET_INSTANCE_ID));
                relationMap.put("DST_RESTYPE", EnumAnlyResType.NE.getResTypeName());
                relationModelList.add(InvRelationModel.buildFromCsv(relationMap));
            });
            resChgResult.setAddRelDatas(relationModelList);
        }
    }

    /**
     * Uses the commonuuids of all inventory subnets, skipping blank ones.
     */
    private List<Map<String, Object>> getSubnetRelationAllList(Map<String, Map<String, Object>> invSubnetMap) {
        Set<String> idMapping = Sets.newHashSet();
        invSubnetMap.values().forEach(subnetMap -> processUuidSets(idMapping, subnetMap, "commonuuid"));
        return getSubnetRelationMap(idMapping);
    }

    /**
     * Reads only subnets with the effective status from the analysis store, fetches their NE
     * relations and recomputes ismonitored with defaults off. Roots and subnets without related
     * NEs are therefore not written by this pass, and the result holds only ismonitored and
     * commonuuid per entry.
     */
    private void updateSubnetByMonitorChanges(ResChgResult resChgResult, EnumChangeType changeType) {
        // 获取invSubnet
        Collection<Map<String, Object>> invSubnets = QueryV2Util
            .query(SUBNET, Sets.newHashSet(
                    "commonuuid", "dsrcResID", "res_ins_id", "uuid",
                    PARENT_SUBNET_ID, "ismonitored"),
                Map.of("status", Arrays.asList(SUBNET_EFFECTIVE_STATUS)), InvModelSource.ANLY);
        if (invSubnets.isEmpty()) {
            LOG.warn("updateSubnetByNe invSubnetMap is empty. can't update subnet data");
            return;
        }
        // 获取map<uuid,subnet>
        Map<String, Map<String, Object>> needProcessUpdMap = buildNeedProcessMap(invSubnets,
            "uuid");
        Map<String, Map<String, Object>> subClone = buildNeedProcessMap(invSubnets, "uuid");
        // 获取ne的commonuuid
        Map<String, Object> neCommonUuidMap = getNeCommonUuidMap(subClone);
        // 查询ANLY库Ne数据
        Map<String, Map<String, Object>> invNesMap = QueryV2Util
            .queryByIds(RES_TYPE_NE, neCommonUuidMap.keySet(),
                "commonuuid",
                Arrays.asList(
                    "commonuuid", "dsrcResID", "res_ins_id", "uuid",
                    "domainType"));
        // neCommonUuidMap 转 Map<subnetNeId,Set<commonuuid>>
        Map<String, Set<String>> subnetKeyNeIdsMap = processNeCommonUuidMap(neCommonUuidMap);
        processIsMonitored(false, subClone, needProcessUpdMap, subnetKeyNeIdsMap, invNesMap);
        LOG.warn("updateSubnetByMonitorChanges needProcessUpdMap={}", JsonUtil.toJson(needProcessUpdMap));
        String resType = EnumChangeType.UPDATE.equals(changeType)
            ? EnumAnlyResType.Subnet.getResType().toString() : "";
        List<Map<String, Object>> updateDatas = Lists.newArrayList();
        needProcessUpdMap.values().forEach(map -> {
            Map<String, Object> processMap = Maps.newHashMap();
            processSubnetInfo(resType, map, processMap, ANLY_SUBNET_IS_MONITORED, "ismonitored");
            if (!processMap.isEmpty()) {
                processMap.put(AnlyStringUtils.joinString(resType, "commonuuid"),
                    map.get("commonuuid"));
                updateDatas.add(processMap);
            }
        });
        resChgResult.setUpdateDatas(updateDatas);
    }

    /**
     * Copies the value to processMap under the joined key whenever the key is present, even with a
     * null value; rows never touched by the derived steps add nothing.
     */
    private void processSubnetInfo(String resType, Map<String, Object> map, Map<String, Object> processMap,
        String key, String suffix) {
        if (map.containsKey(key)) {
            processMap.put(AnlyStringUtils.joinString(resType, suffix), map.get(key));
        }
    }

    /**
     * Makes two passes over subClone. First, each non-root subnet takes the merged domainType of
     * its related NEs, or "" when it has no relations, and every subnet's value is copied into its
     * output row. Second, each subnet with a non-empty NE-derived domain pushes it up through its
     * ancestors, merging at each step and stopping below a root. Example: A "x" and B "y" under P,
     * whose parent R is a root: if A is handled first, P ends as "[y,x]" and R is unchanged.
     */
    private void processDomainType(Map<String, Map<String, Object>> subClone,
        Map<String, Map<String, Object>> needProcessMap, Map<String, Set<String>> subnetKeyNeIdsMap,
        Map<String, Map<String, Object>> invNesMap) {
        if (AnlyMapUtils.isEmpty(subClone)) {
            LOG.warn("Subnet is empty! No need to set domain type for Subnet!");
            return;
        }
        LOG.warn("subClone {}", JsonUtil.toJson(subClone));
        // 从叶子节点开始构建子网domain
        List<String> leafSubnet = Lists.newArrayList();
        Set<String> rootSubnet = new HashSet<>();
        subClone.values().forEach(subnetMap -> {
            buildLeafSubnet(leafSubnet, rootSubnet, subnetMap, subnetKeyNeIdsMap, invNesMap);
            // Copied for every subnet, roots included, so each output row gets an
            // ANLY.Subnet.domainType entry before propagation.
            setValueByNeedProcessMap(AnlyStringUtils.valueOf(subnetMap.get("uuid")), ANLY_SUBNET_DOMAIN_TYPE,
                AnlyStringUtils.valueOf(subnetMap.get("domainType")), needProcessMap);
        });
        LOG.warn("processDomainType buildLeafSubnet subClone={}", JsonUtil.toJson(subClone));
        LOG.warn("processDomainType buildLeafSubnet leafSubnet={}", JsonUtil.toJson(leafSubnet));

        if (!AnlyCollectionUtils.isEmpty(leafSubnet)) {
            for (String leafSubnetId : leafSubnet) {
                // 从叶子节点向上递归处理所有的子网关系
                String domain = Objects.toString(subClone.get(leafSubnetId).get("domainType"));
                if (!AnlyStringUtils.isBlank(domain)) {
                    fillParentDomainType(subClone, leafSubnetId, domain, rootSubnet, needProcessMap);
                }
            }
        }
        LOG.warn("processDomainType needProcessMap={}", JsonUtil.toJson(needProcessMap));
    }

    /**
     * Inverts the NE-to-subnet map. Example: {n1:s1, n2:s1, n3:s2} gives {s1:{n1,n2}, s2:{n3}}.
     */
    private Map<String, Set<String>> processNeCommonUuidMap(Map<String, Object> neCommonUuidMap) {
        Map<String, Set<String>> subnetKeyNeIdsMap = Maps.newHashMap();
        neCommonUuidMap.forEach((sourceInstanceId, targetInstanceId) -> {
            subnetKeyNeIdsMap.computeIfAbsent(String.valueOf(targetInstanceId), k -> new HashSet<>());
            subnetKeyNeIdsMap.get(String.valueOf(targetInstanceId)).add(sourceInstanceId);
        });
        return subnetKeyNeIdsMap;
    }

    /**
     * Roots go into rootSubnet and keep their domainType. A subnet with no NE relations gets
     * domainType "" here. Otherwise its related NEs from invNesMap go to joinDomian, which adds
     * the subnet to leafSubnet only if they yield a domain, whether or not the subnet has child
     * subnets.
     */
    private void buildLeafSubnet(List<String> leafSubnet, Set<String> rootSubnet, Map<String, Object> subnetMap,
        Map<String, Set<String>> subnetKeyNeIdsMap, Map<String, Map<String, Object>> invNesMap) {
        String parentId = AnlyStringUtils.valueOf(subnetMap.get(PARENT_SUBNET_ID));
        String subnetUuid = AnlyStringUtils.valueOf(subnetMap.get("uuid"));
        LOG.warn("buildLeafSubnet parentId {} subnetUuid{}", parentId, subnetUuid);
        if (isRootSubnet(parentId, subnetUuid)) {
            LOG.warn("Found root subnet {}", subnetUuid);
            rootSubnet.add(subnetUuid);
            return;
        }
        // 根据子网的commonUuid获取挂载的网元 无挂载叶子，设置为空
        if (!subnetKeyNeIdsMap.containsKey(AnlyStringUtils.valueOf(subnetMap.get("commonuuid")))) {
            LOG.warn("Subnet uuids {} Related neCommonUuidMap {} has no inventory!",
                subnetMap.get("commonuuid"), JsonUtil.toJson(subnetKeyNeIdsMap));
            subnetMap.put("domainType", EMPTY_STR);
            return;
        }
        Set<String> neCommonUuIds = subnetKeyNeIdsMap
            .get(AnlyStringUtils.valueOf(subnetMap.get("commonuuid")));
        List<Map<String, Object>> neList = Lists.newArrayList();
        invNesMap.values().forEach(map -> {
            if (neCommonUuIds.contains(AnlyStringUtils.valueOf(map.get("commonuuid")))) {
                neList.add(map);
            }
        });
        LOG.warn("Current subnet is {} and relevant ne number is {}", subnetUuid, neList.size());
        joinDomian(leafSubnet, subnetMap, neList, subnetUuid);
    }

    /**
     * Merges the non-blank domainType values of the NEs from left to right with mergeDomain.
     * Example: NEs with "a" and "b" give "[b,a]". If no NE has a domain, subnetMap keeps its
     * previous domainType and the subnet is not listed.
     */
    private void joinDomian(List<String> leafSubnet, Map<String, Object> subnetMap,
        List<Map<String, Object>> neList, String subnetUuid) {
        String domain = EMPTY_STR;
        for (Map<String, Object> neMap : neList) {
            if (AnlyMapUtils.isEmpty(neMap)) {
                LOG.warn("NE {} has no inventory!", neMap);
                continue;
            }
            String neDomain = AnlyStringUtils.valueOf(neMap.get("domainType"));
            Object neUuid = neMap.get("uuid");
            if (AnlyStringUtils.isBlank(neDomain)) {
                LOG.warn("Subnet uuid {} Related ANLY neUuid {} has no domain type!", subnetUuid, neUuid);
                continue;
            }
            if (!StringUtils.isEmpty(domain)) {
                domain = mergeDomain(domain, neDomain);
            } else {
                domain = neDomain;
            }
        }
        LOG.warn("joinDomian subnetUuid={}! domain={}!", subnetUuid, domain);
        if (!StringUtils.isEmpty(domain)) {
            subnetMap.put("domainType", domain);
            leafSubnet.add(subnetUuid);
        }
    }

    /**
     * Merges the incoming domain into subnetId's current domainType, stores the result in both
     * subClone and the output row, then recurses to the parent with the merged value, so each
     * ancestor receives the union of everything below it on that path. The walk stops when the
     * subnet is absent from subClone, or when its parent is blank or a known root, so roots are
     * never changed here.
     */
    private void fillParentDomainType(Map<String, Map<String, Object>> subClone, String subnetId, String domain,
        Set<String> rootSubnetSet, Map<String, Map<String, Object>> needProcessMap) {
        LOG.warn("start to fill {}'s domain, input domain is {}", subnetId, domain);
        if (AnlyMapUtils.isEmpty(subClone.get(subnetId))) {
            LOG.warn("fillParentDomainType mapClone key {} is null!", subnetId);
            return;
        }
        String subnetDomain = EMPTY_STR;
        if (!AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(subClone.get(subnetId).get("domainType")))) {
            subnetDomain = AnlyStringUtils.valueOf(subClone.get(subnetId).get("domainType"));
        }
        if (AnlyStringUtils.isBlank(subnetDomain)) {
            subnetDomain = domain;
        } else {
            subnetDomain = mergeDomain(subnetDomain, domain);
        }
        setValueByNeedProcessMap(subnetId, "domainType", subnetDomain, subClone);
        setValueByNeedProcessMap(subnetId, ANLY_SUBNET_DOMAIN_TYPE, subnetDomain, needProcessMap);
        LOG.warn("Subnet {}'s domain is {}", subnetId, subnetDomain);
        String parentSubnetId = AnlyStringUtils.valueOf(subClone.get(subnetId).get(PARENT_SUBNET_ID));
        if (AnlyStringUtils.isBlank(parentSubnetId) || rootSubnetSet.contains(parentSubnetId)) {
            LOG.warn("Top Subnet is reached!");
            return;
        }
        // The merged value is passed on, not the original leaf domain, so an ancestor also
        // receives domains already stored on the subnets in between.
        fillParentDomainType(subClone, parentSubnetId, subnetDomain, rootSubnetSet, needProcessMap);
    }

    /**
     * Returns the union of two domain strings in "[a,b]" form. If both are blank the result is "".
     * If one is blank or both are equal, the non-blank one comes back unchanged, so a single
     * domain stays without brackets. Otherwise brackets are stripped, domain2's entries come
     * first, and each domain1 entry whose text is not yet in the result is appended. Example:
     * ("a","b") gives "[b,a]", and ("[b,a]","c") gives "[c,b,a]".
     */
    public String mergeDomain(String domain1, String domain2) {
        LOG.warn("mergeDomain domain1={},domain2={}", domain1, domain2);
        if (AnlyStringUtils.isBlank(domain1) && AnlyStringUtils.isBlank(domain2)) {
            return EMPTY_STR;
        }
        if (judgeParam(domain1, domain2) || judgeParam(domain2, domain1) || domain1.equals(domain2)) {
            return AnlyStringUtils.isBlank(domain1) ? domain2 : domain1;
        }
        String newDomain1 = domain1.replace(OPEN_BRACKET, EMPTY_STR).replace(CLOSE_BRACKET, EMPTY_STR);
        String newDomain2 = domain2.replace(OPEN_BRACKET, EMPTY_STR).replace(CLOSE_BRACKET, EMPTY_STR);
        String[] domainArray1 = newDomain1.split(DOMAIN_TYPE_SPLITER);
        StringBuilder mergeDomainBuilder = new StringBuilder(OPEN_BRACKET);
        mergeDomainBuilder.append(newDomain2);
        for (String domainInArray1 : domainArray1) {
            if (mergeDomainBuilder.indexOf(domainInArray1) < 0) {
                mergeDomainBuilder.append(DOMAIN_TYPE_SPLITER).append(domainInArray1);
            }
        }
        mergeDomainBuilder.append(CLOSE_BRACKET);
        LOG.warn("mergeDomain mergeDomainBuilder={}", mergeDomainBuilder);
        return mergeDomainBuilder.toString();
    }

    /**
     * True when the first value is blank and the second is not.
     */
    private boolean judgeParam(String paramEmpty, String paramNotEmpty) {
        return AnlyStringUtils.isBlank(paramEmpty) && !AnlyStringUtils.isBlank(paramNotEmpty);
    }

    /**
     * Resolves ANLY.Subnet.parentSubnetID for every added row in three tiers. A subnet whose
     * native id equals its parent native id becomes its own parent, which isRootSubnet treats as a
     * root. Otherwise the batch row with that native id supplies its uuid. Otherwise
     * processParentSubnetNotFound looks the parent up in RSS and uses its generated long id. The
     * RSS lookup and the long ids are fetched once for all parent native ids before the loop.
     */
    private void processParentSubnetId(Map<String, Map<String, Object>> needProcessAddMap) {
        Map<String, Map<String, Object>> subnetMapPreProcess = getCloneMap(needProcessAddMap);
        Map<String, Map<String, Object>> rssSubnetMap = getRssSubnetByNativeIds(subnetMapPreProcess);
        Map<String, Long> exidToLongIdMap = getSubnetLongId(rssSubnetMap);
        // Iterates a snapshot; the writes go to the shared row objects.
        subnetMapPreProcess.values().forEach(eachSubnetMap -> {
            if (eachSubnetMap.get(RSS_SUBNET_NATIVE_ID).equals(eachSubnetMap.get(RSS_SUBNET_PARENT_NATIVE_ID))) {
                Object uuid = eachSubnetMap.get(ANLY_SUBNET_UUID);
                setValueByNeedProcessAddMap(AnlyStringUtils.valueOf(uuid), ANLY_SUBNET_PARENT_SUBNET_ID,
                    AnlyStringUtils.valueOf(uuid), needProcessAddMap);
            } else {
                // A lambda cannot assign a local variable, so the found flag is an AtomicBoolean,
                // shared with processParentSubnetNotFound.
                AtomicBoolean isFound = new AtomicBoolean(false);
                // Every batch row is compared, so if several share the parent's native id, the
                // last one compared sets the parent.
                subnetMapPreProcess.values().forEach(compareMap -> {
                    if (eachSubnetMap.get(RSS_SUBNET_PARENT_NATIVE_ID)
                        .equals(compareMap.get(RSS_SUBNET_NATIVE_ID))) {
                        isFound.set(true);
                        Object srcuuid = compareMap.get(ANLY_SUBNET_UUID);
                        Object dstuuid = eachSubnetMap.get(ANLY_SUBNET_UUID);
                        setValueByNeedProcessAddMap(AnlyStringUtils.valueOf(dstuuid),
                            ANLY_SUBNET_PARENT_SUBNET_ID, AnlyStringUtils.valueOf(srcuuid), needProcessAddMap);
                    }
                });
                processParentSubnetNotFound(needProcessAddMap, rssSubnetMap, exidToLongIdMap, eachSubnetMap, isFound);
            }
        });
        LOG.warn("processParentSubnetId  needProcessAddMap {}", JsonUtil.toJson(needProcessAddMap));
    }

    /**
     * For a parent outside the batch, an RSS subnet whose nativeId equals the parent native id
     * gives a Base64 exid, and a long id of 0 or more from getSubnetLongId becomes the parent as
     * text. A missing long id defaults to -1 and is skipped. If the parent is still not found, it
     * is set to null directly, because setValueByNeedProcessAddMap ignores blank values;
     * addToTreeMap then leaves parentSubnetID out for that subnet.
     */
    private void processParentSubnetNotFound(Map<String, Map<String, Object>> needProcessAddMap,
        Map<String, Map<String, Object>> rssSubnetMap, Map<String, Long> exidToLongIdMap,
        Map<String, Object> eachSubnetMap, AtomicBoolean isFound) {
        if (!isFound.get()) {
            rssSubnetMap.values().forEach(compareMap -> {
                if (eachSubnetMap.get(RSS_SUBNET_PARENT_NATIVE_ID).equals(compareMap.get(NATIVE_ID))) {
                    Object dstuuid = eachSubnetMap.get(ANLY_SUBNET_UUID);
                    String exId = IDGenProxy.
                        getBase64ExidString(AnlyStringUtils.valueOf(compareMap.get(NATIVE_ID)));
                    long longid = exidToLongIdMap.getOrDefault(exId, -1L);
                    if (longid >= 0L) {
                        isFound.set(true);
                        setValueByNeedProcessAddMap(AnlyStringUtils.valueOf(dstuuid), ANLY_SUBNET_PARENT_SUBNET_ID,
                            AnlyStringUtils.valueOf(longid), needProcessAddMap);
                    }
                }
            });
        }

        if (!isFound.get()) {
            Object uuid = eachSubnetMap.get(ANLY_SUBNET_UUID);
            Map<String, Object> itemMap = needProcessAddMap.get(AnlyStringUtils.valueOf(uuid));
            if (MapUtils.isNotEmpty(itemMap)) {
                LOG.warn("processParentSubnetId: not matched any other nativeID by parentSubnetId({}),uuid:({})",
                    eachSubnetMap.get(RSS_SUBNET_PARENT_NATIVE_ID), eachSubnetMap.get(ANLY_SUBNET_UUID));
                itemMap.put(ANLY_SUBNET_PARENT_SUBNET_ID, null);
            } else {
                LOG.warn("processParentSubnetId: cannot get item from needProcessAddMap by uuid({})",
                    eachSubnetMap.get(ANLY_SUBNET_UUID));
            }
        }
    }

    /**
     * Asks IDGenProxy in one batch call for the long ids of each RSS subnet's exid, built from its
     * nativeId and paired with its resId, and returns a map from exid to long id. A
     * ServiceException or IOException is logged and yields an empty map, so every fallback parent
     * lookup then fails.
     */
    private Map<String, Long> getSubnetLongId(Map<String, Map<String, Object>> map) {
        List<Map<String, String>> exids = new ArrayList<>();
        map.values().forEach(rssSubnet -> {
            Map<String, String> idMap = new HashMap<>();
            idMap.put("exid", IDGenProxy.getBase64ExidString(AnlyStringUtils.valueOf(rssSubnet.get(NATIVE_ID))));
            idMap.put("uuid", AnlyStringUtils.valueOf(rssSubnet.get(RES_ID)));
            exids.add(idMap);
        });
        Map<String, Long> exidToLongIdMap = new HashMap<>();
        try {
            List<Map<String, String>> resInsIdMap = IDGenProxy.createLongidsByExids(exids);
            resInsIdMap.forEach(data -> {
                exidToLongIdMap.put(data.get("exid"), Long.parseLong(data.get("longid")));
            });
        } catch (ServiceException | IOException e) {
            LOG.error("Fail to generate long id! {}", e.getMessage());
        }
        return exidToLongIdMap;
    }

    /**
     * Loads the RSS subnets whose nativeId is the parent native id of any row in the batch,
     * reading only nativeId and resId.
     */
    private Map<String, Map<String, Object>> getRssSubnetByNativeIds(Map<String, Map<String, Object>> map) {
        Set<String> parentNativeIds = new HashSet<>();
        map.values().forEach(
            subMap -> parentNativeIds.add(AnlyStringUtils.valueOf(subMap.get(RSS_SUBNET_PARENT_NATIVE_ID))));
        return RSSQueryUtil.queryByNativeIdsPost(SUBNET, parentNativeIds, NATIVE_ID, Arrays.asList(NATIVE_ID, RES_ID),
            NATIVE_ID);
    }

    /**
     * Shallow copy: a new outer map over the same row objects, so iteration sees a fixed key set
     * while edits to rows reach the original.
     */
    private Map<String, Map<String, Object>> getCloneMap(Map<String, Map<String, Object>> needProcessMap) {
        Map<String, Map<String, Object>> map = new ConcurrentHashMap<>(0);
        map.putAll(needProcessMap);
        return map;
    }

    /**
     * Writes only into an existing row and only a non-blank value, so a blank inventory area never
     * overwrites an incoming one; the put back stores the same object.
     */
    private void setValueByNeedProcessAddMap(String key, String mapKey, String mapValue,
        Map<String, Map<String, Object>> needProcessAddMap) {
        LOG.warn("setValueByNeedProcessAddMap key: {}! mapKey {}! mapValue {}!", key, mapKey, mapValue);
        Map<String, Object> map = needProcessAddMap.get(key);
        if (AnlyMapUtils.isEmpty(map) || StringUtils.isBlank(mapValue)) {
            LOG.error("setValueByNeedProcessAddMap needProcessAddMap key {} is not exist or mapValue is empty", key);
            return;
        }
        map.put(mapKey, mapValue);
        needProcessAddMap.put(key, map);
    }

    /**
     * Unlike setValueByNeedProcessAddMap, blank values are written too, which processDomainType
     * relies on to store an empty domain.
     */
    private void setValueByNeedProcessMap(String key, String mapKey, String mapValue,
        Map<String, Map<String, Object>> needProcessMap) {
        LOG.warn("setValueByNeedProcessMap key: {}! mapKey {}! mapValue {}!", key, mapKey, mapValue);
        Map<String, Object> map = needProcessMap.get(key);
        if (AnlyMapUtils.isEmpty(map)) {
            LOG.error("setValueByNeedProcessMap needProcessMap key {} is not exist", key);
            return;
        }
        map.put(mapKey, mapValue);
        needProcessMap.put(key, map);
    }

    /**
     * Always writes under ANLY.Subnet.ismonitored, with the value as an Integer.
     */
    private void setValueByNeedProcessMap(String key, int mapValue,
        Map<String, Map<String, Object>> needProcessMap) {
        LOG.warn("setValueByNeedProcessMap key: {}! mapKey {}! mapValue {}!", key, ANLY_SUBNET_IS_MONITORED, mapValue);
        Map<String, Object> map = needProcessMap.get(key);
        if (AnlyMapUtils.isEmpty(map)) {
            LOG.error("setValueByNeedProcessMap needProcessMap key {} is not exist", key);
            return;
        }
        map.put(ANLY_SUBNET_IS_MONITORED, mapValue);
        needProcessMap.put(key, map);
    }

    /**
     * Loads the inventory subnets whose uuid equals an update row's res_ins_id and overlays each
     * with area1 to area3 from its update row. It then passes these rows to SubnetTreeNodeBuilder
     * and walks the top nodes it returns, pushing province and city down the tree. Only children
     * that are update rows receive ANLY.Subnet.area1 and area2, and area3 is never propagated.
     * With no inventory match nothing changes.
     */
    private void processAreaByUpd(Map<String, Map<String, Object>> needProcessUpdMap) {
        Map<String, Map<String, Object>> idMapping = new ConcurrentHashMap<>(0);
        Map<String, Map<String, Object>> cloneMap = getCloneMap(needProcessUpdMap);
        processSrcKeyValueMapsByUpd(cloneMap, idMapping);
        Map<String, Map<String, Object>> invDataMap = QueryV2Util.queryByIds(SUBNET,
            idMapping.keySet(), "uuid",
            Arrays.asList("commonuuid", "dsrcResID", "res_ins_id", "uuid",
                PARENT_SUBNET_ID, "area1", "area2", "area3", "status"));
        if (AnlyMapUtils.isEmpty(invDataMap)) {
            LOG.warn("method processAreaByUpd invDataMap is Empty. Cannot be modified");
        } else {
            Map<String, Map<String, Object>> compareInvMap = new HashMap<>(0);
            compareInvMap.putAll(invDataMap);
            // Iterates a copy so that invDataMap can take the overlaid rows during the loop; the
            // overlay is a new map, leaving the queried row object unchanged.
            cloneMap.forEach((key, value) -> compareInvMap.forEach((invKey, invValue) -> {
                if (key.equals(AnlyStringUtils.valueOf(invValue.get("uuid")))) {
                    Map<String, Object> map = new HashMap<>(0);
                    map.putAll(invValue);
                    map.put("area1", value.get(ANLY_SUBNET_PROVINCE));
                    map.put("area2", value.get(ANLY_SUBNET_CITY));
                    map.put("area3", value.get(ANLY_SUBNET_LOCATION));
                    invDataMap.put(invKey, map);
                }
            }));
            LOG.warn("invDataMap={}", JsonUtil.toJson(invDataMap));
            List<SubnetTreeNode> topTreeNodes = Lists.newArrayList();
            SubnetTreeNodeBuilder.buildSubnetTree(invDataMap, topTreeNodes);
            LOG.warn("processAreaByUpd topTreeNodes={}", JsonUtil.toJson(topTreeNodes));
            for (SubnetTreeNode s : topTreeNodes) {
                fillAreaInfo(s, invDataMap, needProcessUpdMap);
            }
        }
        LOG.warn("processAreaByUpd needProcessUpdMap={}", JsonUtil.toJson(needProcessUpdMap));
    }

    /**
     * Root when the parent is empty or equals the subnet's own uuid, e.g. subnet "s1" with parent
     * "s1".
     */
    private Boolean isRootSubnet(String parentId, String uuid) {
        return StringUtils.isEmpty(parentId) || uuid.equals(parentId);
    }

    /**
     * The trimmed res_ins_id becomes the id sent to the inventory query.
     */
    private void processSrcKeyValueMapsByUpd(Map<String, Map<String, Object>> cloneMap,
        Map<String, Map<String, Object>> idMapping) {
        cloneMap.values().forEach(data -> {
            idMapping.put(AnlyStringUtils.valueOf(data.get(ANLY_SUBNET_RES_INS_ID)).trim(),
                data);
        });
    }

    /**
     * Inventory rows with the same uuid supply area1 to area3, non-blank values only. A tree built
     * from the batch's own rows then passes each node's province and city down to its children.
     * With no inventory rows, the rows are set as add data without area changes.
     */
    private void processAreaByAdd(ResChgResult resChgResult, Map<String, Map<String, Object>> needProcessAddMap) {
        Set<String> subnetIds = needProcessAddMap.keySet().stream().filter(Objects::nonNull).collect(Collectors
            .toSet());
        Map<String, Map<String, Object>> invDataMap = QueryV2Util
            .queryByIds(SUBNET, subnetIds, "uuid",
                Arrays.asList("commonuuid", "dsrcResID", "res_ins_id",
                    "uuid", PARENT_SUBNET_ID, "area1", "area2",
                    "area3"));
        if (AnlyMapUtils.isEmpty(invDataMap)) {
            LOG.warn("subnet DB invDataMap is Empty.");
            List<Map<String, Object>> resultList = new ArrayList<>(needProcessAddMap.values());
            resChgResult.setAddDatas(resultList);
        } else {
            invDataMap.forEach((invKey, invValue) -> {
                setValueByNeedProcessAddMap(invKey, ANLY_SUBNET_PROVINCE,
                    AnlyStringUtils.valueOf(invValue.get("area1")), needProcessAddMap);
                setValueByNeedProcessAddMap(invKey, ANLY_SUBNET_CITY,
                    AnlyStringUtils.valueOf(invValue.get("area2")), needProcessAddMap);
                setValueByNeedProcessAddMap(invKey, ANLY_SUBNET_LOCATION,
                    AnlyStringUtils.valueOf(invValue.get("area3")), needProcessAddMap);
            });
            Map<String, Map<String, Object>> treeMap = new ConcurrentHashMap<>(0);
            // The tree is built from the new rows, so their resolved parent ids decide the
            // hierarchy, while area values are read from invDataMap.
            addToTreeMap(treeMap, needProcessAddMap);
            List<SubnetTreeNode> topTreeNodes = Lists.newArrayList();
            SubnetTreeNodeBuilder.buildSubnetTree(treeMap, topTreeNodes);
            LOG.warn("processAreaByAdd topTreeNodes={}", JsonUtil.toJson(topTreeNodes));
            for (SubnetTreeNode s : topTreeNodes) {
                fillAreaInfo(s, invDataMap, needProcessAddMap);
            }
        }
        LOG.warn("processAreaByAdd needProcessAddMap={}", JsonUtil.toJson(needProcessAddMap));
    }

    /**
     * Projects each added row to uuid, commonuuid and parentSubnetID, the keys the tree and domain
     * steps read, keyed by the subnet uuid.
     */
    private void addToTreeMap(Map<String, Map<String, Object>> treeMap,
        Map<String, Map<String, Object>> needProcessAddMap) {
        if (!needProcessAddMap.isEmpty()) {
            needProcessAddMap.values().forEach(newMap -> {
                Map<String, Object> mapClone = new ConcurrentHashMap<>(0);
                mapClone.put("uuid", newMap.get(ANLY_SUBNET_UUID));
                mapClone.put("commonuuid", newMap.get(ANLY_SUBNET_COMMON_UUID));
                // ConcurrentHashMap.put rejects null values, so a null parent, as set by
                // processParentSubnetNotFound, is left out instead.
                if (newMap.containsKey(ANLY_SUBNET_PARENT_SUBNET_ID)
                    && !Objects.isNull(newMap.get(ANLY_SUBNET_PARENT_SUBNET_ID))) {
                    mapClone.put(PARENT_SUBNET_ID, newMap.get(ANLY_SUBNET_PARENT_SUBNET_ID));
                }
                treeMap.put(AnlyStringUtils.valueOf(newMap.get(ANLY_SUBNET_UUID)), mapClone);
            });
        }
        LOG.warn("addToTreeMap treeMap={}", JsonUtil.toJson(treeMap));
    }

    /**
     * Walks depth-first from a top node; a node without children or without a uuid stops the walk.
     * A node fills a blank province or city from its own inventory row. For each child it then
     * overwrites the child's province and city with its own non-empty values, writes them into the
     * child's row if that row is in needProcessMap, and recurses. A node without an inventory row
     * stops, leaving its subtree unchanged.
     */
    private void fillAreaInfo(SubnetTreeNode node,
        Map<String, Map<String, Object>> invDataMap,
        Map<String, Map<String, Object>> needProcessMap) {
        LOG.warn("Current node is {} and its children size {}",
            node.getUuid(), node.getChildNodes().size());
        if (judgeChildNodesAndNodeUuid(node)) {
            return;
        }
        Map<String, Object> row = invDataMap.get(node.getUuid());
        if (AnlyMapUtils.isEmpty(row)) {
            return;
        }
        if (AnlyStringUtils.isBlank(node.getProvince())) {
            String province = AnlyStringUtils.valueOf(row.get("area1"));
            node.setProvince(province);
        }
        if (AnlyStringUtils.isBlank(node.getCity())) {
            String city = AnlyStringUtils.valueOf(row.get("area2"));
            node.setCity(city);
        }
        LOG.warn("Node {}'s, area1 is {},  area2 is {}", node.getUuid(), node.getProvince(), node.getCity());
        // Because each child takes the parent's non-empty values before it recurses, a root with
        // "P1"/"C1" turns a child holding "P2" into "P1"/"C1", and the same values reach every
        // descendant.
        for (SubnetTreeNode child : node.getChildNodes()) {
            processProvinceAndCity(node.getProvince(), node.getCity(), child);
            setValue(child, needProcessMap);
            fillAreaInfo(child, invDataMap, needProcessMap);
        }
    }

    /**
     * Uses the add-map setter, so a blank province or city is not written.
     */
    private void setValue(SubnetTreeNode child, Map<String, Map<String, Object>> needProcessMap) {
        LOG.warn("setValue child child {}!", child);
        if (needProcessMap.containsKey(child.getUuid())) {
            setValueByNeedProcessAddMap(child.getUuid(), ANLY_SUBNET_PROVINCE, child.getProvince(), needProcessMap);
            setValueByNeedProcessAddMap(child.getUuid(), ANLY_SUBNET_CITY, child.getCity(), needProcessMap);
        }
    }

    /**
     * Only non-empty parent values replace the child's values; otherwise the child keeps its own.
     */
    private void processProvinceAndCity(String province, String city, SubnetTreeNode child) {
        if (!StringUtils.isEmpty(province)) {
            child.setProvince(province);
        }
        if (!AnlyStringUtils.isBlank(city)) {
            child.setCity(city);
        }
    }

    /**
     * Stops the walk at leaf nodes, whose values were already set by their parent's loop, and at
     * nodes without a uuid.
     */
    private boolean judgeChildNodesAndNodeUuid(SubnetTreeNode node) {
        return node.getChildNodes().isEmpty() || StringUtils.isEmpty(node.getUuid());
    }

    /**
     * Deletes are not recomputed; ConvertContext turns the batch directly into the result, after
     * the subnet cache is cleared.
     */
    @Override
    public ResChgResult handleResDelete(InvResType srcResType,
        List<Map<String, Object>> srcKeyValueMaps) {
        SubnetCache.getInstance().clear();
        LOG.warn("SubnetChgHandler handleResDelete start , ResType={}! srcKeyValueMaps size={}! srcKeyValueMaps={}!",
            srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
        LOG.warn("SubnetChgHandler handleResDelete ConvertContext = {}", context);

        return context.toResChgResult();
    }

    /**
     * Passes on, as add relation data, only the relations RSSQueryUtil.getInvRelationModels keeps
     * for the NE resource type; the delete and update handlers do the same for their own lists.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType,
        List<InvRelationModel> srcKeyValueMaps) {
        LOG.warn("enter SubnetChgHandler handleRelationAdd. InvRelationType={}! size={}! srcKeyValueMaps={}!",
            JsonUtil.toJson(invRelationType), srcKeyValueMaps.size(), JsonUtil.toJson(srcKeyValueMaps));
        ResChgResult resChgResult = new ResChgResult();
        List<InvRelationModel> filterList = filterListByParam(srcKeyValueMaps);
        resChgResult.setAddRelDatas(filterList);
        LOG.warn("exit SubnetChgHandler handleRelationAdd. resChgResult size={}, resChgResult={}",
            resChgResult.getAddRelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,
                resChgResult.getAddRelDatas())));
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType,
        List<InvRelationModel> srcKeyValueMaps) {
        LOG.warn("enter SubnetChgHandler handleRelationDelete. InvRelationType={}! size={}! srcKeyValueMaps={}!",
            JsonUtil.toJson(invRelationType), srcKeyValueMaps.size(), JsonUtil.toJson(srcKeyValueMaps));
        ResChgResult resChgResult = new ResChgResult();
        List<InvRelationModel> filterList = filterListByParam(srcKeyValueMaps);
        resChgResult.setDelRelDatas(filterList);
        LOG.warn("exit SubnetChgHandler handleRelationDelete. resChgResult size={}! DelRelDatas={}!",
            resChgResult.getDelRelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,
                resChgResult.getDelRelDatas())));
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType,
        List<InvRelationModel> srcKeyValueMaps) {
        LOG.warn("enter SubnetChgHandler handleRelationUpdate. InvRelationType={}! size={}! srcKeyValueMaps={}!",
            JsonUtil.toJson(invRelationType), srcKeyValueMaps.size(), JsonUtil.toJson(srcKeyValueMaps));
        ResChgResult resChgResult = new ResChgResult();
        List<InvRelationModel> filterList = filterListByParam(srcKeyValueMaps);
        resChgResult.setUpdateRelDatas(filterList);
        LOG.warn("exit SubnetChgHandler handleRelationUpdate. resChgResult size={}! UpdateRelDatas={}!",
            resChgResult.getUpdateRelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG,
                resChgResult.getUpdateRelDatas())));
        return resChgResult;
    }

    /**
     * Shared by all three relation handlers, so they apply the same NE-type filter.
     */
    private List<InvRelationModel> filterListByParam(List<InvRelationModel> srcKeyValueMaps) {
        return RSSQueryUtil.getInvRelationModels(srcKeyValueMaps, EnumAnlyResType.NE.getResType());
    }
}
