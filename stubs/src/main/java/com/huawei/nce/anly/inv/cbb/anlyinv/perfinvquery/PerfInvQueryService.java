/*
 * Stand-in for the analysis-inventory CBB's V2 query builder: select / from / owner / where / take / skip build the
 * V2 request ({owner, mark, pageSize, pageNumber, rowFilter: {resType, fileds: {name}, filters: {criteria, filters}}});
 * queryInventory / queryLink hand it, with the URL /rest/perfinvolapanlyservice/v2/inv or /v2/link, to the caller's
 * function that posts it. skip(n) skips n pages of take rows (take defaults to 3000), so a mark "x_N" of the answer
 * is followed with skip(N - 1).
 */
package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.InvModelSource;

public class PerfInvQueryService {
    static final String INV_URL = "/rest/perfinvolapanlyservice/v2/inv";

    static final String LINK_URL = "/rest/perfinvolapanlyservice/v2/link";

    private static final int DEFAULT_TAKE = 3000;

    private List<String> fields = new ArrayList<>();

    private String resType;

    private InvModelSource owner = InvModelSource.ANLY;

    private String criteria;

    private List<PerfInvFilterBody> filters = new ArrayList<>();

    private int take = DEFAULT_TAKE;

    private int skip;

    /** The properties to answer, comma separated. */
    public PerfInvQueryService select(String csv) {
        fields = csv == null || csv.trim().isEmpty() ? new ArrayList<>()
            : Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        return this;
    }

    public PerfInvQueryService from(String type) {
        this.resType = type;
        return this;
    }

    public PerfInvQueryService owner(InvModelSource source) {
        this.owner = source == null ? InvModelSource.ANLY : source;
        return this;
    }

    /** Filter conditions combined by an expression over their ids, e.g. "f1 and f2". */
    public PerfInvQueryService where(String expression, List<PerfInvFilterBody> conditions) {
        this.criteria = expression;
        this.filters = conditions == null ? new ArrayList<>() : new ArrayList<>(conditions);
        return this;
    }

    /** One filter condition. */
    public PerfInvQueryService where(PerfInvFilterBody condition) {
        List<PerfInvFilterBody> list = new ArrayList<>();
        list.add(condition);
        return where(condition.getId(), list);
    }

    /** Rows per page. */
    public PerfInvQueryService take(int rows) {
        this.take = rows;
        return this;
    }

    /** Pages to skip. */
    public PerfInvQueryService skip(int pages) {
        this.skip = Math.max(0, pages);
        return this;
    }

    /** The V2 request of the current builder state. */
    public Object getRequest() {
        List<Map<String, Object>> conditions = new ArrayList<>();
        for (PerfInvFilterBody filter : filters) {
            Map<String, Object> cond = new LinkedHashMap<>();
            cond.put("id", filter.getId());
            cond.put("name", filter.getName());
            cond.put("value", filter.getValue());
            cond.put("operator", filter.getOperator());
            conditions.add(cond);
        }
        Map<String, Object> where = new LinkedHashMap<>();
        where.put("criteria", criteria == null ? "" : criteria);
        where.put("filters", conditions);
        Map<String, Object> names = new LinkedHashMap<>();
        names.put("name", new ArrayList<>(fields));
        names.put("stats", new ArrayList<>());
        Map<String, Object> rowFilter = new LinkedHashMap<>();
        rowFilter.put("resType", resType);
        rowFilter.put("fileds", names);
        rowFilter.put("filters", where);
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("owner", owner.name());
        request.put("mark", take + "_" + (skip + 1));
        request.put("pageSize", take);
        request.put("pageNumber", skip + 1);
        request.put("rowFilter", rowFilter);
        return request;
    }

    public PerfInvQueryResponse queryInventory(Function<PerfInvQueryReqBody, PerfInvQueryResponse> sender)
        throws ServiceException {
        return send(INV_URL, sender);
    }

    public PerfInvQueryResponse queryLink(Function<PerfInvQueryReqBody, PerfInvQueryResponse> sender)
        throws ServiceException {
        return send(LINK_URL, sender);
    }

    private PerfInvQueryResponse send(String url, Function<PerfInvQueryReqBody, PerfInvQueryResponse> sender)
        throws ServiceException {
        if (resType == null || resType.isEmpty()) {
            throw new ServiceException("no resource type to query (from)");
        }
        if (sender == null) {
            throw new ServiceException("no sender for the query");
        }
        return sender.apply(new PerfInvQueryReqBody(url, getRequest()));
    }
}
