/*
 * Collects IPRAN rings and the NEs, IP interfaces, IP links and L2 links tied to each ring from a
 * REST inventory service, and turns them into row beans for export. queryAllRing fills the ring
 * lookup, keyed by uuid, that the other public methods read to add ring name, alias, areas,
 * bandwidth and type to each row. Every query goes through buildBasicParam, which rewrites one
 * shared static request object, and then queryInventory or queryRelation posts it as JSON in
 * blocks of 1000. Link rows are kept only when both end devices and both end interfaces are found
 * by a second, batched NE and interface lookup.
 */
package com.huawei.nce.ring.export;

import com.google.common.collect.Lists;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.ring.export.inventory.modelv2.Expression;
import com.huawei.nce.ring.export.inventory.modelv2.HavingFilter;
import com.huawei.nce.ring.export.inventory.modelv2.InvDataResponse;
import com.huawei.nce.ring.export.inventory.modelv2.InvFilter;
import com.huawei.nce.ring.export.inventory.modelv2.PerfInvQueryRequest;
import com.huawei.nce.ring.export.inventory.modelv2.SelectFileds;
import com.huawei.nce.ring.export.inventory.modelv2.WhereFilter;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jetty.util.StringUtil;

/**
 * Export InvUtils
 *
 */
public final class ExportInvUtils {
    private static final Logger LOGGER = OssLogFactory.getLogger(ExportInvUtils.class);

    private static final String QUERY_RELATION_V2 = "/rest/perfinvolapanlyservice/v2/link";

    private static final String QUERY_INVENTORY_V2 = "/rest/perfinvolapanlyservice/v2/inv";

    /**
     * All posts in this class go through this adapter, each with the shared REST_OPTIONS and
     * REST_PARAM.
     */
    private static final RestAdapter REST_ADAPTER = new RestAdapter(RestfulBackendProxy.getRestful());

    /**
     * One options object shared by every post; the static block sets its body size and timeout
     * once.
     */
    private static final RestfulOptions REST_OPTIONS = new RestfulOptions();

    /**
     * One parameter object: its raw JSON body is overwritten before each post, and its
     * Content-Type header is set once in the static block.
     */
    private static final RestfulParametes REST_PARAM = new RestfulParametes();

    /**
     * 15 * 60 * 1000 = 900000, which is fifteen minutes in milliseconds; every post gets it
     * through REST_OPTIONS.
     */
    private static final int REST_TIMEOUT = 15 * 60 * 1000;

    /**
     * Only an HTTP 200 response is parsed; any other status or a null response is treated as no
     * data.
     */
    private static final int RES_STATUS = 200;

    /**
     * Serves as the page size of paged queries and as the batch size of id lists; a paged loop
     * stops when a page returns fewer than 1000 rows.
     */
    private static final int PAGE_SIZE = 1000;

    /**
     * One request object shared by all queries. Fields set in the static block stay fixed, while
     * each query overwrites row filter, page size and page number before it posts, so a query must
     * set all three itself.
     */
    private static final PerfInvQueryRequest REQ = new PerfInvQueryRequest();

    static {
        REQ.setOwner("ANLY");
        REQ.setAliasName("");
        REQ.setEnableDistinct(false);
        REQ.setMark("3000_1");
        REQ.setDateRange(null);
        REQ.setMapping(new ArrayList<>());
        REQ.setGroupBys(new ArrayList<>());
        REQ.setOderBys(new ArrayList<>());
        REQ.setHavings(new HavingFilter());

        REST_OPTIONS.setBodySize(Integer.MAX_VALUE);
        REST_OPTIONS.setRestTimeout(REST_TIMEOUT);
        // Every body is JSON text built from REQ by JsonUtil.
        REST_PARAM.putHttpContextHeader("Content-Type", "application/json");
    }

    private ExportInvUtils() {
    }

    /**
     * Query L2Link For ring
     *
     * @param links List<LinkRelRingBean>
     * @param ringMaps Map<String, Map < String, Object>>
     */
    public static void queryAllL2LinkInRing(
        List<LinkRelRingBean> links, Map<String, Map<String, Object>> ringMaps) {
        // 查询L2链路
        LOGGER.warn("start query l2link ring relations");
        // queryRelation fills this with src_uuid to dst_uuid pairs; the keys are then used as L2
        // link ids and the values as keys into ringMaps.
        Map<String, String> relMap = new HashMap<>();
        Map<String, List<String>> filter = new HashMap<>();
        // Both filters have a single value, so buildBasicParam gives both the "=" operator and
        // joins their names with " and " in HashMap order.
        filter.put("serviceType", Collections.singletonList("ringID"));
        filter.put("dst_restype", Collections.singletonList("1050"));
        queryRelation(relMap, filter, Arrays.asList("src_uuid", "dst_uuid"));
        List<String> l2linkIds = new ArrayList<>(relMap.keySet());
        LOGGER.warn("start query l2link inventory, {}", l2linkIds.size());
        Map<String, List<String>> linkFilter = new HashMap<>();
        Map<String, Map<String, Object>> linkInvs = new HashMap<>();
        // Lists.partition splits the ids into consecutive sublists of up to 1000; 2300 ids give
        // batches of 1000, 1000 and 300, and each batch is one unpaged request.
        List<List<String>> params = Lists.partition(l2linkIds, PAGE_SIZE);
        for (List<String> param : params) {
            // The filter map is reused across passes, so replacing "uuid" swaps in the next batch
            // and keeps the rest of the filter.
            linkFilter.put("uuid", param);
            // The null end-id filter in queryInventory runs only on its paged branch, so for this
            // unpaged query isL2linkValidated is what screens out links with missing ends.
            queryInventory(linkInvs, linkFilter, "L2Link", Constants.L2LINK_PROPERTY, false);
        }
        LOGGER.warn("query l2link inventory total number is: {}", linkInvs.size());
        Map<String, Map<String, Object>> ifInvs = new HashMap<>();
        Map<String, Map<String, Object>> neInvs = new HashMap<>();
        // Fills ifInvs and neInvs keyed by uuid; both the validation and the bean building read
        // them.
        queryIfAndNeInvsById(linkInvs, ifInvs, neInvs);
        for (Map.Entry<String, Map<String, Object>> l2linkEntry : linkInvs.entrySet()) {
            // A link missing any of its four end records is logged and left out, so
            // getLinkRelRingBean only sees links whose end lookups succeed.
            if (isL2linkValidated(neInvs, ifInvs, l2linkEntry)) {
                // The ring is found through the relation map. Links whose ring is not in ringMaps
                // are skipped, because getLinkRelRingBean reads ringMap without a null check.
                Map<String, Object> ringMap = ringMaps.get(relMap.get(l2linkEntry.getKey()));
                if (ringMap == null) {
                    LOGGER.warn("l2link {} is not related to a ring in ringMaps", l2linkEntry.getKey());
                    continue;
                }
                LinkRelRingBean bean = getLinkRelRingBean(neInvs, ifInvs, l2linkEntry, ringMap);
                links.add(bean);
            } else {
                LOGGER.warn("l2link {} is not valid, cannot find srcdev or dstdev or srcif or dstif",
                    l2linkEntry.getKey());
            }
        }
        LOGGER.warn("query inventory l2link after build relation total number is: {}", links.size());
    }

    /**
     * Builds one row from a link and its ring. Text fields get a leading space, so a missing one
     * becomes " null", while IP addresses and bandwidth go through String.valueOf, so a missing
     * one becomes "null". The four IP addresses come from the NE and interface maps by the link's
     * end ids, and these lookups are dereferenced directly, so callers must validate the ids
     * first.
     */
    private static LinkRelRingBean getLinkRelRingBean(Map<String, Map<String, Object>> neInvs,
        Map<String, Map<String, Object>> ifInvs, Map.Entry<String, Map<String, Object>> linkEntry,
        Map<String, Object> ringMap) {
        return new LinkRelRingBean(
            " " + linkEntry.getValue().get("showName"),
            " " + linkEntry.getValue().get("linkType"),
            " " + linkEntry.getValue().get("aEndDeviceName"),
            String.valueOf(
                neInvs.get(String.valueOf(linkEntry.getValue().get("aEndDeviceID")))
                    .get("ipAddress")),
            " " + linkEntry.getValue().get("aEndInterfaceName"),
            String.valueOf(
                ifInvs.get(String.valueOf(linkEntry.getValue().get("aEndInterfaceID")))
                    .get("ipAddress")),
            " " + linkEntry.getValue().get("zEndDeviceName"),
            String.valueOf(
                neInvs.get(String.valueOf(linkEntry.getValue().get("zEndDeviceID")))
                    .get("ipAddress")),
            " " + linkEntry.getValue().get("zEndInterfaceName"),
            String.valueOf(
                ifInvs.get(String.valueOf(linkEntry.getValue().get("zEndInterfaceID")))
                    .get("ipAddress")),
            " " + ringMap.get("showName"),
            " " + ringMap.get("aliasName"),
            " " + ringMap.get("area1"),
            " " + ringMap.get("area2"),
            " " + ringMap.get("area3"),
            String.valueOf(ringMap.get("bandwidth")),
            " " + ringMap.get("ringType"));
    }

    /**
     * True only if all four end ids resolve in the maps. A null id becomes the string "null"
     * through String.valueOf, so it is found only if some record is keyed "null".
     */
    private static boolean isL2linkValidated(Map<String, Map<String, Object>> neInvs,
        Map<String, Map<String, Object>> ifInvs, Map.Entry<String, Map<String, Object>> linkEntry) {
        return ifInvs.get(String.valueOf(linkEntry.getValue().get("aEndInterfaceID"))) != null
            && ifInvs.get(String.valueOf(linkEntry.getValue().get("zEndInterfaceID"))) != null
            && neInvs.get(String.valueOf(linkEntry.getValue().get("aEndDeviceID"))) != null
            && neInvs.get(String.valueOf(linkEntry.getValue().get("zEndDeviceID"))) != null;
    }

    /**
     * Query iplink ne and interface
     *
     * @param linkInvs Map<String, Map<String, Object>>
     * @param ifInvs Map<String, Map<String, Object>>
     * @param neInvs Map<String, Map<String, Object>>
     */
    public static void queryIfAndNeInvsById(Map<String, Map<String, Object>> linkInvs,
        Map<String, Map<String, Object>> ifInvs, Map<String, Map<String, Object>> neInvs) {
        // 收集链路两端的接口和网元ID
        List<String> ifIdsInLink = new ArrayList<>();
        // Ids are collected as they stand, so an interface or NE shared by several links appears
        // once per link end; the result maps absorb the repeats because they are keyed by uuid.
        List<String> neIdsInLink = new ArrayList<>();
        linkInvs.forEach((linkId, linkMap) -> {
            // String.valueOf turns a missing id into "null", which is sent in the filter like any
            // other id.
            ifIdsInLink.add(String.valueOf(linkMap.get("aEndInterfaceID")));
            ifIdsInLink.add(String.valueOf(linkMap.get("zEndInterfaceID")));
            neIdsInLink.add(String.valueOf(linkMap.get("aEndDeviceID")));
            neIdsInLink.add(String.valueOf(linkMap.get("zEndDeviceID")));
        });
        Map<String, List<String>> ifFilter = new HashMap<>();
        // Each batch is sent as domainType = ip plus uuid in the batch, or uuid = id when the
        // batch has exactly one id.
        ifFilter.put("domainType", Collections.singletonList("ip"));
        List<List<String>> ifParams = Lists.partition(ifIdsInLink, PAGE_SIZE);
        for (List<String> param : ifParams) {
            ifFilter.put("uuid", param);
            // Only uuid and ipAddress are requested; uuid is needed because convertInvData re-keys
            // each record by it.
            queryInventory(ifInvs, ifFilter, "IPInterface", Arrays.asList("uuid,ipAddress".split(",")), false);
        }
        // NEs are looked up the same way but with their own filter map, so the interface uuid
        // batch does not carry over into this query.
        Map<String, List<String>> neFilter = new HashMap<>();
        neFilter.put("domainType", Collections.singletonList("ip"));
        List<List<String>> neParams = Lists.partition(neIdsInLink, PAGE_SIZE);
        for (List<String> param : neParams) {
            neFilter.put("uuid", param);
            queryInventory(neInvs, neFilter, "NE", Arrays.asList("uuid,ipAddress".split(",")), false);
        }
        LOGGER.error("query inventory ipinterface and ne on iplink total number is: {},{}", ifInvs.size(),
            neInvs.size());
    }

    /**
     * query iplink on ring
     *
     * @param links List<LinkRelRingBean>
     * @param ringMaps Map<String, Map < String, Object>>
     * @param ringIds List<String>
     */
    public static void queryAllIPLinkInRing(List<LinkRelRingBean> links, Map<String, Map<String, Object>> ringMaps,
        List<String> ringIds) {
        LOGGER.warn("start query iplink in ring");
        Map<String, Map<String, Object>> linkInvs = new HashMap<>();
        Map<String, List<String>> linkFilter = new HashMap<>();
        linkFilter.put("domainType", Collections.singletonList("ip"));
        // ringIds is sent as one list, so several rings, or an empty list, use "in" and exactly
        // one ring uses "=".
        linkFilter.put("ringID", ringIds);
        // Paged query: links missing any end id are dropped inside queryInventory before they
        // reach linkInvs.
        queryInventory(linkInvs, linkFilter, "IPLink", Constants.IPLINK_PROPERTY, true);
        LOGGER.warn("query iplink in ring inventory size is: {}", linkInvs.size());
        Map<String, Map<String, Object>> ifInvs = new HashMap<>();
        Map<String, Map<String, Object>> neInvs = new HashMap<>();
        queryIfAndNeInvsById(linkInvs, ifInvs, neInvs);
        for (Map.Entry<String, Map<String, Object>> linkEntry : linkInvs.entrySet()) {
            // Same four-way check as for L2 links, but the ring comes from the link's own ringID
            // field and not from a relation lookup.
            if (isIPLinkValidated(neInvs, ifInvs, linkEntry.getValue())) {
                // String.valueOf of the ringID field must equal a ring uuid as stored by
                // queryAllRing for the lookup to hit.
                Map<String, Object> ringMap = ringMaps.get(String.valueOf(linkEntry.getValue().get("ringID")));
                LinkRelRingBean bean = getLinkRelRingBean(neInvs, ifInvs, linkEntry, ringMap);
                links.add(bean);
            } else {
                LOGGER.warn("iplink {}, {} is not valid, cannot find srcdev or dstdev or srcif or dst if",
                        linkEntry.getKey(), linkEntry.getValue().get("showName"));
            }
        }
        LOGGER.warn("query iplink after build relation total number is: {}", links.size());
    }

    /**
     * Same check as isL2linkValidated, but it takes the link record itself instead of a map entry.
     */
    private static boolean isIPLinkValidated(Map<String, Map<String, Object>> neInvs,
        Map<String, Map<String, Object>> ifInvs, Map<String, Object> linkMap) {
        return ifInvs.get(String.valueOf(linkMap.get("aEndInterfaceID"))) != null
            && ifInvs.get(String.valueOf(linkMap.get("zEndInterfaceID"))) != null
            && neInvs.get(String.valueOf(linkMap.get("aEndDeviceID"))) != null
            && neInvs.get(String.valueOf(linkMap.get("zEndDeviceID"))) != null;
    }

    /**
     * Query Interface on ring
     *
     * @param ifs List<InterfaceRelRingBean>
     * @param ringMaps Map<String, Map < String, Object>>
     * @param ringIds List<String>
     */
    public static void queryAllInterfaceInRing(List<InterfaceRelRingBean> ifs,
        Map<String, Map<String, Object>> ringMaps, List<String> ringIds) {
        LOGGER.warn("start query ipinterface in ring crossNewPort");
        Map<String, Map<String, Object>> ifInvs = new HashMap<>();
        Map<String, List<String>> filter = new HashMap<>();
        filter.put("domainType", Collections.singletonList("ip"));
        // crossNewPort acts as the ring filter: interfaces are selected when this field matches
        // one of ringIds, and the same field picks the ring for each row below.
        filter.put("crossNewPort", ringIds);
        // Paged query; interfaces are not subject to the null filter that applies only to links.
        queryInventory(ifInvs, filter, "IPInterface", Constants.INTERFACE_PROPERTY, true);
        LOGGER.warn("query interface crossNewPort inventory result size is: {}", ifInvs.size());
        for (Map.Entry<String, Map<String, Object>> ifEntry : ifInvs.entrySet()) {
            // The interface's crossNewPort value is the key into ringMaps, which is keyed by ring
            // uuid.
            Map<String, Object> ringMap = ringMaps.get(String.valueOf(ifEntry.getValue().get("crossNewPort")));
            // As with link rows, text fields get a leading space and IP fields go through
            // String.valueOf.
            InterfaceRelRingBean bean =
                new InterfaceRelRingBean(
                    " " + ifEntry.getValue().get("showName"),
                    String.valueOf(ifEntry.getValue().get("ipAddress")),
                    " " + ifEntry.getValue().get("devName"),
                    String.valueOf(ifEntry.getValue().get("devIP")),
                    " " + ringMap.get("showName"),
                    " " + ringMap.get("aliasName"),
                    " " + ringMap.get("area1"),
                    " " + ringMap.get("area2"),
                    " " + ringMap.get("area3"),
                    String.valueOf(ringMap.get("bandwidth")),
                    " " + ringMap.get("ringType"));
            ifs.add(bean);
        }
        LOGGER.warn("query interface crossNewPort after build relation total number is: {}", ifs.size());
    }

    /**
     * query ne on ring
     *
     * @param nes List<NeRelRingBean>
     * @param ringMaps Map<String, Map < String, Object>>
     */
    public static void queryAllNeInRing(List<NeRelRingBean> nes, Map<String, Map<String, Object>> ringMaps) {
        LOGGER.warn("start query ne in ring");
        List<String> devIds = new ArrayList<>();
        Map<String, Map<String, Object>> ne2Ring = new HashMap<>();
        // Each ring's comma-separated ringAllDevIDList yields both the NE ids to query and an
        // NE-to-ring map.
        for (Map<String, Object> ringMap : ringMaps.values()) {
            // Rings whose device list is null or an empty string are logged and skipped.
            if (ringMap.get("ringAllDevIDList") == null
                || StringUtil.isEmpty(String.valueOf(ringMap.get("ringAllDevIDList")))) {
                LOGGER.error("there is no ne in ring: {}, {}", ringMap.get("uuid"), ringMap.get("showName"));
                continue;
            }
            // "a,b,c" splits into three ids. Ids are not trimmed, so "a, b" yields " b" with its
            // leading space.
            String[] neIds = String.valueOf(ringMap.get("ringAllDevIDList")).split(",");
            for (String ne : neIds) {
                // An NE listed in several rings maps to the last such ring seen, and its id is
                // added to devIds once per ring.
                ne2Ring.put(ne, ringMap);
                devIds.add(ne);
            }
        }
        Map<String, List<String>> filter = new HashMap<>();
        Map<String, Map<String, Object>> neInvs = new HashMap<>();
        filter.put("domainType", Collections.singletonList("ip"));
        // Batches of up to 1000 ids, each one unpaged request; repeated ids collapse in neInvs
        // because it is keyed by uuid.
        List<List<String>> neParams = Lists.partition(devIds, PAGE_SIZE);
        for (List<String> param : neParams) {
            filter.put("uuid", param);
            // showName is requested as well because it is the row's NE name.
            queryInventory(neInvs, filter, "NE", Arrays.asList("uuid,showName,ipAddress".split(",")), false);
        }
        LOGGER.warn("query ne in ring inventory result size is: {}", neInvs.size());
        // Only NEs the service returned produce rows; an id listed in a ring but absent from the
        // inventory yields no row.
        for (Map.Entry<String, Map<String, Object>> neEntry : neInvs.entrySet()) {
            // The lookup key is the returned uuid, which hits ne2Ring only when it equals the id
            // string from ringAllDevIDList exactly.
            Map<String, Object> ringMap = ne2Ring.get(neEntry.getKey());
            NeRelRingBean bean =
                new NeRelRingBean(
                    " " + neEntry.getValue().get("showName"),
                    String.valueOf(neEntry.getValue().get("ipAddress")),
                    " " + ringMap.get("showName"),
                    " " + ringMap.get("aliasName"),
                    " " + ringMap.get("area1"),
                    " " + ringMap.get("area2"),
                    " " + ringMap.get("area3"),
                    String.valueOf(ringMap.get("bandwidth")),
                    " " + ringMap.get("ringType"));
            nes.add(bean);
        }
        LOGGER.warn("query ne in ring after build relation total number is: {}", nes.size());
    }

    /**
     * query all ipran ring
     *
     * @param ringMaps Map<String, Map < String, Object>>
     * @param ringIds List<String>
     */
    public static void queryAllRing(Map<String, Map<String, Object>> ringMaps,
        List<String> ringIds) {
        LOGGER.warn("start query all ipran ring");
        Map<String, List<String>> filter = new HashMap<>();
        // Only rings with domainType IPRAN are fetched, page by page, straight into ringMaps keyed
        // by uuid.
        filter.put("domainType", Collections.singletonList("IPRAN"));
        queryInventory(ringMaps, filter, "Ring", Constants.RING_PROPERTY, true);
        // ringIds gets the keys of ringMaps in its iteration order, including any keys already in
        // ringMaps before the call.
        ringMaps.forEach((uuid, map) -> ringIds.add(uuid));
        LOGGER.warn("query ipran ring total number is {}", ringMaps.size());
    }

    /**
     * Runs one inventory query for resType into result. With page=true it asks for pages numbered
     * from 1 until a page returns fewer than PAGE_SIZE records: 2500 matches give 1000, 1000 and
     * 500 and stop after page 3, while exactly 2000 needs a third, empty page. With page=false it
     * sends page size and number 0 and takes the single response.
     */
    private static void queryInventory(Map<String, Map<String, Object>> result, Map<String, List<String>> filter,
        String resType, List<String> properties, boolean page) {
        // Must run before any post, because REQ still holds the previous query's row filter.
        buildBasicParam(filter, resType, properties);
        // Pages are gathered here first, so that links are filtered once over the whole set.
        Map<String, Map<String, Object>> tmpMap = new HashMap<>();
        InvDataResponse resp;
        if (page) {
            REQ.setPageSize(PAGE_SIZE);
            int pageNumber = 0;
            try {
                do {
                    pageNumber++;
                    REQ.setPageNumber(pageNumber);
                    resp = getInvDataResponse();
                    // putAll keys by the response's own keys; convertInvData later re-keys by
                    // uuid.
                    tmpMap.putAll(resp.getInvdata());
                } while (resp.getInvdata().size() == PAGE_SIZE);
            } catch (ServiceException e) {
                // A ServiceException ends paging, but pages already in tmpMap are still converted
                // below.
                LOGGER.error("queryInventory error, {}", e);
            }
            // 如果是查询链路，过滤掉aEndInterfaceID/zEndInterfaceID/aEndDeviceID/zEndDeviceID为空的链路数据，查询接口/网元
            if ("IPLink".equals(resType) || "L2Link".equals(resType)) {
                // Keeps only links whose four end ids are non-null, so the later interface and NE
                // lookups are not fed missing ids; this runs for paged link queries only.
                Map<String, Map<String, Object>> filterMap =
                    tmpMap.entrySet().stream()
                        .filter(
                            entry -> {
                                if (entry.getValue().get("aEndInterfaceID") != null
                                    && entry.getValue().get("zEndInterfaceID") != null
                                    && entry.getValue().get("aEndDeviceID") != null
                                    && entry.getValue().get("zEndDeviceID") != null) {
                                    return true;
                                }
                                LOGGER.error(
                                    "filtered invalid link inv due to src or dst is null: {}", entry.getKey());
                                return false;
                            })
                        .collect(
                            Collectors.toMap(
                                Map.Entry::getKey,
                                Map.Entry::getValue));
                convertInvData(filterMap, result);
            } else {
                convertInvData(tmpMap, result);
            }
        } else {
            // An earlier paged query leaves its values in REQ, so both are reset to 0 for an
            // unpaged request.
            REQ.setPageSize(0);
            REQ.setPageNumber(0);
            try {
                resp = getInvDataResponse();
                convertInvData(resp.getInvdata(), result);
            } catch (ServiceException e) {
                // On failure nothing is added to result by this call.
                LOGGER.error("queryInventory error, {}", e);
            }
        }
    }

    /**
     * Serializes the current REQ into REST_PARAM and posts it to the inventory endpoint. A null
     * response or any status other than 200 yields a fresh InvDataResponse instead of an
     * exception.
     */
    private static InvDataResponse getInvDataResponse() throws ServiceException {
        // Serializing right before each post picks up the page number the caller just set.
        REST_PARAM.setRawData(JsonUtil.toJson(REQ));
        RestfulResponse restfulResponse =
            REST_ADAPTER.post(QUERY_INVENTORY_V2, REST_PARAM, REST_OPTIONS);
        if (restfulResponse != null && restfulResponse.getStatus() == RES_STATUS) {
            String resJson = restfulResponse.getResponseContent();
            return JsonUtil.fromJson(resJson, InvDataResponse.class);
        } else {
            return new InvDataResponse();
        }
    }

    /**
     * Pages through the relation endpoint with an L2Link row filter and puts each relation's
     * src_uuid to dst_uuid pair into result; a later pair with the same src_uuid replaces the
     * earlier one. Paging stops when a page holds fewer than PAGE_SIZE relations.
     */
    private static void queryRelation(Map<String, String> result, Map<String, List<String>> filter,
        List<String> properties) {
        buildBasicParam(filter, "L2Link", properties);
        REQ.setPageSize(PAGE_SIZE);
        InvDataResponse resp = new InvDataResponse();
        REST_PARAM.setRawData(JsonUtil.toJson(REQ));
        try {
            int pageNumber = 0;
            do {
                pageNumber++;
                // Reset on each pass so that a post that is not answered with 200 leaves an empty
                // response; the previous full page would otherwise keep the loop going.
                resp = new InvDataResponse();
                REQ.setPageNumber(pageNumber);
                // Serialized again after the page number is set; the body built before the loop
                // does not carry the current page.
                REST_PARAM.setRawData(JsonUtil.toJson(REQ));
                RestfulResponse restfulResponse =
                    REST_ADAPTER.post(QUERY_RELATION_V2, REST_PARAM, REST_OPTIONS);
                if (restfulResponse != null && restfulResponse.getStatus() == RES_STATUS) {
                    String resJson = restfulResponse.getResponseContent();
                    resp = JsonUtil.fromJson(resJson, InvDataResponse.class);
                    // String.valueOf turns missing ids into "null" keys or values.
                    resp.getRelData().forEach(map -> result.put(String.valueOf(map.get("src_uuid")),
                        String.valueOf(map.get("dst_uuid"))));
                }
            } while (resp.getRelData().size() == PAGE_SIZE);
        } catch (ServiceException e) {
            LOGGER.error("queryRelation error, {}", e);
        }
    }

    /**
     * Turns the filter map into REQ's row filter for resType, selecting the given properties.
     * Criteria joins the filter keys with " and ", for example "domainType and uuid", in HashMap
     * order. Each key becomes an expression whose id and name are the key, with operator "=" for
     * exactly one value and "in" otherwise, including an empty list.
     */
    private static void buildBasicParam(Map<String, List<String>> filter, String resType,
        List<String> properties) {
        InvFilter rowFilter = new InvFilter();
        rowFilter.setResType(resType);
        SelectFileds selectFileds = new SelectFileds();
        selectFileds.setName(properties);
        // No statistics are requested, only plain columns.
        selectFileds.setStats(new ArrayList<>());
        WhereFilter whereFilter = new WhereFilter();
        whereFilter.setCriteria(String.join(" and ", filter.keySet()));
        List<Expression> pressions = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : filter.entrySet()) {
            Expression expression = new Expression();
            expression.setId(entry.getKey());
            expression.setName(entry.getKey());
            expression.setValue(entry.getValue());
            if (entry.getValue().size() != 1) {
                expression.setOperator("in");
            } else {
                expression.setOperator("=");
            }
            pressions.add(expression);
        }
        whereFilter.setFilters(pressions);
        rowFilter.setFilters(whereFilter);
        rowFilter.setFileds(selectFileds);
        REQ.setRowFilter(rowFilter);
    }

    /**
     * Re-keys each record by String.valueOf of its own "uuid" field and ignores the response key.
     * Records with equal uuid overwrite each other, and a record without uuid is stored under
     * "null".
     */
    private static void convertInvData(Map<String, Map<String, Object>> invData,
        Map<String, Map<String, Object>> result) {
        invData.forEach((commonuuid, map) -> result.put(String.valueOf(map.get("uuid")), map));
    }
}
