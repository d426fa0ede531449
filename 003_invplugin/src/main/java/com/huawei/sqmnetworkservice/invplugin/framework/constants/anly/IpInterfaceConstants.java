/*
 * Names the fields of IP interface records and, in nested classes, the fixed values some of those
 * fields take, on top of the keys inherited from AnlyResourceConstants. DEV_UUID here is "devUuid"
 * and hides the inherited DEV_UUID "devUUID", so IpInterfaceConstants.DEV_UUID and
 * AnlyResourceConstants.DEV_UUID give different keys. DOMAINS lists "ip", "ptn" and both orders of
 * their comma-joined pair, so a contains check matches "ip,ptn" and "ptn,ip" alike, but not "ip,
 * ptn" with a space. The list is unmodifiable, so calling add or remove on it throws
 * UnsupportedOperationException.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * IP接口
 *
 */
public abstract class IpInterfaceConstants extends AnlyResourceConstants {
    /**
     * Values for the TP_TYPE field; compare them with equals, where case counts, since "SubIF" and
     * "subif" differ.
     */
    public static class TpTypeValues {

        /**
         * SUB_IF子接口
         */
        public static final String SUB_IF = "SubIF";
        /**
         * 端口
         */
        public static final String PP = "PP";
    }
    /**
     * Values for SERVICE_ROLE: UNI for the user side and NNI for the network side, per their
     * Javadoc.
     */
    public static class ServiceRoleValues {

        /**
         *用户侧
         */
        public static final String UNI = "UNI";

        /**
         * 网络侧
         */
        public static final String NNI = "NNI";
    }
    /**
     * Integer flags for IS_OCCUPIED_BY_SERVICE, 1 for occupied and 0 for not, held as ints, unlike
     * the String values in the classes above.
     */
    public static class IsOccupiedByServiceValues {

        /**
         * 被服务占用
         */
        public static final int OCCUPIED = 1;
        /**
         * 未被服务占用
         */
        public static final int NOT_OCCUPIED = 0;
    }
    /**
     * Values for SERVICE_TYPE, one for each service kind: L3VPN, PWE3 and EVPN.
     */
    public static class ServiceTypeValues {

        /**
         * vpn服务
         */
        public static final String L3VPN_SERVICE = "L3VPNService";
        /**
         * pw服务
         */
        public static final String PWE3_SERVICE = "PWE3Service";

        /**
         * evpn
         */
        public static final String EVPN_SERVICE = "EVPNService";
    }
    /**
     * Fixed value "1" for LOCATION_PIPE_ID. CityPipeIdValues.FAKE holds the same "1", so the value
     * alone does not tell which field it came from.
     */
    public static class LocationPipeIdValues {

        /**
         * fake值
         */
        public static final String FAKE = "1";
    }
    /**
     * Holds the same "1" as LocationPipeIdValues.FAKE, here for CITY_PIPE_ID.
     */
    public static class CityPipeIdValues {

        /**
         * fake值
         */
        public static final String FAKE = "1";
    }
    /**
     * Default int 0 for CIR; PirValues below holds the same default for PIR.
     */
    public static class CirValues {

        /**
         * 缺省cir值
         */
        public static final int DEFAULT = 0;
    }

    public static class PirValues {

        /**
         * 缺省pir值
         */
        public static final int DEFAULT = 0;
    }
    /**
     * SERVICEID
     */
    public static final String SERVICEID = "serviceID";
    /**
     * EVI_NAME
     */
    public static final String EVI_NAME = "eviName";
    /**
     * EVI_COMMONUUID
     */
    public static final String EVI_COMMONUUID = "eviCommonUuid";
    /**
     * devID
     */
    public static final String DEV_ID = "devID";

    /**
     * tpType
     */
    public static final String TP_TYPE = "tpType";

    /**
     * PIR
     */
    public static final String PIR = "pir";

    /**
     * CIR
     */
    public static final String CIR = "cir";
    /**
     * PIR_OUT
     */
    public static final String PIR_OUT = "pir_out";

    /**
     * CIR_OUT
     */
    public static final String CIR_OUT = "cir_out";

    /**
     * SERVICE_ROLE
     */
    public static final String SERVICE_ROLE = "serviceRole";
    /**
     * SERVICE_TYPE
     */
    public static final String SERVICE_TYPE = "serviceType";
    /**
     * SERVICE_NAME
     */
    public static final String SERVICE_NAME = "serviceName";

    /**
     * CUSTOMER_SERVICE_TYPE
     */
    public static final String CUSTOMER_SERVICE_TYPE = "customerServiceType";

    /**
     * 服务占用标记
     */
    public static final String IS_OCCUPIED_BY_SERVICE = "isOccupiedByService";
    /**
     * vrf
     */
    public static final String VRF = "vrf";

    /**
     * ACCESS_ID
     */
    public static final String ACCESS_ID = "access_id";

    /**
     * locationPipeId
     */
    public static final String LOCATION_PIPE_ID = "locationPipeId";

    /**
     * cityID
     */
    public static final String CITY_ID = "cityID";

    /**
     * cityPipeId
     */
    public static final String CITY_PIPE_ID = "cityPipeId";
    /**
     * productType
     */
    public static final String PRODUCT_TYPE = "productType";
    /**
     * osVersion
     */
    public static final String OS_VERSION = "osVersion";

    /**
     * productVersion
     */
    public static final String PRODUCT_VERSION = "productVersion";

    /**
     * devName
     */
    public static final String DEV_NAME = "devName";
    /**
     * haveL1Traffic
     */
    public static final String HAVE_L1_TRAFFIC = "haveL1Traffic";

    /**
     * fullName
     */
    public static final String FULL_NAME = "fullName";


    /**
     * subnetName
     */
    public static final String SUBNET_NAME = "subnetName";
    /**
     * DEV_UUID
     */
    public static final String DEV_UUID = "devUuid";
    /**
     * 厂商
     */
    public static final String MANUFACTURER = "manufacturer";
    /**
     * 设备IP
     */
    public static final String DEV_IP = "devIP";

    /**
     * I18N_OTHER_KEY
     */
    public static final String I18N_OTHER_KEY = "OTHER";

    /**
     * 接入环ID
     */
    public static final String ACCESS_RING_ID = "accessRingID";
    /**
     * 环型管道ID类
     */
    public static final String RING_PIPE_IDS = "ringPipeIDs";

    /**
     * IPV6_ADDRESS
     */
    public static final String IPV6_ADDRESS = "ipv6Address";
    /**
     * vlanID
     */
    public static final String VLAN_ID = "vlanID";
    /**
     * IPINTERFACE
     */
    public static final String IPINTERFACE = "IPInterface";

    /**
     * DOMAINS
     */
    public static final List<String> DOMAINS =
        Collections.unmodifiableList(Arrays.asList("ip", "ptn", "ip,ptn", "ptn,ip"));
}
