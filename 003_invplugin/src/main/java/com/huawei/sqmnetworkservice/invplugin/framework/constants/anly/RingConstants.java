package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/*
 * INVPlugin产生的 RingConstants( ANLY.Ring )的常量定义
 */

public final class RingConstants extends AnlyResourceConstants {

    /**
     * The private constructor prevents instantiation outside this class, which only holds
     * constants.
     */
    private RingConstants() {

    }

    /*
     * Ring 与 Ring 之间的关系类型的属性值
     */
    public static class RelationServiceTypeValues {
        public static final String CHILDREN_RING_LIST = "chirenRingList";

    }

}
