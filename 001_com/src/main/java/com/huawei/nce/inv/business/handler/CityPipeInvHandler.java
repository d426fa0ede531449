/*
 * Builds CityPipe inventory records, one per city and service type, for the "ptn" and "ip" domains
 * reported by queryDomainTypes. PTN pipes come from three PW trail queries keyed
 * "CITY_SERVICE_TYPE_DOMAIN_TYPE" and merged into one row per key, plus interface rows whose
 * product type contains a fixed marker. IP pipes come from the interface rows alone, keyed
 * "CITY_CUSTOMER_SERVICE_TYPE". Each builder derives native ids from pipe names and asks the base
 * handler for long and common ids, so setBaseHandler must come before the id-generating setters.
 * For PTN, each pipe's share of its city's bandwidth is computed before records are built.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.CityPipe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 城域管道当前资源数据处理类
 */
@Component("cityPipeInvHandler")
public class CityPipeInvHandler extends BaseHandler {
    @Override
    public List<Base> handle() {
        List<String> domainTypes = queryDomainTypes();
        LOGGER.warn("[CityPipe] success to query domainTypes, the results is {}", domainTypes);
        List<Base> baseList = new ArrayList<>();
        // The domains are checked independently, so both branches can add records. Each branch
        // uses its own builder and its own id maps.
        if (domainTypes.contains("ptn")) {
            createCityPipeForPtn(baseList);
        }
        if (domainTypes.contains("ip")) {
            createForIpRan(baseList);
        }
        return baseList;
    }

    private void createForIpRan(List<Base> baseList) {
        List<Map<String, Object>> interfaceList = invQueryService.queryUniInterfaceByCityAndType();
        CityPipeBuilder cityPipeBuilder = new CityPipeBuilder();
        cityPipeBuilder.setBaseHandler(this)
            .setIpInterfaceMap(interfaceList);
        baseList.addAll(cityPipeBuilder.buildForIpRan());
    }

    private void createCityPipeForPtn(List<Base> baseList) {
        List<Map<String, Object>> pwTrails = invQueryService.queryPwTrailByCityAndTypeAndDomain();
        List<Map<String, Object>> pwTrailNums = invQueryService.queryPwTrailNumByCityAndTypeAndDomain();
        List<Map<String, Object>> pwTrailCustomers = invQueryService.queryPwTrailCustomerByCityAndTypeAndDomain();
        List<Map<String, Object>> interfaceList = invQueryService.queryUniInterfaceByCityAndType();

        // setPwTrailMap registers ids for PW keys. setIpInterfaceMap then adds interface keys and
        // regenerates ids for every native id collected so far. The num and customer setters only
        // store rows.
        List<Base> results = new CityPipeBuilder().setBaseHandler(this)
            .setPwTrailMap(pwTrails).setPwTrailNumMap(pwTrailNums).setPwTrailCustomerMap(pwTrailCustomers)
            .setIpInterfaceMap(interfaceList)
            .buildForPtn();
        baseList.addAll(results);
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return CityPipe.class;
    }

    static class CityPipeBuilder implements CustomInvConstant {
        /**
         * Scales a fraction to a percentage.
         */
        private static final int PERCENT = 100;
        private BaseHandler baseHandler;

        // pw信息 key:CITY_SERVICE_TYPE_DOMAIN val:pw
        private final Map<String, Map<String, Object>> pwTrailMap = new HashMap<>();

        // pw数量 key:CITY_SERVICE_TYPE_DOMAIN val:pwNum of pw
        private final Map<String, Map<String, Object>> pwTrailNumMap = new HashMap<>();

        // pw客户数 key:CITY_SERVICE_TYPE_DOMAIN val:numOfCustoms of pw
        private final Map<String, Map<String, Object>> pwTrailCustomerMap = new HashMap<>();

        // 接口信息  key:CITY_CUSTOMER_SERVICE_TYPE val:interface record
        private final Map<String, Map<String, Object>> ipInterfaceMap = new HashMap<>();

        /**
         * Pipe name to native id; the two maps below are keyed by that native id.
         */
        private final Map<String, String> nativeIdMap = new HashMap<>();

        private final Map<String, String> commonUuidMap = new HashMap<>();

        private final Map<String, Long> longIdMap = new HashMap<>();

        public List<Base> buildForPtn() {
            // Merging first puts the count and customer columns into each PW row before
            // putServiceNum reads them.
            mergePwTrail();

            List<Base> baseList = new ArrayList<>();
            // The total of each city covers its entries in pwTrailMap, across domains.
            Map<Object, Double> sumCir = new HashMap<>();
            // All city totals must be complete before any percentage is computed, hence this
            // separate pass.
            pwTrailMap.forEach((key, record) -> sumCir
                .merge(record.get("CITY"), TypeConverter.convert(record.get("SUM_OF_BW"), double.class), Double::sum));
            pwTrailMap.forEach((pipeName, map) -> {
                CityPipe cityPipe = new CityPipe();
                // putBwPercent writes BW_PERCENT_OF_CITY into the row, which putServiceNum then
                // reads.
                putBwPercent(sumCir.get(map.get("CITY")), map);
                putBase(cityPipe, pipeName);
                putServiceNum(cityPipe, map);

                cityPipe.setArea1(TypeConverter.convert(map.get("PROVINCE"), String.class));
                cityPipe.setArea2(TypeConverter.convert(map.get("CITY"), String.class));

                cityPipe.setDomainType(TypeConverter.convert(map.get("DOMAIN_TYPE"), String.class));
                baseList.add(cityPipe);
            });

            ipInterfaceMap.forEach((key, record) -> {
                // Only interface rows whose PRODUCT_TYPE contains the fixed marker become extra
                // PTN pipes; area fields stay unset for them.
                if (record.get("PRODUCT_TYPE") == null
                    || !String.valueOf(record.get("PRODUCT_TYPE")).contains("PTN 6900")) {
                    return;
                }
                CityPipe cityPipe = new CityPipe();
                putBase(cityPipe, key);
                putServiceNum(cityPipe, record);
                cityPipe.setDomainType("ptn");
                baseList.add(cityPipe);
            });

            return baseList;
        }

        private void putBwPercent(double sumCir, Map<String, Object> map) {
            double cir = TypeConverter.convert(map.get("SUM_OF_BW"), double.class);
            if (sumCir > 0) {
                // This is the pipe's share of its city's total as a percentage; for example, pipes
                // with 30 and 70 in one city give 30 and 70. When the total is zero, no percentage
                // is stored.
                map.put("BW_PERCENT_OF_CITY", cir / sumCir * PERCENT);
            }
        }

        private void mergePwTrail() {
            // Only keys that have a PW trail row are kept; count or customer rows without one are
            // ignored. Overlapping columns take the later value, with customer columns applied
            // last.
            pwTrailMap.forEach((pipeName, pwTrail) -> {
                Map<String, Object> pwTrailNum = pwTrailNumMap.get(pipeName);
                if (pwTrailNum != null) {
                    pwTrail.putAll(pwTrailNum);
                }

                Map<String, Object> pwTrailCustomer = pwTrailCustomerMap.get(pipeName);
                if (pwTrailCustomer != null) {
                    pwTrail.putAll(pwTrailCustomer);
                }
            });
        }

        public List<Base> buildForIpRan() {
            List<Base> baseList = new ArrayList<>();

            // Every interface row becomes an IP pipe, with no product-type filter.
            ipInterfaceMap.forEach((key, record) -> {
                CityPipe cityPipe = new CityPipe();
                putBase(cityPipe, key);
                putServiceNum(cityPipe, record);

                cityPipe.setArea1(TypeConverter.convert(record.get("PROVINCE"), String.class));
                cityPipe.setArea2(TypeConverter.convert(record.get("CITY"), String.class));
                // This overwrites the pipe type that putServiceNum took from SERVICE_TYPE, so it
                // must stay after that call.
                cityPipe.setPipeType(TypeConverter.convert(record.get("CUSTOMER_SERVICE_TYPE"), String.class));

                cityPipe.setDomainType("ip");
                baseList.add(cityPipe);
            });
            return baseList;
        }

        private void putServiceNum(CityPipe cityPipe, Map<String, Object> map) {
            cityPipe.setSumOfBW(TypeConverter.convert(map.get("SUM_OF_BW"), Double.class));
            // BW_PERCENT_OF_CITY exists only on PTN PW rows whose city total is positive.
            cityPipe.setBwPercentofCity(TypeConverter.convert(map.get("BW_PERCENT_OF_CITY"), Float.class));
            cityPipe.setNumberOfCustomer(TypeConverter.convert(map.get("NUM_OF_CUSTOMER"), Integer.class));
            cityPipe.setNumberOfService(TypeConverter.convert(map.get("NUM_OF_SERVICE"), Integer.class));
            cityPipe.setPipeType(TypeConverter.convert(map.get("SERVICE_TYPE"), String.class));
        }

        private void putBase(CityPipe cityPipe, String pipeName) {
            cityPipe.setIsMonitored(1);
            cityPipe.setShowName(pipeName);
            cityPipe.setDsrcID("U2000Custom");
            cityPipe.setDsrcResID(nativeIdMap.get(pipeName));
            // A pipe name missing from nativeIdMap gets null for its resource id, long id and
            // common uuid.
            cityPipe.setUuid(longIdMap.get(nativeIdMap.get(pipeName)));
            cityPipe.setCommonuuid(commonUuidMap.get(nativeIdMap.get(pipeName)));
        }

        public CityPipeBuilder setPwTrailMap(List<Map<String, Object>> pwTrails) {
            // Keys use the raw CITY value, not getRealCity as interface rows do.
            extractListToMap(pwTrails, pwTrailMap);
            pwTrailMap.keySet().forEach(pipeName -> {
                nativeIdMap.put(pipeName, getNativeId(pipeName));
            });

            // Unlike setIpInterfaceMap, this check runs even for an empty list.
            if (baseHandler == null) {
                throw new BusinessException("[CityPipe] baseHandler is not initial");
            }
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));
            return this;
        }

        public CityPipeBuilder setPwTrailNumMap(List<Map<String, Object>> pwTrailNums) {
            return extractListToMap(pwTrailNums, pwTrailNumMap);
        }

        public CityPipeBuilder setPwTrailCustomerMap(List<Map<String, Object>> pwTrailCustomers) {
            return extractListToMap(pwTrailCustomers, pwTrailCustomerMap);
        }

        public CityPipeBuilder setIpInterfaceMap(List<Map<String, Object>> interfaceList) {
            // An empty or null list returns before the handler check.
            if (CollectionUtils.isEmpty(interfaceList)) {
                return this;
            }
            if (baseHandler == null) {
                throw new BusinessException("[CityPipe] baseHandler is not initial");
            }
            interfaceList.forEach(record -> {
                // A null CITY becomes "----" before normalization. Writing it back makes
                // buildForIpRan report the normalized city as Area2.
                String city = Objects.toString(record.get("CITY"), "----");
                city = baseHandler.getRealCity(city);
                record.put("CITY", city);

                String pipeName = city + "_" + record.get("CUSTOMER_SERVICE_TYPE");
                // A later row with the same city and customer service type replaces the earlier
                // one.
                ipInterfaceMap.put(pipeName, record);
            });
            ipInterfaceMap.keySet().forEach(pipeName -> {
                nativeIdMap.put(pipeName, getNativeId(pipeName));
            });

            // Ids are regenerated for every native id collected so far, including those from
            // setPwTrailMap.
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            return this;
        }

        private String getNativeId(String cityPipe) {
            // The whole pipe name is encoded without a cut-off, for example "a_b" becomes
            // "City,Pipe=[97, 95, 98]".
            return "City,Pipe=" + Arrays.toString(cityPipe.getBytes(StandardCharsets.UTF_8));
        }

        private CityPipeBuilder extractListToMap(List<Map<String, Object>> list,
            Map<String, Map<String, Object>> map) {
            if (CollectionUtils.isEmpty(list)) {
                return this;
            }

            for (Map<String, Object> pwTrail : list) {
                // Null parts appear as "null" in the key, and a later row with the same key
                // replaces the earlier one.
                String pipeName = pwTrail.get("CITY") + "_" + pwTrail.get("SERVICE_TYPE") + "_" + pwTrail
                    .get("DOMAIN_TYPE");
                map.put(pipeName, pwTrail);
            }
            return this;
        }

        public CityPipeBuilder setBaseHandler(BaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }
    }
}
