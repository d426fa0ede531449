/*
 * Pulls PE link resource IDs from the PMS service page by page, fetches link details from the
 * pelink service in batches, and turns each link into an attribute map for SQM. The public methods
 * form a chain in the order queryFdn, getResMaps, getPelinkFromIp, convertForSQM, since each one's
 * output feeds the next one's input. During conversion, SQM is queried for NE, IP interface,
 * Ethernet port, VRF and L3VPN service records. Link fields that hold source resource IDs are
 * replaced by the matching SQM uuids and display names. All methods are static and share no
 * mutable state.
 */
package com.huawei.nce.inv.selfgenerateinv;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.ResponseUtils;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.sqm.util.CommonInvUtils;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.idgen.IDGenerate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public final class PeLinkUtil {
    public static final String RES_NAME = "PELink";

    private static final Logger LOGGER = LoggerFactory.getLogger(PeLinkUtil.class);

    /**
     * Serves twice: as the HTTP status a pelink response must carry and as the result key queryFdn
     * uses for a successful listing.
     */
    private static final Integer OK = 200;

    /**
     * Batch size for getPelinkFromIp: at most this many resource IDs go into one pelink request.
     */
    private static final int BASE_SIZE = 200;

    // pms中获取每页的条数
    private static final int PAGE_SIZE = 5000;

    /**
     * Result key queryFdn uses when the PMS call reports a retCode other than "0".
     */
    private static final Integer NO = -1;

    private static final String GET_RESID_URL = "/rest/pmsservice/v1/getInstanceResIDByResType";

    private static final String GET_PELINK_URL = "/rest/vpncfsfulfillmentservice/v1/l3vpn-svcs/pelink";

    /**
     * Type pattern passed with List and PeLink to JsonUtil.fromJson so the pelink response body is
     * read as a list of PeLink.
     */
    private static final String TYPEREFERENCE_LIST_LIKE = "{0}<{1}>";

    private static final String SHOWNAME = "showName";

    private static final String AREA1 = "area1";

    private static final String AREA2 = "area2";

    private static final String AREA3 = "area3";

    private static final String IPINTERFACE = "IPInterface";

    /**
     * Source resource ID attribute: it is both the filter key for SQM queries and the field the
     * lookup maps are keyed by.
     */
    private static final String DSRC_RES_ID = "dsrcResID";

    private static final String L3VPN_SERVICE = "L3VPNService";

    /**
     * Initial capacity for the three query groups built by getQueryParam: NE, IPInterface and VRF.
     */
    private static final int QUERYMAP_CAPACITY = 3;

    private PeLinkUtil() {
    }

    /**
     * 通过PMS 获取PELink 的resID.
     *
     * @param queryParam queryParam
     * @return Map<Integer, List < String>>
     */
    public static Map<Integer, List<String>> queryFdn(Map<String, Object> queryParam) {
        // The same parameter object is reused for every page, and only its raw body changes. The
        // body is rebuilt from queryParam after pageNum is set, so the caller's map is left
        // holding the last page number.
        RestfulParametes restfulParam = new RestfulParametes();
        restfulParam.putHttpContextHeader("Content-Type", "application/json");
        Map<Integer, List<String>> result = Maps.newHashMap();
        List<String> fdnList = Lists.newArrayList();
        QueryResID map;
        try {
            // Pages start at 1 and run until a page returns fewer than PAGE_SIZE IDs. For example,
            // 12000 IDs take pages of 5000, 5000 and 2000, while exactly 10000 IDs need a third
            // request that comes back with fewer than 5000.
            for (int pageNum = 1; ; pageNum++) {
                queryParam.put("pageNum", pageNum);
                LOGGER.warn("queryParam is: {}", queryParam.toString());
                restfulParam.setRawData(JsonUtil.toJson(queryParam));
                RestfulResponse response =
                        new RestAdapter(RestfulBackendProxy.getRestful()).post(GET_RESID_URL, restfulParam);
                map = JsonUtil.fromJson(ResponseUtils.transferResponse(response), QueryResID.class);
                // Only retCode "0" counts as success. Any other value stops paging, with no OK list.
                if (!map.getRetCode().equals("0")) {
                    LOGGER.error("retCode is: {}. retMessage is: {}.", map.getRetCode(), map.getRetMessage());
                    result.put(NO, Collections.emptyList());
                    return result;
                }
                // IDs from every page accumulate in one list, in page order, with duplicates kept.
                fdnList.addAll(map.getResIDList());
                if (map.getResIDList().size() < PAGE_SIZE) {
                    LOGGER.warn("map getResIDList size is: {}", map.getResIDList().size());
                    break;
                }
            }
            // The success result holds one entry keyed by 200. Callers tell the outcomes apart by
            // the key: 200, -1, or no key at all when the catch below returns an empty map.
            result.put(OK, fdnList);
            LOGGER.warn("result end size is: {}", result.size());
            return result;
        } catch (ServiceException e) {
            LOGGER.error("query pelink resID failed!");
            result.put(NO, Collections.emptyList());
            return Collections.emptyMap();
        }
    }

    /**
     * 通过peLink的resId获取peLink的IP信息.
     *
     * @param lst lst
     * @return List<PeLink>
     */
    @SuppressWarnings({"checkstyle:MagicNumber"})
    public static List<PeLink> getPelinkFromIp(List<Map<String, String>> lst) {
        List<PeLink> peLinks = Lists.newArrayList();
        // Splits the list into full batches of BASE_SIZE plus a remainder. For example, 450 maps
        // give batchNum 2 and remainNum 50, so the requests cover 0–200, 200–400 and then 400–450.
        int batchNum = lst.size() / BASE_SIZE;
        int remainNum = lst.size() % BASE_SIZE;
        int currBatchNum = 0;
        do {
            // The last pass sends the remainder and returns. When the size is an exact multiple,
            // such as 400, the remainder slice is empty and serializes to "[]", so queryPeLinkInfo
            // skips the call. An empty input list likewise makes a single empty pass.
            if (currBatchNum == batchNum) {
                peLinks.addAll(queryPeLinkInfo(JsonUtil
                        .toJson(lst.subList(currBatchNum * BASE_SIZE, currBatchNum * BASE_SIZE + remainNum))));
                return peLinks;
            }
            // The pre-increment advances currBatchNum inside the subList bounds, so each slice
            // ends where the next one starts.
            peLinks.addAll(
                    queryPeLinkInfo(JsonUtil.toJson(lst.subList(currBatchNum * BASE_SIZE, ++currBatchNum * BASE_SIZE))));
        } while (currBatchNum <= batchNum);
        return peLinks;
    }

    /**
     * 重组PeLink的resId的参数List<Map>.
     *
     * @param resList resList
     * @return List<Map < String, String>>
     */
    public static List<Map<String, String>> getResMaps(List<String> resList) {
        // Each ID becomes its own single-entry map under "resId", the JSON shape the pelink
        // request body is built from. Order and duplicates follow the input.
        List<Map<String, String>> resMapList = Lists.newArrayList();
        for (String res : resList) {
            Map<String, String> resMap = Maps.newHashMapWithExpectedSize(1);
            resMap.put("resId", res);
            resMapList.add(resMap);
        }
        return resMapList;
    }

    /**
     * Posts one serialized batch to the pelink endpoint and parses the body as a PeLink list. A
     * service exception, a null response or a status other than 200 each yield an empty list, so
     * one failed batch drops only its own links.
     */
    private static List<PeLink> queryPeLinkInfo(String resIds) {
        // An empty batch is skipped before any request is built.
        if ("[]".equals(resIds)) {
            LOGGER.warn("queryPeLinkInfo resIds is empty");
            return Collections.emptyList();
        }
        RestfulParametes param = new RestfulParametes();
        param.putHttpContextHeader("Content-Type", "application/json");
        param.setRawData(resIds);
        LOGGER.warn("queryPeLinkInfo param is ,{}", JsonUtil.toJson(param));
        RestfulResponse response;
        try {
            response = new RestAdapter(RestfulBackendProxy.getRestful()).post(GET_PELINK_URL, param);
        } catch (ServiceException e) {
            LOGGER.error("selfGenerateInv ServiceException, {}", e.getMessage());
            return Collections.emptyList();
        }
        if (null == response || !OK.equals(response.getStatus())) {
            LOGGER.error("queryPeLinkInfo response is null or response status is not 200");
            return Collections.emptyList();
        }
        LOGGER.warn("queryPeLinkInfo resIds is {}.", resIds);
        return JsonUtil.fromJson(response.getResponseContent(), TYPEREFERENCE_LIST_LIKE, List.class, PeLink.class);
    }

    /**
     * 数据转换 将pelink的 list< PeLink>转成sqm需要的List<Map>.
     *
     * @param invList invList
     * @return List<Map < String, Object>>
     */
    public static List<Map<String, Object>> convertForSQM(List<PeLink> invList) {
        // A null or empty list returns without any SQM lookups.
        if (CollectionUtils.isEmpty(invList)) {
            return Collections.emptyList();
        }
        return convertBase(invList);
    }

    private static List<Map<String, Object>> convertBase(List<PeLink> invList) {
        // Resolves every referenced ID in bulk first, with one SQM query per resource type, and
        // then builds each output map from those lookups.
        Map<String, String> neMap = getFdn2UuidMap("NE", getQueryParam(invList).get("NE"));
        Map<String, String> ipInterfaceMap = getFdn2UuidMap(IPINTERFACE, getQueryParam(invList).get(IPINTERFACE));
        // Ethernet ports are looked up with the same ID list as IP interfaces, because an end's
        // interface ID may name either kind.
        Map<String, String> ethernetPortMap =
                getFdn2UuidMap("EthernetPort", getQueryParam(invList).get(IPINTERFACE));
        Map<String, String> vrfMap = getFdn2UuidMap("VRF", getQueryParam(invList).get("VRF"));
        Map<String, Map<String, String>> l3vpnMap = getAreaMap(invList);
        List<Map<String, Object>> convertList = new ArrayList<>(invList.size());
        try {
            for (PeLink peLink : invList) {
                Map<String, Object> convertMap = Maps.newHashMapWithExpectedSize(30);
                convertMap.put(SHOWNAME, peLink.getShowName());
                convertMap.put("ismonitored", "1");
                convertMap.put("dsrcID", "16384");
                convertMap.put("serviceName", peLink.getShowName());
                convertMap.put("serviceType", L3VPN_SERVICE);
                // Device names take two lookups in the NE map: first from source device ID to
                // uuid, then from "showName" plus that uuid to the display name.
                convertMap.put("aEndDeviceName", neMap.get(SHOWNAME + neMap.get(peLink.getAEndDeviceID())));
                convertMap.put("zEndDeviceName", neMap.get(SHOWNAME + neMap.get(peLink.getZEndDeviceID())));
                setPelinkArea(l3vpnMap, peLink, convertMap);
                convertMap.put("domainType", "ip");
                convertMap.put("solutionType", "2");
                // Device and VRF fields carry SQM uuids rather than the source IDs held in the
                // PeLink. An ID that SQM did not return leaves its field null.
                convertMap.put("aEndDeviceID", neMap.get(peLink.getAEndDeviceID()));
                convertMap.put("aEndIfIP", peLink.getAEndIfIP());
                String aEndInterfaceID = setAEndInterfaceID(ipInterfaceMap, ethernetPortMap, peLink, convertMap);
                // A link whose A-end interface matches neither an IP interface nor an Ethernet
                // port is left out of the result. The same holds for the Z end below.
                if (StringUtils.isEmpty(aEndInterfaceID)) {
                    LOGGER.error("aEndInterfaceID is null");
                    continue;
                }
                convertMap.put("aEndVrf", vrfMap.get(peLink.getAEndVrf()));
                convertMap.put("linkType", peLink.getLinkType());
                // res_ins_id is a numeric ID that IDGenerate derives from the link's resource ID,
                // and commonuuid embeds that resource ID between fixed markers.
                convertMap.put("res_ins_id", String.valueOf(IDGenerate.getCommonLongID(peLink.getResId())));
                convertMap.put("commonuuid", "~~16384~~" + peLink.getResId() + "@@16384@@");
                convertMap.put(DSRC_RES_ID, peLink.getResId());
                convertMap.put("zEndDeviceID", neMap.get(peLink.getZEndDeviceID()));
                convertMap.put("zEndIfIP", peLink.getZEndIfIP());
                String zEndInterfaceID = setZEndInterfaceID(ipInterfaceMap, ethernetPortMap, peLink, convertMap);
                if (StringUtils.isEmpty(zEndInterfaceID)) {
                    LOGGER.error("zEndInterfaceID is null");
                    continue;
                }
                convertMap.put("zEndVrf", vrfMap.get(peLink.getZEndVrf()));
                // Interface names are looked up in the IP interface map first and fall back to the
                // Ethernet port map.
                convertMap.put("aEndInterfaceName", ipInterfaceMap.getOrDefault(SHOWNAME + aEndInterfaceID,
                    ethernetPortMap.get(SHOWNAME + aEndInterfaceID)));
                convertMap.put("zEndInterfaceName", ipInterfaceMap.getOrDefault(SHOWNAME + zEndInterfaceID,
                    ethernetPortMap.get(SHOWNAME + zEndInterfaceID)));
                convertList.add(convertMap);
            }
            LOGGER.warn("convertList= {}", JsonUtil.toJson(convertList));
        } catch (ServiceException e) {
            LOGGER.error("convert failed!", e);
        }
        return convertList;
    }

    /**
     * Z-end counterpart of setAEndInterfaceID, with the same IP-interface-first rule and the same
     * empty-string signal.
     */
    private static String setZEndInterfaceID(Map<String, String> ipInterfaceMap, Map<String, String> ethernetPortMap,
            PeLink peLink, Map<String, Object> convertMap) {
        String zIpInterface = ipInterfaceMap.get(peLink.getZEndInterfaceID());
        String zEthernetPort = ethernetPortMap.get(peLink.getZEndInterfaceID());
        String zEndInterfaceID = zIpInterface == null ? zEthernetPort : zIpInterface;
        if (zEndInterfaceID == null) {
            return "";
        }
        convertMap.put("zEndInterfaceID", zEndInterfaceID);
        return zEndInterfaceID;
    }

    /**
     * Looks up the A-end source ID, preferring the IP interface uuid over the Ethernet port uuid,
     * stores it in convertMap and returns it. When neither map knows the ID it returns "" without
     * writing anything, and convertBase then skips the link.
     */
    private static String setAEndInterfaceID(Map<String, String> ipInterfaceMap, Map<String, String> ethernetPortMap,
            PeLink peLink, Map<String, Object> convertMap) {
        String ipInterface = ipInterfaceMap.get(peLink.getAEndInterfaceID());
        String ethernetPort = ethernetPortMap.get(peLink.getAEndInterfaceID());
        String aEndInterfaceID = ipInterface == null ? ethernetPort : ipInterface;
        if (aEndInterfaceID == null) {
            return "";
        }
        convertMap.put("aEndInterfaceID", aEndInterfaceID);
        return aEndInterfaceID;
    }

    private static void setPelinkArea(Map<String, Map<String, String>> l3vpnMap, PeLink peLink,
            Map<String, Object> convertMap) {
        // Areas come from the L3VPN service whose showName equals the link's showName. With no
        // such service, all three area fields are set to null.
        Map<String, String> l3vpnMapOrDefault = l3vpnMap.getOrDefault(peLink.getShowName(), Maps.newHashMap());
        convertMap.put(AREA1, l3vpnMapOrDefault.get(AREA1));
        convertMap.put(AREA2, l3vpnMapOrDefault.get(AREA2));
        convertMap.put(AREA3, l3vpnMapOrDefault.get(AREA3));
    }

    /**
     * Builds the dsrcResID filters for the NE, IPInterface and VRF lookups from both ends of every
     * link. IDs shared by several links, and null ends, are added as they are.
     */
    private static Map<String, Map<String, Object>> getQueryParam(List<PeLink> invList) {
        Map<String, Map<String, Object>> queryParamMap = new HashMap<>(QUERYMAP_CAPACITY);
        List<String> neList = Lists.newArrayList();
        List<String> interfaceList = Lists.newArrayList();
        List<String> vrfList = Lists.newArrayList();
        for (PeLink peLink : invList) {
            neList.add(peLink.getAEndDeviceID());
            neList.add(peLink.getZEndDeviceID());
            interfaceList.add(peLink.getAEndInterfaceID());
            interfaceList.add(peLink.getZEndInterfaceID());
            vrfList.add(peLink.getAEndVrf());
            vrfList.add(peLink.getZEndVrf());
        }
        Map<String, Object> queryNeParam = Maps.newHashMap();
        queryNeParam.put(DSRC_RES_ID, neList);
        queryParamMap.put("NE", queryNeParam);
        Map<String, Object> queryInterfaceParam = Maps.newHashMap();
        queryInterfaceParam.put(DSRC_RES_ID, interfaceList);
        queryParamMap.put(IPINTERFACE, queryInterfaceParam);
        Map<String, Object> queryVrfParam = Maps.newHashMap();
        queryVrfParam.put(DSRC_RES_ID, vrfList);
        queryParamMap.put("VRF", queryVrfParam);
        return queryParamMap;
    }

    /**
     * Packs two kinds of entry into one map: source resource ID to uuid, and "showName" plus uuid
     * to display name. For example, a row with dsrcResID D1, uuid U1 and showName PE-A gives D1 to
     * U1 and showNameU1 to PE-A.
     */
    private static Map<String, String> getFdn2UuidMap(String resType, Map<String, Object> queryParam) {
        Map<String, String> fdn2UuidMap = Maps.newHashMap();
        List<Map<String, Object>> resList = getResFromSQM(resType, "dsrcResID,showName,uuid,ismonitored", queryParam);
        LOGGER.warn("queryParam= {}", JsonUtil.toJson(queryParam));
        for (Map<String, Object> resListMap : resList) {
            Object uuid = resListMap.get("uuid");
            Object dsrcResID = resListMap.get(DSRC_RES_ID);
            // Rows lacking a uuid or a source ID are dropped, and a missing showName is stored as
            // an empty string. A later row with the same source ID overwrites an earlier one.
            if (uuid != null && dsrcResID != null) {
                fdn2UuidMap.put(dsrcResID.toString(), uuid.toString());
                fdn2UuidMap.put(SHOWNAME + uuid.toString(),
                        resListMap.get(SHOWNAME) != null ? resListMap.get(SHOWNAME).toString() : "");
            }
        }
        LOGGER.warn("resType= {}, fdn2UuidMap= {}", resType, JsonUtil.toJson(fdn2UuidMap));
        return fdn2UuidMap;
    }

    /**
     * getResFromSQM.
     *
     * @param resType    resType
     * @param attrs      attrs
     * @param queryParam queryParam
     * @return List<Map < String, Object>>
     */
    public static List<Map<String, Object>> getResFromSQM(String resType, String attrs,
            Map<String, Object> queryParam) {
        // Every inventory read in this class goes through this call with the same one-element
        // list. attrs names the comma-separated attributes to fetch, and queryParam carries the
        // attribute filters.
        List<String> all = Lists.newArrayList();
        all.add("2"); // 默认都为非Central类型
        List<Map<String, Object>> resList = CommonInvUtils.getGPInv(resType, attrs, queryParam, all);
        LOGGER.warn("{} size= {}, getDsrcResIDByUUID= {}", resType, resList.size(), JsonUtil.toJson(resList));
        return resList;
    }

    /**
     * getPelinkFromSQM.
     *
     * @param resName resName
     * @return List<Map < String, Object>>
     */
    public static List<Map<String, Object>> getPelinkFromSQM(String resName) {
        // Passes no filters and asks for the same four attributes that the lookup maps use.
        return getResFromSQM(resName, "dsrcResID,showName,uuid,ismonitored", Maps.newHashMap());
    }

    private static Map<String, Map<String, String>> getAreaMap(List<PeLink> invList) {
        // Queries L3VPN services by the links' showNames and keys their areas by showName. A
        // missing area attribute becomes an empty string, and rows without a showName are skipped.
        Map<String, Map<String, String>> fdn2UuidMap = new HashMap<>(invList.size());
        Map<String, Object> queryParam = new HashMap<>(1);
        List<String> showNameList = Lists.newArrayList();
        for (PeLink peLink : invList) {
            showNameList.add(peLink.getShowName());
        }
        queryParam.put(SHOWNAME, showNameList);
        List<Map<String, Object>> l3vpnList = getResFromSQM(L3VPN_SERVICE, "area1,area2,area3,showName", queryParam);
        LOGGER.warn("resType= {}, queryParam= {}", L3VPN_SERVICE, JsonUtil.toJson(queryParam));
        for (Map<String, Object> l3vpnListMap : l3vpnList) {
            Object showName = l3vpnListMap.get(SHOWNAME);
            if (showName != null) {
                Map<String, String> areaMap = new HashMap<String, String>(3);
                areaMap.put(AREA1, l3vpnListMap.getOrDefault(AREA1, "").toString());
                areaMap.put(AREA2, l3vpnListMap.getOrDefault(AREA2, "").toString());
                areaMap.put(AREA3, l3vpnListMap.getOrDefault(AREA3, "").toString());
                // Services that share a showName overwrite each other, so the last row wins.
                fdn2UuidMap.put(showName.toString(), areaMap);
            }
        }
        LOGGER.warn("resType= {}, fdn2UuidMap= {}", L3VPN_SERVICE, JsonUtil.toJson(fdn2UuidMap));
        return fdn2UuidMap;
    }
}
