/*
 * Provides an InvQueryService implementation whose query methods build no result: each one returns
 * null directly without touching any data source. Any caller therefore gets null instead of a list
 * and must check for it before iterating. The methods share no state and need no call order.
 */
package com.huawei.nce.inv.business.service.impl;

import com.huawei.nce.inv.business.service.InvQueryService;
import com.huawei.nce.ring.model.Pwe3Service;
import com.huawei.nce.ring.model.Relation;

import java.util.List;
import java.util.Map;

/**
 * Has no fields, so every instance behaves the same; unlike the other service classes here it
 * carries no Spring stereotype annotation.
 */
public class InvQueryRestServiceImpl implements InvQueryService {
    /**
     * Like every method below, the result is a literal null, not an empty list, so calling size()
     * or forEach on it throws NullPointerException.
     */
    @Override
    public List<Map<String, Object>> querySubnetByCity() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryRingByCityAndType() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndType() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryMonitoredList() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndTypeAndDomain() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailNumByCityAndTypeAndDomain() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailCustomerByCityAndTypeAndDomain() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCustomerAndType() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailServiceNumByCustomerAndType() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByRegion() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailServiceByRegion() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryUniInterfaceByRegion() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryCityPipes() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPtnVuniPorts() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndArea4AndType() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndArea4AndTypeWithNum() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndArea4AndTypeWithCustomer() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryRingJoinPwTrail() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryUniInterfaceByCityAndType() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryUniInterfaceByRegionAndType() {
        return null;
    }

    /**
     * Unlike most queries here, this one is typed as a list of Relation objects rather than maps,
     * yet the result is still null.
     */
    @Override
    public List<Relation> queryLocationPipeRelations() {
        return null;
    }

    /**
     * Returns null where a list of Pwe3Service models is declared.
     */
    @Override
    public List<Pwe3Service> queryPwe3ServiceForSite() {
        return null;
    }

    @Override
    public List<Map<String, Object>> queryRingJoinIpInterface() {
        return null;
    }

    /**
     * Declared with Long-valued maps instead of Object-valued ones; the body still yields null.
     */
    @Override
    public List<Map<String, Long>> queryChildrenRingRelation() {
        return null;
    }
}
