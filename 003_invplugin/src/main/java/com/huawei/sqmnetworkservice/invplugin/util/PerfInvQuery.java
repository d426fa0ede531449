/*
 * Queries the performance inventory service in batches: property records by id, relation records
 * by source, destination or dsrc ids, and link records through a filter-based query. Each method
 * splits its id list into pages, calls the service once per page and merges the pages into one
 * result. A ServiceException on one page is logged and that page is skipped, so callers may
 * receive partial results without an error. getQueryResponse is the HTTP transport handed to the
 * two link queries.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.Lists;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelService;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryReqBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.misara.cbb.sdk.listutil.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 负责查询数据接口
 *
 */
public final class PerfInvQuery {
    /**
     * Page size for queryByIds. For example, 45 ids become pages of 20, 20 and 5, so the service
     * is called three times.
     */
    private static final int FDN_PAGESIZE = 20;
    private static final OssLog LOGGER = OssLogFactory.getLogger(PerfInvQuery.class);
    /**
     * Relation paging thresholds. A source list of at least SRCIDSIZE ids, or a destination or
     * dsrc list of at least DSTIDSIZE ids, is split into pages of that same size.
     */
    private static final int SRCIDSIZE = 100;
    private static final int DSTIDSIZE = 1000;
    /**
     * Page type codes returned by getPageType and switched on in queryRelByIds; 0 means no paging.
     */
    private static final int SRCID_PAGETYPE = 1;
    private static final int DSTID_PAGETYPE = 2;
    private static final int DSRCID_PAGETYPE = 3;
    /**
     * Page size for both link queries, applied with Lists.partition.
     */
    private static final int POSTSIZE = 3000;

    private PerfInvQuery() {
    }

    /**
     * Result keys depend on filterProperties. For dsrcResID or commonuuid, each record is keyed by
     * its own value of that property; otherwise the service's keys are kept. Entries from later
     * pages replace earlier ones that have the same key.
     */
    public static Map<String, Map<String, Object>> queryByIds(String resType, Set<String> listUuid,
                                                              String filterProperties, List<String> propertyList) {
        LOGGER.info("query Anly start resType = {}, queryByIds num = {}", resType, listUuid.size());
        Map<String, Map<String, Object>> result = new HashMap<>();
        // Any empty argument returns an empty map without calling the service. The size logged
        // above is read before this check.
        if (listUuid.isEmpty() || resType.isEmpty() || filterProperties.isEmpty() || propertyList.isEmpty()) {
            LOGGER.warn("query inventory failed, parameter is empty!");
            return result;
        }
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(listUuid), FDN_PAGESIZE);

        for (List<String> page : pageList) {
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put(filterProperties, page);
            // 按dsrcResID、commonuuid过滤时，以该属性值作为结果的键
            List<String> propertyLists = Arrays.asList(PluginCommonField.DSRC_RES_ID, PluginCommonField.COMMON_UUID);
            try {
                Map<String, Map<String, Object>> perfDatas =
                    PerfInvService.queryInventory(resType, filterMap, propertyList, null, null).getDatas();
                // Records whose value for the filter property is null or empty are dropped in this
                // branch, since they have no key to store under.
                if (propertyLists.contains(filterProperties)) {
                    perfDatas.values().stream()
                        .filter(item -> StringUtils.isNotEmpty((String) item.get(filterProperties)))
                        .forEach(data -> result.put(String.valueOf(data.get(filterProperties)), data));
                } else {
                    result.putAll(perfDatas);
                }
            } catch (ServiceException e) {
                // The failed page is logged and skipped, and the loop continues with the next
                // page.
                LOGGER.warn("query inventory failed ! ", e);
            }
        }
        LOGGER.info("query Anly end resType = {}, result size = {}", resType, result.size());
        return result;
    }

    /**
     * Returns null when resType is empty; otherwise it returns a PerfInvRelDatas that is empty if
     * every call fails. At most one of the three id lists is paged, and the other two are sent
     * whole with every page.
     */
    public static PerfInvRelDatas queryRelByIds(String resType, List<String> srcIDList, List<String> dstIDList,
                                                String dstResType, List<String> dsrcIDList) {
        LOGGER.info("query relation start resType = {}, dstResType = {}, srcIds = {}, dstIds = {}!", resType,
            dstResType, srcIDList, dstIDList);
        if (StringUtils.isEmpty(resType)) {
            LOGGER.warn("query inventory failed !");
            return null;
        }
        // getPageType and getPageList test the same conditions in the same order, so the type
        // matches the list being split; change them together. Example: 250 source ids and 5000
        // destination ids give type 1 and pages of 100, 100 and 50, each sent with all 5000
        // destination ids.
        int pageType = getPageType(srcIDList, dstIDList, dsrcIDList);
        List<List<String>> pageList = getPageList(srcIDList, dstIDList, dsrcIDList);
        PerfInvRelDatas result = new PerfInvRelDatas();
        // Below every threshold, one unpaged call is made. If it fails, the empty result created
        // above is returned.
        if (pageType == 0) {
            try {
                result = PerfInvRelService.queryInvRel(resType, srcIDList, dstIDList, dstResType, dsrcIDList);
            } catch (ServiceException e) {
                LOGGER.warn("query inventory failed!", e);
            }
        } else {
            for (List<String> page : pageList) {
                try {
                    PerfInvRelDatas pageResult = new PerfInvRelDatas();
                    switch (pageType) {
                        case SRCID_PAGETYPE:
                            pageResult = PerfInvRelService.queryInvRel(resType, page, dstIDList, dstResType,
                                dsrcIDList);
                            break;
                        case DSTID_PAGETYPE:
                            pageResult = PerfInvRelService.queryInvRel(resType, srcIDList, page, dstResType,
                                dsrcIDList);
                            break;
                        case DSRCID_PAGETYPE:
                            pageResult = PerfInvRelService.queryInvRel(resType, srcIDList, dstIDList, dstResType, page);
                            break;
                        // Not reached, since pageType is 1, 2 or 3 in this branch.
                        default:
                            break;
                    }
                    // Page results merge by key, so a key returned by two pages keeps the later
                    // page's data.
                    result.getDatas().putAll(pageResult.getDatas());
                } catch (ServiceException e) {
                    LOGGER.warn("query inventory failed!", e);
                }
            }
        }
        LOGGER.info("query relation end, result size = {}!", result.getDatas().size());
        return result;
    }

    /**
     * Null lists count as below the threshold. When no list qualifies, an empty list is returned,
     * which queryRelByIds never iterates because pageType is then 0.
     */
    private static List<List<String>> getPageList(List<String> srcIDList, List<String> dstIDList,
                                                  List<String> dsrcIDList) {
        if (srcIDList != null && srcIDList.size() >= SRCIDSIZE) {
            return ListUtil.getInstance().splitList(srcIDList, SRCIDSIZE);
        } else if (dstIDList != null && dstIDList.size() >= DSTIDSIZE) {
            return ListUtil.getInstance().splitList(dstIDList, DSTIDSIZE);
        } else if (dsrcIDList != null && dsrcIDList.size() >= DSTIDSIZE) {
            return ListUtil.getInstance().splitList(dsrcIDList, DSTIDSIZE);
        } else {
            return Collections.emptyList();
        }
    }

    private static int getPageType(List<String> srcIDList, List<String> dstIDList, List<String> dsrcIDList) {
        if (srcIDList != null && srcIDList.size() >= SRCIDSIZE) {
            return SRCID_PAGETYPE;
        } else if (dstIDList != null && dstIDList.size() >= DSTIDSIZE) {
            return DSTID_PAGETYPE;
        } else if (dsrcIDList != null && dsrcIDList.size() >= DSTIDSIZE) {
            return DSRCID_PAGETYPE;
        } else {
            return 0;
        }
    }

    /**
     * Fetches link records whose property value is in resIdList and selects the upper-case link
     * columns. Empty arguments return an empty list.
     */
    public static List<Map<String, Object>> queryRelByResIds(String resType, List<String> resIdList, String property) {
        LOGGER.info("begin query rel inventory start, restype:{} , resIdList : {}, property: {}", resType, resIdList,
            property);
        List<Map<String, Object>> result = new ArrayList<>();
        if (resIdList.isEmpty() || resType.isEmpty() || property.isEmpty()) {
            LOGGER.warn("query rel inventory failed!");
            return result;
        }
        List<String> linkColumns =
            Arrays.asList("SRCRESID", "DSTRESID",
                "SRC_UUID", "DST_UUID",
                "DST_RESTYPE", "SERVICETYPE",
                "RELATION", "DSRCID");

        // Pages of up to 3000 ids, so 7000 ids give three requests of 3000, 3000 and 1000.
        List<List<String>> pageList = Lists.partition(resIdList, POSTSIZE);
        for (List<String> page : pageList) {
            try {
                PerfInvQueryService service = new PerfInvQueryService();
                PerfInvFilterBody body = new PerfInvFilterBody("001_filter", property, "in", page);
                // The query chain is built fresh for each page: source type, comma-joined column
                // list, the single "in" filter, then queryLink with getQueryResponse doing the
                // HTTP post.
                PerfInvQueryResponse response = service.from(resType).select(String.join(",", linkColumns)).where(body)
                    .queryLink(PerfInvQuery::getQueryResponse);
                List<Map<String, Object>> reldata = response.getRelData();
                result.addAll(reldata);
            } catch (ServiceException e) {
                // Unlike in queryByIds, the exception itself is not logged; the page is simply
                // skipped.
                LOGGER.warn("query rel inventory failed ! ");
            }
        }
        LOGGER.info("query rel inventory end, result size = {}!", result.size());
        return result;
    }

    /**
     * Same paging as queryRelByResIds, but the columns are requested in lower case and a second
     * filter limits DST_RESTYPE to dstType.
     */
    public static List<Map<String, Object>> queryRelByResIdsAndDsttype(String resType, List<String> resIdList,
                                                                       String property, String dstType) {
        LOGGER.info("begin query rel inventory start, restype:{} , dstType:{} , resIdList : {}, property: {}", resType,
            dstType, resIdList, property);
        List<Map<String, Object>> result = new ArrayList<>();
        if (resIdList.isEmpty() || resType.isEmpty() || property.isEmpty()) {
            LOGGER.warn("query rel inventory failed!");
            return result;
        }
        List<String> linkColumns =
            Arrays.asList("SRCRESID".toLowerCase(Locale.ENGLISH), "DSTRESID".toLowerCase(Locale.ENGLISH),
                "SRC_UUID".toLowerCase(Locale.ENGLISH), "DST_UUID".toLowerCase(Locale.ENGLISH),
                "DST_RESTYPE".toLowerCase(Locale.ENGLISH), "SERVICETYPE".toLowerCase(Locale.ENGLISH),
                "RELATION".toLowerCase(Locale.ENGLISH), "DSRCID".toLowerCase(Locale.ENGLISH));
        List<List<String>> pageList = Lists.partition(resIdList, POSTSIZE);
        for (List<String> page : pageList) {
            try {
                PerfInvQueryService service = new PerfInvQueryService();
                List<PerfInvFilterBody> whereFilter = new ArrayList<>();
                whereFilter.add(new PerfInvFilterBody("001_filter", property, "in", page));
                whereFilter.add(new PerfInvFilterBody("002_filter", "DST_RESTYPE", "=", dstType));
                // The where expression refers to both filters by their ids, so each id must match
                // the one given to its PerfInvFilterBody.
                PerfInvQueryResponse response =
                    service.from(resType).select(String.join(",", linkColumns)).where("001_filter and 002_filter",
                        whereFilter).queryLink(PerfInvQuery::getQueryResponse);
                List<Map<String, Object>> reldata = response.getRelData();
                result.addAll(reldata);
            } catch (ServiceException e) {
                LOGGER.warn("query rel inventory failed ! ");
            }
        }
        LOGGER.info("query rel inventory end, result size = {}!", result.size());
        return result;
    }

    /**
     * 根据filter批量查询转换后的数据
     *
     * @param body 请求
     * @return 转换后的数据
     */
    public static PerfInvQueryResponse getQueryResponse(PerfInvQueryReqBody body) {
        // Starts with an empty response, so a failed post returns that object rather than a
        // ServiceException, and the callers' catch blocks are not reached for that failure.
        PerfInvQueryResponse perfInvQueryResponse = new PerfInvQueryResponse();
        try {
            perfInvQueryResponse = RestUtils.post(body.getUrl(), body.getRequest(), PerfInvQueryResponse.class);
        } catch (ServiceException e) {
            LOGGER.warn("get response from query inv rel error");
        }
        return perfInvQueryResponse;
    }
}
