/*
 * Stand-in for the platform's MyBatis mapper manager interface (com.huawei.bsp.mybatis.session.MapperManager):
 * hands out mapper proxies of a named database. The implementation is MapperManagerImp (MyBatis on H2).
 */
package com.huawei.bsp.mybatis.session;

public interface MapperManager {

    /**
     * A mapper proxy of the database dbName. Each call on the proxy runs in its own session and commits; the proxy
     * may be kept and used from many threads.
     *
     * @param mapperInterface mapper interface registered for that database
     * @param dbName database name, e.g. "ringdb" or "trafficinvcollectordb"
     * @return the mapper proxy
     */
    <T> T getMapper(Class<T> mapperInterface, String dbName);
}
