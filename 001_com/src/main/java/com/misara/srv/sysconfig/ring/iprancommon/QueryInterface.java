/*
 * Queries link relations from the inventory analysis service. queryRelationList pages through
 * queryRelationByV2, which posts a JSON body to the v2 link path. That body holds the requested
 * columns, a DST_UUID "in" filter, an added SRC_UUID filter for Ring, owner ANLY, and the page
 * settings. Each row map becomes an InventoryLinkRelation through a JSON round trip.
 * queryInvRelationByDstUuid instead goes through InventoryAdaptor on the v1 reldata path, in
 * chunks of 50 destination uuids.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

import com.google.common.collect.Lists;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.ring.export.inventory.modelv2.InvDataResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.common.InventoryLinkRelation;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.dataclass.LinkRelationInfoForV1Query;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * inventory utils class<br>
 * 1. query key interface <br>
 * 2. refer query interface Detail
 *
 */
public final class QueryInterface {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(SQMInventoryUtils.class);

    private QueryInterface() {
    }

    public static List<InventoryLinkRelation> queryRelationList(String resType, List<String> dstuuids)
            throws ServiceException {
        // Pages hold up to 1000 rows. pageNumber is pre-incremented, so the first request asks for
        // page 1.
        int sizePerPage = 1000;
        int getNumber = 0;
        int pageNumber = 0;
        List<InventoryLinkRelation> beans = new ArrayList<>();
        List<Map<String, Object>> recordList = null;
        do {
            InvDataResponse batchDatas = queryRelationByV2(resType, dstuuids, sizePerPage, ++pageNumber);

            // A null response, which queryRelationByV2 returns for any failed or non-200 call,
            // ends paging and returns the rows gathered so far.
            if (batchDatas == null || batchDatas.getRelData()==null) {
                return beans;
            }
            // 0. compute sum
            getNumber = batchDatas.getRelData().size();

            // Paging continues only while pages come back full. For example, 2300 rows arrive as
            // 1000, 1000 and 300 and stop after the third call. Exactly 2000 rows need a third
            // call, which returns an empty page.
            if (getNumber == 0) {
                return beans;
            }
            // 1. uuids
            recordList = batchDatas.getRelData();

            try {
                for (Map<String, Object> map : recordList) {
                    if (null == map) {
                        continue;
                    }
                    // Each row is converted to JSON and back so its keys map onto bean properties.
                    // An IllegalArgumentException is rethrown as ServiceException, so rows from
                    // earlier pages are lost to the caller.
                    InventoryLinkRelation bean = (InventoryLinkRelation) JsonUtil.fromJson(JsonUtil.toJson(map),
                            InventoryLinkRelation.class);
                    beans.add(bean);
                }
            } catch (IllegalArgumentException e) {
                LOGGER.error("getInvResUuidsByPage failed:", e);
                throw new ServiceException(e);
            }

        } while (getNumber == sizePerPage);
        return beans;
    }

    public static InvDataResponse queryRelationByV2(String resType, List<String> uuids, int pageSize, int pageNumber) {
        // reldata[]
        // List<Map<String,Object>>
        // rowsNum
        InvDataResponse resp = null;
        RestfulOptions restfulOptions = new RestfulOptions();
        // Every relation request uses the shared 900000 timeout from CommonConstants.
        restfulOptions.setRestTimeout(CommonConstants.COMMON_REST_TIMEOUT);

        // 1. fileds
        Map<String, List<String>> names = new HashMap<>();
        // These are the columns requested for each relation row.
        names.put("name",
                Arrays.asList("SRC_UUID", "DST_UUID", "DST_RESTYPE", "SERVICETYPE", "RELATION", "SRCRESID", "DSTRESID"));
        // 2. filters
        Map<String, Object> dstUuidFilter = generateFiler("dstUuidFilter", CommonConstants.ANLY_REL_DST_UUID, uuids);
        // filters + dstUuidFilter;
        List<Map<String, Object>> allfilters = new ArrayList<>();
        allfilters.add(dstUuidFilter);
        // filters
        Map<String, Object> filters = new HashMap<>();
        // criteria refers to filters by their id. For types other than Ring, only the destination
        // filter applies.
        filters.put("criteria", "dstUuidFilter");
        filters.put("filters", allfilters);
        /*
         * filters={ "criteria": "dstUuidFilter or srcUuidFilter" , "filters": [ {
         * "id": "dstUuidFilter", "name": "DST_UUID ", "value": ["ring-1.3.6.1.4.1.
         * 2011.2.251.2210.6788.20"] ,"operator": "in" }, { "id": "srcUuidFilter",
         * "name": "SRC_UUID", "value": ["ring-1.3.6.1.4.1.2011.2.251.2210.6788.20"] ,
         * "operator": "in" } ] }
         */
        // judge whether need srcUuidFilter
        if ("Ring".equals(resType)) {
            // For Ring, the same uuids are also matched on SRC_UUID, and the criteria ORs the two
            // filters. This returns relations where the given uuid is at either end.
            Map<String, Object> srcUuidFilter = generateFiler("srcUuidFilter", "SRC_UUID",
                    uuids);
            allfilters.add(srcUuidFilter);
            filters.put("criteria", "dstUuidFilter or srcUuidFilter");
        }

        // 3. rowfilter
        HashMap<String, Object> rowFilter = new HashMap<>();
        rowFilter.put("resType", resType);
        rowFilter.put("fileds", names);
        rowFilter.put("filters", filters);

        HashMap<String, Object> relationData = new HashMap<>();

        relationData.put("owner", CommonConstants.ANLY);
        relationData.put("rowFilter", rowFilter);
        relationData.put("pageSize", pageSize);
        // pageNumber is 1-based here, matching the first value queryRelationList sends.
        relationData.put("pageNumber", pageNumber);

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.setRawData(JsonUtil.toJson(relationData));
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");

        try {
            RestfulResponse response = RestfulProxy.post(CommonConstants.QUERY_RELATION_URL_V2, restfulParametes,
                    restfulOptions);
            // A null or non-200 response returns null without logging.
            if (null == response || response.getStatus() != HttpURLConnection.HTTP_OK) {
                return resp;
            }
            LOGGER.error("V2Relation Query , return code: {}, resType: {}", response.getStatus(), resType);
            String resJson = response.getResponseContent();

            resp = (InvDataResponse) JsonUtil.fromJson(resJson, InvDataResponse.class);

        } catch (ServiceException e1) {
            // A ServiceException is logged and not rethrown, so the caller sees a null result.
            LOGGER.error(" relation {} error !", resType);
        }

        return resp;
    }

    /**
     * Builds one filter entry: the id that criteria refers to, the field name, the value list, and
     * the "in" operator.
     */
    private static Map<String, Object> generateFiler(String id, String filterField, List<String> value) {
        Map<String, Object> filter = new HashMap<>();

        filter.put("id", id);

        filter.put("name", filterField);

        filter.put("value", value);

        filter.put("operator", "in");
        return filter;
    }

    public static List<LinkRelationInfoForV1Query> queryInvRelationByDstUuid(String resType, List<String> dstUuids, String dstType) {
        // Lists.partition splits the list into consecutive sublists of at most 50. For example,
        // 120 uuids give 50, 50 and 20, and each chunk is a separate request.
        List<List<String>> pageList = Lists.partition(dstUuids, 50);
        List<LinkRelationInfoForV1Query> beans = new ArrayList<>();
        for (List<String> tempList : pageList) {
            StringBuffer temp = new StringBuffer();
            for (String str : tempList) {
                temp.append(str);
                temp.append(',');
            }
            try {
                MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = InventoryAdaptor.getInstance()
                        .getInvResListByPageAppointedUrl("/rest/perfinvolapanlyservice/v1/reldata/resspec/%s",
                                resType, null, tempList, dstType);
                Map<String, Map<String, Object>> recordList = inv.getData();

                // Only the values of the returned map are used; its keys are ignored, and null
                // rows are skipped.
                if (!MapUtils.isEmpty(recordList)) {
                    for (Map<String, Object> map : recordList.values()) {
                        if (null == map) {
                            continue;
                        }
                        LinkRelationInfoForV1Query bean = (LinkRelationInfoForV1Query)JsonUtil.
                                fromJson(JsonUtil.toJson(map), LinkRelationInfoForV1Query.class);
                        beans.add(bean);
                    }
                }
            } catch (IllegalArgumentException | ServiceException e) {
                LOGGER.error("getInvResListByPageAppointedUrl failed resType:{},tempList:{},dstType:{}",
                        resType, JsonUtil.toJson(tempList), dstType);
            }
        }
        return beans;
    }


}
