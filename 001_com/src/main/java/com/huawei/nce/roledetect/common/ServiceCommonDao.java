package com.huawei.nce.roledetect.common;

import com.huawei.bsp.mybatis.session.MapperManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述：Service层共有DAO
 */
@Component
public class ServiceCommonDao {

    @Autowired
    private MapperManager mapperMgr;

    /**
     * 获取mapper
     * @param <T> mapper类
     * @param clz 类class
     * @return mapper
     */
    public <T> T getMapper(Class<? extends T> clz) {
        // Every mapper is bound to the "ringdb" data source, so all DAO subclasses query that one
        // database.
        return mapperMgr.getMapper(clz, "ringdb");
    }
}
