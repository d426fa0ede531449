/*
 * Gives static access to MyBatis mappers through the MapperManagerImp bean from the Spring
 * context.
 */
package com.huawei.nce.ring.factory;

import com.huawei.bsp.mybatis.session.MapperManager;
import com.huawei.bsp.mybatis.session.MapperManagerImp;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;

public final class MapperFactory {
	/**
	 * This lookup runs once, when the class is initialized, so the Spring context must already be
	 * available the first time this class is used.
	 */
	private static MapperManager mapperMgr = SpringContextUtils.getContext().getBean(MapperManagerImp.class);

	private MapperFactory() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T getMapper(Class<T> type, String dbsource) {
		return (T) mapperMgr.getMapper(type, dbsource);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getMapper(Class<T> type) {
		// Without an explicit source, the mapper is bound to the "ringdb" data source.
		return (T) mapperMgr.getMapper(type, "ringdb");
	}
}
