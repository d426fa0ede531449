/*
 * Enriches AI discrete-link records with inventory data and emits ANLY DiscreteLink rows.
 * handleResAdd first fills each link's NE and interface IDs and names through FDN-keyed inventory
 * queries in getDiscreteLinkData. It then invokes InvBuilder, whose IP-keyed interface, NE and
 * NodeB tables getEndData searches to find far ends. setFullNameReturnMap merges each far end into
 * a copy of the near-end template and derives an ID from the show name, and getDistinctData drops
 * repeated IDs. AI updates and deletes go through ConvertContext, and collector-owned updates are
 * filtered by owner name.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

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
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.idgen.IDGenerate;
import com.misara.cbb.sdk.perfinv.PerfInvDatas;
import com.misara.cbb.sdk.perfinv.PerfInvService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;

/**
 * Change handler for ANLY "DiscreteLink" resources. Adds are resolved into one link row per
 * matched far end, and every handled add queues a delayed NodeB sync. Updates and deletes are
 * converted only for AI DiscreteLink input.
 */
public class DiscreteLinkChgHandler implements IResChgHandler {

    /**
     * Progress is logged once every this many discrete links processed in handleResAdd.
     */
    public static final int ONE_HUNDRED = 100;

    public static final int MAX_NUM = 200;


    public static final String DEV_ID = "devID";


    public static final String SHOW_NAME = "showName";

    public static final String Z_END_INTERFACE_NAME = "zEndInterfaceName";

    public static final String Z_END_DEVICE_NAME = "zEndDeviceName";

    public static final String A_END_INTERFACE_NAME = "aEndInterfaceName";

    public static final String A_END_DEVICE_NAME = "aEndDeviceName";

    public static final String UUID = "uuid";

    public static final String Z_END_DEVICE_ID = "zEndDeviceID";

    public static final String Z_END_INTERFACE_ID = "zEndInterfaceID";

    public static final String DEFAULT_VALUE = "";

    public static final String A_END_INTERFACE_ID = "aEndInterfaceID";

    /**
     * Key under which the source maps carry the link's ID; getDiscreteLinkData keys its result map
     * by this value.
     */
    public static final String RES_ID = "res_id";

    public static final String A_END_INTERFACE_UUID = "aEndInterfaceUUID";

    public static final String A_END_DEVICE_ID = "aEndDeviceID";

    /**
     * Delay in milliseconds (30 s) that each queued NodeB sync sleeps before it runs.
     */
    private static final int DELAY_SYNC_NODEB_TIME = 30 * 1000;

    private static final Logger LOGGER = OssLogFactory.getLogger(DiscreteLinkChgHandler.class);

    /**
     * Page size for getGPInv; a total of N rows needs ceil(N / 3000) queries.
     */
    private static final int SIZE_PER_PAGE = 3000;

    // one running and at most one pending sync; further requests are redundant and dropped
    private static final ExecutorService SYNCEXECUTOR = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES,
        new LinkedBlockingQueue<>(1), new ThreadPoolExecutor.DiscardPolicy());

    @Override
    public InvResType getResType() {
        // This type is also passed to getFullName for every property written below, so all output
        // keys share its prefix.
        return new InvResType(InvModelSource.ANLY, "DiscreteLink");
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LogUtil.warnOrInfoLevelList(LOGGER, "DiscreteLink add{}", list);
        ResChgResult resChgResult = new ResChgResult();
        // Outside the BTS flow analysis scene the add is ignored entirely, including the NodeB
        // sync queued at the end.
        if (!SceneCheckUtil.isBtsFlowAnlysisScene()) {
            LOGGER.warn("this is not bts flow anlysis scene, do not need to process DiscreteLink inv!");
            return resChgResult;
        }
        // Only AI DiscreteLink input is converted; any other type returns an empty result but
        // still reaches the NodeB sync below.
        if (invResType.equals(EnumAIResTypeTemp.DISCRETELINK.getResType())) {
            // InvBuilder is given the enriched links and invoked before its tables are read;
            // getEndData indexes the first three by IP address, and getResultMap indexes the last
            // by A-end interface UUID.
            InvBuilder invBuilder = new InvBuilder(this);
            Map<String, Map<String, Object>> discreteLink = getDiscreteLinkData(list);
            LOGGER.warn("create discretelink :{}", JsonUtil.toJson(discreteLink));
            invBuilder.setDiscreteLink(discreteLink);
            invBuilder.invoke();

            Map<String, List<Map<String, Object>>> ipInterfaceData = invBuilder.getIpInterfaceData();
            Map<String, List<Map<String, Object>>> neData = invBuilder.getNeData();
            Map<String, List<Map<String, Object>>> nodebData = invBuilder.getNodebData();
            Map<String, Map<String, Object>> uuid2NeInfMap = invBuilder.getUuid2NeInfMap();
            int process = 0;
            List<Map<String, Object>> addDatas = Lists.newArrayList();
            for (Map.Entry<String, Map<String, Object>> discreteEntry : discreteLink.entrySet()) {
                Map<String, Object> discreteKeyValue = discreteEntry.getValue();
                // returnMap is the near-end template; each far end gets its own copy in
                // setFullNameReturnMap, so clearing it after the inner loop leaves the collected
                // rows intact.
                Map<String, Object> returnMap = getResultMap(uuid2NeInfMap, discreteKeyValue);
                String cOutDomainIP = Objects.toString(discreteKeyValue.get("cOutDomainIP"), "");
                // A missing port value becomes the text "null" here and is split as such by
                // putInterface.
                String cOutDomainPortCli = String.valueOf(discreteKeyValue.get("cOutDomainPortCli"));
                // Zero far ends adds no row for this link; several NodeB matches add several rows.
                List<Map<String, Object>> zEndData =
                        getEndData(cOutDomainIP, cOutDomainPortCli, ipInterfaceData, neData, nodebData);
                for (Map<String, Object> zEndKeyValue : zEndData) {
                    setFullNameReturnMap(addDatas, returnMap, zEndKeyValue);
                }
                returnMap.clear();
                process++;
                // Logs at 100, 200, 300 and so on.
                if (process % ONE_HUNDRED == 0) {
                    LOGGER.warn("process the {} discrete link ", process);
                }
            }
            // Rows sharing a res_ins_id collapse to the first one.
            List<Map<String, Object>> addDatasNew = getDistinctData(addDatas);
            LOGGER.warn("finish plugin :{}", JsonUtil.toJson(addDatasNew.size()));
            resChgResult.setAddDatas(addDatasNew);
        }
        // Queued even when the type check above failed, as long as the scene check passed.
        delaySyncNodeb();
        return resChgResult;
    }

    /**
     *
     * delay sync nodeb
     */
    private void delaySyncNodeb(){
        // The task sleeps 30 s and then runs a NodeB sync; an interrupted sleep is logged and the
        // sync runs at once.
        Runnable syncNodeb = ()->{
            try {
                Thread.sleep(DELAY_SYNC_NODEB_TIME);
            } catch (InterruptedException e) {
                LOGGER.warn("syncNodeb sleep task is wake up unexpected");
            }
            new NodebChgHandler().sync();
        };
        // Under DiscardPolicy a rejected task is dropped without any exception reaching this
        // caller.
        SYNCEXECUTOR.execute(syncNodeb);
    }

    /**
     *
     * @param addDatas datas that may contain duplicates
     * @return datas distinct by res_ins_id
     */
    private List<Map<String, Object>> getDistinctData(List<Map<String, Object>> addDatas) {
        LOGGER.warn("before distinct size:{}", JsonUtil.toJson(addDatas.size()));
        // Holds the IDs already kept; the check-then-add keeps input order and the first row per
        // ID, e.g. IDs 5, 7, 5 yield the first 5 and the 7.
        HashSet<Object> resultSet = Sets.newHashSet();
        List<Map<String, Object>> addDatasNew = Lists.newArrayList();
        addDatas.forEach(map -> {
            if (!resultSet.contains(map.get(PropertyNameUtils.getFullName(getResType(), "res_ins_id")))) {
                addDatasNew.add(map);
                resultSet.add(map.get(PropertyNameUtils.getFullName(getResType(), "res_ins_id")));
            }
        });
        return addDatasNew;
    }

    /**
     *
     * @param addDatas addDatas
     * @param returnMap base mapping of the a end
     * @param zEndKeyValue zEndKeyValue
     */
    private void setFullNameReturnMap(List<Map<String, Object>> addDatas, Map<String, Object> returnMap,
                                      Map<String, Object> zEndKeyValue) {
        // Copying the template gives each far end of one link an independent row with the same
        // A-end fields.
        Map<String, Object> returnMapZ = new HashMap<>(returnMap);
        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), Z_END_DEVICE_ID),
                zEndKeyValue.get(Z_END_DEVICE_ID));
        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), Z_END_DEVICE_NAME),
                zEndKeyValue.get(Z_END_DEVICE_NAME));
        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), Z_END_INTERFACE_ID),
                     zEndKeyValue.get(Z_END_INTERFACE_ID));
        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), Z_END_INTERFACE_NAME),
                     zEndKeyValue.get(Z_END_INTERFACE_NAME));
        // Joins A device, A interface, Z device and Z interface names with hyphens, null as blank;
        // e.g. NE1, GE0/0/1, NE2 and no Z interface give "NE1-GE0/0/1-NE2-".
        String showName = Objects.toString(returnMapZ.get(PropertyNameUtils.getFullName(getResType(), A_END_DEVICE_NAME)), "")
                          + "-" + Objects.toString(returnMapZ.get(
                            PropertyNameUtils.getFullName(getResType(), A_END_INTERFACE_NAME)), "") + "-"
                          + Objects.toString(returnMapZ.get(
                            PropertyNameUtils.getFullName(getResType(), Z_END_DEVICE_NAME)), "") + "-"
                          + Objects.toString(returnMapZ.get(
                            PropertyNameUtils.getFullName(getResType(), Z_END_INTERFACE_NAME)), "");

        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), SHOW_NAME), showName);
        long commonLongID;
        // The ID is generated from the show name and written as both uuid and res_ins_id, the key
        // getDistinctData deduplicates on.
        try {
            commonLongID = IDGenerate.getCommonLongID(showName);
        } catch (ServiceException e) {
            LOGGER.error("IDGenerate fail! ");
            // On ID generation failure only this far end is dropped; other far ends and links
            // continue.
            return;
        }
        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), UUID), commonLongID);
        returnMapZ.put(PropertyNameUtils.getFullName(getResType(), "res_ins_id"), commonLongID);
        addDatas.add(returnMapZ);
    }

    /**
     *
     * @param uuid2NeInfMap interface uuid and its Keyvalues
     * @param discreteKeyValue Keyvalues of discrete
     * @return  result map
     */
    private Map<String, Object> getResultMap(Map<String, Map<String, Object>> uuid2NeInfMap,
                                     Map<String, Object> discreteKeyValue) {
        // Base fields: monitored flag 1, link type L2LINK, A-end device and interface from the FDN
        // lookups, and commonuuid from the source resId key, which differs from res_id.
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put(PropertyNameUtils.getFullName(getResType(), "ismonitored"), 1);
        returnMap.put(PropertyNameUtils.getFullName(getResType(), "linkType"), "L2LINK");
        returnMap.put(PropertyNameUtils.getFullName(getResType(), A_END_DEVICE_ID),
                    discreteKeyValue.get(A_END_DEVICE_ID));
        returnMap.put(PropertyNameUtils.getFullName(getResType(), A_END_INTERFACE_ID),
                    discreteKeyValue.get(A_END_INTERFACE_ID));
        returnMap.put(PropertyNameUtils.getFullName(getResType(), A_END_DEVICE_NAME),
                                     discreteKeyValue.get(A_END_DEVICE_NAME));
        returnMap.put(PropertyNameUtils.getFullName(getResType(), A_END_INTERFACE_NAME),
                                     discreteKeyValue.get(A_END_INTERFACE_NAME));
        returnMap.put(PropertyNameUtils.getFullName(getResType(), "commonuuid"), discreteKeyValue.get("resId"));
        // A missing A-end interface UUID is looked up as the key "null"; when InvBuilder's table
        // has an entry, its devName and showName replace the A-end names set above while the IDs
        // stay.
        Map<String, Object> infInfo = uuid2NeInfMap.get(Objects.toString(discreteKeyValue.get(A_END_INTERFACE_UUID)));
        if (!MapUtils.isEmpty(infInfo)) {
            returnMap.put(PropertyNameUtils.getFullName(getResType(), A_END_DEVICE_NAME), infInfo.get("devName"));
            returnMap.put(PropertyNameUtils.getFullName(getResType(), A_END_INTERFACE_NAME),
                                         infInfo.get(SHOW_NAME));
        }
        return returnMap;
    }

    /**
     *
     * @param list list of anlys
     * @return mapping discretelink keyvalues
     */
    private Map<String, Map<String, Object>> getDiscreteLinkData(List<Map<String, Object>> list) {
        LOGGER.warn("getDiscreteLinkData mapping from AI");
        // The simplified maps built here are enriched in place by setNeInf2DiscreteLink and then
        // returned.
        List<Map<String, Object>> srcSimpleKeyValueMaps =
                PropertyNameUtils.getSrcSimpleKeyValueMaps(EnumAIResTypeTemp.DISCRETELINK.getResType(), list);
        // Both ends' NE FDNs go into one distinct list, so a single inventory query serves A and Z
        // ends; an absent FDN enters the list as an empty string.
        List<String> neFdnList =
                srcSimpleKeyValueMaps.stream().flatMap(map -> Stream.of(String.valueOf(
                        map.getOrDefault("cInDomainNE", "")), String.valueOf(map.getOrDefault("cOutDomainNE", ""))))
                        .distinct().collect(Collectors.toList());
        // NE rows are queried by dsrcResID and re-keyed by that FDN in getFdn2KeyValues.
        Map<String, Map<String, Object>> anlyNeDatas =
                DomainTypeUtil.queryInventory(EnumAnlyResType.NE.toString(), "dsrcResID", neFdnList, null);
        Map<String, Map<String, Object>> fdn2KeyValuesNe = getFdn2KeyValues(anlyNeDatas);

        // Only the A-end interface FDN is queried here.
        List<String> interfaceFdnList = srcSimpleKeyValueMaps.stream()
                .flatMap(map -> Stream.of(String.valueOf(map.getOrDefault("cInDomainFDN", "")))).distinct()
                .collect(Collectors.toList());

        Map<String, Map<String, Object>> anlyIpinterfaceDatas =
                DomainTypeUtil.queryInventory(EnumAnlyResType.IPInterface.toString(), "dsrcResID", interfaceFdnList,
                        null);
        Map<String, Map<String, Object>> fdn2KeyValuesIpinterface = getFdn2KeyValues(anlyIpinterfaceDatas);

        setNeInf2DiscreteLink(srcSimpleKeyValueMaps, fdn2KeyValuesNe, fdn2KeyValuesIpinterface);
        LOGGER.warn("set ne and interface data success!");
        // Keyed by the res_id value as text; links sharing a res_id keep the later one, and a
        // missing res_id becomes the key "null".
        return srcSimpleKeyValueMaps.stream()
                .collect(Collectors.toMap(map -> String.valueOf(map.get(RES_ID)), Function.identity(), (k1, k2) -> k2));
    }

    /**
     *
     * @param srcSimpleKeyValueMaps discretelink keyvalues
     * @param fdn2KeyValuesNe       ne fdn keyvalues
     * @param fdn2KeyValuesIpinterface  ipinterface fdn keyvalues
     */
    private void setNeInf2DiscreteLink(List<Map<String, Object>> srcSimpleKeyValueMaps,
            Map<String, Map<String, Object>> fdn2KeyValuesNe, Map<String, Map<String, Object>> fdn2KeyValuesIpinterface) {
        for (Map<String, Object> srcSimpleKeyValueMap : srcSimpleKeyValueMaps) {
            // An absent key is read as the text "null", which matches only an inventory row whose
            // own dsrcResID is also absent.
            String aNeFdn = String.valueOf(srcSimpleKeyValueMap.getOrDefault("cInDomainNE", null));
            String zNeFdn = String.valueOf(srcSimpleKeyValueMap.getOrDefault("cOutDomainNE", null));
            String aIpinterfaceFdn = String.valueOf(srcSimpleKeyValueMap.getOrDefault("cInDomainFDN", null));
            String zIpinterfaceFdn = String.valueOf(srcSimpleKeyValueMap.getOrDefault("cOutDomainNE", null));
            // Each lookup falls back to an empty map, so an unmatched FDN stores null instead of
            // failing; IDs come from res_ins_id and names from showName.
            srcSimpleKeyValueMap.put(A_END_DEVICE_ID,
                    fdn2KeyValuesNe.getOrDefault(aNeFdn, Collections.emptyMap()).get("res_ins_id"));
            srcSimpleKeyValueMap.put(A_END_DEVICE_NAME,
                    fdn2KeyValuesNe.getOrDefault(aNeFdn, Collections.emptyMap()).get(SHOW_NAME));
            srcSimpleKeyValueMap.put(Z_END_DEVICE_ID,
                    fdn2KeyValuesNe.getOrDefault(zNeFdn, Collections.emptyMap()).get("res_ins_id"));
            srcSimpleKeyValueMap.put(Z_END_DEVICE_NAME,
                    fdn2KeyValuesNe.getOrDefault(zNeFdn, Collections.emptyMap()).get(SHOW_NAME));
            srcSimpleKeyValueMap.put(A_END_INTERFACE_ID,
                    fdn2KeyValuesIpinterface.getOrDefault(aIpinterfaceFdn, Collections.emptyMap()).get("res_ins_id"));
            srcSimpleKeyValueMap.put(A_END_INTERFACE_NAME,
                    fdn2KeyValuesIpinterface.getOrDefault(aIpinterfaceFdn, Collections.emptyMap()).get(SHOW_NAME));
            srcSimpleKeyValueMap.put(Z_END_INTERFACE_ID,
                    fdn2KeyValuesIpinterface.getOrDefault(zIpinterfaceFdn, Collections.emptyMap()).get("res_ins_id"));
            srcSimpleKeyValueMap.put(Z_END_INTERFACE_NAME,
                    fdn2KeyValuesIpinterface.getOrDefault(zIpinterfaceFdn, Collections.emptyMap()).get(SHOW_NAME));
        }
    }

    private Map<String, Map<String, Object>> getFdn2KeyValues(Map<String, Map<String, Object>> anlyDatas) {
        // A null or empty query result gives an immutable empty map, which callers only read.
        if (MapUtils.isEmpty(anlyDatas)) {
            return Collections.emptyMap();
        }
        // Re-keys rows from their inventory key to their dsrcResID as text; rows sharing a
        // dsrcResID keep the later one.
        return anlyDatas.entrySet().stream()
                .collect(Collectors.toMap(entry -> String.valueOf(entry.getValue().get("dsrcResID")),
                        Map.Entry::getValue, (key1, key2) -> key2));
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        ResChgResult resChgResult = new ResChgResult();
        // Collector-owned updates skip conversion: the list is filtered by
        // AnlyArrayUtils.filterOwnerName with the ANLY.DiscreteLink owner name and returned as
        // update data.
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            resChgResult.setUpdateDatas(AnlyArrayUtils.filterOwnerName("ANLY.DiscreteLink", list, true));
            return resChgResult;
        }
        if (invResType.equals(EnumAIResTypeTemp.DISCRETELINK.getResType())) {
            // ConvertContext maps the AI update onto this handler's ANLY type.
            ConvertContext context = new ConvertContext(invResType, EnumChangeType.UPDATE, list, getResType());
            return context.toResChgResult();
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        // Deletes have no collector branch; only AI DiscreteLink input is converted.
        if (invResType.equals(EnumAIResTypeTemp.DISCRETELINK.getResType())) {
            ConvertContext context = new ConvertContext(invResType, EnumChangeType.DELETE, list, getResType());
            return context.toResChgResult();
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Returns null, not an empty result.
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * get device type
     * @param productType 产品型号
     * @return 设备类型
     */
    private String devType(String productType) {
        // Order matters: containing ATN or CX wins, then an NE prefix, then RTN; e.g. NE40E gives
        // IP, RTN950 gives RTN, NE-RTN gives IP because the prefix test runs first, and anything
        // else gives null.
        if (productType.contains("ATN") || productType.contains("CX")) {
            return "IP";
        }
        if (productType.startsWith("NE")) {
            return "IP";
        }
        if (productType.contains("RTN")) {
            return "RTN";
        }
        return null;
    }

    /**
     * 获取满足条件的数据
     *
     * @param resType resType
     * @param attrs 查询列
     * @param queryParam 查询参数
     * @param dsrcIDList dsrcIDList
     * @return 满足条件的数据
     */
    public List<Map<String, Object>> getGPInv(String resType, List<String> attrs, Map<String, Object> queryParam,
                                               List<String> dsrcIDList) {
        // The list stays empty when a query fails, because rows are copied into it only after all
        // pages are fetched.
        List<Map<String, Object>> result = new ArrayList<>();
        try {
            // Page 1 also supplies the total count that bounds the loop.
            PerfInvDatas perfInvDatas = PerfInvService.queryInventory(resType, SIZE_PER_PAGE, 1, queryParam, attrs,
                    null, null, dsrcIDList, null);
            // Pages are merged into one map keyed by resource, so a row repeated across pages is
            // kept once; 1 is only the initial capacity.
            Map<String, Map<String, Object>> data = new HashMap<>(1);
            data.putAll(perfInvDatas.getDatas());
            // Fetches page pageNum+1 while the total exceeds pageNum full pages; e.g. 7000 rows:
            // 7000 > 3000 fetches page 2, 7000 > 6000 fetches page 3, 7000 > 9000 stops, three
            // queries in all.
            for (int pageNum = 1; perfInvDatas.getTotalCount() > (pageNum * SIZE_PER_PAGE); pageNum++) {
                PerfInvDatas tmpInv = PerfInvService.queryInventory(resType, SIZE_PER_PAGE, pageNum + 1, queryParam,
                        attrs, null, null, dsrcIDList, null);
                data.putAll(tmpInv.getDatas());
            }
            // DomainTypeUtil.addLongId2Result fills the returned list from the merged map.
            DomainTypeUtil.addLongId2Result(result, data);
        } catch (ServiceException e) {
            LOGGER.warn("get data error", e);
        }
        return result;
    }

    /**
     * 放入对端设备的接口信息
     *
     * @param endData endData
     * @param neID 对端设备id
     * @param portInfo portInfo
     * @param productType 产品型号
     */
    private void putInterface(Map<String, Object> endData, String neID, String portInfo, String productType) {
        // Without a product type no device type can be derived, so the entry keeps only whatever
        // device fields it already has.
        if (StringUtils.isEmpty(productType)) {
            return;
        }
        // Port text is split on slashes, e.g. GE0/0/1 into GE0, 0 and 1, and the parts go to the
        // IP or RTN builder with the columns uuid, dsrcResID, showName and devID.
        String[] bits = portInfo.split("/");
        String[] interfaceInfo = {UUID, "dsrcResID", SHOW_NAME, DEV_ID};
        Map<String, Object> qryParas = new HashMap<>();
        // An empty device ID is replaced by the literal nodata_neid so the devID filter is still
        // set.
        qryParas.put(DEV_ID, StringUtils.isEmpty(neID) ? "nodata_neid" : neID);
        // A null device type matches neither branch below, so no interface is added.
        String deviceType = devType(productType);
        if ("IP".equals(deviceType)) {
            InvBuilder.putIp(endData, neID, bits, interfaceInfo, qryParas);
        } else if ("RTN".equals(deviceType)) {
            InvBuilder.putRtn(endData, neID, bits, interfaceInfo, qryParas);
        }
    }

    /**
     * 根据ip地址或mac从接口、ne设备和Nodeb中获取对端数据
     * @param cOutDomainIP cOutDomainIP
     * @param cOutDomainPortCli cOutDomainPortCli
     * @param ipInterfaceDataMap ipInterfaceDataMap
     * @param neDataMap neDataMap
     * @param nodebDataMap nodebDataMap
     * @return endData
     */
    private List<Map<String, Object>> getEndData(String cOutDomainIP, String cOutDomainPortCli,
            Map<String, List<Map<String, Object>>> ipInterfaceDataMap,
            Map<String, List<Map<String, Object>>> neDataMap, Map<String, List<Map<String, Object>>> nodebDataMap) {
        LOGGER.warn("cOutDomainIP:{}. cOutDomainPortCli {}", cOutDomainIP, cOutDomainPortCli);
        List<Map<String, Object>> endData = new ArrayList<>();
        // With no peer address there is no far end, so the caller adds no row for this link.
        if (StringUtils.isEmpty(cOutDomainIP)) {
            LOGGER.error("the cOutDomainIP is null, will return empty map");
            return endData;
        }
        String[] temp = cOutDomainIP.split(",");
        String ipAddress = "";
        if (temp.length > 1) {
            ipAddress = temp[1];
        }
        if (StringUtils.isNotEmpty(ipAddress)) {
            String productType = "";
            // Lookup order is IP interface, then NE management IP, then NodeB; the first table
            // with entries for this IP decides, even if no row inside matches exactly.
            List<Map<String, Object>> ipInterfaceData = ipInterfaceDataMap.get(ipAddress);
            if (CollectionUtils.isNotEmpty(ipInterfaceData)) {
                // productType is passed as empty and replaced inside by the matched row's value.
                setipInterfaceData(cOutDomainPortCli, endData, ipAddress, productType, ipInterfaceData);
                return endData;
            }
            List<Map<String, Object>> neData = neDataMap.get(ipAddress);
            if (CollectionUtils.isNotEmpty(neData)) {
                Map<String, Object> neTemp = getByManageIp(cOutDomainPortCli, ipAddress, productType, neData);
                endData.add(neTemp);
                return endData;
            }
            // The NodeB branch may add zero or several entries.
            putNodebByIp(nodebDataMap, endData, ipAddress);
            return endData;
        } else {
            // The MAC branch always adds exactly one entry, possibly empty.
            String mac = temp[0];
            putByMac(cOutDomainPortCli, neDataMap, endData, mac);
            return endData;
        }
    }

    /**
     *
     * @param cOutDomainPortCli cOutDomainPortCli
     * @param endData endData
     * @param ipAddress ipAddress
     * @param prodType product type
     * @param ipInterfaceData ipinterface data
     */
    private void setipInterfaceData(String cOutDomainPortCli, List<Map<String, Object>> endData, String ipAddress,
                                        String prodType, List<Map<String, Object>> ipInterfaceData) {
        Map<String, Object> neIpinterface = new HashMap<>();
        String productType = prodType;
        // The first row whose ipAddress equals the IP wins; its devID and devName become the Z-end
        // device.
        for (Map<String, Object> map : ipInterfaceData) {
            String interIP = Objects.toString(map.get("ipAddress"), "");
            if (interIP.equals(ipAddress)) {
                neIpinterface.put(Z_END_DEVICE_ID, map.get(DEV_ID));
                neIpinterface.put(Z_END_DEVICE_NAME, map.get("devName"));
                productType = Objects.toString(map.get("productType"), "");
                break;
            }
        }
        // With no match the map stays empty and productType blank, so putInterface returns early
        // and an empty far end is still added.
        String neID = Objects.toString(neIpinterface.get(Z_END_DEVICE_ID), "");
        putInterface(neIpinterface, neID, cOutDomainPortCli, productType);
        endData.add(neIpinterface);
    }

    /**
     *
     * @param cOutDomainPortCli cOutDomainPortCli
     * @param ipAddress ipAddress
     * @param productType product type
     * @param neData nedata
     * @return neTemp
     */
    private Map<String, Object> getByManageIp(String cOutDomainPortCli, String ipAddress, String productType,
                                   List<Map<String, Object>> neData) {
        String productTypeOrName = productType;
        Map<String, Object> neTemp = new HashMap<>();
        // There is no break, so when several rows carry the IP, the last one's UUID, show name and
        // productName are used.
        for (Map<String, Object> map : neData) {
            String neIP = Objects.toString(map.get("ipAddress"), "");
            if (neIP.equals(ipAddress)) {
                neTemp.put(Z_END_DEVICE_ID, map.get(UUID));
                neTemp.put(Z_END_DEVICE_NAME, map.get(SHOW_NAME));
                // For NE rows productName, not productType, is what devType classifies.
                productTypeOrName = Objects.toString(map.get("productName"), "");
            }
        }
        String neID = Objects.toString(neTemp.get(Z_END_DEVICE_ID), "");
        putInterface(neTemp, neID, cOutDomainPortCli, productTypeOrName);
        return neTemp;
    }

    /**
     *
     * @param cOutDomainPortCli cOutDomainPortCli
     * @param neDataMap neDataMap
     * @param endData endData
     * @param mac mac
     */
    private void putByMac(String cOutDomainPortCli, Map<String, List<Map<String, Object>>> neDataMap,
                           List<Map<String, Object>> endData, String mac) {
        String productType = null;
        // Searches every NE list regardless of its IP key, comparing mac case-insensitively; a row
        // without mac compares as the text "null".
        List<Map<String, Object>> data = neDataMap.values().stream()
                .flatMap(Collection::stream)
                .filter(ne -> Objects.toString(ne.get("mac")).equalsIgnoreCase(mac))
                .collect(Collectors.toList());
        Map<String, Object> macNeTemp = new HashMap<>();
        if (CollectionUtils.isNotEmpty(data)) {
            // Only the first matching NE is used.
            macNeTemp.put(Z_END_DEVICE_ID, data.get(0).get(UUID));
            macNeTemp.put(Z_END_DEVICE_NAME, data.get(0).get(SHOW_NAME));
            productType = Objects.toString(data.get(0).get("productName"), "");
        }
        String neID = Objects.toString(macNeTemp.get(Z_END_DEVICE_ID), "");
        // productType stays null when nothing matched, so putInterface returns at its empty check
        // and an empty entry is added.
        putInterface(macNeTemp, neID, cOutDomainPortCli, productType);
        endData.add(macNeTemp);
    }

    private void putNodebByIp(Map<String, List<Map<String, Object>>> nodebDataMap, List<Map<String, Object>> endData,
            String ipAddress) {
        // Each NodeB whose manageIpAddr equals the IP becomes its own far end with device ID and
        // name only; NodeBs get no interface lookup.
        List<Map<String, Object>> nodebData = nodebDataMap.get(ipAddress);
        if (CollectionUtils.isNotEmpty(nodebData)) {
            for (Map<String, Object> map : nodebData) {
                Map<String, Object> nodebTemp = new HashMap<>();
                String nodebIP = Objects.toString(map.get("manageIpAddr"), "");
                if (nodebIP.equals(ipAddress)) {
                    nodebTemp.put(Z_END_DEVICE_ID, map.get(UUID));
                    nodebTemp.put(Z_END_DEVICE_NAME, map.get(SHOW_NAME));
                    endData.add(nodebTemp);
                }
            }
        }
    }

}
