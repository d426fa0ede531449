/*
 * Static helpers for ring inventory work. They map ring and build type codes to localized messages
 * through ResourceUtil, write operation logs, and page through inventory queries. One shared
 * LongIdProxy turns native IDs into long IDs and commonuuids. queryAllDataList builds on
 * queryAllInvs, which calls SQMInvUtils.queryInventory in pages of 1000. Paging stops when a page
 * is empty or the running count reaches the reported total.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.common.tokenhelper.util.env.SysEnvironment;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.common.PerfInventoryResponse;
import com.misara.srv.sysconfig.ring.common.SQMInvUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Common utils for inventory
 *
 */
public final class CommonUtils {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CommonUtils.class);

    private CommonUtils() {
    }

    /**
     * One proxy instance is shared by every call to generateLongId and generateCommonuuid.
     */
    private static LongIdProxy longIdProxy = new LongIdProxy();

    /*
     * transfer ring type to eu type RSG CSG ASG XSG
     */
    public static String transferRingInnerType2RingType(String ringInnerType) {
        String result = "";
        // A switch on a String throws NullPointerException when ringInnerType is null. Codes other
        // than the four listed are logged and yield an empty string.
        switch (ringInnerType) {
            case "CSG":
                result = ResourceUtil.getMessage("CSG");
                break;
            case "ASG":
                result = ResourceUtil.getMessage("ASG");
                break;
            case "RSG":
                result = ResourceUtil.getMessage("RSG");
                break;
            case "XSG":
                result = ResourceUtil.getMessage("XSG");
                break;
            default:
                LOGGER.error("[Commoninfo]: unsupport RingInnerType {}, please check!", ringInnerType);
                break;
        }

        return result;
    }

    // transfer int value of buildType to string resource
    public static String transferBuildType2GenerateType(int buildType) {
        String type = "";
        // 0 maps to the automatic message and 1 to the customized one. Any other value is logged
        // and returns an empty string.
        switch (buildType) {
            case 0:
                type = ResourceUtil.getMessage("GENERATE_TYPE_AUTOMATIC");
                break;
            case 1:
                type = ResourceUtil.getMessage("GENERATE_TYPE_CUSTOMIZED");
                break;
            default:
                LOGGER.error("[Commoninfo]: unsupport RingBuildType {},please check!", buildType);
                break;
        }
        return type;
    }


    public static void writeBrowseLogs(String operationGroup,
            String operationType, String operationDetails, boolean isSuccessful,
            HttpContext httpContext) {
        // Messages are resolved in the system locale. The localized operationGroup text fills both
        // the group argument and the argument after it.
        Locale loc = SysEnvironment.getLocale();

        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(),
                LogLevel.MINOR, ResourceUtil.getMessage(operationGroup, loc),
                ResourceUtil.getMessage(operationGroup, loc),
                ResourceUtil.getMessage(operationType, loc), operationDetails,
                isSuccessful ? LogResult.SUCCESSFUL : LogResult.FAILURE);

    }

    /**
     * Queries all inventory records of a resource type page by page.
     *
     * filterMap:{ 
     *   "count_share":"0",
     *   "ifSpeed_value":"100000000",
     *   "neID_:in":["id-10.10.10.10_10","id-10.10.10.150_13"]
     * }
     */
    public static Map<String, Map<String, String>> queryAllInvs(String resType,
            String properties, Map<String, Object> filterMap) {

        LOGGER.warn("[Commoninfo]:query invs {} start->",resType);
        LOGGER.warn("properties is {}",properties);
        LOGGER.warn("filter map is {}",filterMap);
        // counter adds up batch sizes across pages, so the loop can stop on the reported total
        // even when the last page is short.
        int counter = 0;
        int pageNum = 1;

        Map<String, Map<String, String>> datas = new HashMap<>();

        do {
            PerfInventoryResponse response = SQMInvUtils.queryInventory(
                    resType, properties, filterMap, 1000, pageNum);
            int totalCount = response.getTotalRecords();
            counter = counter + response.getCurrentBatchCount();
            LOGGER.warn(
                    "query {} total data is {} get Current Batch Count is {}",
                    resType, totalCount, response.getCurrentBatchCount());
            pageNum++;
            // An empty batch ends paging before any merge. Without this check, the loop would
            // never end if totalCount were never reached.
            if (0 == response.getCurrentBatchCount()) {
                break;
            }
            /*
             * key: uuid value: Map.getValue(uuid) = eachbatch.map structure
             * each element:
             */
            datas.putAll(response.getData());

            // Example: totalCount 2500 gives pages of 1000, 1000 and 500. counter reaches 2500
            // after page 3, and no fourth request is sent.
            if (counter >= totalCount) {
                break;
            }
        } while (true);

        LOGGER.warn("[Commoninfo]:query invs {} end",resType);

        return datas;
    }

    /*
     * resType, Properties-> records i.e. Ring, "uuid, name,description" ,
     * filter{data:crossPath} resType: Native resource type
     */
    public static List<List<String>> queryAllDataList(String resType,
            String properties, Map<String, Object> filterMap) {

        // split properties
        String[] pros = properties.split(",");

        Map<String, Map<String, String>> recordsMap = queryAllInvs(resType,
                properties, filterMap);

        List<List<String>> recordsList = new LinkedList<>();

        // Each row lists values in the order of the comma-split properties, with an empty string
        // for any missing key. For example, "uuid,name" on {uuid=a} gives [a, ""]. Names are not
        // trimmed, so "uuid, name" looks up " name". Row order follows the HashMap iteration
        // order.
        for (Map.Entry<String, Map<String, String>> item : recordsMap.entrySet()) {

            List<String> record = new ArrayList<>();
            String tmp;
            for (String pro : pros) {
                tmp = item.getValue().get(pro);
                if (tmp == null) {
                    record.add("");
                } else {
                    record.add(tmp);
                }
            }
            recordsList.add(record);
        }

        return recordsList;
    }

    public static Long generateLongId(String nativeId) {

        // Returns null when the proxy has no external ID for nativeId. Otherwise the long ID is
        // generated from that external ID.
        String exId = longIdProxy.getExId(nativeId);
        if (StringUtils.isEmpty(exId)) {
            return null;
        }
        return longIdProxy.generateLongId(exId);

    }

    /**
     * nativeId: native uuid, resType: resource type
     */

    public static String generateCommonuuid(String resType, String nativeId) {
        // Asks the proxy for a one-element list and returns the map entry for nativeId.
        return (String) longIdProxy
                .getCommonUuidList(Collections.singletonList(nativeId), resType)
                .get(nativeId);
    }

    public static String getSafetyStr(String str, int length) {
        // Strings longer than length are cut to their first length characters; null and shorter
        // strings come back unchanged. Example: ("abcdef", 3) gives "abc".
        if (null != str && str.length() > length) {
            return str.substring(0, length);
        }
        return str;
    }

    public static <T> String transObj2String(T obj) {
        // Any non-String value, including null, becomes the empty string.
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }
}
