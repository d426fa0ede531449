/*
 * Answers a paged query for IP or L2 links by translating the web filter into an inventory query
 * request, posting it to the inventory REST service, and turning the reply into a LinkData table
 * with an extra isHandRing column. queryLink validates first. populateInvQueryRequest then
 * assembles the request from the resource type's configured query template, whose comma-separated
 * attrIds and attrNames are parallel lists used throughout to map column names to inventory
 * properties. After the reply is parsed into rows, the isHandRing flag is derived from the
 * RingBuildType of each row's ring; L2 links are first resolved to rings through inventory
 * relations.
 */
package com.misara.srv.sysconfig.ring.ipranhandring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.exception.IllegalConfigException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.ringservice.model.InvQuery;
import com.huawei.cloudsop.ringservice.model.LinkData;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.inventory.InvCondition;
import com.misara.cbb.data.inventory.InvFilter;
import com.misara.cbb.data.inventory.InvOrder;
import com.misara.cbb.data.inventory.InvQueryData;
import com.misara.cbb.data.inventory.InvQueryRequest;
import com.misara.srv.sysconfig.ring.common.InventoryLinkRelation;
import com.misara.srv.sysconfig.ring.filter.InventoryCondition;
import com.misara.srv.sysconfig.ring.filter.InventoryFilter;
import com.misara.srv.sysconfig.ring.filter.InventoryQuery;
import com.misara.srv.sysconfig.ring.filter.InventoryQueryMgr;
import com.misara.srv.sysconfig.ring.iprancommon.ValidateUtils;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class QueryComplexLinkImpl {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(QueryComplexLinkImpl.class);
    /**
     * Maps the two accepted resource type names to resource spec ids. validateFilter rejects any
     * other resType, so the later lookups on the queryLink path always find a value.
     */
    private static final Map<String, Integer> NAME2RESID = new HashMap<>();
    /**
     * These are the column names a caller may sort by; any other orderByProps falls back to the
     * default order in populateOrderFiled.
     */
    private static final List<String> SUPPORT_ORDER_FIELDS = Arrays
        .asList("showName,aEndInterfaceName,zEndInterfaceName,aEndDeviceName,zEndDeviceName".split(","));
    /**
     * Upper bound on the number of ids one query may carry.
     */
    private static final int MAX_ID_SIZE = 200;

    static {
        NAME2RESID.put("IPLink", 2010);
        NAME2RESID.put("L2Link", 2020);
    }

    /**
     * Throws ServiceException with HTTP 400 on an invalid filter. Inventory call failures are
     * logged inside queryInventory, and parsing then runs on an empty response object.
     */
    public LinkData queryLink(InvQuery webFilter) throws ServiceException {
        if (!validateFilter(webFilter)) {
            throw new ServiceException("parameter check failed!", HttpStatus.BAD_REQUEST.value());
        }
        LinkData response = new LinkData();
        InvQueryRequest invQueryRequest = populateInvQueryRequest(webFilter);
        InvQueryData inventoryRsp = queryInventory(invQueryRequest);
        parseReponseData2LinkData(webFilter, inventoryRsp, response);
        return response;
    }

    private void parseReponseData2LinkData(InvQuery webFilter, InvQueryData inventoryRsp, LinkData linkData)
        throws ServiceException {
        InventoryQuery filterTemplate = InventoryQueryMgr.getInstance()
            .getQueryResSpecID(NAME2RESID.get(webFilter.getResType()));
        if (filterTemplate == null || filterTemplate.getAttrNames() == null || filterTemplate.getAttrIds() == null) {
            throw new IllegalConfigException("filterTempalte,AttrNames,AttrIds is null, please check!");
        }
        // attrIds and attrNames are parallel, so each row's cells line up with columnList.
        // attrNames is copied into an ArrayList because populateRingBuildType appends the
        // isHandRing column, and the fixed-size list from Arrays.asList would reject that add.
        List<String> attrIds = Arrays.asList(filterTemplate.getAttrIds().split(","));
        List<String> attrNames = new ArrayList<>(Arrays.asList(filterTemplate.getAttrNames().split(",")));
        linkData.setColumnList(attrNames);
        linkData.setTotalCount((int) inventoryRsp.getTotalRecords());
        // Each returned record becomes one row holding, for each attrId in template order, the
        // first value stored for that property, or an empty string when it has none.
        List<List<String>> records = inventoryRsp.getInvAddedData()
            .values()
            .stream()
            .map(value -> attrIds.stream().map(item -> {
                if (CollectionUtils.isEmpty(value.get(item))) {
                    return "";
                }
                return value.get(item).get(0);
            }).collect(Collectors.toList()))
            .collect(Collectors.toList());
        populateRingBuildType(webFilter.getResType(), records, attrNames);
        linkData.setDataList(records);
    }

    private void populateRingBuildType(String resType, List<List<String>> records, List<String> columns)
        throws ServiceException {
        // The column is added before rows are flagged, so the L2 branch can find unflagged rows by
        // comparing a row's size with the column count.
        columns.add("isHandRing");
        // validateFilter admits only L2Link and IPLink, so the else branch handles IPLink.
        if ("L2Link".equals(resType)) {
            populateL2LinkRelatedRingBuildType(records, columns);
        } else {
            populateIPLinkRelatedRingBuildType(records, columns);
        }
    }

    private void populateL2LinkRelatedRingBuildType(List<List<String>> records, List<String> columns)
        throws ServiceException {
        // The code reads cell 0 of each row as the link uuid.
        List<String> l2LinkUuids = records.stream()
            .map(link -> link.get(0))
            .distinct()
            .collect(Collectors.toList());
        // With no rows there is nothing to flag or pad, so no relation query is made.
        if (CollectionUtils.isEmpty(l2LinkUuids)) {
            return;
        }
        List<InventoryLinkRelation> relations = InventoryAdaptor.getInstance()
            .queryInventoryRelationBySrcUuid("L2Link", l2LinkUuids, "Ring",
                InventoryLinkRelation.class);
        // ringIds and l2LinkIds are built from the same relation list, so index i in both
        // describes one L2Link-to-Ring relation.
        List<String> ringIds = relations.stream()
            .map(InventoryLinkRelation::getDstUuid)
            .collect(Collectors.toList());
        List<String> l2LinkIds = relations.stream()
            .map(InventoryLinkRelation::getSrcUuid)
            .collect(Collectors.toList());
        Map<String, String> ring2buildType = queryRingBuildType(ringIds);
        int ringIdIndex = columns.indexOf("ringId");
        // For each row, every relation from its link overwrites the ringId cell. The scan stops at
        // the first ring whose RingBuildType is "1" and appends the flag "1". Example: relations
        // L1→R1 (type 0) then L1→R2 (type 1) set ringId to R1, then to R2, add "1" and stop. With
        // no type-1 ring, the cell keeps the last matching ring.
        for (List<String> record : records) {
            String uuid = record.get(0);
            for (int i = 0; i < l2LinkIds.size(); i++) {
                if (l2LinkIds.get(i).equals(uuid)) {
                    record.set(ringIdIndex, ringIds.get(i));
                    if ("1".equals(ring2buildType.get(ringIds.get(i)))) {
                        record.add("1");
                        break;
                    }
                }
            }
        }
        // records that got no hand ring flag above are marked as not hand ring
        records.forEach(record1 -> {
            // A row lacking the flag has fewer cells than there are columns; such rows get "0".
            if (record1.size() < columns.size()) {
                record1.add("0");
            }
        });
    }

    private void populateIPLinkRelatedRingBuildType(List<List<String>> records, List<String> columns) {
        // For IP links the ring id is already a column of the row, so no relation lookup is
        // needed; distinct ids keep the query to one entry per ring.
        int ringIdIndex = columns.indexOf("ringId");

        List<String> ringIds = records.stream()
            .map(item -> item.get(ringIdIndex))
            .distinct()
            .collect(Collectors.toList());
        Map<String, String> rings = queryRingBuildType(ringIds);
        records.forEach(record -> {
            // Rows with an empty ringId are marked as not hand ring; an unknown ring adds null.
            if (StringUtils.isNotEmpty(record.get(ringIdIndex))) {
                record.add(rings.get(record.get(ringIdIndex)));
            } else {
                record.add("0");
            }
        });
    }

    /**
     * Turns the queried ring records into a map from ring uuid to RingBuildType. Rings the query
     * does not return have no entry, so lookups for them give null.
     */
    private static Map<String, String> queryRingBuildType(List<String> ringIds) {
        Map<String, Map<String, String>> rings = BuildHandRingUtils.queryPropertyByUuidList(ringIds,
            "Ring", "uuid,showName,RingBuildType");
        Map<String, String> ringId2RingBuildType = new HashMap<>();
        rings.values().forEach(map -> ringId2RingBuildType.put(map.get("uuid"), map.get("RingBuildType")));
        return ringId2RingBuildType;
    }

    private InvQueryData queryInventory(InvQueryRequest invQueryRequest) {
        // Starts from an empty InvQueryData, so a null response, a non-200 status or a
        // ServiceException is logged and returned as an empty result instead of propagating.
        InvQueryData inventoryRsp = new InvQueryData();
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        try {
            String request = JsonUtil.toJson(invQueryRequest);
            LOGGER.warn("Hand ring query link request is -> {}", request);
            restfulParametes.setRawData(request);
            RestfulResponse response = RestfulProxy
                .post("/rest/perfinvolapanlyservice/v1/inventory", restfulParametes);
            if (response == null || response.getStatus() != HttpStatus.OK.value()) {
                LOGGER.error("Hand ring query Link reponse error -> {}", JsonUtil.toJson(response));
            } else {
                inventoryRsp = JsonUtil.fromJson(response.getResponseContent(), InvQueryData.class);
            }
        } catch (ServiceException e) {
            LOGGER.error("Hand ring query link occur Exception, Exp is -> {}", e.getMessage());
        }
        return inventoryRsp;
    }

    private InvQueryRequest populateInvQueryRequest(InvQuery webFilter) {
        int resTypeID = NAME2RESID.get(webFilter.getResType());
        InventoryQuery filterTemplate = InventoryQueryMgr.getInstance().getQueryResSpecID(resTypeID);
        if (filterTemplate == null) {
            throw new IllegalConfigException("filterTemplate is null, please check!");
        }
        InvQueryRequest invQueryRequest = new InvQueryRequest();
        // The steps run in a fixed order. populateNeIds writes the requested ids into the
        // template's conditions before populateFilterTemplate2QueryRequest copies them. That copy
        // creates the request filter, which the web-field and status steps then extend.
        populateBasicFilterField(invQueryRequest, webFilter, filterTemplate);
        populateNeIds(webFilter, filterTemplate);
        populateFilterTemplate2QueryRequest(filterTemplate, invQueryRequest);
        populateWebFieldFilter(webFilter, filterTemplate, invQueryRequest);
        populateStatus0Filter(webFilter, invQueryRequest);
        populateOrderFiled(webFilter, filterTemplate, invQueryRequest);
        return invQueryRequest;
    }

    private void populateOrderFiled(InvQuery webFilter, InventoryQuery filterTemplate,
        InvQueryRequest invQueryRequest) {
        InvOrder order = new InvOrder();
        List<String> attrIds = Arrays.asList(filterTemplate.getAttrIds().split(","));
        List<String> attrNames = Arrays.asList(filterTemplate.getAttrNames().split(","));
        // A supported name is mapped to its property id through the parallel attrNames and attrIds
        // lists, and the caller's sort order is passed through unchanged. Otherwise the query
        // sorts ascending on property 1002.
        if (StringUtils.isNotBlank(webFilter.getOrderByProps())
            && SUPPORT_ORDER_FIELDS.contains(webFilter.getOrderByProps())) {
            order.setSortOrder(webFilter.getOrder());
            order.setInvProperty(attrIds.get(attrNames.indexOf(webFilter.getOrderByProps())));
        } else {
            order.setInvProperty("1002");
            order.setSortOrder("asc");
        }
        invQueryRequest.setOrder(Collections.singletonList(order));
    }

    private void populateStatus0Filter(InvQuery webFilter, InvQueryRequest invQueryRequest) {
        InvCondition condition = new InvCondition();
        // Restricts results to status "0". The condition's id "status" is the token appended to
        // the criteria, so criteria "C" becomes "C and status".
        condition.setValues(Collections.singletonList("0"));
        condition.setResSpecID(String.valueOf(NAME2RESID.get(webFilter.getResType())));
        condition.setInvProperty("status");
        condition.setCaseSensitive(false);
        condition.setOperator("=");
        condition.setId("status");

        String criteria = invQueryRequest.getFilter().getCriteria() + " " + "and" + " " + "status";
        invQueryRequest.getFilter().setCriteria(criteria);
        invQueryRequest.getFilter().getPropCondList().add(condition);
    }

    private void populateWebFieldFilter(InvQuery webFilter, InventoryQuery filterTemplate,
        InvQueryRequest invQueryRequest) {
        if (MapUtils.isEmpty(webFilter.getInventoryFilter())) {
            return;
        }
        List<String> attrIds = Arrays.asList(filterTemplate.getAttrIds().split(","));
        List<String> attrNames = Arrays.asList(filterTemplate.getAttrNames().split(","));
        StringBuilder criteria = new StringBuilder(invQueryRequest.getFilter().getCriteria());
        // Only keys that are template attribute names and have non-null values are used. Each one
        // appends " and <name>" to the criteria and adds a case-sensitive LIKE condition on the
        // matching property, with the value passed as given. Example: {showName: "abc"} turns
        // criteria "C" into "C and showName".
        webFilter.getInventoryFilter()
            .entrySet()
            .stream()
            .filter(item -> attrNames.contains(item.getKey()) && null != item.getValue())
            .forEach(item -> {
                criteria.append(" ").append("and").append(" ").append(item.getKey());

                InvCondition condition = new InvCondition();
                condition.setId(item.getKey());
                condition.setOperator(" LIKE ");
                condition.setInvProperty(attrIds.get(attrNames.indexOf(item.getKey())));
                condition.setCaseSensitive(true);
                condition.setValues(Collections.singletonList(item.getValue()));
                condition.setResSpecID(String.valueOf(NAME2RESID.get(webFilter.getResType())));
                invQueryRequest.getFilter().getPropCondList().add(condition);
            });
        invQueryRequest.getFilter().setCriteria(criteria.toString());
    }

    private void populateFilterTemplate2QueryRequest(InventoryQuery filterTemplate,
        InvQueryRequest invQueryRequest) {
        InvFilter invFilter = new InvFilter();
        // Only the template's first filter is used; its criteria string is copied as is, and each
        // of its conditions is converted to an InvCondition.
        InventoryFilter inventoryFilter = filterTemplate.getFilter().get(0);
        invFilter.setCriteria(inventoryFilter.getCriteria());
        List<InvCondition> conditions = inventoryFilter.getConditions()
            .stream()
            .map(this::populateInvCondition)
            .collect(Collectors.toList());
        invFilter.setPropCondList(conditions);
        invQueryRequest.setFilter(invFilter);
    }

    private InvCondition populateInvCondition(InventoryCondition item) {
        InvCondition condition = new InvCondition();
        // domainType conditions keep their value string as a single value; all others are split on
        // commas, so "u1,u2" becomes ["u1", "u2"].
        if (item.getId().contains("domainType")) {
            condition.setValues(Collections.singletonList(item.getValues()));
        } else {
            condition.setValues(Arrays.asList(item.getValues().split(",")));
        }
        condition.setResSpecID(String.valueOf(item.getResSpecId()));
        condition.setCaseSensitive(true);
        condition.setInvProperty(String.valueOf(item.getPropertyId()));
        condition.setOperator(item.getOperator());
        condition.setId(item.getId());
        return condition;
    }

    private void populateNeIds(InvQuery webFilter, InventoryQuery filterTemplate) {
        // Every template condition whose id starts with "condition" is given the requested ids
        // joined by commas, so [u1, u2] becomes "u1,u2", which populateInvCondition later splits
        // back into a list. This changes the template object itself.
        List<InventoryCondition> conditions = filterTemplate.getFilter().get(0).getConditions();
        conditions.stream()
            .filter(item -> item.getId().startsWith("condition"))
            .forEach(item -> item.setValues(String.join(",", webFilter.getIds())));
    }

    private void populateBasicFilterField(InvQueryRequest invQueryRequest, InvQuery webFilter,
        InventoryQuery filterTemplate) {
        invQueryRequest.setResSpecType(String.valueOf(NAME2RESID.get(webFilter.getResType())));
        invQueryRequest.setInventoryFields(Arrays.asList(filterTemplate.getAttrIds().split(",")));
        invQueryRequest.setPageSize(webFilter.getPsize());
        invQueryRequest.setDstIDList(Collections.emptyList());
        invQueryRequest.setAttrType(0);
        // The page token is a zero-based row offset: page 1 gives 0, and page 3 of size 20 gives
        // 40.
        int offset = (webFilter.getPnumber() - 1) * webFilter.getPsize();
        invQueryRequest.setPageToken(String.valueOf(offset));
    }

    private static boolean validateFilter(InvQuery filter) {
        // Rejects a null filter, a page number below 1 or a resType outside NAME2RESID, then ids
        // that ValidateUtils does not accept or that number more than MAX_ID_SIZE. Each rejection
        // is logged with the filter as JSON.
        if (filter == null || filter.getPnumber() < 1 || NAME2RESID.get(filter.getResType()) == null) {
            LOGGER.error("filter is null or pNumber/resType illegal, please check! filer is {}",
                JsonUtil.toJson(filter));
            return false;
        }
        if (!ValidateUtils.validateUuids(filter.getIds()) || filter.getIds().size() > MAX_ID_SIZE) {
            LOGGER.error("filter ids illegal, please check! filer is {}", JsonUtil.toJson(filter));
            return false;
        }
        return true;
    }
}
