/*
 * Defines the attribute keys of a service access point and the values its referenced service type
 * takes. RefServiceTypeValues also classifies any type value with case-insensitive substring
 * tests, and isUniService combines three of them. Each check first turns its Object argument into
 * a String, so callers can pass raw attribute values, including null.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

import java.util.Locale;
import java.util.Objects;

/**
 * 业务接入点属性名常量
 */
public class ServiceAccessPointConstants extends RssResourceConstants {
    /**
     * 业务接入点特征属性， 带网元号
     **/
    public static final String REF_BINDING_LTPNATIVE_ID = "refBindingLTPNativeId";

    /**
     * 引用服务实例标识
     */
    public static final String REF_SERVICE_NATIVE_ID = "SAP.refServiceNativeId";

    /**
     * 引用服务类型，如PWE3，VPLS等
     */
    public static final String REF_SERVICE_TYPE = "SAP.refServiceType";

    /**
     * 引用服务子类型 正常取值： EVPN/VPWS/BDService
     */
    public static final String REF_SERVICE_SUB_TYPE = "SAP.refServiceSubType";

    /**
     * 网元id
     */
    public static final String NE_NATIVE_ID = "neNativeId";

    /**
     * 逻辑端口标识
     */
    public static final String REF_PORT_NATIVE_ID = "refPortNativeId";

    /**
     * 业务接入点字段取值常量
     */
    public static final class RefServiceTypeValues {

        /**
         * VPLS
         */
        public static final String VPLS = "VPLS";

        /**
         * PWE3
         */
        public static final String PWE3 = "PWE3";

        /**
         * MBGPL3VPN
         */
        public static final String MBGP_L3VPN = "MBGPL3VPN";

        /**
         * Layer-2 EVPN type value. isEvpn also matches it, because that check is a substring test.
         */
        public static final String L2_EVPN = "L2EVPN";

        /**
         * 是否evpn
         *
         * @param serviceType 服务类型
         * @return TRUE表示是EVPN，FALSE表示不是EVPN
         */
        public static boolean isEvpn(Object serviceType) {
            // Objects.toString maps null to the empty string, so a null type yields false instead
            // of throwing a NullPointerException.
            String serviceTypeCur = Objects.toString(serviceType, "");
            // Upper-casing with Locale.ENGLISH makes the match case-insensitive and independent of
            // the default locale; for example "l2evpn" becomes "L2EVPN", which contains "EVPN".
            return serviceTypeCur.toUpperCase(Locale.ENGLISH).contains("EVPN");
        }

        /**
         * 是否l3vpn
         *
         * @param serviceType 服务类型
         * @return TRUE表示是L3VPN，FALSE表示不是L3VPN
         */
        public static boolean isL3vpn(Object serviceType) {
            String serviceTypeCur = Objects.toString(serviceType, "");
            // Substring match: the MBGP_L3VPN value "MBGPL3VPN" also counts as L3VPN here.
            return serviceTypeCur.toUpperCase(Locale.ENGLISH).contains("L3VPN");
        }

        /**
         * 是否PWE3
         *
         * @param serviceType 服务类型
         * @return TRUE表示是PWE3，FALSE表示不是PWE3
         */
        public static boolean isPwe3(Object serviceType) {
            String serviceTypeCur = Objects.toString(serviceType, "");
            // Matches any value containing "PWE3" in any letter case, for example "pwe3".
            return serviceTypeCur.toUpperCase(Locale.ENGLISH).contains("PWE3");
        }

        /**
         * 是否vpls
         *
         * @param serviceType 服务类型
         * @return TRUE表示是vpls，FALSE表示不是vpls
         */
        public static boolean isVpls(Object serviceType) {
            String serviceTypeCur = Objects.toString(serviceType, "");
            // Matches any value containing "VPLS" in any letter case.
            return serviceTypeCur.toUpperCase(Locale.ENGLISH).contains("VPLS");
        }

        /**
         * 是否业务Service,包含pwe3、l3vpn、evpn
         *
         * @param serviceType 服务类型
         * @return TRUE表示是业务pwe3、l3vpn、evpn，FALSE表示不是业务pwe3、l3vpn、evpn
         */
        public static boolean isUniService(Object serviceType) {
            // VPLS is left out, so isUniService("VPLS") is false, while "PWE3", "MBGPL3VPN" and
            // "L2EVPN" are all true.
            return isPwe3(serviceType) || isL3vpn(serviceType) || isEvpn(serviceType);
        }
    }

    /**
     * 引用服务子类型 正常取值： EVPN/VPWS/BDService
     */
    public static final class RefServiceSubTypeValues {
        /**
         *  EVPN
         */
        public static final String L2_EVPN_EVPN = "EVPN";

        /**
         *  BDService
         */
        public static final String L2_EVPN_BD_SERVICE = "BDService";

        /**
         * VPWS
         */
        public static final String L2_EVPN_VPWS = "VPWS";
    }
}
