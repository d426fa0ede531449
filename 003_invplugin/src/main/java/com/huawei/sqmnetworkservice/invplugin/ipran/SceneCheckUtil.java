/*
 * Decides whether the traffic-analysis scene applies by sending a REST GET to a fixed license
 * resource path and reading the "limit" field of the JSON reply.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqmnetworkservice.invplugin.util.RestUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.MapUtils;

/**
 * 场景校验工具类
 *
 */
public final class SceneCheckUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(SceneCheckUtil.class);

    private static final String BTS_FLOW_ANLYSIS_SCENE_CHECK_URL =
            "/rest/svc/sqm_ipran/v1/license/resources/NCEBSTrafficSupprPer100BS";

    private SceneCheckUtil() {
    }

    /**
     * 是否基于基站的流量分析场景
     *
     * @return true: 是, false: 不是
     */
    public static boolean isBtsFlowAnlysisScene() {
        // A ServiceException from the call is logged and treated as false; other runtime
        // exceptions are not caught here.
        try {
            String responseJson = RestUtils.get(BTS_FLOW_ANLYSIS_SCENE_CHECK_URL, new HashMap<>(), String.class);
            Map<String, Object> map = (Map<String, Object>) JsonUtil.fromJson(responseJson, "{0}<{1},{2}>",
                    new Class[]{Map.class, String.class, Object.class});
            // An empty reply or a limit of "0" gives false. A missing limit becomes "" and gives
            // true, as does any other value such as "5".
            if (MapUtils.isEmpty(map) || Objects.toString(map.get("limit"), "").equalsIgnoreCase("0")) {
                return false;
            } else {
                LOGGER.warn("this scene is bts flow anlysis scene!");
                return true;
            }
        } catch (ServiceException e) {
            LOGGER.warn("scene check fail!");
            return false;
        }
    }
}
