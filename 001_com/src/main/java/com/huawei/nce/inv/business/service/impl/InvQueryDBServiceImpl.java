/*
 * Answers the ring module's inventory queries by delegating each one to a mapper for the
 * trafficinvcollectordb data source. Every method gets its mapper through a private getter that
 * asks MapperFactory anew on each call, runs a single query, and returns the rows unchanged. Most
 * methods also log the row count at warn level under a bracketed tag naming the mapper group. The
 * service keeps no state between calls besides the shared logger, so its methods can be called in
 * any order.
 */
package com.huawei.nce.inv.business.service.impl;

import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.huawei.nce.inv.business.mapper.CityMapper;
import com.huawei.nce.inv.business.mapper.CityPipeMapper;
import com.huawei.nce.inv.business.mapper.CustomerPipeMapper;
import com.huawei.nce.inv.business.mapper.LocationMapper;
import com.huawei.nce.inv.business.mapper.LocationPipeMapper;
import com.huawei.nce.inv.business.mapper.RingPipeMapper;
import com.huawei.nce.inv.business.service.InvQueryService;
import com.huawei.nce.ring.factory.MapperFactory;
import com.huawei.nce.ring.model.Pwe3Service;
import com.huawei.nce.ring.model.Relation;
import com.misara.cbb.common.log.MisaRaLogger;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Ring模块数据库数据获取相关实现
 *
 */
@Service
public class InvQueryDBServiceImpl implements InvQueryService {

    /**
     * Taken from the project's own LoggerFactory rather than SLF4J, and shared by every query
     * method for its size logs.
     */
    private static final MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();

    @Override
    public List<Map<String, Object>> querySubnetByCity() {
        // City queries go through CityMapper; the size() call in the log dereferences the list, so
        // a null result would throw here instead of being returned.
        CityMapper cityMapper = getCityMapper();
        List<Map<String, Object>> subnetList = cityMapper.querySubnetByCity();
        LOGGER.warn("[City] success to query subnetList, the size is {}", subnetList.size());
        return subnetList;
    }

    @Override
    public List<Map<String, Object>> queryRingByCityAndType() {
        CityMapper cityMapper = getCityMapper();
        // Ring rows from the city query are returned as the mapper produced them; the count is
        // only logged.
        List<Map<String, Object>> ringList = cityMapper.queryRingByCityAndType();
        LOGGER.warn("[City] success to query ringList, the size is {}", ringList.size());
        return ringList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndType() {
        CityMapper cityMapper = getCityMapper();
        // Delegates to the mapper's queryPWTrailByCityAndType, whose name differs from this
        // method's only in letter case.
        List<Map<String, Object>> pwTrailList = cityMapper.queryPWTrailByCityAndType();
        LOGGER.warn("[City] success to query pwTrailList, the size is {}", pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryMonitoredList() {
        CityMapper cityMapper = getCityMapper();
        // Monitored subnets also come from CityMapper, under the same [City] log tag.
        List<Map<String, Object>> monitoredList = cityMapper.queryMonitoredList();
        LOGGER.warn("[City] success to query monitoredList, the size is {}", monitoredList.size());
        return monitoredList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndTypeAndDomain() {
        // Domain-scoped pwTrail queries use CityPipeMapper; this method and the next two log under
        // [CityPipe].
        CityPipeMapper cityPipeMapper = getCityPipeMapper();
        List<Map<String, Object>> pwTrailList = cityPipeMapper.queryPwTrailByCityAndTypeAndDomain();
        LOGGER.warn("[CityPipe] success to queryPwTrailByCityAndTypeAndDomain, the size is {}", pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailNumByCityAndTypeAndDomain() {
        // Fetches the mapper inline; this behaves the same as holding it in a local variable
        // first.
        List<Map<String, Object>> pwTrailList = getCityPipeMapper().queryPwTrailNumByCityAndTypeAndDomain();
        LOGGER.warn("[CityPipe] success to queryPwTrailNumByCityAndTypeAndDomain, the size is {}", pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailCustomerByCityAndTypeAndDomain() {
        // Delegates to queryPWTrailCustomerByCityAndTypeAndDomain on the mapper and returns the
        // customer rows as produced.
        List<Map<String, Object>> pwTrailList = getCityPipeMapper().queryPWTrailCustomerByCityAndTypeAndDomain();
        LOGGER.warn("[CityPipe] success to queryPWTrailCustomerByCityAndTypeAndDomain, the size is {}",
            pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCustomerAndType() {
        // Customer-based queries go through CustomerPipeMapper and log under [CustomerPipe].
        CustomerPipeMapper customerPipeMapper = getCustomerPipeMapper();
        List<Map<String, Object>> pwTrailList = customerPipeMapper.queryPwTrailByCustomerAndType();
        LOGGER.warn("[CustomerPipe] success to queryPwTrailByCustomerAndType, the size is {}", pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailServiceNumByCustomerAndType() {
        // Per-customer service counts arrive as rows in a map list; no aggregation happens in this
        // class.
        CustomerPipeMapper customerPipeMapper = getCustomerPipeMapper();
        List<Map<String, Object>> pwTrailList = customerPipeMapper.queryPwTrailServiceNumByCustomerAndType();
        LOGGER.warn("[CustomerPipe] success to queryPwTrailServiceNumByCustomerAndType, the size is {}",
            pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByRegion() {
        // Region queries use LocationMapper; this one delegates to its queryPWTrailByRegion.
        LocationMapper locationMapper = getLocationMapper();
        List<Map<String, Object>> pwTrailList = locationMapper.queryPWTrailByRegion();
        LOGGER.warn("[Location] success to queryPWTrailByRegion, the size is {}", pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailServiceByRegion() {
        LocationMapper locationMapper = getLocationMapper();
        // Reads region service rows through LocationMapper's queryPwTrailServiceByRegion.
        List<Map<String, Object>> pwTrailList = locationMapper.queryPwTrailServiceByRegion();
        LOGGER.warn("[Location] success to queryPWTrailByRegion, the size is {}", pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryUniInterfaceByRegion() {
        LocationMapper locationMapper = getLocationMapper();
        // UNI interface rows per region, logged under [Location].
        List<Map<String, Object>> interfaceList = locationMapper.queryUniInterfaceByRegion();
        LOGGER.warn("[Location] success to queryUniInterfaceByRegion, the size is {}", interfaceList.size());
        return interfaceList;
    }

    @Override
    public List<Map<String, Object>> queryCityPipes() {
        // Pipe and port queries from here on use LocationPipeMapper and, where they log, log under
        // [LocationPipe].
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        List<Map<String, Object>> cityPipes = locationPipeMapper.queryCityPipes();
        LOGGER.warn("[LocationPipe] success to queryCityPipes, the size is {}", cityPipes.size());
        return cityPipes;
    }

    @Override
    public List<Map<String, Object>> queryPtnVuniPorts() {
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        // VUNI ports come back as raw maps, like the other map-based queries here.
        List<Map<String, Object>> vuniPorts = locationPipeMapper.queryPtnVuniPorts();
        LOGGER.warn("[LocationPipe] success to queryPtnVuniPorts, the size is {}", vuniPorts.size());
        return vuniPorts;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndArea4AndType() {
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        // Calls the mapper's ServiceType variant; "Type" in this method's name corresponds to
        // that.
        List<Map<String, Object>> pwTrailList = locationPipeMapper.queryPwTrailByCityAndArea4AndServiceType();
        LOGGER.warn("[LocationPipe] success to queryPwTrailByCityAndArea4AndServiceType, the size is {}",
            pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndArea4AndTypeWithNum() {
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        // Same mapper family as the previous method, using its WithNum query.
        List<Map<String, Object>> pwTrailList = locationPipeMapper.queryPwTrailByCityAndArea4AndServiceTypeWithNum();
        LOGGER.warn("[LocationPipe] success to queryPwTrailByCityAndArea4AndServiceTypeWithNum, the size is {}",
            pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryPwTrailByCityAndArea4AndTypeWithCustomer() {
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        // Same mapper family, using its WithCustomer query.
        List<Map<String, Object>> pwTrailList = locationPipeMapper.queryPwTrailByCityAndArea4AndServiceTypeWithCustomer();
        LOGGER.warn("[LocationPipe] success to queryPwTrailByCityAndArea4AndServiceTypeWithCustomer, the size is {}",
            pwTrailList.size());
        return pwTrailList;
    }

    @Override
    public List<Map<String, Object>> queryRingJoinPwTrail() {
        // Ring routing queries go through RingPipeMapper and log under [RingPipe].
        RingPipeMapper ringPipeMapper = getRingPipeMapper();
        List<Map<String, Object>> ringJoinPwTrails = ringPipeMapper.queryRingJoinPwTrail();
        LOGGER.warn("[RingPipe] success to queryRingJoinPwTrail, the size is {}", ringJoinPwTrails.size());
        return ringJoinPwTrails;
    }

    @Override
    public List<Map<String, Object>> queryUniInterfaceByCityAndType() {
        // Unlike most methods here, returns the rows without logging a count, so a null result is
        // passed straight to the caller.
        CityPipeMapper cityPipeMapper = getCityPipeMapper();
        return cityPipeMapper.queryUniInterfaceByCityAndType();
    }

    @Override
    public List<Map<String, Object>> queryUniInterfaceByRegionAndType() {
        // Also unlogged; region UNI rows filtered by type come straight from LocationPipeMapper.
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        return locationPipeMapper.queryUniInterfaceByRegionAndType();
    }

    @Override
    public List<Pwe3Service> queryPwe3ServiceForSite() {
        CustomerPipeMapper customerPipeMapper = getCustomerPipeMapper();
        // Returns typed Pwe3Service objects rather than maps, also without logging.
        return customerPipeMapper.queryPwe3ServiceForSite();
    }

    @Override
    public List<Map<String, Object>> queryRingJoinIpInterface() {
        RingPipeMapper ringPipeMapper = getRingPipeMapper();
        // Rows of ring-to-IP-interface joins from RingPipeMapper, with the count logged.
        List<Map<String, Object>> ipInterfaceJoinRing = ringPipeMapper.queryRingJoinIpInterface();
        LOGGER.warn("[RingPipe] success to queryIpInterfaceJoinRing, the size is {}", ipInterfaceJoinRing.size());
        return ipInterfaceJoinRing;
    }

    @Override
    public List<Map<String, Long>> queryChildrenRingRelation() {
        RingPipeMapper ringPipeMapper = getRingPipeMapper();
        // Rows hold Long values, the only query here typed that way.
        List<Map<String, Long>> ringRelations = ringPipeMapper.queryChildrenRingRelation();
        LOGGER.warn("[RingPipe] success to query ring relation, the size is {}", ringRelations.size());
        return ringRelations;
    }

    @Override
    public List<Relation> queryLocationPipeRelations() {
        // Relations come back as Relation objects and are not logged.
        LocationPipeMapper locationPipeMapper = getLocationPipeMapper();
        return locationPipeMapper.queryLocationPipeRelations();
    }

    /**
     * Each of the six getters asks MapperFactory again on every call, all naming the same
     * trafficinvcollectordb data source; whether an instance is reused is decided inside the
     * factory.
     */
    private CityMapper getCityMapper() {
        return MapperFactory.getMapper(CityMapper.class, "trafficinvcollectordb");
    }

    private LocationMapper getLocationMapper() {
        return MapperFactory.getMapper(LocationMapper.class, "trafficinvcollectordb");
    }

    private CityPipeMapper getCityPipeMapper() {
        return MapperFactory.getMapper(CityPipeMapper.class, "trafficinvcollectordb");
    }

    private LocationPipeMapper getLocationPipeMapper() {
        return MapperFactory.getMapper(LocationPipeMapper.class, "trafficinvcollectordb");
    }

    private CustomerPipeMapper getCustomerPipeMapper() {
        return MapperFactory.getMapper(CustomerPipeMapper.class, "trafficinvcollectordb");
    }

    private RingPipeMapper getRingPipeMapper() {
        return MapperFactory.getMapper(RingPipeMapper.class, "trafficinvcollectordb");
    }
}
