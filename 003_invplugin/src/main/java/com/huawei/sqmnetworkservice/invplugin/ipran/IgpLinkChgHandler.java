/*
 * Converts inventory change batches into rows for the analysis-side IGPLink table, whose keys are
 * prefixed property names such as "ANLY.IGPLink.aEndDeviceName". New source IGPLink rows are
 * enriched in three passes over the same row maps: interface data reached through source
 * relations, NE data matched on aEndME/zEndME, then domain type, and a direction mark is added
 * last. Changes to NE or IPInterface records become partial IGPLink updates by finding the links
 * that reference the changed record as their a or z end. Deletes and the remaining updates go
 * through ConvertContext, and relation events produce empty results. Input row maps are mutated in
 * place and returned as output rows.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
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
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType1;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.ResChgResultContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no per-call state besides the logger; each method works only on its arguments and on
 * inventory query results.
 */
public class IgpLinkChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(IgpLinkChgHandler.class);

    @Override
    public InvResType getResType() {
        // The same ANLY IGPLink type also builds the prefix stripped by removePrefix and is passed
        // to ConvertContext and ResChgResultContext as the target type.
        return new InvResType(InvModelSource.ANLY, "IGPLink");
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("IgpLinkChgHandler handleResAdd , ResType={}, Size={}, Sample  = {}!", invResType.getResType(),
                list.size(), LogUtil.sampleList(LOGGER, list));
        // An empty batch returns an empty result before any branch, so no inventory query is made.
        if (list.isEmpty()) {
            return new ResChgResult();
        }
        ResChgResult resChgResult = new ResChgResult();
        // Source IGPLink rows are the only adds built by enrichment; the direction mark must come
        // after processIgpLinkAdd because it reads the aEndInterfaceID and zEndInterfaceID values
        // that the interface pass writes.
        if (invResType.equals(EnumRssResType.IGPLink.getResType())) {
            List<Map<String, Object>> addDatas = processIgpLinkAdd(list);
            addDirectionMark(addDatas);
            resChgResult.setAddDatas(addDatas);
            return resChgResult;
        } else {
            List<Map<String, Object>> output = Lists.newArrayList();
            // An added NE or IPInterface adds no links; it yields updates to existing links that
            // reference it, with the owner and type prefix stripped from keys, unlike the same
            // branches in handleResUpdate, which return the prefixed keys.
            if (invResType.equals(EnumAnlyResType.NE.getResType())) {
                List<Map<String, Object>> neUpdates = processNeUpdateOrAdd(list);
                output.addAll(removePrefix(getResType(), neUpdates));
                resChgResult.setUpdateDatas(output);
                return resChgResult;
            }
            if (invResType.equals(EnumAnlyResType.IPInterface.getResType())) {
                List<Map<String, Object>> ipInterfaceUpdates = processIpInterfaceUpdateOrAdd(list);
                output.addAll(removePrefix(getResType(), ipInterfaceUpdates));
                resChgResult.setUpdateDatas(output);
                return resChgResult;
            }
            if (invResType.equals(EnumRssResType1.FIXED_NETWORK_LINK.getResType())) {
                // Only rows whose typeId is the String "0" pass; a non-String value such as an
                // Integer 0 fails equals and is dropped. Passing rows are forwarded without key
                // conversion.
                List<Map<String, Object>> filtedList = list.stream().filter(map -> "0".equals(map.get("RSS.FixedNetworkLink.typeId"))).collect(Collectors.toList());
                LOGGER.info("[igpLink add][filtered FIXED NETWORK LINK]:{}", LogUtil.sampleList(LOGGER, filtedList));
                resChgResult.setAddDatas(filtedList);
                return resChgResult;
            }
            // Any other type falls through with an empty result; only the log records what
            // arrived.
            LOGGER.info("IgpLinkChgHandler handleResAdd result, ResType={}, Size={}, Sample  = {}!", invResType.getResType(),
                    list.size(), LogUtil.sampleList(LOGGER, list));
            return resChgResult;
        }
    }

    /**
     * Applied per row; a row with no matching keys becomes an empty map rather than being removed,
     * so the output keeps the input's size and order.
     */
    public List<Map<String, Object>> removePrefix(InvResType invResType, List<Map<String, Object>> resChgResultDatas) {
        return resChgResultDatas.stream().map(map -> getNoPrefixKeyvalues(invResType, map)).collect(Collectors.toList());
    }

    /**
     * Keeps entries whose key contains owner.type. and cuts the key at the prefix length; with
     * prefix "ANLY.IGPLink.", "ANLY.IGPLink.aEndLsrID" becomes "aEndLsrID". Collecting into
     * HashMap with put keeps null values, which Collectors.toMap would reject.
     */
    private Map<String, Object> getNoPrefixKeyvalues(InvResType invResType, Map<String, Object> keyValues) {
        String prefix = invResType.getOwner() + "." + invResType.getResType() + ".";
        return keyValues.entrySet().stream().filter(entry -> entry.getKey().contains(prefix))
                .collect(HashMap::new, (map, entry) -> map.put(entry.getKey().substring(prefix.length()), entry.getValue()), HashMap::putAll);
    }

    /**
     * Gathers every aEndME and zEndME from the raw rows, fetches the matching NE records by
     * dsrcResID in one query, and hands them to putNeRelatedProperties. Each row must hold both
     * end keys, because toString is called on them.
     */
    private void processNERelatedProperties(List<Map<String, Object>> list, Map<String, Map<String, Object>> commonUuid2KeyValues) {
        LOGGER.info("[processNERelatedProperties initdatas]:{}", commonUuid2KeyValues.size());
        List<String> azEndMes = Lists.newArrayList();
        list.forEach(map -> {
            azEndMes.add(map.get("RSS.IGPLink.aEndME").toString());
            azEndMes.add(map.get("RSS.IGPLink.zEndME").toString());
        });
        Map<String, Map<String, Object>> neDatas = DomainTypeUtil.queryInventory(EnumAnlyResType.NE.
                toString(), "dsrcResID", azEndMes, Arrays.asList("uuid", "commonuuid", "showName", "productName", "lsrID",
                "dsrcResID", "area1", "area2", "area3"));
        LOGGER.info("IGPLink NeRelated properties ,parameters and result :{} &&&& {}", LogUtil.sampleList(LOGGER, azEndMes), neDatas.size());
        // Rows are looked up by dsrcResID later, so the result is rebuilt with that value as key;
        // if two NE records share a dsrcResID, the last one iterated wins.
        Map<String, Map<String, Object>> dsrcResId2Map = Maps.newHashMap();
        for (Map.Entry<String, Map<String, Object>> entry : neDatas.entrySet()) {
            Map<String, Object> value = entry.getValue();
            dsrcResId2Map.put(value.get("dsrcResID").toString(), value);
        }
        ResChgResultContext resChgResultContext = new ResChgResultContext(dsrcResId2Map, "ANLY.IGPLink.");
        putNeRelatedProperties(commonUuid2KeyValues, dsrcResId2Map, resChgResultContext);
    }

    /**
     * For each link row, copies fields of the NE whose dsrcResID equals the row's aEndME into the
     * a-end columns, and likewise for zEndME. area1 to area3 are filled only from the a-end NE;
     * the z end contributes name, type, LSR id and common uuid. An end with no matching NE leaves
     * the row untouched for that end.
     */
    private void putNeRelatedProperties(Map<String, Map<String, Object>> initDatas, Map<String, Map<String, Object>> dsrcResId2Map, ResChgResultContext resChgResultContext) {
        initDatas.values().forEach(initDataMap -> {
            String aEndME = initDataMap.get("RSS.IGPLink.aEndME").toString();
            String zEndME = initDataMap.get("RSS.IGPLink.zEndME").toString();
            if (dsrcResId2Map.get(aEndME) != null) {
                LOGGER.trace("[neRelated uuid]{}", dsrcResId2Map.getOrDefault(aEndME, Collections.emptyMap()).getOrDefault("uuid", "--"));
                // The device id is stored as a Long parsed from the NE's uuid text, so that uuid
                // must be numeric.
                initDataMap.put("ANLY.IGPLink.aEndDeviceID", Long.valueOf(dsrcResId2Map.getOrDefault(aEndME, Collections.emptyMap()).getOrDefault("uuid", "--").toString()));
                resChgResultContext.setDstValue(aEndME, initDataMap, "showName", "aEndDeviceName");
                resChgResultContext.setDstValue(aEndME, initDataMap, "productName", "aEndDeviceType");
                resChgResultContext.setDstValue(aEndME, initDataMap, "lsrID", "aEndLsrID");
                resChgResultContext.setDstValue(aEndME, initDataMap, "commonuuid", "aDevUUID");
                resChgResultContext.setDstValue(aEndME, initDataMap, "area1", "area1");
                resChgResultContext.setDstValue(aEndME, initDataMap, "area2", "area2");
                resChgResultContext.setDstValue(aEndME, initDataMap, "area3", "area3");
            }
            if (dsrcResId2Map.get(zEndME) != null) {
                LOGGER.trace("[neRelated uuid]{}", dsrcResId2Map.getOrDefault(zEndME, Collections.emptyMap()).getOrDefault("uuid", "--"));
                initDataMap.put("ANLY.IGPLink.zEndDeviceID", Long.valueOf(dsrcResId2Map.getOrDefault(zEndME, Collections.emptyMap()).getOrDefault("uuid", "--").toString()));
                resChgResultContext.setDstValue(zEndME, initDataMap, "showName", "zEndDeviceName");
                resChgResultContext.setDstValue(zEndME, initDataMap, "productName", "zEndDeviceType");
                resChgResultContext.setDstValue(zEndME, initDataMap, "lsrID", "zEndLsrID");
                resChgResultContext.setDstValue(zEndME, initDataMap, "commonuuid", "zDevUUID");
            }
        });
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        // Unlike handleResAdd there is no empty-list shortcut; the NE and IPInterface process
        // methods return an empty list themselves when no relevant property changed.
        LOGGER.info("IgpLinkChgHandler handleResUpdate , ResType={}, Size={}, Sample  = {}!",
                invResType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        ResChgResult resChgResult = new ResChgResult();
        if (invResType.equals(EnumAnlyResType.NE.getResType())) {
            List<Map<String, Object>> showNameUpdates = processNeUpdateOrAdd(list);
            resChgResult.setUpdateDatas(showNameUpdates);
            return resChgResult;
        }
        if (invResType.equals(EnumAnlyResType.IPInterface.getResType())) {
            List<Map<String, Object>> ipInterfaceUpdates = processIpInterfaceUpdateOrAdd(list);
            resChgResult.setUpdateDatas(ipInterfaceUpdates);
            return resChgResult;
        }
        // Fixed network links and every collector-owned type are converted by ConvertContext as
        // plain updates with no extra processing.
        ConvertContext convertContext = new ConvertContext(invResType, EnumChangeType.UPDATE, list, getResType());
        if (invResType.equals(EnumRssResType1.FIXED_NETWORK_LINK.getResType())) {
            return convertContext.toResChgResult();
        }
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            return convertContext.toResChgResult();
        }
        if (invResType.equals(EnumRssResType.IGPLink.getResType())) {
            addDirectionMark(convertContext.toResChgResult().getUpdateDatas());
            return convertContext.toResChgResult();
        }
        // Any other type yields an empty result.
        return resChgResult;
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.info("IgpLinkChgHandler handleResDelete , ResType={}, Size={}, Sample  = {}!",
                invResType.getResType(), list.size(), LogUtil.sampleList(LOGGER, list));
        // Deletes of every type are delegated to ConvertContext without enrichment.
        ConvertContext convertContext = new ConvertContext(invResType, EnumChangeType.DELETE, list, getResType());
        return convertContext.toResChgResult();
    }

    /**
     * Runs the enrichment passes in order on one map keyed by RSS resId: interface fields, then NE
     * fields matched on aEndME/zEndME, then domain type from the same NE ids. The map's values are
     * the caller's row maps, so each pass writes into the input rows; rows sharing a resId
     * collapse into one output row, the last in the list.
     */
    public List<Map<String, Object>> processIgpLinkAdd(List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> commonUuid2KeyValues = getIpinterfaceRelatedProperties(list);
        processNERelatedProperties(list, commonUuid2KeyValues);
        LOGGER.info("[igpLink add][after ne]{}", commonUuid2KeyValues.size());
        new DomainTypeUtil().putDomainTypeByNeNativeIdNames(
                commonUuid2KeyValues, "IGPLink", Arrays.asList("aEndME", "zEndME"));
        LOGGER.info("[igpLink add][after domaintype]{}", commonUuid2KeyValues.size());
        List<Map<String, Object>> addDatas = Lists.newArrayList();
        addDatas.addAll(commonUuid2KeyValues.values());
        return addDatas;
    }

    /**
     * Looks up the inventory record of each changed row by commonuuid and writes that record's map
     * key into the row as res_ins_id, which the link queries then match against the device or
     * interface id columns. A row with no inventory match gets a null res_ins_id; every row must
     * carry a commonuuid, since toString is called on it.
     */
    private void addUuidToList(String resType, List<Map<String, Object>> list) {
        String prefix = "ANLY." + resType + ".";
        List<String> commonUuids = list.stream().map(map -> map.get(prefix + "commonuuid").toString()).collect(Collectors.toList());
        Map<String, Map<String, Object>> inventoryDatas = DomainTypeUtil.queryInventory(resType, "commonuuid", commonUuids, Arrays.asList("commonuuid", "res_ins_id"));
        HashMap<Object, Object> commonUUIDtoResInsIdMap = Maps.newHashMap();
        for (Map.Entry<String, Map<String, Object>> entry : inventoryDatas.entrySet()) {
            commonUUIDtoResInsIdMap.put(entry.getValue().get("commonuuid"), entry.getKey());
        }
        list.forEach(map -> {
            String commonUuid = map.get(prefix + "commonuuid").toString();
            map.put(prefix + "res_ins_id", commonUUIDtoResInsIdMap.get(commonUuid));
        });
    }

    /**
     * Keeps only IPInterface changes touching showName or description, resolves their res_ins_id,
     * then finds links whose a or z interface id is one of them. Each affected link yields one
     * update row keyed by its commonuuid with the new name and description for the matching end; a
     * link using the interface at both ends gets both sets in one row.
     */
    public List<Map<String, Object>> processIpInterfaceUpdateOrAdd(final List<Map<String, Object>> rawList) {
        Set<String> names = Sets.newHashSet("showName", "description");
        List<Map<String, Object>> list = rawList.stream().filter(map -> PropertyNameUtils.containsAnyKey(map, EnumAnlyResType.IPInterface, names))
                .collect(Collectors.toList());
        if (AnlyCollectionUtils.isEmpty(list)) {
            return Collections.emptyList();
        }
        addUuidToList(EnumAnlyResType.IPInterface.toString(), list);
        Map<String, Map<String, Object>> uuid2IpinterfaceKeyChgMap = getUuid2KeyValues(list, "ANLY.IPInterface.", "res_ins_id");
        // Null or empty ids are dropped so the link queries receive only resolved instance ids.
        List<String> resInsIds = list.stream().filter(MapUtils::isNotEmpty).map(map -> map.get("ANLY.IPInterface.res_ins_id"))
                .filter(Objects::nonNull).map(Object::toString).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        List<String> srcColumns = Arrays.asList("commonuuid", "aEndInterfaceID", "zEndInterfaceID");
        Map<String, Map<String, Object>> aIgpLinkKeyValues =
                DomainTypeUtil.queryInventory("IGPLink", "aEndInterfaceID", resInsIds, srcColumns);
        Map<String, Map<String, Object>> zIgpLinkKeyValues =
                DomainTypeUtil.queryInventory("IGPLink", "zEndInterfaceID", resInsIds, srcColumns);
        // Shared by the a and z passes so that both ends of one link merge into a single update
        // row.
        Map<String, Map<String, Object>> updatas = Maps.newHashMap();
        putAEndProperties(updatas, uuid2IpinterfaceKeyChgMap, aIgpLinkKeyValues);
        putZEndProperties(updatas, uuid2IpinterfaceKeyChgMap, zIgpLinkKeyValues);
        List<Map<String, Object>> toReturn = Lists.newArrayList();
        toReturn.addAll(updatas.values());
        return toReturn;
    }

    /**
     * Mirrors putAEndProperties for the z end. The link row is created with its commonuuid before
     * the interface lookup, so every link the query found appears in the output even when no name
     * or description is set.
     */
    private void putZEndProperties(Map<String, Map<String, Object>> updatas, Map<String, Map<String, Object>> uuid2IpinterfaceKeyChgMap, Map<String, Map<String, Object>> zIgpLinkKeyValues) {
        for (Map.Entry<String, Map<String, Object>> entry : zIgpLinkKeyValues.entrySet()) {
            String igpLinkCommonUuid = String.valueOf(entry.getValue().get("commonuuid"));
            Object zEndInterfaceID = entry.getValue().get("zEndInterfaceID");
            if (Objects.isNull(zEndInterfaceID)) {
                continue;
            }
            Map<String, Object> igpLinkKeyValue = updatas.computeIfAbsent(igpLinkCommonUuid, key -> Maps.newHashMap());
            igpLinkKeyValue.put("ANLY.IGPLink.commonuuid", igpLinkCommonUuid);
            Map<String, Object> ipinterfaceKeyValue = uuid2IpinterfaceKeyChgMap.get(zEndInterfaceID.toString());
            if (ipinterfaceKeyValue.isEmpty()) {
                continue;
            }
            ResChgResultContext resChgResultContext = new ResChgResultContext(igpLinkKeyValue, new InvResType(InvModelSource.ANLY, "IPInterface"),
                    getResType());
            resChgResultContext.setValueIfPresent("zEndInterfaceName", ipinterfaceKeyValue, "showName");
            resChgResultContext.setValueIfPresent("zEndIfDescr", ipinterfaceKeyValue, "description");

        }
    }

    /**
     * For each link found by aEndInterfaceID, gets or creates its update row by commonuuid, then
     * copies the changed interface's showName and description into aEndInterfaceName and
     * aEndIfDescr. The interface row is found by the link's aEndInterfaceID, which the query
     * matched against the res_ins_id values added by addUuidToList.
     */
    private void putAEndProperties(Map<String, Map<String, Object>> updatas, Map<String, Map<String, Object>> uuid2IpinterfaceKeyChgMap, Map<String, Map<String, Object>> aIgpLinkKeyValues) {
        for (Map.Entry<String, Map<String, Object>> igpLinkEntry : aIgpLinkKeyValues.entrySet()) {
            String igpLinkCommonUuid = String.valueOf(igpLinkEntry.getValue().get("commonuuid"));
            Object aEndInterfaceID = igpLinkEntry.getValue().get("aEndInterfaceID");
            if (Objects.isNull(aEndInterfaceID)) {
                continue;
            }
            Map<String, Object> igpLinkKeyValue = updatas.computeIfAbsent(igpLinkCommonUuid, key -> Maps.newHashMap());
            igpLinkKeyValue.put("ANLY.IGPLink.commonuuid", igpLinkCommonUuid);
            Map<String, Object> ipinterfaceKeyValue = uuid2IpinterfaceKeyChgMap.get(aEndInterfaceID.toString());
            if (Objects.isNull(ipinterfaceKeyValue) || ipinterfaceKeyValue.isEmpty()) {
                continue;
            }
            ResChgResultContext resChgResultContext = new ResChgResultContext(igpLinkKeyValue, new InvResType(InvModelSource.ANLY, "IPInterface"),
                    getResType());
            resChgResultContext.setValueIfPresent("aEndInterfaceName", ipinterfaceKeyValue, "showName");
            resChgResultContext.setValueIfPresent("aEndIfDescr", ipinterfaceKeyValue, "description");

        }
    }

    /**
     * Keys each row by the value under prefix plus key, via String.valueOf, so a missing key maps
     * under "null" and later rows with the same value replace earlier ones. The row maps
     * themselves are stored, not copies.
     */
    private Map<String, Map<String, Object>> getUuid2KeyValues(List<Map<String, Object>> list, String anlyIpinterfacePrefix, String resInsId) {
        Map<String, Map<String, Object>> uuid2KeyValues = Maps.newHashMap();
        list.forEach(map -> uuid2KeyValues.put(String.valueOf(map.get(anlyIpinterfacePrefix + resInsId)), map));
        return uuid2KeyValues;
    }

    /**
     * Same flow as processIpInterfaceUpdateOrAdd for NE changes: keep rows touching any listed
     * property, resolve res_ins_id, find links whose aEndDeviceID or zEndDeviceID matches, and
     * build one update row per link commonuuid. The a pass runs before the z pass into the same
     * map.
     */
    public List<Map<String, Object>> processNeUpdateOrAdd(List<Map<String, Object>> rawList) {
        Set<String> names = Sets.newHashSet("showName", "productName", "description", "lsrID", "area1", "area2", "area3");
        List<Map<String, Object>> list = rawList.stream().filter(map -> PropertyNameUtils.containsAnyKey(map, EnumAnlyResType.NE, names))
                .collect(Collectors.toList());
        if (AnlyCollectionUtils.isEmpty(list)) {
            return Collections.emptyList();
        }
        Map<String, Map<String, Object>> igpLinkUpdatas = Maps.newHashMap();
        addUuidToList(EnumAnlyResType.NE.toString(), list);
        Map<String, Map<String, Object>> uuid2Map = getUuid2Map(list);
        // Rows whose NE has no inventory match are left out of the query ids but stay in uuid2Map
        // under the key "null".
        List<String> resInsIds = list.stream().filter(key -> Objects.nonNull(key.get("ANLY.NE.res_ins_id"))).map(key -> key.get("ANLY.NE.res_ins_id").toString())
                .collect(Collectors.toList());
        List<String> srcColumns = Arrays.asList("commonuuid", "aEndDeviceID", "zEndDeviceID");
        Map<String, Map<String, Object>> aMap = Optional.of(DomainTypeUtil.queryInventory("IGPLink", "aEndDeviceID", resInsIds, srcColumns))
                .orElse(Maps.newHashMap());
        Map<String, Map<String, Object>> zMap = Optional.of(DomainTypeUtil.queryInventory("IGPLink", "zEndDeviceID", resInsIds, srcColumns))
                .orElse(Maps.newHashMap());
        putAorZEndProperties(igpLinkUpdatas, uuid2Map, aMap, "a");
        putAorZEndProperties(igpLinkUpdatas, uuid2Map, zMap, "z");
        List<Map<String, Object>> toReturn = Lists.newArrayList();
        toReturn.addAll(igpLinkUpdatas.values());
        return toReturn;
    }

    /**
     * Keys each NE row by its res_ins_id as text; a row without a match is keyed "null", and a
     * later row with the same id replaces an earlier one.
     */
    private Map<String, Map<String, Object>> getUuid2Map(List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> uuid2KeyValue = Maps.newHashMap();
        list.forEach(map -> uuid2KeyValue.put(String.valueOf(map.get("ANLY.NE.res_ins_id")), map));
        return uuid2KeyValue;
    }

    /**
     * Handles one end chosen by prefixAorZ, "a" or "z", which forms column names such as
     * aEndDeviceID or zEndDeviceName. Each link with a device id for that end gets an update row
     * carrying its commonuuid; if the changed NE is found under that id, its name, type and LSR id
     * go to the end-specific columns and area1 to area3 to shared columns, so for a link whose
     * both ends changed the z end's area values are applied last.
     */
    private void putAorZEndProperties(Map<String, Map<String, Object>> updatas, Map<String, Map<String, Object>> neUuid2Map, Map<String,
            Map<String, Object>> igpLinkUuid2KeyValues, String prefixAorZ) {
        LOGGER.info("igpLink putAorZEndProperties :{} {} {} {}", prefixAorZ, updatas.size(), neUuid2Map.size(), igpLinkUuid2KeyValues.size());
        // Keys come from an existing map, so toMap meets no duplicates, and each value was already
        // dereferenced by the filter, so none is null.
        Map<String, Map<String, Object>> filteredigpLinkUuid2KeyValues =
                igpLinkUuid2KeyValues.entrySet().stream().filter(entry -> null != entry.getValue().get(prefixAorZ + "EndDeviceID"))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        for (Map.Entry<String, Map<String, Object>> entry : filteredigpLinkUuid2KeyValues.entrySet()) {
            String commonUuid = String.valueOf(entry.getValue().get("commonuuid"));
            String endDeviceID = entry.getValue().get(prefixAorZ + "EndDeviceID").toString();
            Map<String, Object> igpLinkKeyValues = updatas.computeIfAbsent(commonUuid, k -> Maps.newHashMap());
            igpLinkKeyValues.put("ANLY.IGPLink.commonuuid", commonUuid);
            Map<String, Object> neMap = neUuid2Map.get(endDeviceID);
            if (Objects.isNull(neMap) || neMap.isEmpty()) {
                continue;
            }
            ResChgResultContext resChgResultContext = new ResChgResultContext(igpLinkKeyValues, new InvResType(InvModelSource.ANLY, EnumAnlyResType.NE.toString()),
                    getResType());
            resChgResultContext.setValueIfPresent(prefixAorZ + "EndDeviceName", neMap, "showName");
            resChgResultContext.setValueIfPresent(prefixAorZ + "EndDeviceType", neMap, "productName");
            resChgResultContext.setValueIfPresent(prefixAorZ + "EndLsrID", neMap, "lsrID");
            resChgResultContext.setValueIfPresent("area2", neMap, "area2");
            resChgResultContext.setValueIfPresent("area1", neMap, "area1");
            resChgResultContext.setValueIfPresent("area3", neMap, "area3");
        }
    }

    /**
     * Builds the working map of link rows keyed by RSS resId, then follows source relations from
     * each resId to its interface instances and copies interface fields into the rows. If either
     * the relation lookup or the interface lookup returns nothing, the rows come back unenriched,
     * so the later passes still run.
     */
    private Map<String, Map<String, Object>> getIpinterfaceRelatedProperties(List<Map<String, Object>> list) {
        LOGGER.info("[getIpinterfaceRelatedProperties,parameters]:{}", LogUtil.sampleList(LOGGER, list));
        List<String> resIds = list.stream().filter(data -> data.get("RSS.IGPLink.resId") != null)
                .map(data -> data.get("RSS.IGPLink.resId").toString()).collect(Collectors.toList());
        // Each relation row is expected to carry source_Instance_Id, target_Instance_Id and role,
        // all read by setIpInterfaceRelatedValues.
        List<Map<String, Object>> linkPortRelations = DomainTypeUtil.queryRssRelationBySrcResId(resIds);
        Map<String, Map<String, Object>> commonUuid2KeyValues = getUuid2KeyValues(list, "RSS.IGPLink.", "resId");
        if (linkPortRelations.isEmpty()) {
            return commonUuid2KeyValues;
        }
        LOGGER.info("[getIpinterfaceRelatedProperties, commonUuid2KeyValues]:{}", commonUuid2KeyValues.size());
        List<String> ipinterfaceResIdList = linkPortRelations.stream().map(map -> String.valueOf(map.get("target_Instance_Id"))).collect(Collectors.toList());
        Map<String, Map<String, Object>> ipinterfaceDatas = DomainTypeUtil.queryInventory(EnumAnlyResType.IPInterface.toString(), "commonuuid",
                ipinterfaceResIdList, Arrays.asList("commonuuid", "showName", "description", "ifSpeed"));
        if (ipinterfaceDatas.isEmpty()) {
            return commonUuid2KeyValues;
        }
        // Each interface record gets its query key stored as uuid, later written as the end's
        // interface id, and the records are re-keyed by commonuuid to match the relations' target
        // ids; Collectors.toMap throws if two records share a commonuuid.
        Map<String, Map<String, Object>> ipinterfaceCommonUuid2InfKeyValues = ipinterfaceDatas.entrySet().stream().map(this::setUuid2KeyValues)
                .collect(Collectors.toMap(entry -> String.valueOf(entry.getValue().get("commonuuid")), Map.Entry::getValue));
        LOGGER.info("[getIpinterfaceRelatedProperties commonUuid2InfKeyValueMap]:{}", ipinterfaceCommonUuid2InfKeyValues.size());
        setIpInterfaceRelatedValues(linkPortRelations, commonUuid2KeyValues, ipinterfaceCommonUuid2InfKeyValues);
        LOGGER.info("[getIpinterfaceRelatedProperties, afterSetValue]:{}", commonUuid2KeyValues.size());
        return commonUuid2KeyValues;
    }

    /**
     * Mutates the entry's value map in place and returns the same entry so it fits a stream map
     * step.
     */
    private Map.Entry<String, Map<String, Object>> setUuid2KeyValues(Map.Entry<String, Map<String, Object>> entry) {
        entry.getValue().put("uuid", entry.getKey());
        return entry;
    }

    /**
     * For each relation, the lowercased role picks the column set, so a role of "A" fills
     * aEndIfDescr, aEndInterfaceID and aEndInterfaceName. An interface missing from the query
     * still writes those three columns, as nulls, and relations with the same role for the same
     * link overwrite each other in list order.
     */
    private void setIpInterfaceRelatedValues(List<Map<String, Object>> linkPorts, Map<String, Map<String, Object>> commonUuid2KeyValues,
                                             Map<String, Map<String, Object>> commonUuid2InfKeyValueMap) {
        linkPorts.forEach(relationMap -> {
            String targetId = relationMap.get("target_Instance_Id").toString();
            String role = relationMap.get("role").toString().toLowerCase(Locale.ENGLISH);
            String sourceId = relationMap.get("source_Instance_Id").toString();

            // 取ipinterface的key-value，InsId为key
            Map<String, Object> infKeyValue = commonUuid2InfKeyValueMap.getOrDefault(targetId, Collections.emptyMap());
            // 取igplink的key-value，resID为key
            Map<String, Object> igplinkMap = commonUuid2KeyValues.get(sourceId);
            // igplink表补充ipinterface表的一些属性字段值
            igplinkMap.put("ANLY.IGPLink." + role + "EndIfDescr", infKeyValue.get("description"));
            igplinkMap.put("ANLY.IGPLink." + role + "EndInterfaceID", infKeyValue.get("uuid"));
            igplinkMap.put("ANLY.IGPLink." + role + "EndInterfaceName", infKeyValue.get("showName"));
            // linkSpeed is shared by both ends, so the last relation with a speed sets it; the
            // value is divided by 1000 as a float, e.g. an ifSpeed of "10000" gives 10.0.
            Object speed = infKeyValue.get("ifSpeed");
            if (speed != null) {
                igplinkMap.put("ANLY.IGPLink.linkSpeed", Float.parseFloat(speed.toString()) / 1000);
            }
        });
    }

    /**
     * Marks each row "A-Z" by default and switches to "Z-A" only when both interface ids are
     * non-blank and aEndInterfaceID is not greater than zEndInterfaceID in String order. The order
     * is lexicographic: a="100", z="200" gives "Z-A", equal ids give "Z-A", while a="9", z="10"
     * stays "A-Z" because "9" sorts after "10".
     */
    private void addDirectionMark(List<Map<String, Object>> datas) {
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        for (Map<String, Object> data : datas) {
            String aEndInterfaceID = MapUtils.getString(data, "ANLY.IGPLink.aEndInterfaceID");
            String zEndInterfaceID = MapUtils.getString(data, "ANLY.IGPLink.zEndInterfaceID");
            data.put("ANLY.IGPLink.directionMark", "A-Z");
            if (StringUtils.isBlank(aEndInterfaceID) || StringUtils.isBlank(zEndInterfaceID) || aEndInterfaceID.compareTo(zEndInterfaceID) > 0) {
                continue;
            }
            data.put("ANLY.IGPLink.directionMark", "Z-A");
        }
    }

    /**
     * Relation add, delete and update events all return an empty result; this handler reacts only
     * to resource changes.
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
}
