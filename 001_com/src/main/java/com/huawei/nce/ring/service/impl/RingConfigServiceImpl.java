/*
 * Holds ring configuration rows read through RingInfoMapper in one shared name-to-value map and
 * answers each typed setting from it. initRingConfig copies every NAME/VALUE row into the map.
 * Each getter then looks up its key and falls back to a built-in default when the entry is absent;
 * integer settings also fall back when the value is empty.
 */
package com.huawei.nce.ring.service.impl;

import com.huawei.nce.ring.service.RingConfigService;
import com.misara.srv.sysconfig.ring.dao.MyBatisDao;
import com.misara.srv.sysconfig.ring.dao.RingInfoMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RingConfigServiceImpl implements RingConfigService {
    private static final String SPECIAL_PORT_REGEX = "SPECIAL_PORT_REGEX";
    private static final String LOG_DETAILS = "LOG_DETAILS";
    private static final String SPECIAL_PORT_FILTER_LIST = "SPECIAL_PORT_FILTER_LIST";
    private static final String RING_NE_COUNT_OPTION = "RING_NE_COUNT_OPTION";
    private static final String FIBER_SHOW_NAME_ACCESS = "FIBER_SHOW_NAME_ACCESS";
    private static final String FIBER_SHOW_NAME_AGGR = "FIBER_SHOW_NAME_AGGR";
    private static final String FIBER_SHOW_NAME_CORE = "FIBER_SHOW_NAME_CORE";
    private static final String RING_USE_FIBER_LINK_NAME = "RING_USE_FIBER_LINK_NAME";
    private static final String FIBER_SHOW_NAME_TOKEN_SEARCH = "FIBER_SHOW_NAME_TOKEN_SEARCH";
    private static final String DISCOVER_RING_MODEL_KEY = "DISCOVER_RING_MODEL";
    private static final String SPECIAL_CROSS_NE_FIBERLINKS = "SPECIAL_CROSS_NE_FIBERLINKS";
    private static final String RING_MAX_NE_NUM = "RING_MAX_NE_NUM";
    private static final String RING_BANDWIDTH_COUNT_OPTION = "RING_BANDWIDTH_COUNT_OPTION";
    private static final String CHAIN_MERGE_NODE_COUNT = "CHAIN_MERGE_NODE_COUNT";

    private static final String DEFAULT_SPECIAL_PORT_REGEX = "(.*MME.*)|(.*SGW.*)|(.*RNC.*)|(.*Local-.{1,}-EG.*)|(.*BSC.*)";
    private static final String DEFAULT_SPECIAL_PORT_FILTER_LIST = "MME,SGW,RNC,Local,BSC";
    private static final int DEFAULT_RING_MAX_NE_NUM = 20;
    private static final String CSG = "CSG";

    private static final String ASG = "ASG";

    private static final String RSG = "RSG";

    private static final String DEFAULT_SPECIAL_FIBER = "上联";

    private static final String RING_CONFIG_NAME = "NAME";

    private static final String RING_CONFIG_VALUE = "VALUE";

    private static final int ZERO = 0;

    private static final String ZERO_STR = "0";

    private static final int USE_FIBER_LINK = 1;

    // 是否通过光纤发现环
    private static final String IS_FIBER_DISCOVERY_RING = "IS_FIBER_DISCOVERY_RING";

    /**
     * Entries are only added or overwritten, never removed, so a name dropped from the stored
     * configuration keeps its last loaded value for the life of this bean; before the first
     * initRingConfig every getter returns its default.
     */
    private Map<String, String> ringConfigMap = new HashMap<String, String>();

    @Autowired
    private MyBatisDao myBatisDao;

    /**
     * 初始化配置表, 读取RING_INFO中配置
     */
    @Override
    public void initRingConfig() {
        RingInfoMapper mapper = myBatisDao.getMapper(RingInfoMapper.class);
        List<Map<String, String>> ringInfoList = mapper.get();

        for (Map<String, String> map : ringInfoList) {
            // A later row with the same NAME overwrites an earlier one.
            ringConfigMap.put(map.get(RING_CONFIG_NAME), map.get(RING_CONFIG_VALUE));
        }

    }

    @Override
    public boolean canLogDetails() {
        // Any non-zero integer, negative included, enables detail logging.
        return 0 != getIntValue(LOG_DETAILS, ZERO);
    }

    @Override
    public boolean canUseFiberLink() {
        // True only for exactly 1; a value such as 2 leaves fiber names unused.
        return USE_FIBER_LINK == getRingUseFiberLinkName();
    }

    @Override
    public String getRingNeCountOption() {
        // String settings use getOrDefault, so the default applies only when the key is absent; a
        // stored empty string is returned as is.
        return ringConfigMap.getOrDefault(RING_NE_COUNT_OPTION, ZERO_STR);
    }

    @Override
    public String getSpecialPortRegex() {
        return ringConfigMap.getOrDefault(SPECIAL_PORT_REGEX, DEFAULT_SPECIAL_PORT_REGEX);
    }

    @Override
    public String getSpecialPortFilterList() {
        return ringConfigMap.getOrDefault(SPECIAL_PORT_FILTER_LIST, DEFAULT_SPECIAL_PORT_FILTER_LIST);
    }

    @Override
    public String getFiberShowNameAccess() {
        // The keywords searched in fiber show names default to CSG, ASG and RSG for the access,
        // aggregation and core getters.
        return ringConfigMap.getOrDefault(FIBER_SHOW_NAME_ACCESS, CSG);
    }

    @Override
    public String getFiberShowNameAggr() {
        return ringConfigMap.getOrDefault(FIBER_SHOW_NAME_AGGR, ASG);
    }

    @Override
    public String getFiberShowNameCore() {
        return ringConfigMap.getOrDefault(FIBER_SHOW_NAME_CORE, RSG);
    }

    @Override
    public int getRingUseFiberLinkName() {
        return getIntValue(RING_USE_FIBER_LINK_NAME, ZERO);
    }

    //获取"展示名称"列中的关键字匹配个数, 为0时取所有命名分词
    @Override
    public int getFiberShowNameTokenSearch() {
        return getIntValue(FIBER_SHOW_NAME_TOKEN_SEARCH, ZERO);
    }

    @Override
    public int getDiscoverRingModel() {
        return getIntValue(DISCOVER_RING_MODEL_KEY, ZERO);
    }

    @Override
    public String getSpecialCrossNeFiberlinks() {
        return ringConfigMap.getOrDefault(SPECIAL_CROSS_NE_FIBERLINKS, DEFAULT_SPECIAL_FIBER);
    }

    @Override
    public int getRingMaxNeNum() {
        // Defaults to 20 when unset or empty.
        return getIntValue(RING_MAX_NE_NUM, DEFAULT_RING_MAX_NE_NUM);
    }

    @Override
    public int getRingBandwidthCountOption() {
        return getIntValue(RING_BANDWIDTH_COUNT_OPTION, ZERO);
    }

    @Override
    public int getChainMergeNodeCount() {
        return getIntValue(CHAIN_MERGE_NODE_COUNT, ZERO);
    }

    /**
     * 判断链路数据是否关联下光纤。
     *
     * @return 配置值，默认为1
     */
    @Override
    public int getIsFiberDiscoveryRing() {
        return getIntValue(IS_FIBER_DISCOVERY_RING, 1);
    }

    /**
     * Absent and empty values both give the default, e.g. '' or no entry for RING_MAX_NE_NUM
     * yields 20; a non-numeric value such as 'yes' throws NumberFormatException out of the calling
     * getter.
     */
    private int getIntValue(String key, int defaultValue) {
        String value = ringConfigMap.get(key);
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }


}
