/*
 * Declares three parameterless queries, each returning its result rows as string-keyed maps.
 */
package com.huawei.nce.inv.business.mapper;

import java.util.List;
import java.util.Map;

public interface LocationMapper {

    List<Map<String, Object>> queryPWTrailByRegion();

    List<Map<String, Object>> queryPwTrailServiceByRegion();

    List<Map<String, Object>> queryUniInterfaceByRegion();
}
