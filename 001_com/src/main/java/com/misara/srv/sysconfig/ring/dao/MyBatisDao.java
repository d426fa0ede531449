/*
 * Hands out MyBatis mapper proxies bound to one configured database name; until setMapperMgr has
 * been called, getMapper returns null instead of failing.
 */
package com.misara.srv.sysconfig.ring.dao;

import com.huawei.bsp.mybatis.session.MapperManager;

/**
 * MyBatisDao是mybatis框架的DAO类模板。
 */

public class MyBatisDao {
    private MapperManager mapperMgr;

    private String dbName;

    @SuppressWarnings("unchecked")
    public <T> T getMapper(Class<T> mapperInterface) {
        return this.mapperMgr != null ? (T) this.mapperMgr.getMapper(mapperInterface, this.dbName): null;
    }

    public void setMapperMgr(MapperManager mapperMgr) {
        this.mapperMgr = mapperMgr;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }
}
