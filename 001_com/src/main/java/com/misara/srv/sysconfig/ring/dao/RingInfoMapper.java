package com.misara.srv.sysconfig.ring.dao;

import java.util.List;
import java.util.Map;

/**
 * @Description RingInfoMapper mybatis语句
 */
public interface RingInfoMapper {

    /**
     * @Description 查询RingInfo数据表中线路号、 环号、站序号们的信息
     *
     * @return List<Map<String, String>>查询结果集
     * */
    List<Map<String, String>> get();
}
