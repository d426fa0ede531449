/*
 * Static helpers that query service and inventory records and reduce them to device sets, id maps,
 * id lists or per-device counts. L3VPN and PWE3 record lists come from QueryServiceHelper. Paged
 * resource queries come from InventoryAdaptor, whose data map's values are the records. Each
 * method logs its inputs and the result size at warn level through the quantity logger. An empty
 * record set gives an empty result.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.adapter.QueryServiceHelper;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QueryServiceUtil {

    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();

    /**
     * Column keys read from each PWE3 record map.
     */
    private final static String UUID = "UUID";

    private final static String A_END_DEVICE_NAME = "AENDDEVICENAME";

    private final static String Z_END_DEVICE_NAME = "ZENDDEVICENAME";

    private final static String CUSTOMER_SERVICE_TYPE = "CUSTOMERSERVICETYPE";

    /**
     * Private constructor; only the static methods are used.
     */
    private QueryServiceUtil() {
        super();
    }

    /**
     * 查询L3VPN业务涉及的设备名称和设备id
     */
    public static L3VPNServiceInv getNeofL3VPNService(String resType, String filter) throws ServiceException {

        QUANTITY_LOGGER.warn("[Commoninfo]: getNeofL3VPNService resType = {},filter = {}", resType, filter);

        L3VPNServiceInv devOfL3VPNService = new L3VPNServiceInv();

        List<Map<String, Object>> recordList = QueryServiceHelper.getNeofL3VPNService();

        QUANTITY_LOGGER.warn("[Commoninfo]: getNeofL3VPNService invsize = {}", recordList.size());
        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList) {
                QUANTITY_LOGGER.warn("[Commoninfo]: getNeofL3VPNService map = {}", JsonUtil.toJson(map));
                // DEVNAME is cast, so it must be a String or null. DEVID goes through
                // String.valueOf, so a numeric id becomes text and a missing one becomes "null".
                // Both sets drop duplicates.
                devOfL3VPNService.getDevs().add((String) map.get("DEVNAME"));
                devOfL3VPNService.getDevids().add(String.valueOf(map.get("DEVID")));
            }

        }
        QUANTITY_LOGGER.warn("[Commoninfo]: getNeofL3VPNService finish devNamesOfL3VPNService.size() = {}",
                devOfL3VPNService.getDevids().size());

        return devOfL3VPNService;

    }

    /**
     * 查询PWE3业务UUID与dsrcResID的映射
     */
    public static Map<String, String> getMapofPWE3Service(String resType, String filter, List<String> dsrcresIdList)
            throws ServiceException {

        QUANTITY_LOGGER.warn("[Commoninfo]: getMapofPWE3Service resType = {},filter = {},dsrcresId = {}", resType,
                filter, dsrcresIdList.size());

        // 业务uuid和dsres的映射
        Map<String, String> pwe3ServiceUuidFDNMap = new HashMap<String, String>();

        // Requests the two properties that the loop below reads.
        String propertyList = "dsrcResID,uuid";

        MSG_SBI_RSP_INV invWraper = null;

        // 获取指定单个url里的inv数据
        invWraper = InventoryAdaptor.getInstance().getInvResListByPageAppointedUrl("2", resType, propertyList, null);

        // The data is cast from a raw Map to records keyed by an unused string; a non-map payload
        // throws ClassCastException here.
        Map dataMap = (Map) invWraper.getData();
        Map<String, Map<String, Object>> recordList = dataMap;

        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList.values()) {
                // Records lacking either field are skipped. A repeated uuid keeps the last
                // record's dsrcResID, and both values must be Strings for the casts.
                if (null != map && null != map.get("uuid") && null != map.get("dsrcResID")) {
                    pwe3ServiceUuidFDNMap.put((String) map.get("uuid"), (String) map.get("dsrcResID"));
                }

            }

        }
        QUANTITY_LOGGER.warn("[Commoninfo]: getMapofPWE3Service finish PWE3ServiceUuidFdnMap.size() = {}",
                pwe3ServiceUuidFDNMap.size());
        return pwe3ServiceUuidFDNMap;

    }

    public static List<String> getVuniFdnList(Map<String, Object> filter) throws ServiceException {

        QUANTITY_LOGGER.warn("[Commoninfo]: getVuniFdnList resType = {},filter = {}", "PTN_VUNIPort", filter);

        List<String> vuniPortFdnList = new ArrayList<String>();

        String propertyList = "dsrcResID";

        MSG_SBI_RSP_INV invWraper = null;

        // 获取指定单个url里的inv数据
        invWraper = InventoryAdaptor.getInstance().getInvResListByPageAppointedUrl("all", "PTN_VUNIPort",
                propertyList, filter);

        Map dataMap = (Map) invWraper.getData();
        Map<String, Map<String, Object>> recordList = dataMap;

        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList.values()) {
                if (null != map && null != map.get("dsrcResID")) {
                    // String.valueOf accepts non-string ids. Duplicates are kept, in the data
                    // map's iteration order.
                    vuniPortFdnList.add(String.valueOf(map.get("dsrcResID")));
                }

            }

        }
        QUANTITY_LOGGER.warn("[Commoninfo]: getVuniFdnList finish vuniPortFdnList.size() = {}",
                vuniPortFdnList.size());
        return vuniPortFdnList;
    }

    public static Map<String, HashMap<String, Integer>> getNeofPWE3Service(String resType, String filter)
            throws ServiceException {

        QUANTITY_LOGGER.warn("[Commoninfo]: getNeofPWE3Service resType = {},filter = {}", resType, filter);

        // 返回结果，第一个map为2GPWE3业务的两端设备名称及数量，第二个map为3G/LTE PWE3业务的UUID
        Map<String, HashMap<String, Integer>> pwe3Serviceuuids = new HashMap<String, HashMap<String, Integer>>();

        // 2GPWE3的设备关系，key：设备名称，value：PWE3业务数量
        HashMap<String, Integer> devCountOf2GService = new HashMap<String, Integer>();
        // 3G/LTE PWE3业务，key：业务UUID
        HashMap<String, Integer> uuidsOf3GLTEService = new HashMap<String, Integer>();

        List<Map<String, Object>> recordList = QueryServiceHelper.getNeofPWE3Service();

        QUANTITY_LOGGER.warn("[Commoninfo]: getNeofPWE3Service invsize = {}", recordList.size());
        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList) {
                // The .* anchors let 2G, 3G or LTE appear anywhere in the type, such as
                // "PWE3_LTE_S1"; records with no uuid or type are dropped.
                if (null == map || null == map.get(UUID) || null == map.get(CUSTOMER_SERVICE_TYPE)
                        || !((String) map.get(CUSTOMER_SERVICE_TYPE)).matches(".*((2G)|(3G)|(LTE)).*")) {
                    continue;
                }
                // A type containing 2G takes this branch even if it also contains 3G or LTE, so
                // "2G/3G" is counted as 2G.
                if (((String) map.get(CUSTOMER_SERVICE_TYPE)).contains("2G")) {
                    // Each service adds one to both end devices. Services X–Y and X–Z give X=2,
                    // Y=1, Z=1, and a service with both ends on one device adds 2. A missing end
                    // name is counted under the null key.
                    if (devCountOf2GService.get(map.get(A_END_DEVICE_NAME)) == null) {
                        devCountOf2GService.put((String) map.get(A_END_DEVICE_NAME), 1);
                    } else {
                        devCountOf2GService.put((String) map.get(A_END_DEVICE_NAME),
                                devCountOf2GService.get(map.get(A_END_DEVICE_NAME)) + 1);
                    }
                    if (devCountOf2GService.get(map.get(Z_END_DEVICE_NAME)) == null) {
                        devCountOf2GService.put((String) map.get(Z_END_DEVICE_NAME), 1);
                    } else {
                        devCountOf2GService.put((String) map.get(Z_END_DEVICE_NAME),
                                devCountOf2GService.get(map.get(Z_END_DEVICE_NAME)) + 1);
                    }
                }

                else {
                    // Used as a set of UUIDs with 0 as a dummy value; repeated UUIDs collapse.
                    uuidsOf3GLTEService.put((String) map.get(UUID), 0);
                }
            }

        }
        // Callers read the two maps back by these exact key strings.
        pwe3Serviceuuids.put("devCountOf2GService", devCountOf2GService);
        pwe3Serviceuuids.put("uuidsOf3GLTEService", uuidsOf3GLTEService);

        QUANTITY_LOGGER.warn("[Commoninfo]: getMapofPWE3Service finish");

        QUANTITY_LOGGER.warn("devNamesOfL3VPNService.size() = {}, uuidsOf3GLTEService,size() = {}",
                devCountOf2GService.size(), uuidsOf3GLTEService.size());

        return pwe3Serviceuuids;

    }

}
