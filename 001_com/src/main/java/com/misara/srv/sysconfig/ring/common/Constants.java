/*
 * Holds the shared constants of the ring discovery code: integer codes for ring types, NE levels,
 * discovery models, result states and page or batch sizes, and string keys for settings, inventory
 * resource types, request parameters and operator messages. It also holds REST path templates that
 * are filled in with String.format. Most members are compile-time literals, which the compiler
 * copies into each caller, so a changed value only takes effect once the callers are rebuilt. The
 * ten RING_VALIDATE_ fields that call ResourceUtil.getMessage are resolved once, when the class
 * initializes. LISTDOMAINTYPE, MAPPORTTYPE and MAPNETYPE are built during that same static
 * initialization and wrapped as unmodifiable.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环路发现常量类
 */
public class Constants {
    public static final int NE_LEVEL_STRATEGY_NAME = 0;

    public static final int NE_LEVEL_STRATEGY_REMARK = 1;

    public static final int NE_LEVEL_STRATEGY_LINK = 2;

    /**
     * Ring type codes 1 to 4 run in the same order as NE_LEVEL_CSG to NE_LEVEL_XSG, whose values
     * are these codes times 1000: RING_TYPE_ASG is 2 and NE_LEVEL_ASG is 2000.
     */
    public static final int RING_TYPE_CSG = 1;

    public static final int RING_TYPE_ASG = 2;

    public static final int RING_TYPE_RSG = 3;

    public static final int RING_TYPE_XSG = 4;

    /**
     * The string twins of these codes are AUTO_RING "0" and HAND_RING or IS_HAND_RING "1", so
     * Integer.parseInt(HAND_RING) equals BUILD_RING_BY_HAND. BUILD_RING_BY_TYPE is also 1, so the
     * value 1 alone does not tell those two apart.
     */
    public static final int BUILD_RING_AUTOMATIC = 0;

    public static final int BUILD_RING_BY_HAND = 1;

    public static final String GENERATE_TYPE_AUTOMATIC = "GENERATE_TYPE_AUTOMATIC";

    public static final String GENERATE_TYPE_CUSTOMIZED = "GENERATE_TYPE_CUSTOMIZED";

    /**
     * The same 0 and 1 pair recurs as DISCOVERY_FAILED and DISCOVERY_SUCCESS and as
     * MODIFY_CROSS_PORT_FAILED and MODIFY_CROSS_PORT_SUCCESS, so values from these groups compare
     * equal across them.
     */
    public static final int FAILED = 0;

    public static final int SUCCESS = 1;

    /**
     * Sits beside RING_DISCOVERY_IN_PROGRESS (10003), well apart from the 0 and 1 flags, so a
     * result code can be told from a plain success or failure flag.
     */
    public static final int RING_ERROR_UPDATE_STRATEGY = 10004;

    public static final String NE_ON_RING = "NE_ON_RING";

    public static final String NE_NOT_ON_RING = "NE_NOT_ON_RING";

    public static final String ASG = "asg";

    public static final String CSG = "csg";

    public static final String RSG = "rsg";

    public static final String XSG = "xsg";

    /**
     * These upper-case keys are the lower-case ASG to XSG names above in upper case.
     * RING_TYPE_CSG_KEY and FIBER_CSG hold the same text, "CSG".
     */
    public static final String RING_TYPE_CSG_KEY = "CSG";

    public static final String RING_TYPE_ASG_KEY = "ASG";

    public static final String RING_TYPE_RSG_KEY = "RSG";

    public static final String RING_TYPE_XSG_KEY = "XSG";

    public static final String RING_TYPE_ACC_CHAIN_KEY = "ACC_CHAIN";

    public static final String RING_TYPE_ACC = "接入环";

    public static final String RING_TYPE_ACC_CHAIN = "接入链";

    public static final int CROSS_NE_NUM = 2;

    public static final int NE_LEVEL_CSG = 1000;

    public static final int NE_LEVEL_ASG = 2000;

    public static final int NE_LEVEL_RSG = 3000;

    public static final int NE_LEVEL_XSG = 4000;

    public static final int RING_NAMING_STRATEGY_L2LINK = 1;

    public static final int RING_FOUND_STRATEGY_L2LINK = 0;

    /**
     * The four ring-level values step by ten (10, 20, 30, 40), while RING_TYPE_NO_ACC_CHAIN is 5,
     * so a numeric sort puts the chain value before all of them.
     */
    public static final int RING_TYPE_NO_ACCESS = 10;

    public static final int RING_TYPE_NO_AGGREGATION = 20;

    public static final int RING_TYPE_NO_CORE = 30;

    public static final int RING_TYPE_NO_X = 40;

    public static final int RING_TYPE_NO_ACC_CHAIN = 5;

    /**
     * Takes two %s slots that are filled in order, solution type first and then resource spec. For
     * example, String.format(GP_QUERY_INV_URL, ResValue.PTN_SOLUTIONTYPEID, PURE_INV_NE_TYPE)
     * yields ".../invdata/solutiontype/2/resspec/NE". Passing only one argument throws
     * MissingFormatArgumentException.
     */
    public static final String GP_QUERY_INV_URL = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/%s/resspec/%s";

    /**
     * Takes a single slot: formatting with PURE_INV_L2LINK_TYPE yields
     * ".../reldata/resspec/L2Link".
     */
    public static final String GP_QUERY_INV_REL_URL = "/rest/perfinvolapanlyservice/v1/reldata/resspec/%s";

    public static final String PURE_INV_NE_TYPE = "NE";

    public static final String PURE_INV_PTN_ETHPORT_TYPE = "PTN_Ethernetport";

    public static final String PURE_INV_MSTPPLUS_ETHPORT_TYPE = "TRAN_ETHPort";

    public static final String PURE_INV_FIBERLINK = "FiberLink";

    /**
     * MAPNETYPE selects between this PTN_NE type and TRAN_NE by domain, and MAPPORTTYPE does the
     * same for the two Ethernet port types above.
     */
    public static final String PURE_INV_PTN_NE_TYPE = "PTN_NE";

    public static final String PURE_INV_MSTPPLUS_NE_TYPE = "TRAN_NE";

    public static final String PURE_INV_IPPORT_TYPE = "IPInterface";

    public static final String PURE_INV_PWE3_TYPE = "PWE3Service";

    public static final String PURE_INV_L3VPN_TYPE = "L3VPNService";

    public static final String PURE_INV_PTN_VUNIPORT_TYPE = "PTN_VUNIPort";

    public static final String PURE_INV_L2LINK_TYPE = "L2Link";

    public static final String PURE_INV_IPLINK_TYPE = "IPLink";

    public static final String PURE_INV_SUBNET_TYPE = "Subnet";

    public static final String PURE_INV_RING_TYPE = "Ring";

    public static final String PURE_INV_TUNNEL_TRAIL_TYPE = "TunnelTrail";

    public static final String PURE_INV_RING_RELATION_TYPE = "Ring-Ring";

    public static final String PURE_INV_TUNNEL_HOPE_TYPE = "PTN_TunnelHop";

    public static final String PURE_INV_RINGID = "ringID";

    public static final String UNI_SERVICE_PORT = "UNI";// apptype value is 30

    public static final String ETH_PORT_SHOW_NAME = "showName";

    public static final String ETH_PORT_DESCRIPTION = "description";

    public static final String PURE_INV_RELATION_AGG = "aggregation";

    public static final String RING_TYPE_AGGRE_TYPE = "RING_AGGRE";

    public static final String RING_TYPE_ACCESS_TYPE = "RING_ACCESS";

    public static final String RING_TYPE_COREG_TYPE = "RING_CORE";

    public static final String RING_TYPE_CHAIN_TYPE = "CHAIN_ACCESS";

    public static final String RING_TYPE_AGGRE_KEY = "AGGR";

    public static final String RING_TYPE_ACCESS_KEY = "ACCESS";

    public static final String RING_TYPE_COREG_KEY = "CORE";

    public static final String NO = "NO";

    public static final int INVALID_INTEGER = -1;

    /**
     * At 50 items per page, 120 records span three pages of 50, 50 and 20.
     */
    public static final int RING_INV_PAGE = 50;

    public static final int RING_RES_ID_LIMIT = 50;

    public static final int AREA1 = 1;

    public static final int AREA2 = 2;

    public static final int AREA3 = 3;

    public static final int IP_LINK = 2010;

    public static final int L2_LINK = 2020;

    public static final String COMMA = ",";

    public static final String DOMAIN_TYPE = "domainType";

    public static final String EMPTY_STRING = "";

    public static final String HAND_RING = "1";

    public static final String AUTO_RING = "0";

    public static final String CROSS_NEW_PORT = "crossNewPort";

    public static final String DEVICE_NAME = "deviceName";

    /**
     * Holds the same text as ETH_PORT_SHOW_NAME, "showName", so the two are interchangeable as
     * keys.
     */
    public static final String SHOW_NAME = "showName";

    public static final String AREA_1 = "area1";

    public static final String AREA_2 = "area2";

    public static final String AREA_3 = "area3";

    public static final String ADD = "add";

    public static final String ANLY = "ANLY";

    public static final String UPDATE = "update";

    public static final String INV = "inv";

    public static final String RELATION = "relation";


    //单次批量处理的数量限制
    public static final int RING_INV_BATCH_PROCESS_LIMIT = 5000;

    //UUID批量查询的数量限制
    public static final int RING_RES_ID_QUERY_LIMIT = 100;

    /**
     * Equal to RING_RES_ID_QUERY_LIMIT, 100.
     */
    public static final int VUNI_UUID_PAGE_SIZE = 100;

    public static final int PORT_UPDATE_PAGE_SIZE = 3000;

    /**
     * Declared long with the L suffix, so arithmetic with it is done in long. For example, 3 *
     * BW_1GE gives 3,000,000,000, which is above the int maximum of 2,147,483,647 and would wrap
     * if computed in int.
     */
    public static final long BW_1GE = 1000000000L;

    /**
     * The three port application types step by ten. The UNI value 30 is the one noted beside
     * UNI_SERVICE_PORT.
     */
    public static final int APPTYPE_VALUE_INNER_PORT = 10;
    public static final int APPTYPE_VALUE_CROSS_PORT = 20;
    public static final int APPTYPE_VALUE_UNI_PORT = 30;

    public static final int RING_DISCOVERY_IN_PROGRESS = 10003;

    public static final int DISCOVERY_FAILED = 0;

    public static final int DISCOVERY_SUCCESS = 1;

    /**
     * A String, not an int, so it must be compared with equals against text values and not with ==
     * against numeric codes.
     */
    public static final String RING_COUNT_CONSIDER_WITH_CROSS_NE = "1";

    public static final int MAX_LENGTH_CROSS_RING_NAMES = 255;

    public static final int MAX_LENGTH_ALL_NE_RING_NAMES = 1023;

    public static final int MAX_LENGTH_ALL_NE_RING_IDS = 2000;

    /**
     * Its value is its own name, as with CHAIN_MERGE_NODE_COUNT, SPECIAL_PORT_REGEX, LOG_DETAILS
     * and the RING_*_OPTION names further down, so these are lookup keys and not the settings
     * themselves.
     */
    public static final String RING_MAX_NE_NUM = "RING_MAX_NE_NUM";

    /**
     * The three discovery result states are 0 (running), 1 (finished) and 2 (exception), in that
     * order.
     */
    public static final int RING_DISCOVER_RESULT_RUNNING = 0;

    public static final int RING_DISCOVER_RESULT_FINISHED = 1;

    public static final int RING_DISCOVER_RESULT_EXCEPTION = 2;

    public static final int RING_BADNWIDTH_CAL_OPTION0 = 0;

    public static final int RING_BADNWIDTH_CAL_OPTION2 = 2;

    public static final String NE_PRODUCTNAME_39 = "PTN 3900";

    public static final String NE_PRODUCTNAME_69 = "PTN 6900";

    public static final String NE_PRODUCTNAME_79 = "PTN 7900";

    public static final String DOMAINTYPE_PTN = "PTN";

    public static final String RING_TYPE_ACCESS = "接入";

    public static final String RING_TYPE_AGGR = "汇聚";

    public static final String RING_TYPE_CORE = "核心";

    public static final String CHAIN_MERGE_NODE_COUNT = "CHAIN_MERGE_NODE_COUNT";

    /**
     * This message is fetched once, during class initialization. Its text then stays as first
     * looked up for the life of the class. If getMessage throws here, Constants fails to
     * initialize, and every later first use of the class fails too.
     */
    public static final String RING_VALIDATE_LINK_NODESCRIPTION = ResourceUtil.getMessage("RING_VALIDATE_LINK_NODESCRIPTION");

    public static final String RING_VALIDATE_LINK_ERRORTYPE = ResourceUtil.getMessage("RING_VALIDATE_LINK_ERRORTYPE");

    public static final String RING_VALIDATE_LINK_ERRORNAME = ResourceUtil.getMessage("RING_VALIDATE_LINK_ERRORNAME");

    public static final String RING_VALIDATE_LINK_NOTMATCHED = ResourceUtil.getMessage("RING_VALIDATE_LINK_NOTMATCHED");

    public static final String RING_VALIDATE_LINK_DIFFERLEVEL = ResourceUtil.getMessage("RING_VALIDATE_LINK_DIFFERLEVEL");

    public static final String RING_VALIDATE_LINK_NOTCONNECTED = ResourceUtil.getMessage("RING_VALIDATE_LINK_NOTCONNECTED");

    public static final String RING_VALIDATE_LEVELNOMATCH = ResourceUtil.getMessage("RING_VALIDATE_LEVELNOMATCH");

    public static final String RING_VALIDATE_NE_OVERSIZE = ResourceUtil.getMessage("RING_VALIDATE_NE_OVERSIZE");

    public static final String RING_VALIDATE_ERETHPORTUNMONITOR = ResourceUtil.getMessage("RING_VALIDATE_ERETHPORTUNMONITOR");

    public static final String RING_VALIDATE_TRAFFIC_MEASURE_PORTS = ResourceUtil.getMessage("RING_VALIDATE_TRAFFIC_MEASURE_PORTS");

    public static final int ACCESS_RING_VALUE = 1;

    public static final int AGGR_RING_VALUE = 2;

    public static final int CORE_RING_VALUE = 3;

    /**
     * Shorter than the full product names such as NE_PRODUCTNAME_39. If matched as a prefix,
     * "OptiX PTN 9" does not match names starting "OptiX PTN 19", because the character after "PTN
     * " differs.
     */
    public static final String ACCECC_NE_PRODUCTNAME_PRE_9 = "OptiX PTN 9";

    /**
     * Splitting this string on COMMA yields four keys: CSG, ASG, RSG and ACC_CHAIN. These match
     * the RING_TYPE_*_KEY values, except that XSG is absent.
     */
    public static final String RING_TYPE_KEYWORDS = "CSG,ASG,RSG,ACC_CHAIN";

    public static final int PAGESIZE = 1000;

    /**
     * Each priority is the matching ring value times 1000: ACCESS_RING_VALUE is 1 and
     * ACCESS_RING_PRI_VALUE is 1000.
     */
    public static final int ACCESS_RING_PRI_VALUE = 1000;

    public static final int AGGR_RING_PRI_VALUE = 2000;

    public static final int CORE_RING_PRI_VALUE = 3000;

    public static final String SPECIAL_PORT_REGEX = "SPECIAL_PORT_REGEX";

    public static final int PRINT_DETAILS = 1;

    public static final String LOG_DETAILS = "LOG_DETAILS";

    public static final String SPECIAL_PORT_FILTER_LIST = "SPECIAL_PORT_FILTER_LIST";

    public static final String RING_NE_COUNT_OPTION = "RING_NE_COUNT_OPTION";

    /**
     * The discovery model constants below are 0, 1, 3, 4 and 6, so a stored model value of 2 or 5
     * matches none of them.
     */
    public static final String DISCOVER_RING_MODEL_KEY = "DISCOVER_RING_MODEL";

    public static final String RING_BANDWIDTH_COUNT_OPTION = "RING_BANDWIDTH_COUNT_OPTION";

    public static final String RING_BANDWIDTH_CAL_OPTION = "RING_BANDWIDTH_CAL_OPTION";

    public static final int USE_FIBER_LINK = 1;

    public static final int USE_FIBER_OR_RING = 0;

    public static final String FIBER_CSG = "CSG";

    /**
     * 基于业务发现环路模型.
     */
    public static final int DISCOVER_RING_MODEL = 0;

    /**
     * 基于AMS5080环路数据全量更新模式.
     */
    public static final int DISCOVER_RING_MODEL_AMS5080 = 1;

    /**
     * 基于tunnel设计：收敛环路
     */
    public static final int DISCOVER_RING_MODEL_TUNNEL = 3;

    /**
     * 基于新TUNNEL发现环路模型，任务中运行一次，会通过重复判断删除任务中重复的RING，不影响已有数据.
     */
    public static final int DISCOVER_RING_MODEL_TUNNEL_FIXED = 4;

    /**
     * 二代网接口，基于继承XC做的数据微调.
     */
    public static final int DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING = 6;

    public static final String RING_DSRCID = "U2000Custom";//环的dsrcid

    public  static final int ZERO = 0;

    public static final int OK = 200;

    /**
     * These are the text results "SUCCESS" and "FAILED", separate from the int SUCCESS and FAILED
     * flags, so they are compared with equals.
     */
    public static final String RETURN_SUCCESS = "SUCCESS";

    public static final String RETRUN_FAILED = "FAILED";

    public static final String RESOURCE_FILTER_FILTER_PATH =
        "/module/srv_sysconfig/com.misara.srv.sysconfig/config/InventoryQueries.xml";

    public static final String STATUS = "status";

    public static final String AND = "and";

    public static final String SPACE = " ";

    public static final String LIKE = "LIKE";

    public static final int BUILD_RING_BY_TYPE = 1;

    /**
     * Boxed Integer, not int. The value 200 in NUMBER_OF_2G lies outside the range of cached
     * Integer objects, so compare these with equals or after unboxing, not with ==.
     */
    public static final Integer NUMBER_OF_PWE3SERVICE = 50;

    public static final Integer NUMBER_OF_2G = 200;

    public static final String IS_HAND_RING = "1";

    public static final String ALL_SOULTION = "-1";

    /**
     * Has no %s slot, unlike the GP_ templates, so it is used as is.
     */
    public static final String NCE_INVENTORY_URL = "/rest/perfinvolapanlyservice/v1/inventory";

    public static final String ACCECC_NE_PRODUCTNAME_PRE_19 = "OptiX PTN 19";

    public static final String AGG_NE_PRODUCTNAME_PRE_39 = "OptiX PTN 39";

    public static final String DOMAIN_TYPE_PTN = "PTN";

    public static final String DOMAIN_TYPE_MSTP = "mstpplus";

    public static final String DOMAIN_TYPE_IPRAN = "IPRAN";

    /**
     * 支持的域类型列表
     */
    public static final List<String> LISTDOMAINTYPE = Collections.unmodifiableList(Arrays.asList(DOMAINTYPE_PTN,
    	DOMAIN_TYPE_MSTP));

    /**
     * Maps a domain type to its Ethernet port resource type: "PTN" gives "PTN_Ethernetport" and
     * "mstpplus" gives "TRAN_ETHPort".
     */
    public static final Map<String, String> MAPPORTTYPE;
    static {
    	// Only the unmodifiable wrapper is published, so put or remove on MAPPORTTYPE throws
    	// UnsupportedOperationException. Keys are case sensitive, and get("IPRAN") or
    	// get("MSTPPLUS") returns null. LISTDOMAINTYPE likewise holds only PTN and mstpplus.
    	Map<String, String> mapPortType = new HashMap<>();
    	mapPortType.put(DOMAINTYPE_PTN,PURE_INV_PTN_ETHPORT_TYPE);
    	mapPortType.put(DOMAIN_TYPE_MSTP,PURE_INV_MSTPPLUS_ETHPORT_TYPE);
    	MAPPORTTYPE = Collections.unmodifiableMap(mapPortType);
    }

    /**
     * Maps "PTN" to "PTN_NE" and "mstpplus" to "TRAN_NE", built the same way as MAPPORTTYPE, and
     * it likewise has no IPRAN entry.
     */
    public static final Map<String, String> MAPNETYPE;
    static {
    	Map<String, String> mapNetType = new HashMap<>();
    	mapNetType.put(DOMAINTYPE_PTN,PURE_INV_PTN_NE_TYPE);
    	mapNetType.put(DOMAIN_TYPE_MSTP,PURE_INV_MSTPPLUS_NE_TYPE);
    	MAPNETYPE = Collections.unmodifiableMap(mapNetType);
    }

    /**
     * inventory's common parameters.
     *
     */
    public static class ResParam{
        public static final String PROPERTYLIST = "propertyList";

        public static final String PAGENUMBER = "pageNumber";

        public static final String SIZEPERPAGE = "sizePerPage";

        public static final String FILTERMAP = "filterMap";

        public static final String SRCIDLIST = "srcIDList";

        public static final String DSTRESTYPE = "dstResType";

        public static final String DSTIDLIST = "dstIDList";
    }

    /**
     * inventory's common parameters value.
     *
     */
    public static class ResValue{
        /**
         * Both solution type IDs are Strings, even the numeric "2", so they drop straight into the
         * first %s of GP_QUERY_INV_URL.
         */
        public static final String IPRAN_SOLUTIONTYPEID = "mobilecarrier";

        public static final String PTN_SOLUTIONTYPEID = "2";

        public static final String ALL = "all";
    }

    /**
     * Unlike the RING_VALIDATE_LINK_ messages above, these dotted keys are kept as plain text and
     * are not resolved here.
     */
    public static final String RING_VALIDATE_FILENAME="com.misara.app.sysconfig.inventory.ring.validateFilename";

    public static final String RING_VALIDATE_RESOURCE="com.misara.app.sysconfig.inventory.ring.validateResource";

    public static final String RING_VALIDATE_NAME="com.misara.app.sysconfig.inventory.ring.validateName";

    public static final String RING_VALIDATE_ERRORINFO="com.misara.app.sysconfig.inventory.ring.validateErrorInfo";

    public static final String RING_VALIDATE_REMARK="com.misara.app.sysconfig.inventory.ring.validateRemark";

    public static final String OPERATOR_RING_EXPORT="com.misara.app.sysconfig.inventory.ring.export";

    public static final String OPERATOR_RING_EXPORT_DETAIL="com.misara.app.sysconfig.inventory.ring.export.detail";

    public static final String OPERATOR_RING_EXPORT_SOURCE="com.misara.app.sysconfig.inventory.ring.export.source";

    public static final String OPERATOR_RING_EXPORT_OBJECT="com.misara.app.sysconfig.inventory.ring.export.object";

    public static final String OPERATOR_RING_FIND="com.misara.app.sysconfig.inventory.ring.find";

    public static final String OPERATOR_RING_FIND_DETAIL="com.misara.app.sysconfig.inventory.ring.find.detail";

    public static final String OPERATOR_RING_FIND_SOURCE="com.misara.app.sysconfig.inventory.ring.find.source";

    public static final String OPERATOR_RING_FIND_OBJECT="com.misara.app.sysconfig.inventory.ring.find.object";


    public static final int DEFAULT_COLUMN_WIDTH = 20;
    public static final int DEFAULT_ROW_HEIGHT_IN_POINTS = 20;
    public static final int DEFAULT_FONT_SIZE = 11;
    public static final int SAMPLE_SIZE = 5;

    /**
     * The meaning of 1 is reversed compared with SUCCESS: here 1 marks the negative case.
     */
    public static final int NE_PORTS_NO_NE = 1;  // 该端口没有所属网元
    public static final int NE_PORTS_HAS_NE = 0; // 该端口有所属网元

    public static final String MODIFY_PORT_INFO_KEY_MODIFY_FAILED =
        "com.misara.ui.operator.inventory.view.ring.port.modifyfailed";
    public static final String MODIFY_PORT_INFO_KEY_PORT_FAIL_DETAILS =
        "com.misara.ui.operator.inventory.view.ring.port.fail.detail";
    public static final String MODIFY_PORT_INFO_KEY_PORT_MODIFY_DETAILS =
        "com.misara.ui.operator.inventory.view.ring.port.modify.detail";
    public static final String MODIFY_PORT_INFO_CROSSNEWPORT_EMPTY =
        "com.misara.ui.operator.inventory.view.ring.port.empty";
    public static final String OPERATOR_INVENTORY_VIEW_FIND = "com.misara.ui.operator.inventory.view.find";
    /*inventory*/
    public static final String OPERATOR_INVENTORY = "com.misara.ui.operator.inventory";
    public static final String OPERATOR_INVENTORY_MDY_TRAFFIC_POINT =
        "com.misara.ui.operator.inventory.view.ring.mdyTrafficMeasurementPoint";

    // 修改交叉端口返回的成功失败
    public static final int MODIFY_CROSS_PORT_FAILED = 0;
    public static final int MODIFY_CROSS_PORT_SUCCESS = 1;
}
