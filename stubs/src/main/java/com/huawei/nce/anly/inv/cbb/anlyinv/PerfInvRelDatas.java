/*
 * Stand-in for the analysis-inventory CBB's relation query result: relation rows (lower-case columns src_uuid,
 * dst_uuid, dst_restype, servicetype, ...) keyed by a row key.
 */
package com.huawei.nce.anly.inv.cbb.anlyinv;

import java.util.LinkedHashMap;
import java.util.Map;

public class PerfInvRelDatas {
    private Map<String, Map<String, Object>> datas = new LinkedHashMap<>();

    public Map<String, Map<String, Object>> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, Map<String, Object>> datas) {
        this.datas = datas == null ? new LinkedHashMap<>() : datas;
    }
}
