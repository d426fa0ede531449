/*
 * Stand-in support for the analysis inventory query SDKs (both package names): one query over the in-memory store
 * with filter (prop to value or list of values; null = all rows), selected properties, order, data-source ids and
 * paging, answered as rows keyed by row key (res_ins_id, else uuid, else resId) plus the total count. A selected
 * property that a row does not hold is left out of that row (the SDK's answers carry no null values).
 */
package stubs.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PerfInvQueries {
    private PerfInvQueries() {
    }

    /** The rows of one page (pageSize 0 or less = all rows) and the number of rows that meet the filter. */
    public static final class Page {
        public final Map<String, Map<String, Object>> datas;

        public final int totalCount;

        Page(Map<String, Map<String, Object>> datas, int totalCount) {
            this.datas = datas;
            this.totalCount = totalCount;
        }
    }

    public static Page query(String resType, int pageSize, int pageNo, Map<String, ?> filter, List<String> props,
        List<String> orderBy, String order, List<String> dsrcIds) {
        Map<String, Object> all = new LinkedHashMap<>();
        if (filter != null) {
            all.putAll(filter);
        }
        if (dsrcIds != null && !dsrcIds.isEmpty()) {
            all.put("dsrcID", dsrcIds);
        }
        Map<String, Map<String, Object>> hits = InventoryStore.get().query(InvQueries.storeType(resType), all);
        Map<String, Map<String, Object>> datas = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : InvQueries.page(InvQueries.sort(hits, orderBy, order),
            pageSize, pageNo)) {
            Map<String, Object> row = InvQueries.select(entry.getValue(), props);
            row.values().removeIf(Objects::isNull);
            datas.put(entry.getKey(), row);
        }
        return new Page(datas, hits.size());
    }
}
