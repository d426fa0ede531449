package com.misara.srv.sysconfig.ring.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

 /**
 * @Description 高铁检测策略表查询
 */

public interface DiscoverStrategyMapper {
    /**
     * @Description 查询高铁检测策略表中数据
     */
    List<Map<String, String>> get();

    /**
     * @Description 更新高铁检测策略表中数据
     */
    void update(@Param("name") String name,  @Param("value") String value);

}
