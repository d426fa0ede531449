/*
 * Adds the memo key to the inherited common keys; never instantiated or subclassed.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * l3vpn常量类
 *
 *
 */
public final class L3vpnServiceConstants extends AnlyResourceConstants {
    /**
     * memo字段
     */
    public static final String MEMO = "memo";


    private L3vpnServiceConstants() {
    }
}
