/*
 * Holds two independent helpers around monitoring state. updateIsMonitor rewrites inventory rows
 * into uniform maps with "commonuuid" and "isMonitored"; in those rows each resource type stores
 * its id and flag under "COLLECTOR.R<code>.resId" and "COLLECTOR.R<code>.isMonitored" for the
 * codes listed in TYPE_MAP. queryByNativeIds posts the given ids in pages to the provisioning
 * batch-query REST endpoint through queryInventory, then merges each page's JSON object into one
 * map. TYPE_MAP is filled once in the static block and is only read afterwards.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.listutil.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 批量查询inv的isMonotired
 */
public final class IsMonitoredConverter {
    private static final Logger LOGGER = OssLogFactory.getLogger(IsMonitoredConverter.class);
    private static final String QUERY_CONFIG_URL = "/rest/provisionservice/instanceconf/querybatch";
    /**
     * Lists the codes per resource type that are put into the COLLECTOR key pattern. A type that
     * is absent from this map cannot be passed to updateIsMonitor.
     */
    private static final Map<EnumAnlyResType, List<String>> TYPE_MAP = new HashMap<>();

    static {
        TYPE_MAP.put(EnumAnlyResType.CP, Arrays.asList("1004", "53021", "11030"));
        TYPE_MAP.put(EnumAnlyResType.VRF, Arrays.asList("1037"));
        TYPE_MAP.put(EnumAnlyResType.L2Link, Arrays.asList("1031", "51003"));
        TYPE_MAP.put(EnumAnlyResType.IP_TunnelHop, Arrays.asList("1036", "691079"));
        TYPE_MAP.put(EnumAnlyResType.IPLink, Arrays.asList("1030", "53016"));
        TYPE_MAP.put(EnumAnlyResType.L3VPNService, Arrays.asList("53078"));
    }

    private IsMonitoredConverter() {
    }

    /**
     * 规则：将inv中的resid和monitor取出来转为新的map
     * 执行逻辑：
     * 1、将查询出来的原始数据与规则取交集
     * 2、将找到的key转为resid和isMonitored的固定key
     *
     * @param resType 实体类型
     * @param list inv查询出来的结果
     * @return List<Map<String, Object>>
     */
    public static List<Map<String, Object>> updateIsMonitor(EnumAnlyResType resType, List<Map<String, Object>> list) {
        // The output has one map per input row, in the same order. A row with no matching key pair
        // gives an empty map rather than being dropped.
        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());
        for (Map<String, Object> listMap : list) {
            Map<String, Object> mapResult = new HashMap<>();
            for (String id : TYPE_MAP.get(resType)) {
                String resId = String.format(Locale.ROOT, "COLLECTOR.R%s.resId", id);
                String monitored = String.format(Locale.ROOT, "COLLECTOR.R%s.isMonitored", id);
                // Both keys of a code must be non-null, and if several codes match, the later code
                // in the list overwrites the earlier one. For IPLink, a row holding
                // "COLLECTOR.R1030.resId"="x" and "COLLECTOR.R1030.isMonitored"=1 becomes
                // {commonuuid=x, isMonitored=1}.
                if (listMap.get(resId) != null && listMap.get(monitored) != null) {
                    mapResult.put("commonuuid", listMap.get(resId));
                    mapResult.put("isMonitored", listMap.get(monitored));
                }
            }
            updateDatas.add(mapResult);
        }
        return updateDatas;
    }

    /**
     * 调用接口批量查询
     *
     * @param request 入参
     * @return Map<String, Object>
     * @throws ServiceException 异常类
     */
    private static Map<String, Object> queryInventory(List<String> request) throws ServiceException {
        LOGGER.info("[IsMonitoredConverter] start query the IsMonitoredConverter data");
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type","application/json");
        // The request body is the page of ids serialized as a JSON array.
        restfulParametes.setRawData(JsonUtil.toJson(request));
        RestfulOptions options = new RestfulOptions();
        // The timeout is 1,800,000 ms, which is 30 minutes. The body size limit is raised to
        // Integer.MAX_VALUE so that large batch responses are accepted.
        options.setRestTimeout(1800000);
        options.setBodySize(Integer.MAX_VALUE);
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
            .post(QUERY_CONFIG_URL, restfulParametes, options);
        LOGGER.info("[IsMonitoredConverter] end query the IsMonitoredConverter data[{}]",
            JsonUtil.toJson(response.getResponseContent()));
        // The response is handed to PerfInvUtil.checkResponse before its content is parsed into a
        // map.
        PerfInvUtil.checkResponse(response);
        Map<String, Object> mapContent = JsonUtil.fromJson(response.getResponseContent(), Map.class);
        LOGGER.info("[IsMonitoredConverter] end parse the response data [{}]", JsonUtil.toJson(mapContent));
        return mapContent;
    }

    /**
     * 批量查询inv数据，已分页
     *
     * @param listUuid 入参
     * @return Map<String, Object>
     */
    public static Map<String, Object> queryByNativeIds(Set<String> listUuid) {
        // Empty input returns null rather than an empty map, so callers must check for null. A
        // null set would throw here.
        if (listUuid.isEmpty()) {
            LOGGER.warn("query inventory failed !");
            return null;
        }
        // Ids are split into lists of 1000, so for example 2,500 ids are sent as three requests.
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(listUuid), 1000);
        Map<String, Object> perfDatas = new HashMap<>();
        for (List<String> page : pageList) {
            try {
                // A page that throws ServiceException is logged and skipped, so the result can be
                // partial. Keys repeated across pages keep the value from the later page.
                perfDatas.putAll(queryInventory(page));
            } catch (ServiceException e) {
                LOGGER.warn("query inventory failed!", e);
            }
        }
        LOGGER.warn("query Anly queryByIds num = {}", perfDatas.size());
        return perfDatas;
    }

}
