package com.huawei.nce.inv.business.handler;

/**
 * Shared keys and fixed values for the inventory builders, which implement this interface to use
 * the names unqualified. Most names are column keys read from query result rows, such as CUSTOMER,
 * SERVICE_TYPE, CITY, REGION, SUM_OF_BW and NUM_OF_SERVICE, so a value here must match the key the
 * query returns. FIELD_SEPARATOR joins two fields into one map key: customer and service type for
 * pipes, city and region for IP RAN locations. PTN and IP_RAN are matched against the queried
 * domain types. Locations found through IP_RAN are stored as "ipran", not "ip".
 */
public interface CustomInvConstant {
    /**
     * 分割字段 _
     */
    String FIELD_SEPARATOR = "_";
    /**
     * 固定常量值 U2000Custom
     */
    String CUSTOM_DSRC_ID = "U2000Custom";
    /**
     * 固定常量值 PTN 6900
     */
    String PRODUCT_6900 = "PTN 6900";

    /**
     * 固定常量值 ptn
     */
    String PTN = "ptn";

    /**
     * 固定常量值 ip
     */
    String IP_RAN = "ip";

    /**
     * 常量 UUID
     */
    String UUID = "UUID";

    /**
     * 常量 COMMON_UUID
     */
    String COMMON_UUID = "COMMON_UUID";

    /**
     * 常量 PWTrail
     */
    String PWTRAIL = "PWTrail";

    /**
     * 常量 NE
     */
    String NE = "NE";

    /**
     * 常量 PTN_CP
     */
    String PTN_CP = "PTN_CP";

    /**
     * 常量 PTN_Ethernetport
     */
    String PTN_ETHERNETPORT = "PTN_Ethernetport";

    /**
     * 常量 L2Link
     */
    String L2LINK = "L2Link";

    /**
     * 常量 Ring
     */
    String RING = "Ring";

    /**
     * 常量 RingPipe
     */
    String RING_PIPE = "RingPipe";

    /**
     * 常量 PTN_LayerPipe
     */
    String PTN_LAYER_PIPE = "PTN_LayerPipe";

    /**
     * 固定常量值 ----
     */
    String DEFAULT_CITY_NAME = "----";

    /**
     * 保留字 COUNT
     */
    String COUNT = "COUNT";

    /**
     * 保留字 RES_TYPE
     */
    String RES_TYPE = "RES_TYPE";

    /**
     * 保留字 CITY
     */
    String CITY = "CITY";

    /**
     * 保留字 REGION
     */
    String REGION = "REGION";

    /**
     * 保留字 AREA4
     */
    String AREA4 = "AREA4";

    /**
     * 保留字 PROVINCE
     */
    String PROVINCE = "PROVINCE";

    /**
     * 保留字 DOMAIN_TYPE
     */
    String DOMAIN_TYPE = "DOMAIN_TYPE";

    /**
     * 保留字 CIR
     */
    String CIR = "CIR";

    /**
     * 保留字 SERVICE_TYPE
     */
    String SERVICE_TYPE = "SERVICE_TYPE";

    /**
     * 保留字 2G
     */
    String G2 = "2G";

    /**
     * 保留字 3G
     */
    String G3 = "3G";

    /**
     * 保留字 LTE
     */
    String LTE = "LTE";

    /**
     * 保留字 NUM_OF_SERVICE
     */
    String NUM_OF_SERVICE = "NUM_OF_SERVICE";

    /**
     * 保留字 PRODUCT_TYPE
     */
    String PRODUCT_TYPE = "PRODUCT_TYPE";

    /**
     * 保留字 SUM_OF_BW
     */
    String SUM_OF_BW = "SUM_OF_BW";

    /**
     * 保留字 SUM_OF_PIR
     */
    String SUM_OF_PIR = "SUM_OF_PIR";

    /**
     * 保留字 PIPE_TYPE
     */
    String PIPE_TYPE = "PIPE_TYPE";

    /**
     * 保留字 NUM_OF_CUSTOMER
     */
    String NUM_OF_CUSTOMER = "NUM_OF_CUSTOMER";

    /**
     * 保留字 BW_PERCENT_OF_CITY
     */
    String BW_PERCENT_OF_CITY = "BW_PERCENT_OF_CITY";

    /**
     * 保留字 CUSTOMER
     */
    String CUSTOMER = "CUSTOMER";

    /**
     * 保留字 CUSTOMER_SERVICE_TYPE
     */
    String CUSTOMER_SERVICE_TYPE = "CUSTOMER_SERVICE_TYPE";

    /**
     * 保留字 RING_ID
     */
    String RING_ID = "RING_ID";

    /**
     * 保留字 SHOW_NAME
     */
    String SHOW_NAME = "SHOW_NAME";

    /**
     * 保留字 RING_TYPE
     */
    String RING_TYPE = "RING_TYPE";

    /**
     * 保留字 BANDWIDTH
     */
    String BANDWIDTH = "BANDWIDTH";

    /**
     * 保留字 RING_INNER_TYPE
     */
    String RING_INNER_TYPE = "RING_INNER_TYPE";

    /**
     * 保留字 NE_COUNT
     */
    String NE_COUNT = "NE_COUNT";

    /**
     * 保留字 RING_DEV_LISTENER
     */
    String RING_DEV_LISTENER = "RING_DEV_LISTENER";

    /**
     * 保留字 SUBNET_NAME
     */
    String SUBNET_NAME = "SUBNET_NAME";

    /**
     * 保留字 SUM_OF_CIR
     */
    String SUM_OF_CIR = "SUM_OF_CIR";

    /**
     * 保留字 SUM_OF_CES_CIR
     */
    String SUM_OF_CES_CIR = "SUM_OF_CES_CIR";

    /**
     * 保留字 RING_TYPE_NO
     */
    String RING_TYPE_NO = "RING_TYPE_NO";

    /**
     * 保留字 SUM_OF_SPEED
     */
    String SUM_OF_SPEED = "SUM_OF_SPEED";
}
