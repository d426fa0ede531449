/*
 * Builds a device-version request body from a list of native ids. Each usable id becomes a
 * one-entry map {"neid": number}, and toString serialises the whole object to JSON.
 */
package com.huawei.sqmnetworkservice.invplugin.converter;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NeRealVersionReq {
    private static final Logger LOGGER = OssLogFactory.getLogger(NeRealVersionReq.class);

    /**
     * Starts empty, so when no id is usable the request simply carries an empty list.
     */
    private List<HashMap<String, Integer>> neids = new ArrayList<>();

    public NeRealVersionReq(List<Object> nativeIds) {
        for (Object nativeId : nativeIds) {
            HashMap<String, Integer> nativeIdMap = new HashMap<>();
            // Values that are not strings, or are empty strings, are skipped without logging.
            if (!(nativeId instanceof String) || AnlyStringUtils.isEmpty((String) nativeId)) {
                continue;
            }
            // For example, "1024" becomes {"neid":1024}. A value such as "12a" fails to parse, is
            // logged at info level and is left out.
            try {
                nativeIdMap.put("neid", Integer.valueOf((String)nativeId));
                neids.add(nativeIdMap);
            } catch ( NumberFormatException e) {
                LOGGER.info("query nativeId:{} is not a number",nativeId);
            }

        }
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

    public List<HashMap<String, Integer>> getNeids() {
        return neids;
    }

}
