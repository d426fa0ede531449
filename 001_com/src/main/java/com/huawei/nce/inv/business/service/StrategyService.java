package com.huawei.nce.inv.business.service;

import java.util.Map;

/**
 * 优化方案相关接口
 *
 */
public interface StrategyService {
    /**
     * 查询拉远
     *
     * @return 返回map
     */
    Map<String, Object> queryStrategy();

    /**
     * 查询关联的环
     *
     * @return java.util.Map<java.lang.String ,java.lang.Object> 结果
     */
    Map<String, Object> queryRingInfo();
}
