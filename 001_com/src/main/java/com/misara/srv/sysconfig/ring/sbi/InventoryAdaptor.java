/*
 * Reads network resources from inventory REST services and turns the responses into beans, uuids
 * or raw property maps. One eagerly created instance serves all callers, and its methods share
 * only static constants and a Jackson ObjectMapper. Uuid-based lookups split their input with
 * ListUtil into sublists of 50 and issue one request per sublist. Relation lookups go through the
 * getInvResListByPageAppointedUrl overload that takes id lists and makes a single request. The
 * overload that takes a property list pages through results 3000 at a time until a short page
 * arrives. The loops that catch ServiceException rethrow it wrapped, so results gathered from
 * earlier sublists are lost.
 */
package com.misara.srv.sysconfig.ring.sbi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.msg.ring.dao.InvFilterBase;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;
import com.misara.srv.sysconfig.ring.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

public class InventoryAdaptor {
    private static final Logger LOGGER = OssLogFactory.getLogger(InventoryAdaptor.class);
    /**
     * Timeout passed to RestfulOptions for the datasync GET in queryInvListByUuids.
     */
    private static final int REST_TIME_OUT = 900000;
    /**
     * Page size sent to the paged query. It is also the stop test: a page that returns exactly
     * this many records triggers another request.
     */
    private static final int SIZEPERPAGE = 3000;
    /**
     * A Jackson ObjectMapper can be shared across threads once configured. Here it only turns
     * filters into JSON trees.
     */
    private static final ObjectMapper OBJECTMAPPER = new ObjectMapper();
    private static final String LOWERUUID = "uuid";
    private static final Object UUID = "UUID";
    private static InventoryAdaptor instance;
    /**
     * Timeout for the single relation request.
     */
    private static final int DEFAULT_WAIT_INV_SEARCH_TIMEOUT = 30000;

    static {
        // Created in the static initializer, so getInstance never returns null and needs no
        // locking.
        instance = new InventoryAdaptor();
    }

    private InventoryAdaptor() {
    }

    /**
     * Get the instance of InventoryAdaptor.
     *
     * @return InventoryAdaptor
     */
    public static InventoryAdaptor getInstance() {
        return instance;
    }

    /**
     * 通过uuids分批查询资源
     * @param resType resType
     * @param filter filter
     * @param url url
     * @param targetClass targetClass
     * @return result
     * @throws ServiceException ServiceException
     */
    public <E> List<E> queryInvListByUuids(String resType, InvFilterBase filter, String url,
            Class targetClass) throws ServiceException {
        List<E> resultList = new ArrayList<>();

        // Only the uuid list of filter is used. It is split into sublists of 50, and each sublist
        // is queried separately.
        List<List<String>> pageList = ListUtil.getInstance().splitList(filter.getUuid(), 50);
        for (List<String> tempList : pageList) {
            Map filterMap = new HashMap<>();
            filterMap.put(LOWERUUID, tempList);

            try {
                // The built-in inventory path goes through RingSrvUtils with the map filter
                // {"uuid": sublist}. Any other base URL is queried with GET
                // <url>datasync/<resType> and a JSON "filter" parameter.
                if ("/rest/puer/service/inventory/".equals(url)) {
                    List<E> beans = RingSrvUtils.queryInventoryBeanList(resType, null,
                            filterMap, targetClass);
                    resultList.addAll(beans);
                } else {
                    // A fresh filter holding only the current sublist, so each request carries
                    // only its own uuids.
                    InvFilterBase tempFilter = new InvFilterBase();
                    tempFilter.setUuid(tempList);
                    RestfulParametes restfulParametes = new RestfulParametes();
                    JsonNode jo = OBJECTMAPPER.valueToTree(tempFilter);
                    restfulParametes.put("filter", jo.toString());
                    RestfulOptions restfulOptions = new RestfulOptions();
                    restfulOptions.setRestTimeout(REST_TIME_OUT);
                    RestfulResponse restRsp = new RestAdapter(RestfulBackendProxy.getRestful())
                            .get(url + "datasync/" + resType, restfulParametes, restfulOptions);
                    // The helper converts the response body into instances of targetClass.
                    resultList.addAll(InventoryAdaptorHelper
                            .transterDataRowsResponce(restRsp.getResponseContent(), targetClass));
                }
            } catch (ServiceException e) {
                // Logs and rethrows wrapped, dropping results from earlier sublists.
                LOGGER.error("queryInvListByUuids:", e);
                throw new ServiceException(e);
            }

        }
        return resultList;
    }

    /**
     * 通过过滤查询
     * @param resType resType
     * @param filter filter
     * @param targetClass targetClass
     * @return list
     * @throws ServiceException ServiceException
     */
    public <E> List<E> queryInventoryListByFileter(final String resType,
            final InvFilterBase filter, final Class targetClass) throws ServiceException {
        // Fixed to the built-in inventory path, so this always takes the RingSrvUtils branch of
        // queryInvListByUuids.
        return queryInvListByUuids(resType, filter, "/rest/puer/service/inventory/", targetClass);
    }

    /**
     * 通过map查询
     * @param resType resType
     * @param filter filter
     * @param url url
     * @param targetClass targetClass
     * @return list
     * @throws ServiceException ServiceException
     */
    public <E> List<E> queryInventoryListByMap(String resType, Map filter, String url,
            Class<E> targetClass)
            throws ServiceException {
        List<E> resultList = new ArrayList<>();
        try {
            // The map goes to RingSrvUtils unchanged, in one call with no splitting.
            List<E> invSubNetList =
                    RingSrvUtils.queryInventoryBeanList(resType, null, filter, targetClass);
            resultList.addAll(invSubNetList);

        } catch (ServiceException e) {
            LOGGER.info("queryInventoryListByMap:", e);
            throw new ServiceException(e);
        }
        return resultList;
    }

    /**
     * 根据源资源uuid分批查询关联资源
     * @param resType 源资源类型
     * @param srcUuids 源资源uuids
     * @param dstType 关联资源类型
     * @param targetClass targetClass
     * @return list
     * @throws ServiceException ServiceException
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> queryInventoryRelationBySrcUuid(final String resType,
            final List<String> srcUuids, final String dstType, final Class<E> targetClass)
            throws ServiceException {
        List<List<String>> pageList = ListUtil.getInstance().splitList(srcUuids, 50);
        List<E> beans = new ArrayList<>();
        for (List<String> tempList : pageList
        ) {
            StringBuffer temp = new StringBuffer();
            for (String str : tempList
            ) {
                temp.append(str);
                temp.append(',');
            }

            try {
                // Fills the relation URL template with resType, sends this sublist as srcIDList
                // with no destination ids, and passes dstType as the destination resource type.
                MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv =
                        InventoryAdaptor.getInstance().getInvResListByPageAppointedUrl(
                                "/rest/perfinvolapanlyservice/v1/reldata/resspec/%s", resType,
                                tempList, null, dstType);

                Map<String, Map<String, Object>> recordList = inv.getData();
                if ((recordList != null) && (!recordList.isEmpty())) {
                    // Only the record maps are used; their keys are ignored. Each non-null record
                    // becomes a new targetClass instance made by its no-argument constructor and
                    // filled by BeanUtils from the property map.
                    for (Map<String, Object> map : recordList.values()) {
                        if (null == map) {
                            continue;
                        }

                        E bean = targetClass.newInstance();
                        BeanUtils.populateBean(bean, map);
                        beans.add(bean);
                    }
                }
            } catch (IllegalAccessException  | InstantiationException e) {
                // Reflection failures, such as a class with no accessible no-argument constructor,
                // are wrapped so that callers handle one exception type.
                throw new ServiceException(e);
            }
        }

        return beans;
    }

    /**
     * getInvResListByPageAppointedUrl
     * @param solutionTypeID solutionTypeID
     * @param resType resType
     * @param propertyList propertyList
     * @param filterMap filterMap
     * @return values
     * @throws ServiceException ServiceException
     */
    public MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> getInvResListByPageAppointedUrl(
            final String solutionTypeID,
            final String resType,
            final String propertyList,
            final Map<String, Object> filterMap) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();

        // propertyList is a comma-separated string that is sent as a JSON array; for example,
        // "uuid,name" becomes ["uuid","name"]. A null or empty string leaves the parameter out.
        if (!StringUtils.isEmpty(propertyList)) {
            restfulParametes.put("propertyList", JsonUtil.toJson(propertyList.split(",")));
        }

        if ((null != filterMap) && !filterMap.isEmpty()) {
            restfulParametes.put("filterMap", OBJECTMAPPER.valueToTree(filterMap).toString());
        }

        RestfulOptions paramRestfulOptions = new RestfulOptions();
        paramRestfulOptions.setBodySize(Integer.MAX_VALUE - 1);

        // Keeps insertion order across pages. A key repeated on a later page overwrites the
        // earlier record.
        Map<String, Map<String, Object>> datas = new LinkedHashMap<>(1);
        int pageNumber = 1;
        int getNumber = 0;

        // Pages start at 1, and the loop stops at the first page with fewer than SIZEPERPAGE
        // records. For example, 7000 records take pages of 3000, 3000 and 1000, while exactly 6000
        // need a third request that returns 0.
        do {
            restfulParametes.put("pageNumber", JsonUtil.toJson(pageNumber));
            restfulParametes.put("sizePerPage", JsonUtil.toJson(SIZEPERPAGE));

            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                    String.format(
                            "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/%s/resspec/%s",
                            solutionTypeID, resType), restfulParametes, paramRestfulOptions);

            String responseJson = response.getResponseContent();
            GPInvResponse gpInvResponse = JsonUtil.fromJson(responseJson, GPInvResponse.class);

            // A non-zero error code aborts the whole query and drops the pages already collected.
            if (gpInvResponse.getErrorCode() != 0) {
                throw new ServiceException("query " + resType + " failed, errorCode: " + gpInvResponse.getErrorCode());
            }
            getNumber = gpInvResponse.getCurrentBatchCount();
            // A page without data still ends or continues the loop through its currentBatchCount.
            if (gpInvResponse.getData() != null) {
                datas.putAll(gpInvResponse.getData());
            }
            ++pageNumber;
        } while (getNumber == SIZEPERPAGE);

        // The count is the number of distinct keys collected, not the service's totalRecords.
        return new MSG_SBI_RSP_INV<>(datas, datas.size());
    }

    /**
     * getInvResListByPageAppointedUrl
     * @param url url
     * @param resType resType
     * @param srcIDList srcIDList
     * @param dstIDList dstIDList
     * @param dstResType dstResType
     * @return list
     * @throws ServiceException ServiceException
     */
    public MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> getInvResListByPageAppointedUrl(
            final String url,
            final String resType,
            final List<String> srcIDList,
            final List<String> dstIDList,
            final String dstResType) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();

        // Each optional parameter is sent only when it is non-empty, so null and empty values
        // behave the same.
        if ((srcIDList != null) && (!srcIDList.isEmpty())) {
            restfulParametes.put("srcIDList", JsonUtil.toJson(srcIDList));
        }

        if ((dstIDList != null) && (!dstIDList.isEmpty())) {
            restfulParametes.put("dstIDList", JsonUtil.toJson(dstIDList));
        }

        if ((dstResType != null) && !dstResType.isEmpty()) {
            restfulParametes.put("dstResType", dstResType);
        }

        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(DEFAULT_WAIT_INV_SEARCH_TIMEOUT);
        restfulOptions.setBodySize(Integer.MAX_VALUE);

        LOGGER.info("getInvResListByPageAppointedUrl start time:{}", System.currentTimeMillis());
        // url is a format template whose %s is replaced by resType. One request is made with no
        // paging, and its start and end times are logged.
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                .get(String.format(url, resType), restfulParametes, restfulOptions);
        LOGGER.info("getInvResListByPageAppointedUrl end time:{}", System.currentTimeMillis());

        String responseJson = response.getResponseContent();
        // RestTransferUtil maps the response body into MSG_SBI_RSP_INV.
        return RestTransferUtil.transferResponse(responseJson, MSG_SBI_RSP_INV.class);
    }

    /**
     * 查询源资源关联的目的资源uuid
     * @param resType resType
     * @param srcUuids srcUuids
     * @param dstType dstType
     * @return uuids
     * @throws ServiceException ServiceException
     */
    public List<String> getSapInterfaces(final String resType, final List<String> srcUuids,
                                         final String dstType)
            throws ServiceException {
        List<String> uuids = new ArrayList<>();
        // Sources are queried in sublists of 50, the same way as in
        // queryInventoryRelationBySrcUuid.
        List<List<String>> pageList = ListUtil.getInstance().splitList(srcUuids, 50);
        for (List<String> tempList : pageList
        ) {
            StringBuffer temp = new StringBuffer();
            for (String str : tempList
            ) {
                temp.append(str);
                temp.append(',');
            }
            try {
                MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv =
                        InventoryAdaptor.getInstance().getInvResListByPageAppointedUrl(
                                "/rest/perfinvolapanlyservice/v1/reldata/resspec/%s", resType,
                                tempList, null, dstType);

                Map<String, Map<String, Object>> rsp = inv.getData();

                if (null != rsp && null != inv.getData()) {
                    for (Map<String, Object> map : inv.getData().values()) {
                        if (null == map) {
                            continue;
                        }
                        // Reads the destination uuid under the lower-case key first, then the
                        // upper-case key. When both are absent, null is added, so the result holds
                        // one entry per non-null record.
                        String dstUuid = (String) map.get("dst_uuid");
                        if (dstUuid == null) {
                            dstUuid = (String) map.get("DST_UUID");
                        }
                        uuids.add(dstUuid);
                    }
                }

            } catch (ServiceException e) {
                // Any failure aborts the whole call, dropping uuids from earlier sublists.
                LOGGER.error("getSapInterfaces:", e);
                throw new ServiceException(e);
            }
        }
        return uuids;
    }

    @Data
    static class GPInvResponse {
        /**
         * 0 means success; any other value makes the paged query throw.
         */
        private int errorCode;
        private String errorMessage;
        /**
         * Number of records in this page. It is compared against SIZEPERPAGE to decide whether to
         * fetch another page.
         */
        private int currentBatchCount;
        private int totalRecords;
        /**
         * This page's records, each a map from property name to value, under the keys used to
         * merge pages.
         */
        private Map<String, Map<String, Object>> data;
    }
}
