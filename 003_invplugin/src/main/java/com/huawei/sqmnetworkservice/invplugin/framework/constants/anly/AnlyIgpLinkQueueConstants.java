/*
 * Collects fully qualified IGP link keys, each "ANLY.IGPLink." plus a field name, the settings for
 * the tunnel query by link ID, and two lookup tables keyed by the eight queue names BE, AF1 to
 * AF4, EF, CS6 and CS7. Unlike its sibling classes it does not extend AnlyResourceConstants, so it
 * declares its own COMMONUUID and UUID keys. The static initializer fills both maps once, when the
 * class is first initialized, so they are complete before either getter can return them.
 * BATCH_QUERY_SIZE caps a batch at 1000 links, so 2500 links need three batches.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

import java.util.HashMap;
import java.util.Map;

/**
 * ANLY IgpLink定义
 *
 */
public abstract class AnlyIgpLinkQueueConstants {

    /**
     * commonuuid
     */
    public static final String COMMON_UUID = "ANLY.IGPLink.commonuuid";

    /**
     * aEndME
     */
    public static final String AENDME = "ANLY.IGPLink.aEndME";
    /**
     * zEndME
     */
    public static final String ZENDME = "ANLY.IGPLink.zEndME";
    /**
     * lsrId
     */
    public static final String LSRID = "ANLY.IGPLink.LsrId";

    /**
     * productName
     */
    public static final String PRODUCT_NAME = "ANLY.IGPLink.productName";

    /**
     * description
     */
    public static final String DESCRIPTION = "ANLY.IGPLink.description";

    /**
     * productName
     */
    public static final String PRODUCTNAME = "ANLY.IGPLink.productName";

    /**
     * aEndDeviceType
     */
    public static final String AENDDEVICETYPE = "ANLY.IGPLink.aEndDeviceType";
    /**
     * zEndDeviceType
     */
    public static final String ZENDDEVICETYPE = "ANLY.IGPLink.zEndDeviceType";

    /**
     * aEndLsrID
     */
    public static final String AENDLSRID = "ANLY.IGPLink.aEndLsrID";
    /**
     * zEndLsrID
     */
    public static final String ZENDLSRID = "ANLY.IGPLink.zEndLsrID";

    /**
     * igplink
     */
    public static final String IGPLINK = "IGPLink";
    /**
     * IGPLINKQUEUE
     */
    public static final String IGPLINKQUEUE = "IGPLinkQueue";
    /**
     * NE
     */
    public static final String NE = "NE";
    /**
     * DIRECTION
     */
    public static final String DIRECTION = "ANLY.IGPLink.direction";
    /**
     * TPTYPE
     */
    public static final String TPTYPE = "ANLY.IGPLink.tptype";

    /**
     * 根据linkId 查询端到端信道队列和开销权重的url
     */
    public static final String QUERY_TUNNEL_URL =
        "/rest/vpnrfsfulfillmentservice/v1/tunnel/operations/huawei-nce-tunnel-trail:query-tetunnel-trail-by-linkid";

    /**
     * 信道队列每批次最大查询数量
     */
    public static final int BATCH_QUERY_SIZE = 1000;

    /**
     * 信道查询结果，状态表示OK的状态码
     */
    public static final int OK_STATUS_OF_RESPONSE_OF_QUERY_TUNNEL = 200;

    /**
     * 链路队列vs优先级数量
     */
    public static final int QUEUEVSIGPNUMBER = 8;

    /**
     * 公共uuid
     */
    public static final String COMMONUUID = "commonuuid";
    /**
     * 长整型id
     */
    public static final String LONGID = "longid";
    /**
     * 唯一标识uuid
     */
    public static final String UUID = "uuid";

    /**
     * IGPLinkID
     */
    public static final String IGP_LINK_ID = "IGPLinkID";

    /**
     * IGPLinkQueue_commonuuid
     */
    public static final String ANLY_IGPLINK_QUEUE_COMMONUUID = "ANLY.IGPLinkQueue.commonuuid";

    /**
     * SourceTpType
     */
    public static final String SOURCE_TP_TYPE = "SourceTpType";

    /**
     * SinkTpType
     */
    public static final String SINK_TP_TYPE = "SinkTpType";

    /**
     * IGPLink
     */
    public static final String IGP_LINK = "IGPLink";

    /**
     * Maps a queue name to a priority value kept as a String; the capacity hint QUEUEVSIGPNUMBER
     * matches the eight names put below.
     */
    private static final Map<String, String> NAME_MAP_QUEUE_PRIORITY = new HashMap<>(QUEUEVSIGPNUMBER);
    private static final Map<String, Integer> SERVICE_CLASS_MAP = new HashMap<>(QUEUEVSIGPNUMBER);
    static {
        // get returns null for any name not listed here, and the lookup is case-sensitive, so "be"
        // does not match "BE".
        NAME_MAP_QUEUE_PRIORITY.put("BE", "0");
        NAME_MAP_QUEUE_PRIORITY.put("AF1", "10");
        NAME_MAP_QUEUE_PRIORITY.put("AF2", "18");
        NAME_MAP_QUEUE_PRIORITY.put("AF3", "26");
        NAME_MAP_QUEUE_PRIORITY.put("AF4", "34");
        NAME_MAP_QUEUE_PRIORITY.put("EF", "46");
        NAME_MAP_QUEUE_PRIORITY.put("CS6", "48");
        NAME_MAP_QUEUE_PRIORITY.put("CS7", "56");

        // Each class gets a distinct power of two, from 1 for BE doubling up to 128 for CS7, so a
        // sum of entries identifies its classes uniquely: AF1 + EF = 2 + 32 = 34, and all eight
        // together sum to 255.
        SERVICE_CLASS_MAP.put("BE", 1);
        SERVICE_CLASS_MAP.put("AF1", 2);
        SERVICE_CLASS_MAP.put("AF2", 4);
        SERVICE_CLASS_MAP.put("AF3", 8);
        SERVICE_CLASS_MAP.put("AF4", 16);
        SERVICE_CLASS_MAP.put("EF", 32);
        SERVICE_CLASS_MAP.put("CS6", 64);
        SERVICE_CLASS_MAP.put("CS7", 128);
    }

    /**
     * Returns the shared static map itself, not a copy, so a put or remove made by any caller is
     * seen by every other caller.
     */
    public static Map<String, String> getNameMapQueuePriority() {
        return NAME_MAP_QUEUE_PRIORITY;
    }

    /**
     * Shares its map the same way as the priority getter: every caller receives the one static
     * instance filled above.
     */
    public static Map<String, Integer> getServiceClassMap() {
        return SERVICE_CLASS_MAP;
    }
}
