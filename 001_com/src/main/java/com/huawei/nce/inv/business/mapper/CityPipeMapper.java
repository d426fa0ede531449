/*
 * Declares four parameterless queries with no filter arguments, each returning its result rows as
 * a list of string-keyed maps.
 */
package com.huawei.nce.inv.business.mapper;

import java.util.List;
import java.util.Map;

public interface CityPipeMapper {

    List<Map<String, Object>> queryPwTrailByCityAndTypeAndDomain();

    List<Map<String, Object>> queryPwTrailNumByCityAndTypeAndDomain();

    List<Map<String, Object>> queryPWTrailCustomerByCityAndTypeAndDomain();

    List<Map<String, Object>> queryUniInterfaceByCityAndType();
}
