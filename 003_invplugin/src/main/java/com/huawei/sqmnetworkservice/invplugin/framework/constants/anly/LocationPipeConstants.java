package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * 局址管道的常量集合类
 *
 */
public abstract class LocationPipeConstants extends AnlyResourceConstants {

    /**
     * 局址管道默认分隔符
     */
    public static final String LOCATION_PIPE_NAME_SEPARATOR = "_";
}
