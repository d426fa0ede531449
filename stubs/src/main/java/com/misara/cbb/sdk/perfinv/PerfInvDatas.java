/*
 * Stand-in for the CBB SDK's inventory query result: rows keyed by res_ins_id, and the total count.
 */
package com.misara.cbb.sdk.perfinv;

import java.util.LinkedHashMap;
import java.util.Map;

public class PerfInvDatas {
    private Map<String, Map<String, Object>> datas = new LinkedHashMap<>();

    private int totalCount;

    public Map<String, Map<String, Object>> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, Map<String, Object>> datas) {
        this.datas = datas == null ? new LinkedHashMap<>() : datas;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
