/*
 * Holds fixed integer values shared by the plugin, here two log sample sizes.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

/**
 * 插件公用的固定值
 *
 */
public final class PluginConstants {
    // 日志采样量
    public static final int LOG_SAMPLE_SIZE_1 = 1;
    public static final int LOG_SAMPLE_SIZE_2 = 2;

    private PluginConstants() {
    }
}
