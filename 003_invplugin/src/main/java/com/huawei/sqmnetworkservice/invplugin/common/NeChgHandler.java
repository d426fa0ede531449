/*
 * Turns inventory change events into ANLY.NE records for the change framework that calls this
 * handler. Each resource callback picks a branch by the incoming resource type or owner. Fixed
 * network element rows are mapped key by key from RSS names to ANLY.NE names, their version string
 * is parsed, and they are enriched with a real product version fetched over REST. Subnet rows are
 * cut back to their ANLY.NE keys and, in one deployment scene, filtered by a domain lookup.
 * Collector rows yield a monitoring flag, and controller-domain rows yield an optimizable flag
 * from a relation query; relation callbacks return null.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.sqmnetworkservice.invplugin.converter.NeInfo;
import com.huawei.sqmnetworkservice.invplugin.converter.NeRealVersionReq;
import com.huawei.sqmnetworkservice.invplugin.converter.NeRealVersionResp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RestUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered for the NE resource type; an empty filtered batch yields a null result rather than an
 * empty one.
 */
public class NeChgHandler implements IResChgHandler {

    /**
     * Public so other code can read the subnet id and display name keys this handler copies onto
     * NE records.
     */
    public static final String SUBNETUUID = "ANLY.Subnet.uuid";

    public static final String SUBNETSHOWNAME = "ANLY.Subnet.showName";

    private static final Logger LOGGER = OssLogFactory.getLogger(NeChgHandler.class);

    /**
     * Source keys read from RSS fixed network element rows; each is copied to a matching ANLY.NE
     * key further down.
     */
    private static final String RESID = "RSS.FixedNetworkElement.resId";

    private static final String VERSION = "RSS.FixedNetworkElement.version";

    private static final String ISGATEWAY = "RSS.FixedNetworkElement.Qx.isGateway";

    private static final String RSS_NAME = "RSS.FixedNetworkElement.name";

    private static final String RSS_PRODUCTNAME = "RSS.FixedNetworkElement.productName";

    private static final String RSS_PRODUCTVERSION = "RSS.FixedNetworkElement.productVersion";

    private static final String RSS_IPADDRESS = "RSS.FixedNetworkElement.ipAddress";

    private static final String RSS_LOCATION = "RSS.FixedNetworkElement.location";

    private static final String RSS_MAC = "RSS.FixedNetworkElement.mac";

    private static final String RSS_MANUFACTURER = "RSS.FixedNetworkElement.manufacturer";

    private static final String ANLY_NE = "ANLY.NE";

    /**
     * Target keys on the ANLY.NE record. PRODUCTVERSION and PRODUCTIONVERSION hold the same key,
     * so whichever write comes last wins.
     */
    private static final String OSVERSION = "ANLY.NE.osVersion";

    private static final String PRODUCTVERSION = "ANLY.NE.productVersion";

    private static final String PRODUCTNAME = "ANLY.NE.productName";

    private static final String SOFTWAREVERSION = "ANLY.NE.softwareVersion";

    private static final String GNENAME = "ANLY.NE.GNEName";

    private static final String SUBNETID = "ANLY.NE.subnetID";

    private static final String SUBNETNAME = "ANLY.NE.subnetName";

    private static final String COMMONUUID = "ANLY.NE.commonuuid";

    private static final String ISMONITORED = "ANLY.NE.ismonitored";

    private static final String DOMAINTYPE = "ANLY.NE.domainType";

    private static final String SHOWNAME = "ANLY.NE.showName";

    private static final String PRODUCTIONVERSION = "ANLY.NE.productVersion";

    private static final String MANUFACTURER = "ANLY.NE.manufacturer";

    private static final String MAC = "ANLY.NE.mac";

    private static final String LOCATION = "ANLY.NE.location";

    private static final String IPADDRESS = "ANLY.NE.ipAddress";

    /**
     * Group 2 captures the software version before the parenthesis; groups 3 to 7 capture the
     * digits inside the VRPV part, and only groups 2, 3 and 6 are used when building the OS
     * version.
     */
    private static final String SOFTWAREVERSIONREGEX =
            "(.*)(V\\d{3}R\\d{3}C\\d{2}"
                    + "[0-9A-Za-z]{0,16})"
                    + "\\(VRPV(\\d)(\\d{2})R(\\d)(\\d{2})C(\\d{2})"
                    + "[0-9A-Za-z]{0,16}"
                    + "\\)";

    /**
     * Filter and result keys used with the NCDHasNEs relation query in handleisOptimizable.
     */
    private static final String SOURCEINSTANCEID = "source_Instance_Id";

    private static final String TARGETINSTANCEID = "target_Instance_Id";

    private static final String TARGETINSTANCETYPE = "target_Instance_Type";

    private static final String ISOPTIMIZABLE = "isOptimizable";

    private static final String NETWORKCONTROLLDOMAIN = "NetworkControllDomain";

    private static final String COLLECTOR = "COLLECTOR";

    /**
     * REST path posted to by addRealProductVersion.
     */
    private static final String GET_REAL_VERSION = "/rest/nemgr_vmf/inventory/neinfo";
    /**
     * Number of leading characters dropped from the second comma-separated part of
     * ANLY.NE.dsrcResID to get the native device id.
     */
    private static final int INDEXOFSUBSTRING = 3;


    /**
     * Domain type strings treated as supported; both orders of the combined value are listed so
     * either one matches.
     */
    private static final List<String> SUPPORT_DEVICE_DOMAINS = Arrays.asList("ip", "ptn", "ip,ptn", "ptn,ip");

    /**
     * Get the resource type before registration.
     */
    @Override
    public InvResType getResType() {
        return EnumAnlyResType.NE.getResType();
    }

    /**
     * The callback function processed by the resource update.
     *是function类型方法，处理RSS 或者Collector数据更新导致resource update事件的处理策略。
     */
    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        // The owner is logged here as well, since the collector branch below is chosen by owner
        // rather than by type.
        LOGGER.warn(
                "NeChgHandler Update start ,ResType={},Owner={},List size = {}!",
                new Object[] {invResType.getResType(), invResType.getOwner(), list.size()});
        LOGGER.warn("NeChgHandler Update BeforeList:{}", JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER,list)));
        List<Map<String, Object>> filteredDatas = list;
        // Device domain filtering runs only for fixed network element rows and collector-owned
        // rows; subnet and controller-domain rows pass through unfiltered.
        if (EnumRssResType.FixedNetworkElement.getResType().equals(invResType)
                || InvModelSource.COLLECTOR.equals(invResType.getOwner())) {
            filteredDatas = DeviceDomainFilterUtils.filter(EnumAnlyResType.NE.getResType(), list);
        }

        // Returning null signals that there is nothing to apply for this batch.
        if (filteredDatas.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        if (Objects.equals(invResType, EnumRssResType.FixedNetworkElement.getResType())) {
            List<Map<String, Object>> newDatas = handleFixedNetworkElementUpdate(filteredDatas);
            result.setUpdateDatas(newDatas);
        } else if (Objects.equals(invResType, EnumAnlyResType.Subnet.getResType())) {
            List<Map<String, Object>> newDatas = handleSubnetPropertyByANLY(filteredDatas);
            result.setUpdateDatas(newDatas);
        } else if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            // Collector updates return straight away and skip the shared log line at the end; the
            // rows are passed through filterOwnerName with the ANLY.NE owner name.
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_NE, filteredDatas, true));
            LOGGER.warn("NeChgHandler UPDATE by COLLECTOR AfterList:{}", JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER,result.getUpdateDatas())));
            return result;
        } else if (Objects.equals(invResType, EnumRssResType.NetworkControllDomain.getResType())) {
            // Keyed by resId, so several rows for the same NE collapse into one output record.
            Map<String, Map<String, Object>> newDatas = new HashMap<String, Map<String, Object>>();
            filteredDatas.forEach(data -> {
                // Only rows that carry isOptimizable trigger the relation lookup; other rows
                // produce nothing.
                if (Optional.ofNullable(data.get(ISOPTIMIZABLE)).isPresent()) {
                    handleisOptimizable(data, newDatas);
                }
            });
            result.setUpdateDatas(new ArrayList<>(newDatas.values()));
        }
        LOGGER.warn("NeChgHandler UPDATE AfterList:{}", JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER,result.getUpdateDatas())));
        return result;
    }

    /**
     * The callback function for resource addition processing.
     *是function类型方法，处理RSS 或者Collector数据新增导致resource add事件的处理策略。
     */
    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("NeChgHandler Add start ,ResType={},List size = {}!", invResType.getResType(), list.size());
        LOGGER.warn("NeChgHandler BeforeList:{}", JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER,list)));
        // Unlike update and delete, add applies no device domain filter here; fixed network
        // element rows are filtered by product domain inside handleFixedNetworkElementAdd.
        if (list.isEmpty()) {
            return null;
        }

        ResChgResult result = new ResChgResult();
        String resType = invResType.getResType();
        if (Objects.equals(invResType, EnumRssResType.FixedNetworkElement.getResType())) {
            List<Map<String, Object>> newDatas = new ArrayList<>(list.size());
            handleFixedNetworkElementAdd(list, newDatas);
            result.setAddDatas(newDatas);
        } else if (Objects.equals(invResType, EnumAnlyResType.Subnet.getResType())) {
            List<Map<String, Object>> newDatas = handleSubnetPropertyByANLY(list);
            result.setAddDatas(newDatas);
        } else if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            // Collector rows are merged per resId, so for a repeated resId the last row's
            // monitoring flag is kept.
            Map<String, Map<String, Object>> newDatas = new HashMap<String, Map<String, Object>>();
            list.forEach(data -> handleIsmonitoredProperty(data, newDatas));
            result.setAddDatas(new ArrayList<>(newDatas.values()));
        } else if (Objects.equals(invResType, EnumRssResType.NetworkControllDomain.getResType())) {
            Map<String, Map<String, Object>> newDatas = new HashMap<String, Map<String, Object>>();
            list.forEach(data -> {
                if (Optional.ofNullable(data.get(ISOPTIMIZABLE)).isPresent()) {
                    handleisOptimizable(data, newDatas);
                }
            });
            result.setAddDatas(new ArrayList<>(newDatas.values()));
        }
        LOGGER.warn("NeChgHandler AfterList:{}", JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER,result.getAddDatas())));
        return result;
    }

    /**
     * Resource deletion callback function.
     */
    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("enter NeChgHandler hanldeRes Delete, data size is {}, list is {}", LogUtil.warnOrInfo(LOGGER,list));
        List<Map<String, Object>> filteredDatas = list;
        if (EnumRssResType.FixedNetworkElement.getResType().equals(invResType)
                || InvModelSource.COLLECTOR.equals(invResType.getOwner())) {
            filteredDatas = DeviceDomainFilterUtils.filter(EnumAnlyResType.NE.getResType(), list);
        }

        if (filteredDatas.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // Deleted fixed network element rows are handed on unchanged, after the domain filter.
        if (Objects.equals(invResType, EnumRssResType.FixedNetworkElement.getResType())) {
            result.setDelDatas(filteredDatas);
        } else if (Objects.equals(invResType, EnumAnlyResType.Subnet.getResType())) {
            List<Map<String, Object>> newDatas = handleSubnetPropertyByANLY(filteredDatas);
            result.setAddDatas(newDatas);
        }
        return result;
    }

    /**
     * Relational add callback function processed by resources.
     *是function类型方法，处理RSS或者Collector数据新增导致relation add事件的处理策略。
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * Relational delete callback function processed by resources.
     *是function类型方法，处理RSS 或者Collector数据删除导致relation delete事件的处理策略。
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * The callback function updated by the resource association.
     */
    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * Converts the RSS product name to a domain type string and checks it against
     * SUPPORT_DEVICE_DOMAINS, for example "ip,ptn" passes.
     */
    private boolean isIpResource(DomainTypeConverter domainTypeConverter, Map<String, Object> data) {
        return SUPPORT_DEVICE_DOMAINS.contains(
                domainTypeConverter.getDomainTypes(data.get(RSS_PRODUCTNAME)));
    }

    private void handleFixedNetworkElementAdd(List<Map<String, Object>> list, List<Map<String, Object>> newDatas) {
        // Decided once for the whole batch before any mapping, so every record in the batch is
        // treated the same way.
        boolean needRemoveArea = isNeedRemoveArea(list);

        // One converter is shared by the filter step and the per-record domain type lookup.
        DomainTypeConverter domainTypeConverter = new DomainTypeConverter();

        list.stream()
                .filter(data -> isIpResource(domainTypeConverter, data))
                .forEach(data -> {
                    Map<String, Object> map = new HashMap<>();
                    data.forEach((key, value) -> {
                        // Uses substring matching, so any key containing ANLY.NE is kept with its
                        // value, including null values.
                        if (key.contains(ANLY_NE)) {
                            //将原始数据中常规ANLY.NE.字段保存
                            map.put(key, value);
                        }
                    });
                    // Looked up a second time because the filter step did not keep the converted
                    // value.
                    String domainType = domainTypeConverter.getDomainTypes(data.get(RSS_PRODUCTNAME));
                    // ANLY.PTN_CP holds a list of PTN records; the NE is marked monitored when any
                    // of them is.
                    if (isPTNNEIsmonitored(data.get("ANLY.PTN_CP"))) {
                        map.put(ISMONITORED, 1);
                    }
                    map.put(COMMONUUID, data.get(RESID));
                    map.put(DOMAINTYPE, domainType);
                    map.put(SHOWNAME, data.get(RSS_NAME));
                    // This value is replaced by the full RSS version string in
                    // handleOsAndProductVersionProperty whenever that version is non-empty,
                    // because both constants name the same key.
                    map.put(PRODUCTIONVERSION, data.get(RSS_PRODUCTVERSION));
                    map.put(IPADDRESS, data.get(RSS_IPADDRESS));
                    map.put(LOCATION, data.get(RSS_LOCATION));
                    map.put(MAC, data.get(RSS_MAC));
                    map.put(MANUFACTURER, data.get(RSS_MANUFACTURER));
                    map.put(PRODUCTNAME, data.get(RSS_PRODUCTNAME));
                    map.put(SOFTWAREVERSION, data.get(VERSION));
                    // needRemoveArea is true only when no row in the batch has a non-null area
                    // value, so any copied area entries here are null and are dropped instead of
                    // passed on.
                    if (needRemoveArea) { // 兼容rss没有传areaname场景
                        map.remove("ANLY.NE.area1");
                        map.remove("ANLY.NE.area2");
                        map.remove("ANLY.NE.area3");
                    }
                    handleOsAndProductVersionProperty(data, map);

                    handleSubnetIdAndName(data, map);
                    handleGNEName(data, map);
                    newDatas.add(map);
                });
        LOGGER.warn("handleFixedNetworkElementAdd handle the realProductionVersion");
        // Runs after all records are built so that the real versions are fetched in one request
        // for the whole batch.
        addRealProductVersion(newDatas);
    }

    /**
     * Returns false for anything that is not a List, including null.
     */
    private boolean isPTNNEIsmonitored(Object ptncpIsmonitoredsObject) {
        if (!(ptncpIsmonitoredsObject instanceof List)) {
            return false;
        }
        // The list is serialized to JSON and read back as a list of string-keyed maps so its
        // elements can be read with typed keys.
        List<Map<String, Object>> ptnCPIsmonitoredsList =
                (List<Map<String, Object>>) JsonUtil.fromJson(JsonUtil.toJson(ptncpIsmonitoredsObject), "{0}<{1}<{2},{3}>>",
                        List.class, Map.class, String.class, Object.class);
        for (Map<String, Object> ptncpIsmonitored : ptnCPIsmonitoredsList) {
            // Compares the string form with "1", so both the number 1 and the string "1" count as
            // monitored.
            if ((ptncpIsmonitored.get("ANLY.PTN_CP.ismonitored") != null
                    && "1".equals(ptncpIsmonitored.get("ANLY.PTN_CP.ismonitored").toString()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a partial update for each row, so RSS values that are null are left out instead of
     * clearing existing ANLY.NE values.
     */
    private List<Map<String, Object>> handleFixedNetworkElementUpdate(List<Map<String, Object>> list) {
        List<Map<String, Object>> newDatas = new ArrayList<>(list.size());
        list.forEach(srcKeyValues -> {
            Map<String, Object> dstKeyValues = new HashMap<>();
            srcKeyValues.forEach((key, value) -> {
                if (key.contains(ANLY_NE)) {
                    dstKeyValues.put(key, value);
                }
                // Subnet id and name are renamed onto the NE keys when present on the source row.
                if (key.contains(SUBNETUUID)) {
                    dstKeyValues.put(SUBNETID, srcKeyValues.get(SUBNETUUID));
                }
                if (key.contains(SUBNETSHOWNAME)) {
                    dstKeyValues.put(SUBNETNAME, srcKeyValues.get(SUBNETSHOWNAME));
                }
            });
            // COMMONUUID is always written, even when resId is missing, so each output record
            // carries the key.
            dstKeyValues.put(COMMONUUID, srcKeyValues.get(RESID));
            if (isPTNNEIsmonitored(srcKeyValues.get("ANLY.PTN_CP"))) {
                dstKeyValues.put(ISMONITORED, 1);
            }
            setDstValue(srcKeyValues, dstKeyValues, RSS_NAME, SHOWNAME);
            setDstValue(srcKeyValues, dstKeyValues, RSS_PRODUCTVERSION, PRODUCTIONVERSION);
            setDstValue(srcKeyValues, dstKeyValues, RSS_IPADDRESS, IPADDRESS);
            setDstValue(srcKeyValues, dstKeyValues, RSS_LOCATION, LOCATION);
            // Unlike the add path, the update path copies neither MAC, manufacturer nor product
            // name.
            setDstValue(srcKeyValues, dstKeyValues, VERSION, SOFTWAREVERSION);
            // 针对更新的软件版本属性
            if (srcKeyValues.get(VERSION) != null) {
                // The parsed version overwrites the product version copied just above whenever the
                // version string is non-empty.
                handleOsAndProductVersionProperty(srcKeyValues, dstKeyValues);
            }
            newDatas.add(dstKeyValues);
        });
        LOGGER.warn("handleFixedNetworkElementUpdate handle the realProductionVersion");
        addRealProductVersion(newDatas);
        return newDatas;
    }

    /**
     * Copies a single value under a new key only when it is non-null, so absent values never
     * overwrite the target.
     */
    private void setDstValue(Map<String, Object> srcKeyValues, Map<String, Object> dstKeyValues, String srcPropertyName,
                            String dstPropertyName) {
        if (srcKeyValues.get(srcPropertyName) != null) {
            dstKeyValues.put(dstPropertyName, srcKeyValues.get(srcPropertyName));
        }
    }

    /**
     * Sets the OS version and the product version from the RSS version string. Without a regex
     * match, the OS version is the first space-separated token, and it is set only when there are
     * at least two tokens: "V1 R2" gives "V1". For "X V800R011C10SPC100(VRPV800R011C10SPC100)" the
     * match gives "VRP" + "8" + "." + "11" + "0" = "VRP8.110". In both cases the product version
     * is the whole string.
     */
    private void handleOsAndProductVersionProperty(Map<String, Object> data, Map<String, Object> map) {
        String version = Objects.toString(data.get(VERSION), null);
        if (!StringUtils.isEmpty(version)) {
            String[] splits = version.split(" ");
            Pattern pattern = Pattern.compile(SOFTWAREVERSIONREGEX);
            Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                // A match always gives two elements, so the length check below passes and the
                // built VRP string becomes the OS version.
                splits = new String[] {"VRP" + matcher.group(3) + "." + matcher.group(6) + "0",
                        matcher.group(2)};
            }
            if (splits.length > 1) {
                map.put(OSVERSION, splits[0]);
            }
            map.put(PRODUCTVERSION, version);
        }
    }

    /**
     * Takes the first non-empty resId among the four collector resource kinds, checked in list
     * order, and pairs it with the ismonitored value at the same index.
     */
    private void handleIsmonitoredProperty(Map<String, Object> data, Map<String, Map<String, Object>> newDatas) {
        String resId = "";
        String ismonitored = "";
        LOGGER.warn("BEGIN handleIsmonitoredProperty");
        List<String> resids = Arrays.asList(Objects.toString(data.get("COLLECTOR.R1001.resId"), ""),
                Objects.toString(data.get("COLLECTOR.R1002.resId"), ""),
                Objects.toString(data.get("COLLECTOR.R53020.resId"), ""),
                Objects.toString(data.get("COLLECTOR.R691001.resId"), ""));

        // No default is given here, so a missing flag becomes the string "null" and is stored as
        // such.
        List<String> ismonitoreds = Arrays.asList(Objects.toString(data.get("COLLECTOR.R1001.ismonitored")),
                Objects.toString(data.get("COLLECTOR.R1002.ismonitored")),
                Objects.toString(data.get("COLLECTOR.R53020.ismonitored")),
                Objects.toString(data.get("COLLECTOR.R691001.ismonitored")));

        for (int i = 0; i < resids.size(); i++) {
            if (StringUtils.isNotEmpty(resids.get(i))) {
                resId = resids.get(i);
                ismonitored = ismonitoreds.get(i);
                break;
            }
        }
        LOGGER.warn("BEGIN handleIsmonitoredProperty,resId={},ismonitored={}", resId, ismonitored);

        // The monitoring flag is stored as a string here, whereas the fixed network element paths
        // store the integer 1.
        Map<String, Object> neData = newDatas.computeIfAbsent(resId, key -> new HashMap<>());
        neData.put(COMMONUUID, resId);
        neData.put(ISMONITORED, ismonitored);
    }

    private void handleSubnetIdAndName(Map<String, Object> data, Map<String, Object> map) {
        // Only the first subnet in the list is used; any later entries are ignored.
        List<Map<String, Object>> subnetList = (List<Map<String, Object>>) data.get("ANLY.Subnet");

        if (AnlyCollectionUtils.isEmpty(subnetList)) {
            LOGGER.info("subnetList is null!");
            return;
        }
        // A missing uuid or name becomes the string "null" instead of being left out.
        String subnetID = Objects.toString(subnetList.get(0).get(SUBNETUUID));
        String subnetName = Objects.toString(subnetList.get(0).get(SUBNETSHOWNAME));
        LOGGER.info("subnetID={}!", subnetID);
        LOGGER.info("subnetName={}!", subnetName);
        map.put(SUBNETID, subnetID);
        map.put(SUBNETNAME, subnetName);
    }

    /**
     * Sets the gateway NE name to the element's own RSS name when the gateway flag's string form
     * equals "1".
     */
    private void handleGNEName(Map<String, Object> data, Map<String, Object> map) {
        String judgeGateway = Objects.toString(data.get(ISGATEWAY));
        String showname = Objects.toString(data.get(RSS_NAME), null);
        if (StringUtils.isNotEmpty(judgeGateway) && "1".equals(judgeGateway)) {
            map.put(GNENAME, showname);
        }
    }

    /**
     * Keeps only the ANLY.NE keys of each row. Rows without a commonuuid are dropped, and the
     * remaining rows are passed through filterNeDomain.
     */
    private List<Map<String, Object>> handleSubnetPropertyByANLY(List<Map<String, Object>> list) {
        List<Map<String, Object>> newDatas = new ArrayList<>();
        // A set, so repeated commonuuids are queried only once, while every matching record is
        // still kept in newDatas.
        Set<String> commonuuids = new HashSet<>();
        list.forEach(srcKeyValues -> {
            Map<String, Object> dstKeyValues = new HashMap<>();
            srcKeyValues.forEach((key, value) -> {
                if (key.contains(ANLY_NE)) {
                    dstKeyValues.put(key, value);
                }
            });
            if (dstKeyValues.get(COMMONUUID) != null) {
                newDatas.add(dstKeyValues);
                commonuuids.add(Objects.toString(dstKeyValues.get(COMMONUUID)));
            }
        });
        return filterNeDomain(commonuuids, newDatas);
    }

    private List<Map<String, Object>> filterNeDomain(Set<String> commonuuids, List<Map<String, Object>> records) {
        // Outside the IP and transport scene, records are returned without any lookup.
        if (!DeviceDomainFilterUtils.isIpAndTScene()) {
            return records;
        }

        LOGGER.warn("subnet's before filter size is {}", records.size());
        // Fetches commonuuid and domainType for the NEs already stored, keyed by commonuuid.
        Map<String, Map<String, Object>> response = QueryV2Util
                .queryByIds(EnumAnlyResType.NE.getResTypeName(), commonuuids,
                        "commonuuid", Arrays.asList("commonuuid", "domainType"));
        // An NE survives only if the query returned it with a non-empty commonuuid and a supported
        // domain type; records not found in the query are dropped.
        Set<String> validCommonuuids = response.values()
                .stream()
                .filter(item -> StringUtils.isNotEmpty(
                        Objects.toString(item.get("commonuuid"))) && SUPPORT_DEVICE_DOMAINS.contains(
                        Objects.toString(item.get("domainType"))))
                .map(item -> Objects.toString(item.get("commonuuid")))
                .collect(Collectors.toSet());

        List<Map<String, Object>> filteredNes = records.stream()
                .filter(record -> validCommonuuids.contains(
                        Objects.toString(record.get(NeChgHandler.COMMONUUID))))
                .collect(Collectors.toList());
        LOGGER.warn("subnet's after filter size is {}", filteredNes.size());
        return filteredNes;
    }

    /**
     * Queries the NCDHasNEs relations whose source is this element and whose target type is
     * NetworkControllDomain. Each relation sets isOptimizable to true when it has a target id and
     * false otherwise, so the last relation decides. With no relations, no record is added for
     * this resId.
     */
    private void handleisOptimizable(Map<String, Object> data, Map<String, Map<String, Object>> newDatas) {
        String resId = Objects.toString(data.get(RESID), null);
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put(SOURCEINSTANCEID, resId);
        filterMap.put(TARGETINSTANCETYPE, NETWORKCONTROLLDOMAIN);
        List<Map<String, Object>> list = RSSInvQueryUtil.getRelationFromRSS("NCDHasNEs", filterMap);
        list.forEach(map -> {
            if (Optional.ofNullable(map.get(TARGETINSTANCEID)).isPresent()) {
                newDatas.computeIfAbsent(resId, key -> new HashMap<>()).put(ISOPTIMIZABLE, true);
            } else {
                newDatas.computeIfAbsent(resId, key -> new HashMap<>()).put(ISOPTIMIZABLE, false);
            }
            newDatas.get(resId).put(COMMONUUID, resId);
        });
    }

    /**
     * Returns true only when every row lacks all three area values, and false as soon as one row
     * has any of them.
     */
    private boolean isNeedRemoveArea(List<Map<String, Object>> list) {
        boolean result = true;
        for (Map<String, Object> tmp : list) {
            if (tmp.get("ANLY.NE.area1") != null || tmp.get("ANLY.NE.area2") != null
                    || tmp.get("ANLY.NE.area3") != null) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Collects the native device ids of all records, posts them in one request, and writes each
     * returned real product version onto the records whose native id matches the device id as a
     * decimal string.
     */
    private void addRealProductVersion(List<Map<String, Object>> datas) {
        List<Object> neids = datas.stream()
                .map(data -> Arrays.asList(data.get("ANLY.NE.dsrcResID").toString().split(
                        ",")).get(1).substring(INDEXOFSUBSTRING))
                .collect(Collectors.toList());
        NeRealVersionReq param = new NeRealVersionReq(neids);
        try {
            NeRealVersionResp resp = RestUtils.post(GET_REAL_VERSION, param.toString(), NeRealVersionResp.class);
            LOGGER.info("query realProductVersion neids size is {},", neids.size());
            Map<String, String> nativeIdToRealVersion = new HashMap<String, String>();
            for (NeInfo neInfo : resp.getNeInfos()) {
                nativeIdToRealVersion.put(Integer.toString(neInfo.getDevID()), neInfo.getRealProductVersion());
            }
            LOGGER.info("query realProductVersion resp size is {},", resp.getNeInfos().size());
            // The native id is worked out again per record in the same way as above, so that the
            // request and the response lookup use the same id.
            datas.forEach(data -> {
                Object nativeId = Arrays.asList(data.get("ANLY.NE.dsrcResID").toString().split(
                        ",")).get(1).substring(INDEXOFSUBSTRING);
                // Records with no matching device in the response keep no real product version
                // key.
                if (nativeIdToRealVersion.containsKey(nativeId)) {
                    data.put("ANLY.NE.realProductVersion", nativeIdToRealVersion.get(nativeId));
                }
            });
        } catch (AnlyServiceException e) {
            LOGGER.error("query realProductVersion error,httpCode:{},", e.getHttpCode());
        }
    }
}
