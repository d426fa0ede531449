/*
 * Resolves and caches inventory rows used when building discrete link data. The static helpers
 * search IPInterface or RTN_ETHPort rows, one query per dsrcID from getAllU2AServiceItem, for a
 * row on a given NE whose dsrcResID fields match split input. They copy its uuid and showName into
 * endData as the z-end interface ID and name. An instance queries through the
 * DiscreteLinkChgHandler it is built with: setDiscreteLink must come before invoke(), which fills
 * the lookup maps, and the getters are meaningful only after invoke().
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.pubbean.ems.ServiceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;

class InvBuilder {
    private static final Logger LOGGER = OssLogFactory.getLogger(DiscreteLinkChgHandler.class);

    /**
     * NUM_2 indexes the third "|" part of a PP value, NUM_3 is the fewest parts putIp accepts and
     * NUM_5 the fewest putRtn accepts.
     */
    private static final int NUM_2 = 2;
    private static final int NUM_3 = 3;
    private static final int NUM_5 = 5;

    /**
     * Column names read from and written to inventory row maps.
     */
    public static final String DEV_ID = "devID";

    public static final String SHOW_NAME = "showName";

    public static final String Z_END_INTERFACE_NAME = "zEndInterfaceName";

    public static final String UUID = "uuid";

    public static final String Z_END_INTERFACE_ID = "zEndInterfaceID";

    public static final String IP_ADDRESS = "ipAddress";

    /**
     * Supplies getGPInv for every instance-side query.
     */
    private final DiscreteLinkChgHandler discreteLinkChgHandler;

    /**
     * LoopBack0 IPInterface rows grouped by ipAddress; null until invoke() runs.
     */
    private Map<String, List<Map<String, Object>>> ipInterfaceData;

    /**
     * NE rows grouped by ipAddress; null until invoke() runs.
     */
    private Map<String, List<Map<String, Object>>>  neData;

    /**
     * Nodeb rows grouped by manageIpAddr rather than ipAddress; null until invoke() runs.
     */
    private Map<String, List<Map<String, Object>>> nodebData;

    /**
     * Starts as an empty map so invoke() works even if setDiscreteLink is never called.
     */
    private Map<String, Map<String, Object>> discreteLink;

    /**
     * Interface rows keyed by res_ins_id; stays null when discreteLink is empty at invoke() time.
     */
    private Map<String, Map<String, Object>> uuid2NeInfMap;

    InvBuilder(DiscreteLinkChgHandler discreteLinkChgHandler) {
        this.discreteLinkChgHandler = discreteLinkChgHandler;
        discreteLink = new HashMap<>();
    }

    /**
     * Put the id and name of the matching IPInterface of the ne into endData
     *
     * @param endData aEndInv or zEndInv
     * @param neID aEndNeID or zEndNeID
     * @param bits data by split
     * @param interfaceInfo interface by split
     * @param qryParas query parameters
     */
    public static void putIp(Map<String, Object> endData, String neID, String[] bits, String[] interfaceInfo,
                             Map<String, Object> qryParas)  {
        //get all u2a serviceitem from ems
        List<String> dsrcIDList = getAllU2AServiceItem();
        // Each dsrcID gets its own query, and the method returns at the first matching row across
        // all of them, leaving endData untouched if none match.
        for (String dsrcID : dsrcIDList) {
            List<String> interfaceInfoList = Arrays.asList(interfaceInfo);
            String iptype = "tpType";
            // This writes tpType=PP into the caller's map, so the change stays visible after the
            // call.
            qryParas.put(iptype, "PP");
            List<Map<String, Object>> neData = DomainTypeUtil.getGPInv("IPInterface", interfaceInfoList, qryParas,
                    Arrays.asList(dsrcID));
            for (Map<String, Object> entry : neData) {
                Map<String, String> paraMap = getParaMap(entry);
                // Rows without a PP key are skipped here, before continueCondition splits the PP
                // value.
                if (!paraMap.containsKey("PP")) {
                    continue;
                }
                String firstNo = paraMap.get("S");
                String secondNo = paraMap.get("SS");
                if (continueCondition(paraMap, firstNo, secondNo)) {
                    continue;
                }
                String devID = Objects.toString(entry.get(DEV_ID), "");
                // A row matches only when it is on neID, S equals bits[0], SS equals bits[1] and the
                // third PP part equals bits[2]; bits must hold at least three elements.
                if (devID.equals(neID) && firstNo.equals(bits[0])
                        && secondNo.equals(bits[1]) && paraMap.get("PP").split("\\|")[NUM_2].equals(bits[NUM_2])) {
                    // Example: dsrcResID "S=1,SS=2,PP=a|b|3" on neID with bits {"1","2","3"}
                    // matches, so the row's uuid and showName are stored.
                    endData.put(Z_END_INTERFACE_ID, entry.get(UUID));
                    endData.put(Z_END_INTERFACE_NAME, entry.get(SHOW_NAME));
                    return;
                }
            }
        }
    }

    /**
     * Parses "key=value,key=value" from dsrcResID; an empty or missing value yields an empty map.
     * A later duplicate key overwrites an earlier one, only the text before a second "=" is kept,
     * and a pair without "=" throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> getParaMap(Map<String, Object> entry) {
        Map<String, String> paraMap = new HashMap<>();
        String dsrcResID = Objects.toString(entry.get("dsrcResID"), "");
        if (StringUtils.isEmpty(dsrcResID)) {
            return paraMap;
        }
        String[] bitsInfo = dsrcResID.split(",");
        for (String info : bitsInfo) {
            String[] temp = info.split("=");
            paraMap.put(temp[0], temp[1]);
        }
        return paraMap;
    }

    /**
     * Returns true when the row must be skipped: PP has fewer than three parts, or S, SS or the
     * third part is empty. String.split drops trailing empty parts, so "a|b|" counts as two parts.
     */
    private static boolean continueCondition(Map<String, String> paraMap, String firstNo, String secondNo) {
        String[] thirdNoTemp = paraMap.get("PP").split("\\|");
        if (thirdNoTemp.length < NUM_3) {
            return true;
        }
        String thirdNo = thirdNoTemp[NUM_2];
        return StringUtils.isEmpty(firstNo) || StringUtils.isEmpty(secondNo) || thirdNo.isEmpty();
    }

    /**
     * Get RTN_ETHPort data of the neID
     *
     * @param endData aEndInv or zEndInv
     * @param neID aEndNeID or zEndNeID
     * @param bits data by split
     * @param interfaceInfo interface by split
     * @param qryParas query parameters
     */
    public static void putRtn(Map<String, Object> endData, String neID, String[] bits, String[] interfaceInfo,
                              Map<String, Object> qryParas) {
        // get dsrcid from ems
        List<String> dsrcIDList = getAllU2AServiceItem();
        for (String dsrcID : dsrcIDList) {
            // Unlike putIp, no tpType is added; qryParas is used as passed.
            List<Map<String, Object>> neData = DomainTypeUtil.getGPInv("RTN_ETHPort", Arrays.asList(interfaceInfo),
                    qryParas, Arrays.asList(dsrcID));
            for (Map<String, Object> entry : neData) {
                Map<String, String> paraMap = getParaMap(entry);
                if (!paraMap.containsKey("PP")) {
                    continue;
                }
                String firstNo = paraMap.get("S");
                String[] secondTemp = paraMap.get("PP").split("\\|");
                // RTN rows need at least five PP parts; the fourth part (index 3) is compared with
                // bits[2], and bits[1] is not used.
                if (secondTemp.length < NUM_5) {
                    continue;
                }
                String secondNo = secondTemp[3];
                if (StringUtils.isNotEmpty(firstNo) && !secondNo.isEmpty()) {
                    String devID = Objects.toString(entry.get(DEV_ID), "");
                    // Example: S=1 and PP "a|b|c|7|e" on neID match bits {"1", anything, "7"}.
                    if (devID.equals(neID) && firstNo.equals(bits[0])
                            && secondNo.equals(bits[NUM_2])) {
                        endData.put(Z_END_INTERFACE_ID, entry.get(UUID));
                        endData.put(Z_END_INTERFACE_NAME, entry.get(SHOW_NAME));
                        return;
                    }
                }
            }
        }
    }

    /**
     * get all u2a ServiceItem from ems
     * return: a list contain dsrcID
     */
    public static List<String> getAllU2AServiceItem() {
        List<String> dsrcIDList = new ArrayList<>();
        List<ServiceItem> serviceItems ;
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            // Sent with empty parameters; each returned ServiceItem contributes its emsID, and a
            // null emsID becomes an empty string.
            RestfulResponse response = RestfulProxy.get("/rest/misara/svc-sysconfig/v1/ems/ipfpmsrv",
                    restfulParametes);
            serviceItems = JsonUtil.jsonToList(response.getResponseContent(), ServiceItem.class);
            if (!AnlyCollectionUtils.isEmpty(serviceItems)) {
                for (ServiceItem service : serviceItems) {
                    String emsID = Objects.toString(service.getEmsID(), "");
                    dsrcIDList.add(emsID);
                }
            }
        } catch (ServiceException e) {
            LOGGER.error("Get Service item from EMS FAILED", e);
        }
        // fall back to the default dsrcID
        if (dsrcIDList.isEmpty()) {
            // Covers both a failed call and an empty response, so callers always loop at least
            // once.
            dsrcIDList.add("2");
        }
        return dsrcIDList;
    }

    public Map<String, List<Map<String, Object>>> getIpInterfaceData() {
        return ipInterfaceData;
    }

    public Map<String, List<Map<String, Object>>> getNeData() {
        return neData;
    }

    public Map<String, List<Map<String, Object>>> getNodebData() {
        return nodebData;
    }

    public Map<String, Map<String, Object>> getDiscreteLink() {
        return discreteLink;
    }

    public Map<String, Map<String, Object>> getUuid2NeInfMap() {
        return uuid2NeInfMap;
    }

    /**
     * Runs three full-table queries and, when discreteLink is non-empty, a batched interface
     * lookup, then returns this for chaining.
     */
    public InvBuilder invoke() {
        String[] ipinfprop = {"uuid","showName","devID","devIP","devName","ipAddress","productType"};
        Map<String, Object> ipInfQryParas = new HashMap<>();
        // Restricts the IPInterface query to rows whose showName is LoopBack0.
        ipInfQryParas.put("showName","LoopBack0");
        List<Map<String, Object>> tmpipInterfaceData =
                discreteLinkChgHandler.getGPInv("IPInterface", Arrays.asList(ipinfprop), ipInfQryParas, null);
        LOGGER.warn("query ipinterface inv size {}",tmpipInterfaceData.size());
        // A missing ipAddress becomes the key "null", and rows sharing a key are merged into one
        // list by mergerMethod.
        ipInterfaceData = tmpipInterfaceData.stream().
                collect(Collectors
                        .toMap(elem -> String.valueOf(elem.get(IP_ADDRESS)), elem -> {
                            // The list must be mutable because mergerMethod appends to it when
                            // keys collide.
                            List<Map<String, Object>> result = Lists.newArrayList();
                            result.add(elem);
                            return result;
                        }, mergerMethod()));

        String[] neprop = {"uuid", "showName", "ipAddress", "productName", "mac"};
        List<Map<String, Object>> tmpNeData = discreteLinkChgHandler.getGPInv("NE", Arrays.asList(neprop),
                new HashMap<>(), null);
        LOGGER.warn("query ne inv size {}",tmpNeData.size());
        neData = tmpNeData.stream().
                collect(Collectors.toMap(
                        map -> Objects.toString(map.get(IP_ADDRESS)),
                        obj -> {
                            List<Map<String, Object>> result = new ArrayList<>();
                            result.add(obj);
                            return result;
                        }, mergerMethod()));

        String[] nodebProp = {"uuid", "showName", "ipAddress","manageIpAddr"};
        List<Map<String, Object>> tmpNodebData =
                discreteLinkChgHandler.getGPInv("Nodeb", Arrays.asList(nodebProp), new HashMap<>(),null);
        LOGGER.warn("query nodeb inv size {}",tmpNodebData.size());
        nodebData = tmpNodebData.stream().
                collect(Collectors.toMap(
                        elem ->Objects.toString( elem.get("manageIpAddr")),
                        map -> {
                            List<Map<String, Object>> result = new ArrayList<>();
                            result.add(map);
                            return result;
                        }, mergerMethod()));
        LOGGER.warn(" devuser tmpNodeBData parse finish");
        LOGGER.warn("discreteLink :{}", JsonUtil.toJson(discreteLink));
        LOGGER.warn("discretelink is isEmpty{}",JsonUtil.toJson(AnlyMapUtils.isEmpty(discreteLink)));
        if (!AnlyMapUtils.isEmpty(discreteLink)) {
            LOGGER.warn("query DiscreteLink inv size {}",JsonUtil.toJson(discreteLink.size()));
            // Collects the distinct non-null aEndInterfaceID values; the set removes duplicates
            // before the batched query.
            List<String> neInfUuids = new ArrayList<>(discreteLink.values().stream()
                    .map(lld -> Objects.toString(lld.get("aEndInterfaceID"), null))
                    .filter(neInfUuid -> !Objects.isNull(neInfUuid))
                    .collect(Collectors.toSet()));
            uuid2NeInfMap = getNeInfByUuid(neInfUuids);
        }
        LOGGER.warn("query invinterface size {} ",JsonUtil.toJson(uuid2NeInfMap));
        return this;
    }

    /**
     * Appends the second list into the first and keeps the first, preserving row order per key.
     */
    private BinaryOperator<List<Map<String, Object>>> mergerMethod() {
        return (key1, key2) -> {
            key1.addAll(key2);
            return key1;
        };
    }

    /**
     * Looks up interfaces in batches of 200 uuids. For example, 450 uuids give the ranges 0–200,
     * 200–400 and 400–450, so three queries are made.
     */
    private Map<String, Map<String, Object>> getNeInfByUuid(List<String> neInfUuids) {
        LOGGER.warn("neInfUuids:{}", JsonUtil.toJson(neInfUuids));
        List<Map<String, Object>> neInfs = new ArrayList<>(neInfUuids.size());
        final int partitionSize = 200;
        if (!CollectionUtils.isEmpty(neInfUuids)) {
            // query the interfaces in batches
            for (int i = 0; i < neInfUuids.size(); i += partitionSize) {
                int endIndex = Math.min(i + partitionSize, neInfUuids.size());
                List<String> subNeInfUuids = neInfUuids.subList(i, endIndex);
                LOGGER.warn("i {} neInfUuids {}",i,subNeInfUuids.size());
                Map<String, Object> qryParas = new HashMap<>();
                // The whole batch list is passed as the uuid query value.
                qryParas.put(UUID, subNeInfUuids);
                List<Map<String, Object>> infInfo = discreteLinkChgHandler.getGPInv(
                        "IPInterface",Arrays.asList("showName", "devName", "devID"),qryParas,null);
                neInfs.addAll(infInfo);
            }
        }
        Map<String, Map<String, Object>> uuid2NeInfKeyValue = new HashMap<>(neInfUuids.size());
        // Rows are keyed by res_ins_id, and for a duplicate key the later row wins.
        uuid2NeInfKeyValue.putAll(neInfs.stream().collect(Collectors.toMap(
                map -> Objects.toString(map.get("res_ins_id")),
                map -> map,
                (key1, key2) -> key2
        )));
        return uuid2NeInfKeyValue;
    }

    /**
     * Must be called before invoke() to affect uuid2NeInfMap; the given map is stored by
     * reference.
     */
    public void setDiscreteLink(Map<String, Map<String, Object>> discreteLink) {
        this.discreteLink = discreteLink;
    }
}
