/*
 * Builds Location inventory records for each domain type that queryDomainTypes reports. PTN
 * locations come from PW trail rows and service rows grouped by region, and IP RAN locations come
 * from interface rows grouped by region. Each domain gets its own LocationBuilder, so the per-city
 * bandwidth totals never mix across domains, and the two result lists are concatenated. The
 * builder first gathers rows into maps keyed by location name and accumulates totalCir per city.
 * build then derives a native id per key, asks the handler for common UUIDs and long ids, and
 * emits one Location per key with its bandwidth share of its city.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.Location;
import com.misara.srv.sysconfig.ring.iprancommon.I18nResource;
import com.huawei.nce.ring.util.NativeIdUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class LocationInvHandler extends BaseHandler {
    @Override
    public List<Base> handle() {
        List<Base> baseList = new ArrayList<>();
        List<String> domainTypes = queryDomainTypes();
        // PTN locations are tagged with the constant value "ptn", while IP RAN ones are tagged
        // with the literal "ipran" rather than the IP_RAN value "ip" that selected them.
        if (domainTypes.contains(CustomInvConstant.PTN)) {
            List<Base> bases = createForPtn();
            bases.forEach(base -> base.setDomainType(CustomInvConstant.PTN));
            baseList.addAll(bases);
        }
        if (domainTypes.contains(CustomInvConstant.IP_RAN)) {
            List<Base> bases = createForIpRan();
            bases.forEach(base -> base.setDomainType("ipran"));
            baseList.addAll(bases);
        }
        return baseList;
    }

    private List<Base> createForIpRan() {
        List<Map<String, Object>> interfaces = invQueryService.queryUniInterfaceByRegion();
        // setBaseHandler must come before setInterfaceMap, which resolves city names through the
        // handler and throws BusinessException without it when rows exist.
        List<Base> locationList = new LocationBuilder()
                .setBaseHandler(this)
                .setInterfaceMap(interfaces)
                .buildForIpRan();
        LOGGER.warn("[{}] success to create Locations for ipran, the size is {}", getModelClass().getSimpleName(),
                locationList.size());
        return locationList;
    }

    /**
     * 创建PTN逻辑资源
     *
     * @return PTN逻辑资源集合
     */
    private List<Base> createForPtn() {
        List<Map<String, Object>> pwTrailList = invQueryService.queryPwTrailByRegion();
        List<Map<String, Object>> pwTrailServices = invQueryService.queryPwTrailServiceByRegion();
        LocationBuilder locationBuilder = new LocationBuilder();
        // setPwTrailService fills totalCir as well as the service map, so it must run before
        // buildForPtn for percentages to be computed.
        List<Base> locationList = locationBuilder
                .setBaseHandler(this)
                .setPwTrailMap(pwTrailList)
                .setPwTrailService(pwTrailServices)
                .buildForPtn();
        LOGGER.warn("[{}] success to create Locations for ptn, the size is {}", getModelClass().getSimpleName(),
                locationList.size());
        return locationList;
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return Location.class;
    }

    /**
     * Builds one Location per area key. totalCir is the sum of SUM_OF_BW per city over the service
     * or interface rows passed in. It is the denominator for each location's percentage of the city.
     */
    static class LocationBuilder implements CustomInvConstant {
        private static final int PERCENT = 100;
        private static final int FDN_MAX_SIZE = 255;
        private BaseHandler baseHandler;
        private final Map<String, Map<String, Object>> pwTrailMap = new HashMap<>();
        private final Map<String, Map<String, Object>> pwTrailServiceMap = new HashMap<>();
        private final Map<String, Map<String, Object>> interfaceMap = new HashMap<>();
        /**
         * Keys are CITY values: the raw value from PTN service rows, or the getRealCity result for
         * interface rows.
         */
        private final Map<Object, Double> totalCir = new HashMap<>();
        private final Map<String, String> nativeIdMap = new HashMap<>();
        private final Map<String, String> commonUuidMap = new HashMap<>();
        private final Map<String, Long> longIdMap = new HashMap<>();

        public List<Base> buildForPtn() {
            return build(pwTrailMap);
        }

        public List<Base> buildForIpRan() {
            return build(interfaceMap);
        }

        /**
         * The map passed in decides which locations exist; each of its keys becomes one Location
         * whose show name is that key.
         */
        private List<Base> build(Map<String, Map<String, Object>> locationMap) {
            // All native ids are derived first so the handler receives every one of them in a
            // single call for each id kind.
            nativeIdMap.putAll(generateNativeIdList(new ArrayList<>(locationMap.keySet())));
            if (baseHandler == null) {
                throw new BusinessException("[Location] baseHandler is not initial");
            }
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));
            List<Base> baseList = new ArrayList<>();
            locationMap.forEach((name, pwTrail) -> {
                Location location = new Location();
                putBase(name, location);
                putService(location, this.totalCir);
                // For PTN rows REGION was already defaulted to the OTHER text by extractListToMap
                // while CITY stays as queried; for interface rows CITY was rewritten by
                // setInterfaceMap while REGION stays as queried and may be null.
                location.setArea2(TypeConverter.convert(pwTrail.get(CITY), String.class));
                location.setArea3(TypeConverter.convert(pwTrail.get(REGION), String.class));
                baseList.add(location);
            });
            return baseList;
        }

        private void putBase(String name, Location location) {
            location.setShowName(name);
            location.setDsrcID(CUSTOM_DSRC_ID);
            location.setDsrcResID(nativeIdMap.get(name));
            location.setIsMonitored(1);
            // dsrcResID was just set to the native id, so both id lookups use the same native id
            // key.
            location.setCommonuuid(commonUuidMap.get(location.getDsrcResID()));
            location.setUuid(longIdMap.get(nativeIdMap.get(name)));
        }

        private void putService(Location location, Map<Object, Double> totalCir) {
            // PTN locations take their row of setPwTrailService, IP RAN ones their interface row. A
            // location with no matching row keeps bandwidth, service count and percentage unset.
            Map<String, Object> serviceMap = pwTrailServiceMap.getOrDefault(location.getShowName(),
                interfaceMap.get(location.getShowName()));
            if (serviceMap != null) {
                location.setSumOfBW(TypeConverter.convert(serviceMap.get(SUM_OF_BW), Double.class));
                location.setNumOfService(TypeConverter.convert(serviceMap.get(NUM_OF_SERVICE), int.class));
                // For example, a location SUM_OF_BW of 25 against its city's total of 200 gives 25 /
                // 200 * 100 = 12.5. With a total of zero the percentage is left unset.
                double sumCir = totalCir.getOrDefault(serviceMap.get(CITY), 0.0);
                if (sumCir > 0) {
                    location.setBwPercentOfCity(location.getSumOfBW() / sumCir * PERCENT);
                }
            }
        }

        public LocationBuilder setPwTrailMap(List<Map<String, Object>> pwTrails) {
            extractListToMap(pwTrails, pwTrailMap);
            return this;
        }

        public LocationBuilder setPwTrailService(List<Map<String, Object>> pwTrailServices) {
            // With no service rows totalCir stays empty and no PTN location gets bandwidth data.
            if (CollectionUtils.isEmpty(pwTrailServices)) {
                return this;
            }
            // Sums SUM_OF_BW per raw CITY value before the rows are keyed, so every service row
            // counts toward its city's total even if a later row replaces it in pwTrailServiceMap.
            pwTrailServices.forEach(p -> totalCir.merge(p.get(CITY), TypeConverter.convert(p.get(SUM_OF_BW),
                Double.class), Double::sum));
            return extractListToMap(pwTrailServices, pwTrailServiceMap);
        }

        /**
         * <h3>设置interface Map,并初始化性能数据</h3>
         *
         * @param interfaces 查询出来的接口
         * @return 返回自己
         */
        public LocationBuilder setInterfaceMap(List<Map<String, Object>> interfaces) {
            if (CollectionUtils.isEmpty(interfaces)) {
                return this;
            }
            if (baseHandler == null) {
                throw new BusinessException("[Location] baseHandler is not initial");
            }
            interfaces.forEach(record -> {
                // A missing CITY becomes the localized OTHER text before getRealCity maps it; the
                // result is written back into the record so putService finds the same city key in
                // totalCir.
                String city = record.get(CITY) == null ? I18nResource.get("OTHER") : String.valueOf(record.get(CITY));
                city = baseHandler.getRealCity(city);
                record.put(CITY, city);
                totalCir.merge(city, TypeConverter.convert(record.get(SUM_OF_BW), Double.class), Double::sum);
                String region = record.get(REGION) == null ? I18nResource.get("OTHER") : String.valueOf(record.get(REGION));
                // Example: city "C" and region "R" give location name "C_R"; rows sharing both
                // overwrite each other in interfaceMap, though each one still adds to totalCir.
                String locationName = String.join(FIELD_SEPARATOR, city, region);
                interfaceMap.put(locationName, record);
            });
            return this;
        }

        /**
         * <h3>查询出的源数据转换为Map</h3>
         *
         * @param list 源数据
         * @param map  待加入的容器
         * @return 建造者本身
         */
        private LocationBuilder extractListToMap(List<Map<String, Object>> list, Map<String, Map<String, Object>> map) {
            if (CollectionUtils.isEmpty(list)) {
                return this;
            }
            String otherLocation = I18nResource.get("OTHER");
            list.forEach(record -> {
                // A missing REGION or CITY falls back to the localized OTHER text; only REGION is
                // written back into the record.
                String region = Objects.toString(record.get(REGION), otherLocation);
                String city = Objects.toString(record.get(CITY), otherLocation);
                record.put(REGION, region);
                // 区域未知时以城市作为key
                String locationKey = region.equals(otherLocation) ? city : region;
                // Example: region null and city "X" give key "X", while region "R1" gives "R1"
                // whatever the city, so all rows of one region collapse to the last one.
                map.put(locationKey, record);
            });
            return this;
        }

        /**
         * <h3>生成location的nativeId</h3>
         *
         * @param list location的域名称集合
         * @return nativeIdMap域名称为key，nativeId为value
         */
        private Map<String, String> generateNativeIdList(List<String> list) {
            Map<String, String> resIdMap = new HashMap<>();
            list.forEach(key -> {
                // Example: key "AB" gives "Location=[65, 66]", 17 characters, kept as is; only ids
                // longer than FDN_MAX_SIZE (255) are passed through NativeIdUtil.getNewNativeId.
                String nativeId = "Location=" + Arrays.toString(key.getBytes(StandardCharsets.UTF_8));
                nativeId = nativeId.length() > FDN_MAX_SIZE ? NativeIdUtil.getNewNativeId("Location", nativeId) : nativeId;
                resIdMap.put(key, nativeId);
            });
            return resIdMap;
        }

        public LocationBuilder setBaseHandler(BaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }
    }
}
