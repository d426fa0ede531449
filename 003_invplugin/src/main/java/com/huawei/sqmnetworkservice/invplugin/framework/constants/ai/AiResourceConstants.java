package com.huawei.sqmnetworkservice.invplugin.framework.constants.ai;

/**
 * 公共接口对新的云视图的对接常量类
 *
 */
public abstract class AiResourceConstants {
    /**
     * ai资源id
     */
    public static final String RES_ID = "resId";

    /**
     * ai资源id（下划线形式）
     */
    public static final String RES_ID_FDN = "res_id";
}
