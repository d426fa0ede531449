/*
 * Declares four parameterless queries, each returning its result rows as a list of string-keyed
 * maps.
 */
package com.huawei.nce.inv.business.mapper;

import java.util.List;
import java.util.Map;

public interface CityMapper {

    List<Map<String, Object>> querySubnetByCity();

    List<Map<String, Object>> queryRingByCityAndType();

    List<Map<String, Object>> queryPWTrailByCityAndType();

    List<Map<String, Object>> queryMonitoredList();
}
