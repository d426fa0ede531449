/*
 * Holds the ring ID and pipe type keys for ring pipe records; the private constructor prevents
 * instantiation.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/*
 * INVPlugin产生的 RingPipeConstants( ANLY.RingPipe )的常量定义
 */
public final class RingPipeConstants extends AnlyResourceConstants {

    private RingPipeConstants() {
    }

    public static final String RING_ID = "ringID";

    public static final String PIPE_TYPE = "pipeType";
}
