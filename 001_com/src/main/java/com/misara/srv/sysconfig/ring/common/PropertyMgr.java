/*
 * Looks up configuration values stored as NAME/VALUE rows through a MyBatis mapper, calling the
 * mapper again on every lookup, and returns the caller's default when a value is missing, empty or
 * not an integer.
 */
package com.misara.srv.sysconfig.ring.common;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.dao.MyBatisDao;
import com.misara.srv.sysconfig.ring.dao.RingInfoMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class PropertyMgr {

    @Autowired
    private MyBatisDao myBatisDao;

    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(PropertyMgr.class);

    /**
     * 获取对应key的val,val是String类型
     * @param key 配置项名
     * @param defaultValue 未配置时的默认值
     * @return 配置值
     */
    public String getConfigValue(String key, String defaultValue) {
        Map<String, String> ringInfoMap = getRingInfo();
        String cfgValue = ringInfoMap.get(key);

        if (null == cfgValue || cfgValue.isEmpty()) {
            logger.warn("[NULL], {} is null or empty. maybe it is not configured.", key);
            return defaultValue;
        }

        return cfgValue;
    }

    /**
     * 获取对应key的val,val是Int类型
     * @param key 配置项名
     * @param defaultValue 未配置或无法解析时的默认值
     * @return 配置值
     */
    public Integer getConfigValue(String key, Integer defaultValue) {
        Map<String, String> ringInfoMap = getRingInfo();

        String cfgValue = ringInfoMap.get(key);
        if (null == cfgValue || cfgValue.isEmpty()) {
            logger.warn("[NULL], {} is null or empty. maybe it is not configured.", key);
            return defaultValue;
        }

        Integer value = defaultValue;
        try {
            // Surrounding whitespace or a value past the int range, e.g. " 12" or "3000000000",
            // throws here and yields the default; "12" yields 12.
            value = Integer.valueOf(cfgValue);
        } catch (NumberFormatException e) {
            logger.error("[ServiceException]: Caught a number format exception {}", e.getMessage());
        }
        return value;
    }

    /**
     * 从数据库获取环拓扑信息
     * @return 配置名到配置值的映射
     */
    private Map<String, String> getRingInfo() {
        RingInfoMapper mapper = myBatisDao.getMapper(RingInfoMapper.class);
        List<Map<String, String>> ringInfoList = mapper.get();
        Map<String, String> ringInfoMap = new HashMap<String, String>();

        for (Map<String, String> map : ringInfoList) {
            // When NAME repeats, the VALUE from the last row is kept.
            ringInfoMap.put(map.get("NAME"), map.get("VALUE"));
        }
        return ringInfoMap;
    }

    /**
     * Returns the container bean named propertyMgr, whose myBatisDao Spring has injected; an
     * instance created with new would leave that field null.
     */
    public static PropertyMgr getInstance() {
        return (PropertyMgr) SpringContextUtils.getContext().getBean("propertyMgr");
    }
}
