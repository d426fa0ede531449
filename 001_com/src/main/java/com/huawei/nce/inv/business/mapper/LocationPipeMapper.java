/*
 * Declares seven parameterless queries with no filter arguments; six return rows as string-keyed
 * maps.
 */
package com.huawei.nce.inv.business.mapper;

import com.huawei.nce.ring.model.Relation;

import java.util.List;
import java.util.Map;

public interface LocationPipeMapper {

    List<Map<String, Object>> queryPtnVuniPorts();
    List<Map<String, Object>> queryPwTrailByCityAndArea4AndServiceType();
    List<Map<String, Object>> queryPwTrailByCityAndArea4AndServiceTypeWithNum();
    List<Map<String, Object>> queryPwTrailByCityAndArea4AndServiceTypeWithCustomer();
    List<Map<String, Object>> queryUniInterfaceByRegionAndType();
    List<Map<String, Object>> queryCityPipes();
    /**
     * Unlike the other queries here, this one returns typed Relation objects rather than maps.
     */
    List<Relation> queryLocationPipeRelations();
}
