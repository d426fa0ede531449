/*
 * Helpers for the EVPN link sync that call two REST services and reshape their data. queryResID
 * posts a QueryParam and returns the changed resource IDs with the EmsFlagProxy flag prefix
 * removed. splitListString cuts that list into batches of 200, and queryInv posts one batch and
 * parses the link details. convert turns each detail into a map and puts the prefix back on the ID
 * and interface fields. Both REST calls answer a ServiceException with an empty list, which
 * callers treat as no data.
 */
package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.ResponseUtils;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.anly.inv.cbb.rssinv.EmsFlagProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    private static final String GET_RESID_URL = "/rest/pmsservice/v1/getInstanceResIDByResType";

    private static final String GET_INV_URL = "/rest/ipl2vpnservice/v1/l2evpn/service/vpn/misara/link";

    private static final int INV_SPILIT_SIZE = 200;

    private FileUtil() {

    }

    /**
     * 查询所有增量的resid
     */
    public static List<String> queryResID(QueryParam queryParam) {
        RestfulParametes restfulParam = new RestfulParametes();
        restfulParam.putHttpContextHeader("Content-Type", "application/json");
        // The body is the QueryParam as JSON: type, page, page size, query type and time window.
        restfulParam.setRawData(JsonUtil.toJson(queryParam));
        try {
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(GET_RESID_URL, restfulParam);
            QueryResID queryResult = JsonUtil.fromJson(ResponseUtils.transferResponse(response), QueryResID.class);
            // retCode is only logged, and the list is used whatever its value; a null list becomes
            // empty in deleteEm.
            LOGGER.error("retCode is: {}. retMessage is: {}.", queryResult.getRetCode(),queryResult.getRetMessage());
            return deleteEm(queryResult.getResIDList());
        } catch (ServiceException e) {
            LOGGER.error("query evpn resID failed!");
            return Collections.emptyList();
        }
    }

    public static List<LinkDetail> queryInv(List<String> data) {
        // Each ID is wrapped in an object with a single evpnResId field, so the body is a JSON
        // array of those objects.
        List<LinkResId> queryData = new ArrayList<>();
        for (String evpnResId : data) {
            LinkResId resID = new LinkResId();
            resID.setEvpnResId(evpnResId);
            queryData.add(resID);
        }
        RestfulParametes restfulParam = new RestfulParametes();
        restfulParam.putHttpContextHeader("Content-Type", "application/json");
        restfulParam.setRawData(JsonUtil.toJson(queryData));
        try {
            // On failure the empty list means run's batch has no records, so operateRHM logs it
            // and sends nothing.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(GET_INV_URL, restfulParam);
            String invRes = ResponseUtils.transferResponse(response);
            LOGGER.info("[EVPNLink]query inv is: {}", JsonUtil.toJson(invRes));
            return JsonUtil.fromJson(invRes, "{0}<{1}>", List.class, LinkDetail.class);
        } catch (ServiceException e) {
            LOGGER.error("query evpn inv failed!");
            return Collections.emptyList();
        }
    }

    /**
     * 将长列表按INV_SPILIT_SIZE拆分为小列表组成大列表
     */
    public static List<List<String>> splitListString(List<String> dataList) {
        List<String> tempList = new ArrayList<>();
        List<List<String>> resultList = new ArrayList<>();
        // A batch closes at every 200th element and at the last one. So 450 IDs give batches of
        // 200, 200 and 50, exactly 400 give two full batches with no empty third, and an empty
        // input gives an empty result.
        int len = dataList.size();
        for (int i=0;i<len;i++){
            tempList.add(dataList.get(i));
            if ((i+1)%INV_SPILIT_SIZE == 0 || (i+1) == len) {
                resultList.add(tempList);
                tempList = new ArrayList<>();
            }
        }
        return resultList;
    }

    /**
     * 转换成需要的格式返回入表
     * @param invList 要转换的入参
     * @return 返回转换后的
     */
    public static List<Map<String, Object>> convert(List<LinkDetail> invList) {
        // Keys match the field names. evpnResId, srcIfmFdn and snkIfmFdn get the flag prefix; the
        // other fields are copied as they are, nulls included.
        List<Map<String, Object>> convertList = new ArrayList<>(invList.size());
        for (LinkDetail linkDetail : invList) {
            Map<String, Object> convertMap = new HashMap<>();
            convertMap.put("evpnResId", addEm(linkDetail.getEvpnResId()));
            convertMap.put("resName", linkDetail.getResName());
            convertMap.put("vpnId", linkDetail.getVpnId());
            convertMap.put("showName", linkDetail.getShowName());
            convertMap.put("serviceType", linkDetail.getServiceType());
            convertMap.put("srcDeviceID", linkDetail.getSrcDeviceID());
            convertMap.put("snkDeviceID", linkDetail.getSnkDeviceID());
            convertMap.put("srcIfmFdn", addEm(linkDetail.getSrcIfmFdn()));
            convertMap.put("snkIfmFdn", addEm(linkDetail.getSnkIfmFdn()));
            convertMap.put("srcIfmVlan", linkDetail.getSrcIfmVlan());
            convertMap.put("snkIfmVlan", linkDetail.getSnkIfmVlan());
            convertMap.put("srcVpnNodeType", linkDetail.getSrcVpnNodeType());
            convertMap.put("snkVpnNodeType", linkDetail.getSnkVpnNodeType());
            convertMap.put("srcVpnNodeId", linkDetail.getSrcVpnNodeId());
            convertMap.put("snkVpnNodeId", linkDetail.getSnkVpnNodeId());
            convertList.add(convertMap);
        }
        return convertList;
    }

    /**
     * Adds the flag and a comma in front of an ID, the inverse of deleteEm; a null ID becomes an
     * empty string without the flag. With a flag of E1, "123" becomes "E1,123".
     */
    private static String addEm(String nativeId) {
        if (nativeId == null) {
            return "";
        }
        String emHeader = EmsFlagProxy.INSTANCE.getEmsFlag();
        return emHeader.concat(",").concat(nativeId);
    }

    /**
     * 去除resid的网管标识前缀
     */
    private static List<String> deleteEm(List<String> resIdList) {
        if (resIdList == null) {
            LOGGER.error("[EVPNLink] resId is null!");
            return Collections.emptyList();
        }
        // The comma is part of the prefix, so only IDs starting with the flag plus a comma are
        // trimmed and others pass through unchanged. With a flag of E1, "E1,123" becomes "123"
        // while "E1123" stays as it is.
        String emHeader = EmsFlagProxy.INSTANCE.getEmsFlag().concat(",");
        List<String> delEMResId = new ArrayList<>();
        for (String resId : resIdList) {
            if (resId.startsWith(emHeader)) {
                delEMResId.add(resId.substring(emHeader.length()));
            } else {
                delEMResId.add(resId);
            }
        }
        return delEMResId;
    }
}
