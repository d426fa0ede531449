/*
 * Checks IPRAN ring inventory and gathers every problem it finds into one RingValidateInfo list
 * for the response. validateRing turns the call away while discovery, validation or export is
 * running, and raises the validating flag while it works. It then passes neStrategy and
 * ringStrategy to initStrategy, loads the rings and their IP interfaces, and runs the NE, traffic
 * measurement point and link checks in that order, each appending to the same list. The NE and
 * link checks classify names against the csg, asg, rsg and xsg name lists of neStrategy. IP
 * interfaces come from a paged REST query that keeps fetching while a reply carries a mark.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.google.common.collect.Lists;
import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryReqBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeLevelStrategy;
import com.misara.cbb.msg.ring.RingValidateInfo;
import com.misara.cbb.msg.ring.RingValidateRsp;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.cbb.sdk.perfinv.PerfInvDatas;
import com.misara.cbb.sdk.perfinv.PerfInvService;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.common.InvValidRingBean;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.common.RingUtil;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class IPRANRingVaildator {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(IPRANRingVaildator.class);

    private static final String RINGID = "ringID";

    private static final String CROSSNEWPORT = "crossNewPort";

    private static final String DESCRIPTION = "description";

    /**
     * Batch size for ring IDs. getIPInterfaceInvs cuts the IDs into batches of this size, and
     * queryIpInterfaceByIds splits each batch again at 3000, so each batch becomes a single filter
     * page; 7000 IDs give batches of 3000, 3000 and 1000.
     */
    private static final int V2PAGE = 3000;

    private static final int RING_MAX_NE_NUMB = 20;

    @Autowired
    private PropertyMgr propertyMgr;

    /**
     * One instance is kept for the life of this object and is handed to initStrategy on every
     * validateRing call; getStrType and validateLink read its four name lists afterwards.
     */
    private final NeLevelStrategy neStrategy = new NeLevelStrategy();

    private final DiscoverStrategy ringStrategy = new DiscoverStrategy();

    @Autowired
    private CommonRingDiscoverImpl commonRingDiscover;

    /**
     * Returns a single "RingIsDiscovering" entry when another discovery, validation or export is
     * in progress. It returns the response with no list set when no IPRAN ring exists or when a
     * check throws ServiceException or IllegalStateException, so the caller gets no partial
     * findings.
     */
    public RingValidateRsp validateRing() {

        RingValidateRsp ringValidateRsp = new RingValidateRsp();
        LOGGER.warn("[Commoninfo]: validateNe isDiscovering = {},isValidringing={},isExportringing={}",
            RingDiscoverTaskManager.getInstance().isDiscovering(),
            RingDiscoverTaskManager.getInstance().isValidringing(),
            RingDiscoverTaskManager.getInstance().isExportringing());
        synchronized (this) {
        if (RingDiscoverTaskManager.getInstance().isDiscovering()
            || RingDiscoverTaskManager.getInstance().isValidringing()
            || RingDiscoverTaskManager.getInstance().isExportringing()) {
            List<RingValidateInfo> ringValidateInfoList = new ArrayList<>();
            RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo("Ring", "", "RingIsDiscovering");
            ringValidateInfoList.add(ringValidateInfo);
            ringValidateRsp.setRingValidateInfoList(ringValidateInfoList);
            return ringValidateRsp;
        }
        // Checked and set under one lock so that a concurrent call is turned away. The finally
        // block below clears it even when a check throws.
        RingDiscoverTaskManager.getInstance().setValidringing(true);
        }
        try {
            // Runs before any check because the NE and link checks classify names with the lists
            // held in neStrategy.
            commonRingDiscover.initStrategy(neStrategy, ringStrategy);

            List<InvValidRingBean> ringsInfo = getRingsInvs();
            if (CollectionUtils.isEmpty(ringsInfo)) {
                LOGGER.error("ipran ring size is 0, finish validate ring info");
                return ringValidateRsp;
            }
            // Ring uuids become the ringID filter values for the interface query, which ties each
            // interface back to its ring.
            List<String> ringIds = ringsInfo.stream().map(InvValidRingBean::getUuid).collect(Collectors.toList());

            List<Map<String, Object>> ipInterfaceInvs = getIPInterfaceInvs(ringIds);
            List<RingValidateInfo> ringValidateInfoList = new ArrayList<>();
            // The findings list is shared, so entries appear in check order: NE size and level
            // findings, then measurement point findings, then link findings.
            validateNe(ringValidateInfoList, ringsInfo);
            validateTrafficMeasurementPoint(ringValidateInfoList, ipInterfaceInvs, ringsInfo);
            validateLink(ringValidateInfoList);
            ringValidateRsp.setRingValidateInfoList(ringValidateInfoList);
        } catch (ServiceException | IllegalStateException e) {
            LOGGER.error("[error]: validate ring is exception {}", e);
        } finally {
            RingDiscoverTaskManager.getInstance().setValidringing(false);
        }
        RingDiscoverTaskManager.getInstance().setValidringing(false);
        LOGGER.warn("[Commoninfo]: validateNe isDiscovering = {},isValidringing={},isExportringing={}",
            RingDiscoverTaskManager.getInstance().isDiscovering(),
            RingDiscoverTaskManager.getInstance().isValidringing(),
            RingDiscoverTaskManager.getInstance().isExportringing());
        return ringValidateRsp;
    }

    /**
     * Counts a ring's NEs by splitting ringAllDevIDList on commas and flags the ring when the
     * count exceeds the configured RING_MAX_NE_NUM, which defaults to 20. A ring with 21 IDs is
     * flagged and one with exactly 20 is not. IDs from all rings, duplicates included, are then
     * passed on for the name and description check.
     */
    private void validateNe(List<RingValidateInfo> ringValidateInfoList, List<InvValidRingBean> ringInvs)
            throws ServiceException {
        int maxNeNumber = propertyMgr.getConfigValue("RING_MAX_NE_NUM", Integer.valueOf(20));
        LOGGER.warn("[Commoninfo]: validateNe start ipran ringMaxNeNum = {}", maxNeNumber);
        List<String> neIds = new ArrayList<>();
        ringInvs.forEach(ring -> {
            List<String> neIdsOnRing = Arrays.asList(ring.getRingAllDevIDList().split(","));
            neIds.addAll(neIdsOnRing);
            if (neIdsOnRing.size() > maxNeNumber) {
                RingValidateInfo ringValidateInfo =
                        RingUtil.setRingValidateInfo("Ring", ring.getShowName(),
                                Constants.RING_VALIDATE_NE_OVERSIZE);
                ringValidateInfoList.add(ringValidateInfo);
            }
        });

        validateNeDescription(ringValidateInfoList, neIds);
        LOGGER.warn("[Commoninfo]: ipran validateNe finish ringValidateInfoList.size() = {}", ringValidateInfoList
            .size());

    }

    /**
     * A link's description has the form type or type:level. For "CSG:2" the type is "CSG" and the
     * level is "2". The link passes when the type equals an entry of any of the four name lists
     * and the level is absent or all digits, so "CSG:" and "CSG:a" are flagged. Links whose
     * description is null or blank are skipped.
     */
    private void validateLink(List<RingValidateInfo> ringValidateInfoList) throws ServiceException {
        List<Map<String, Object>> l2Links = getLinkInvs();
        for (Map<String, Object> link : l2Links) {
            String ringType;
            String ringLevel = null;
            if ((link.get(DESCRIPTION) != null) && StringUtils.isNotBlank(String.valueOf(link.get(DESCRIPTION)))) {
                if (String.valueOf(link.get(DESCRIPTION)).contains(":")) {
                    ringType =
                        String.valueOf(link.get(DESCRIPTION))
                            .substring(0, String.valueOf(link.get(DESCRIPTION)).indexOf(':'));
                    ringLevel =
                        String.valueOf(link.get(DESCRIPTION)).substring(
                            String.valueOf(link.get(DESCRIPTION)).indexOf(':') + 1);
                } else {
                    ringType = String.valueOf(link.get(DESCRIPTION));
                }

                // List.contains here needs an exact element match, unlike getStrType, which
                // matches substrings.
                boolean validRingType =
                        neStrategy.getCsgName().contains(ringType) || neStrategy.getAsgName().contains(ringType)
                                || neStrategy.getRsgName().contains(ringType) || neStrategy.getXsgName().contains(
                                        ringType);
                // A null level means the description had no colon, and that is accepted.
                boolean validRingLevel = (ringLevel == null) || ringLevel.matches("[0-9]+");
                if (validRingType && validRingLevel) {
                    continue;
                }
                // The finding uses the link's own linkType and showName, so IP links and L2 links
                // are reported under their respective types.
                RingValidateInfo ringValidateInfo =
                        RingUtil.setRingValidateInfo(String.valueOf(link.get("linkType")),
                                String.valueOf(link.get("showName")), Constants.RING_VALIDATE_LINK_ERRORTYPE);
                ringValidateInfoList.add(ringValidateInfo);
            }
        }
    }

    /**
     * Classifies each NE's showName and description separately and flags the NE when both classify
     * to different levels. For example, a showName containing a CSG name and a description
     * containing an ASG name give "csg" against "asg". An NE with a blank field, or a field that
     * matches no list, gives no finding.
     */
    private void validateNeDescription(List<RingValidateInfo> ringValidateInfoList, List<String> neIds)
            throws ServiceException {
        LOGGER.warn("start validate NE showname and description ! ");
        List<Map<String, Object>> ipNes = getIPNeInvs(neIds);
        if (ipNes.isEmpty()) {
            LOGGER.error("validateNeDescription query IP Ne is empty !");
            return;
        }
        ipNes.forEach(ne -> {
            String showName = (String) ne.get("showName");
            String description = (String) ne.get("description");
            if (StringUtils.isNotEmpty(showName) && StringUtils.isNotEmpty(description)) {
                String showNameType = getStrType(showName);
                String descriptionType = getStrType(description);

                if (StringUtils.isNotEmpty(showNameType) && StringUtils.isNotEmpty(descriptionType)
                        && !showNameType.equals(descriptionType)) {
                    RingValidateInfo ringValidateInfo =
                            RingUtil.setRingValidateInfo("NE", showName, Constants.RING_VALIDATE_LEVELNOMATCH);
                    ringValidateInfoList.add(ringValidateInfo);
                }

            }
        });
        LOGGER.warn("end validate NE showname and description");
    }

    /**
     * Substring match tried in the fixed order csg, asg, rsg, xsg, and the first hit wins. A
     * string that contains both a CSG name and an ASG name is therefore classed as "csg". Returns
     * null when no list matches.
     */
    private String getStrType(String str) {
        List<String> csgs = neStrategy.getCsgName();
        for (String csg : csgs) {
            if (str.contains(csg)) {
                return "csg";
            }

        }
        List<String> asgs = neStrategy.getAsgName();
        for (String asg : asgs) {
            if (str.contains(asg)) {
                return "asg";
            }
        }

        List<String> rsgs = neStrategy.getRsgName();
        for (String rsg : rsgs) {
            if (str.contains(rsg)) {
                return "rsg";
            }
        }

        List<String> xsgs = neStrategy.getXsgName();
        for (String xsg : xsgs) {
            if (str.contains(xsg)) {
                return "xsg";
            }
        }

        return null;
    }

    /**
     * Reports a ring when it has no interfaces, or none with a non-empty crossNewPort. Otherwise
     * it reports each such interface whose ismonitored is not "1".
     */
    private void validateTrafficMeasurementPoint(List<RingValidateInfo> ringValidateInfoList,
            List<Map<String, Object>> ipInterfaceInvs, List<InvValidRingBean> ringInfos) {
        LOGGER.warn("start validate Traffic Measuremont point !");
        // Keys use String.valueOf, so an interface with no ringID is grouped under "null" and
        // matches no ring uuid.
        Map<String, List<Map<String, Object>>> ringId2IPInterfaces =
                ipInterfaceInvs.stream().collect(
                        Collectors.groupingBy(ipInterface -> String.valueOf(ipInterface.get(RINGID))));
        ringInfos.forEach(ringInfo -> {
            if (ringId2IPInterfaces.get(ringInfo.getUuid()) == null) {
                RingValidateInfo ringValidateInfo =
                        RingUtil.setRingValidateInfo("Ring", ringInfo.getShowName(),
                                Constants.RING_VALIDATE_TRAFFIC_MEASURE_PORTS);
                ringValidateInfoList.add(ringValidateInfo);
            } else {
                List<Map<String, Object>> validIpIfs =
                        ringId2IPInterfaces.get(ringInfo.getUuid()).stream()
                                .filter(
                                        ipif -> (ipif.get(CROSSNEWPORT) != null)
                                                && !"".equals(String.valueOf(ipif.get(CROSSNEWPORT))))
                                .collect(Collectors.toList());
                if (validIpIfs.isEmpty()) {
                    RingValidateInfo ringValidateInfo =
                            RingUtil.setRingValidateInfo("Ring", ringInfo.getShowName(),
                                    Constants.RING_VALIDATE_TRAFFIC_MEASURE_PORTS);
                    ringValidateInfoList.add(ringValidateInfo);
                } else {
                    for (Map<String, Object> ipIf : validIpIfs) {
                        // Compared as text, so an ismonitored value of 1 or "1" both pass, and a
                        // missing value ("null") is reported.
                        if (!"1".equals(String.valueOf(ipIf.get("ismonitored")))) {
                            // Name is ring, device and interface joined by ';', e.g.
                            // "RingA;NE1;GE0/1/0".
                            String str = ringInfo.getShowName() + ';' + ipIf.get("devName") + ';' + ipIf.get("showName");
                            RingValidateInfo ringValidateInfo =
                                    RingUtil.setRingValidateInfo("IPInterface", str,
                                            Constants.RING_VALIDATE_ERETHPORTUNMONITOR);
                            ringValidateInfoList.add(ringValidateInfo);
                        }
                    }
                }
            }
        });
        LOGGER.warn("after validateTrafficMeasurementPoint,ringValidateInfoList size is {}",
            ringValidateInfoList.size());
    }

    /**
     * Runs one queryIpInterfaceByIds call per batch and keeps only the row maps. The interface
     * keys are dropped, so rows from different batches are simply appended.
     */
    private List<Map<String, Object>> getIPInterfaceInvs(List<String> ringIds) {

        LOGGER.warn("query ip interface !");
        String propertys = "uuid,showName,ismonitored,devName,ringID,crossNewPort";
        List<Map<String, Object>> ifInvs = new ArrayList<>();
        List<List<String>> ringIdFilters = Lists.partition(ringIds, V2PAGE);
        for (List<String> filter : ringIdFilters) {
            Map<String, Map<String, Object>> queryResult = queryIpInterfaceByIds(filter, Arrays.asList(propertys
                .split(",")));
            ifInvs.addAll(queryResult.values());
        }
        LOGGER.warn("total interface size is {}", ifInvs.size());
        return ifInvs;
    }

    /**
     * Loads only rings whose domainType is IPRAN. Each record becomes an InvValidRingBean, and its
     * values are read as Strings through the unchecked raw Map cast.
     */
    private List<InvValidRingBean> getRingsInvs() throws ServiceException {
        LOGGER.warn("query ring inv !");
        String propertys = "showName,uuid,ringInnerType,chirenRingList,parentRingList,ringAllDevIDList";
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("domainType", "IPRAN");
        PerfInvDatas data =
                PerfInvService.queryInventory("Ring", filterMap, Arrays.asList(propertys.split(",")), null, null);

        Map<String, Map<String, String>> recordList = (Map) data.getDatas();

        List<InvValidRingBean> rings = new ArrayList<>(recordList.size());
        recordList.values().forEach(ringMap -> {
            InvValidRingBean bean = new InvValidRingBean();
            bean.setShowName(ringMap.get("showName"));
            bean.setUuid(ringMap.get("uuid"));
            bean.setRingInnerType(ringMap.get("ringInnerType"));
            bean.setDomainType(ringMap.get("domainType"));
            bean.setChirenRingList(ringMap.get("chirenRingList"));
            bean.setParentRingList(ringMap.get("parentRingList"));
            bean.setRingAllDevIDList(ringMap.get("ringAllDevIDList"));
            rings.add(bean);
        });
        LOGGER.warn("total rings number is {} !", rings.size());
        return rings;

    }

    /**
     * Keeps IP links only when they carry a ringID, and keeps every L2 link. Both kinds go into
     * one list, which validateLink checks by description.
     */
    private List<Map<String, Object>> getLinkInvs() throws ServiceException {

        String ipLinkPropertys = "showName,description,ringID,linkType";
        PerfInvDatas iplinks =
                PerfInvService.queryInventory("IPLink", null, Arrays.asList(ipLinkPropertys.split(",")), null, null);
        List<Map<String, Object>> linkInvs =
                iplinks.getDatas().values().stream().filter(map -> map.get(RINGID) != null)
                        .collect(Collectors.toList());
        String l2LinkPropertys = "showName,description,linkType";
        PerfInvDatas l2links =
                PerfInvService.queryInventory("L2Link", null, Arrays.asList(l2LinkPropertys.split(",")), null, null);
        linkInvs.addAll(l2links.getDatas().values());
        LOGGER.warn("total link number is {} !", linkInvs.size());

        return linkInvs;
    }

    /**
     * Queries every NE and keeps those whose map key is in neIds. The ring device IDs and the NE
     * inventory keys must therefore share one ID form, or no NE is checked.
     */
    private List<Map<String, Object>> getIPNeInvs(List<String> neIds) throws ServiceException {
        LOGGER.warn("query IP NE !");
        String propertys = "showName,description,uuid";
        PerfInvDatas nes = PerfInvService.queryInventory("NE", null, Arrays.asList(propertys.split(",")), null, null);

        LOGGER.warn("total ne number is {} !", nes.getDatas().size());

        return nes.getDatas().entrySet().stream().filter(entry -> neIds.contains(entry.getKey()))
                .map(Map.Entry::getValue).collect(Collectors.toList());
    }

    /**
     * Queries IPInterface rows whose ringID is in the given list. A failed page is logged and
     * ends the query with an IllegalStateException, so no partial result is returned.
     */
    private static Map<String, Map<String, Object>> queryIpInterfaceByIds(List<String> valueList,
            List<String> properties) {
        LOGGER.warn("Start to query ALL IPInterface inv datas!");
        Map<String, Map<String, Object>> resMap = new HashMap<>();
        // Each page becomes one "ringID in page" filter, so one request covers up to 3000 ring
        // IDs.
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(valueList), 3000);
        for (List<String> page : pageList) {
            List<PerfInvFilterBody> whereFilter = new ArrayList<>();

            String filterName = "filter_1";
            whereFilter.add(new PerfInvFilterBody(filterName, RINGID, "in", page));

            // A fresh service for each page keeps select, where, take and skip settings from
            // leaking into the next page's request.
            PerfInvQueryService service = new PerfInvQueryService();

            try {
                service.select(String.join(",", properties)).from("IPInterface").owner(InvModelSource.ANLY);

                if (CollectionUtils.isNotEmpty(whereFilter)) {
                    service = service.where(filterName, whereFilter);
                }
                // get response with paging
                PerfInvQueryResponse perfInvQueryResponse = service.queryInventory(IPRANRingVaildator::getQueryV2Response);

                Map<String, Map<String, Object>> tmpMap = parsedQueryV2Response(perfInvQueryResponse, service);
                LOGGER.error("page 1 size is: {}", tmpMap.size());

                // Rows are keyed by the map key from the inventory reply, so a key seen twice
                // keeps the later row.
                resMap.putAll(tmpMap);
            } catch (ServiceException e) {
                LOGGER.error("Query IPInterface fail! Request is {}, error:", JsonUtil.toJson(service.getRequest()), e);
                // validateRing catches this exception type, so one failed page ends the whole
                // validation with no findings list.
                throw new IllegalStateException("Query IPInterface fail!", e);
            }
        }
        LOGGER.warn("parsedResponse resMap size is: {}", resMap.size());
        return resMap;
    }

    /**
     * Posts one query body and parses the reply. Failures are logged and then thrown as an
     * IllegalStateException. A reply that parses to null is returned as null.
     */
    public static PerfInvQueryResponse getQueryV2Response(PerfInvQueryReqBody body) {
        PerfInvQueryResponse perfInvQueryResponse = new PerfInvQueryResponse();

        try {
            // set header
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.putHttpContextHeader("Content-Type", "application/json");
            // set raw user data in body
            restfulParametes.setRawData(JsonUtil.toJson(body.getRequest()));

            // set timeout
            RestfulOptions options = new RestfulOptions();
            options.setRestTimeout(1800000);
            options.setBodySize(Integer.MAX_VALUE);
            RestfulResponse response =
                    new RestAdapter(RestfulBackendProxy.getRestful()).post(body.getUrl(), restfulParametes, options);
            if (response == null) {
                throw new ServiceException("response is null.");
            }

            // Only 200 and 202 are parsed. Any other status, or a null response, raises
            // ServiceException, which the catch below turns into an IllegalStateException.
            if ((response.getStatus() == 200) || (response.getStatus() == 202)) {
                perfInvQueryResponse =
                        JsonUtil.fromJson(response.getResponseContent(), PerfInvQueryResponse.class);
            } else {
                throw new ServiceException("response not 200 or 202");
            }

            // Only logged here. parsedQueryV2Response then returns an empty map for the null
            // reply.
            if (perfInvQueryResponse == null) {
                LOGGER.error("perfInvQueryResponse is null");
            }
        } catch (ServiceException e) {
            LOGGER.error("getQueryV2Response failed! error: {}", e.getMessage());
            throw new IllegalStateException("getQueryV2Response failed!", e);
        }

        return perfInvQueryResponse;
    }

    /**
     * Merges the inventory rows of every page into one map. While a reply carries a non-empty
     * mark, its rows are added and the next page is requested with the reply's page size as take
     * and pageNo - 1 as skip. The last reply, which has no mark, is merged after the loop. A null
     * first reply gives an empty map.
     */
    public static Map<String, Map<String, Object>> parsedQueryV2Response(PerfInvQueryResponse response,
            PerfInvQueryService service) throws ServiceException {
        Map<String, Map<String, Object>> tmpDatas = new HashMap<>();

        PerfInvQueryResponse perfInvQueryResponse = response;
        if (perfInvQueryResponse == null) {
            LOGGER.error("perfInvQueryResponse is null");
            return tmpDatas;
        }
        String mark = perfInvQueryResponse.getMark();
        while (StringUtils.isNotEmpty(mark)) {
            // the page number follows the first '_' in the mark
            String[] markArr = mark.split("_");
            // For a mark such as "q_2", markArr[1] is "2", so pageNo is 2 and skip gets 1.
            int pageNo = Integer.parseInt(markArr[1]);

            // if perfInvQueryResponse has mark, need to request again to get next block
            Map<String, Map<String, Object>> retResult = perfInvQueryResponse.getInvdata();
            tmpDatas.putAll(retResult);
            try {
                perfInvQueryResponse =
                        service.take(perfInvQueryResponse.getPageSize()).skip(pageNo - 1)
                                .queryInventory(IPRANRingVaildator::getQueryV2Response);
            } catch (ServiceException e) {
                LOGGER.error("Query error inv data when split page, flag is {}, request is {}", mark, JsonUtil.toJson(service
                    .getRequest()));
                // A page failure is rethrown as ServiceException, which queryIpInterfaceByIds
                // converts to IllegalStateException.
                throw new ServiceException("Query inv data error when split page!");
            }
            mark = perfInvQueryResponse.getMark();
        }

        // copy the final data to tmpDatas
        Map<String, Map<String, Object>> retResult = perfInvQueryResponse.getInvdata();
        LOGGER.warn("parsedResponse retResult map size is: {}", retResult.size());
        // Adds the last page, whose empty mark ended the loop. Without this step its rows would be
        // lost.
        tmpDatas.putAll(retResult);

        return tmpDatas;
    }
}
