/*
 * Builds one City inventory record per city by aggregating four query results: subnets, ring
 * counts, PW trail counts and monitored-object counts. handle() fetches the lists and feeds them
 * to a CityBuilder, whose setters fold each list into maps keyed by city or by "city_type"
 * strings. build() then walks the subnet map and reads each city's values back with the same keys.
 * setBaseHandler must run before setSubnetList gets a non-empty list, because that setter
 * normalizes city names and generates identifiers through the handler. The service-type labels
 * matched against PW trails are chosen once, at class load, from the OSS language.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.nce.ring.constant.RingTypeConstant;
import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.City;
import com.huawei.nce.ring.util.NativeIdUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 城域当前资源数据处理类
 */
@Component("cityInvHandler")
public class CityInvHandler extends BaseHandler {
    private static String GROUP_CUSTOMER_NAME;
    private static String HOME_LAND_NAME;

    static {
        // Only the exact value "zh_CN" selects the Chinese labels; any other value, including
        // null, selects the English ones. The labels are matched as substrings of SERVICE_TYPE and
        // become parts of map keys, so they must match the language of the PW trail data.
        String language = DefaultEnvUtil.getOssLang();
        if (Objects.equals(language, "zh_CN")) {
            GROUP_CUSTOMER_NAME = "集团客户";
            HOME_LAND_NAME = "家宽";
        } else {
            GROUP_CUSTOMER_NAME = "Group Customer";
            HOME_LAND_NAME = "Home Broadband";
        }
    }

    @Override
    public List<Base> handle() {
        List<Map<String, Object>> subnetList = invQueryService.querySubnetByCity();
        List<Map<String, Object>> ringList = invQueryService.queryRingByCityAndType();
        List<Map<String, Object>> pwTrailList = invQueryService.queryPwTrailByCityAndType();
        List<Map<String, Object>> monitoredList = invQueryService.queryMonitoredList();

        // setBaseHandler comes first in the chain because setSubnetList throws when the handler is
        // missing and its list is non-empty.
        CityBuilder cityBuilder = new CityBuilder();
        return cityBuilder.setBaseHandler(this)
                .setSubnetList(subnetList)
                .setRingList(ringList)
                .setPwTrailList(pwTrailList)
                .setMonitoredList(monitoredList).build();
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return City.class;
    }

    /**
     * The setters accumulate into the maps below, but build emits only cities present in
     * citySubnetMap. Ring, PW and monitored counts for a city with no subnet row are therefore
     * dropped.
     */
    static class CityBuilder implements CustomInvConstant, RingTypeConstant {
        /**
         * Weight given to each PW in the indicator and instance totals.
         */
        private static final int MULT = 4;
        private BaseHandler baseHandler;

        // key:CITY  val:子网信息
        private final Map<String, Map<String, Object>> citySubnetMap = new HashMap<>();

        // key:CITY_RING_TYPE   val:环数量
        private final Map<String, Integer> cityRingTypeNumMap = new HashMap<>();

        // key:CITY val:环数量
        private final Map<String, Integer> cityRingNumMap = new HashMap<>();

        // key:CITY val:业务数量
        private final Map<String, Integer> cityPWTrailNumMap = new HashMap<>();

        // key:CITY_SERVICE_TYPE val:业务数量
        private final Map<String, Integer> cityPWTrailTypeNumMap = new HashMap<>();

        // key:CITY val:区域
        private final Map<String, Set<String>> cityRegionMap = new HashMap<>();

        // key:CITY val:CIR
        private final Map<String, Double> cityCirMap = new HashMap<>();

        // key:CITY_监控对象类型  val:监控对象数量
        private final Map<String, Integer> monitoredNumMap = new HashMap<>();

        /**
         * City name to native id, filled by setSubnetList; the two maps below are keyed by that
         * native id.
         */
        private final Map<String, String> nativeIdMap = new HashMap<>();

        private final Map<String, String> commonUuidMap = new HashMap<>();

        private final Map<String, Long> longIdMap = new HashMap<>();


        /**
         * putBase runs first because it sets the show name, and the later put methods build all
         * their lookup keys from that name.
         */
        public List<Base> build() {
            List<Base> baseList = new ArrayList<>();
            citySubnetMap.forEach((city, subnet) -> {
                City cityInv = new City();
                putBase(cityInv, subnet, nativeIdMap, commonUuidMap, longIdMap);
                putRing(cityInv, cityRingTypeNumMap, cityRingNumMap);
                putPwTrail(cityInv, cityPWTrailNumMap, cityPWTrailTypeNumMap, cityRegionMap, cityCirMap);
                putMonitored(cityInv, monitoredNumMap);
                baseList.add(cityInv);
            });
            return baseList;
        }

        private void putMonitored(City cityInv, Map<String, Integer> monitoredNum) {
            // Keys are "showName_RES_TYPE" and must equal the "CITY_RES_TYPE" keys that
            // setMonitoredList builds from the raw query rows.
            cityInv.setPwNO(getInstanceNum(monitoredNum, cityInv.getShowName() + "_" + "PWTrail"));
            cityInv.setL2LinkNO(getInstanceNum(monitoredNum, cityInv.getShowName() + "_" + "L2Link"));
            cityInv.setDeviceNO(getInstanceNum(monitoredNum, cityInv.getShowName() + "_" + "NE"));
            cityInv.setCpNO(getInstanceNum(monitoredNum, cityInv.getShowName() + "_" + "PTN_CP"));
            String portKey = cityInv.getShowName() + "_" + "PTN_Ethernetport";
            cityInv.setPortNO(getInstanceNum(monitoredNum, portKey));

            // Example: 10 ports, 2 CPs and 5 PWs give 10 + 2 + 4 * 5 = 32, and the same value is
            // stored for both indicator and instance counts.
            cityInv.setIndicatorNO(cityInv.getPortNO() + cityInv.getCpNO() + MULT * cityInv.getPwNO());
            cityInv.setInstanceNO(cityInv.getPortNO() + cityInv.getCpNO() + MULT * cityInv.getPwNO());
        }

        private int getInstanceNum(Map<String, Integer> monitoredNum, String key) {
            return TypeConverter.convert(monitoredNum.get(key), int.class);
        }

        private void putPwTrail(City cityInv, Map<String, Integer> cityPwTrailNumMap,
            Map<String, Integer> cityPwTrailTypeNumMap, Map<String, Set<String>> cityRegion,
            Map<String, Double> cityCir) {
            // Both values are looked up by show name; a city with no PW trail rows passes null to
            // these setters.
            cityInv.setNumOfService(cityPwTrailNumMap.get(cityInv.getShowName()));
            cityInv.setSumOfBW(cityCir.get(cityInv.getShowName()));

            // "2G", "3G" and "LTE" must appear verbatim as SERVICE_TYPE values, while the two
            // localized labels match the normalized keys built in setPwTrailTypeNumMap.
            cityInv.setG2NO(cityPwTrailTypeNumMap.get(cityInv.getShowName() + "_" + "2G"));
            cityInv.setG3NO(cityPwTrailTypeNumMap.get(cityInv.getShowName() + "_" + "3G"));
            cityInv.setLteNO(cityPwTrailTypeNumMap.get(cityInv.getShowName() + "_" + "LTE"));
            cityInv.setHomeLandNO(cityPwTrailTypeNumMap.get(cityInv.getShowName() + "_" + HOME_LAND_NAME));
            cityInv.setGroupCustomerNO(cityPwTrailTypeNumMap.get(cityInv.getShowName() + "_" + GROUP_CUSTOMER_NAME));

            // The area count is the number of distinct REGION values seen for the city, or 0 when
            // the city had no PW trail rows.
            cityInv.setAreaNO(cityRegion.get(cityInv.getShowName()) == null ? 0
                    : cityRegion.get(cityInv.getShowName()).size());
        }

        private void putRing(City cityInv, Map<String, Integer> cityRingTypeNum, Map<String, Integer> cityRingNum) {
            String cityName = cityInv.getShowName();
            cityInv.setRingNO(cityRingNum.get(cityName));

            // The ring-type suffixes are fixed labels written as Unicode escapes and must equal
            // the RING_TYPE values exactly to find a count.
            cityInv.setAccessLinkNO(cityRingTypeNum.get(cityName + "_" + "\u63a5\u5165\u94fe"));
            cityInv.setAggregationRingNO(cityRingTypeNum.get(cityName + "_" + "\u6c47\u805a\u73af"));
            cityInv.setAccessRingNO(cityRingTypeNum.get(cityName + "_" + "\u63a5\u5165\u73af"));
            cityInv.setCoreRingNO(cityRingTypeNum.get(cityName + "_" + "\u6838\u5fc3\u73af"));
        }

        private void putBase(City cityInv, Map<String, Object> subnet, Map<String, String> nativeIdPair,
            Map<String, String> commonUuidPair, Map<String, Long> longIdPair) {
            // A null CITY falls back to "----", the same placeholder the setters use for missing
            // cities.
            String cityName = TypeConverter.convert(subnet.get("CITY"), String.class);
            cityInv.setShowName(cityName == null ? "----" : cityName);
            cityInv.setDomainType(TypeConverter.convert(subnet.get("DOMAIN_TYPE"), String.class));
            cityInv.setArea1(TypeConverter.convert(subnet.get("PROVINCE"), String.class));
            cityInv.setArea2(cityInv.getShowName());

            cityInv.setIsMonitored(1);
            cityInv.setIsCityResource(0);
            cityInv.setDsrcID("U2000Custom");
            // The resource id is the native id made in setSubnetList, and it is in turn the key
            // for the long id and the common uuid.
            cityInv.setDsrcResID(nativeIdPair.get(cityInv.getShowName()));

            cityInv.setUuid(longIdPair.get(cityInv.getDsrcResID()));
            cityInv.setCommonuuid(commonUuidPair.get(cityInv.getDsrcResID()));
        }

        public CityBuilder setSubnetList(List<Map<String, Object>> subnetList) {
            // An empty or null list returns before the handler check, so no identifiers are
            // generated.
            if (CollectionUtils.isEmpty(subnetList)) {
                return this;
            }
            if (baseHandler == null) {
                throw new BusinessException("[City] baseHandler is not initial");
            }
            // Null rows are skipped.
            subnetList.stream().filter(Objects::nonNull).forEach(map -> {
                String city = Objects.toString(map.get("CITY"), "----");
                String domain = Objects.toString(map.get("DOMAIN_TYPE"), null);
                // Rows whose DOMAIN_TYPE is blank or contains neither "ptn" nor "ip" all go into
                // the "----" bucket before normalization by getRealCity. When several rows resolve
                // to one city, the last row wins in citySubnetMap.
                city = (!StringUtils.isEmpty(domain) && (domain.contains("ptn") || domain.contains("ip"))) ? city
                        : "----";
                city = baseHandler.getRealCity(city);
                // Writing the normalized name back into the row lets putBase read the same name
                // that keys every map.
                map.put("CITY", city);
                citySubnetMap.put(city, map);
                nativeIdMap.put(city, getNativeId(city));
            });

            // Ids are requested once, for all cities collected in the loop.
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));

            return this;
        }

        public CityBuilder setMonitoredList(List<Map<String, Object>> monitoredList) {
            if (CollectionUtils.isEmpty(monitoredList)) {
                return this;
            }
            monitoredList.forEach(record -> {
                // CITY is used raw here, not passed through getRealCity, and a null part becomes
                // the text "null" in the key. A later row with the same key replaces the earlier
                // count.
                String key = record.get("CITY") + "_" + record.get("RES_TYPE");
                monitoredNumMap.put(key, TypeConverter.convert(record.get("COUNT"), Integer.class));
            });
            return this;
        }

        public CityBuilder setRingList(List<Map<String, Object>> ringList) {
            if (CollectionUtils.isNotEmpty(ringList)) {
                ringList.forEach(ring -> {
                    // Each row adds to the city's total but overwrites the "city_type" count, so
                    // duplicate city/type rows keep only the last count.
                    setRingNumMap(ring);
                    setCityRingTypeNumMap(ring);
                });
            }
            return this;
        }

        public CityBuilder setPwTrailList(List<Map<String, Object>> pwTrailList) {
            if (CollectionUtils.isEmpty(pwTrailList)) {
                return this;
            }
            pwTrailList.forEach(pwTrail -> {
                setPwTrailNumMap(pwTrail);
                setPwTrailTypeNumMap(pwTrail);
                setCityRegionMap(pwTrail);
                setCityCirMap(pwTrail);
            });
            return this;
        }

        private String getNativeId(String city) {
            // The placeholder city, matched case-insensitively, yields just "City". Any other name
            // yields "City=" plus the cut-off text of its UTF-8 bytes in Arrays.toString form; for
            // example, "ab" becomes "[97, 98]" before cutOff.
            String nativeId = "City";
            if (!"----".equalsIgnoreCase(city)) {
                nativeId += "=" + NativeIdUtil.cutOff(Arrays.toString(city.getBytes(StandardCharsets.UTF_8)));
            }
            return nativeId;
        }

        private void setCityRingTypeNumMap(Map<String, Object> ring) {
            String city = Objects.toString(ring.get("CITY"), "----");
            // A missing RING_TYPE produces the key "city_null", which putRing never reads.
            String ringType = Objects.toString(ring.get("RING_TYPE"), null);
            int num = TypeConverter.convert(ring.get("COUNT"), Integer.class);

            cityRingTypeNumMap.put(city + "_" + ringType, num);
        }

        private void setRingNumMap(Map<String, Object> ring) {
            String city = Objects.toString(ring.get("CITY"), "----");
            // computeIfAbsent seeds 0 for a new city so the put can add. Example: rows with 3 and
            // 4 for one city leave 7.
            int sum = cityRingNumMap.computeIfAbsent(city, s -> 0);
            cityRingNumMap.put(city, sum + TypeConverter.convert(ring.get("COUNT"), Integer.class));
        }

        private void setCityCirMap(Map<String, Object> pw) {
            String city = Objects.toString(pw.get("CITY"), "----");
            // CIR values are summed per city as doubles, starting from 0.
            double sumCir = cityCirMap.computeIfAbsent(city, s -> 0d);
            double currentCir = TypeConverter.convert(pw.get("CIR"), Double.class);
            cityCirMap.put(city, sumCir + currentCir);
        }

        private void setCityRegionMap(Map<String, Object> pw) {
            String city = Objects.toString(pw.get("CITY"), "----");
            Set<String> regions = cityRegionMap.computeIfAbsent(city, s -> new HashSet<>());
            // Duplicates collapse in the set; a null REGION is stored once and counts as one area.
            regions.add(TypeConverter.convert(pw.get("REGION"), String.class));
        }

        private void setPwTrailTypeNumMap(Map<String, Object> pw) {
            String serviceTypeName = Objects.toString(pw.get("SERVICE_TYPE"), null);
            String serviceType = serviceTypeName;
            // Rows without SERVICE_TYPE are left out of the per-type counts, though
            // setPwTrailNumMap has already added them to the city total.
            if (Objects.isNull(serviceType)) {
                return;
            }
            // Any type containing the group label collapses to that label, for example "VIP Group
            // Customer" becomes "Group Customer". The group label is tested before the
            // home-broadband label, and other types stay verbatim.
            if (serviceType.contains(GROUP_CUSTOMER_NAME)) {
                serviceType = GROUP_CUSTOMER_NAME;
            } else if (serviceType.contains(HOME_LAND_NAME)) {
                serviceType = HOME_LAND_NAME;
            } else {
                serviceType = serviceTypeName;
            }

            String city = Objects.toString(pw.get("CITY"), "----");
            int typeNum = TypeConverter.convert(pw.get("COUNT"), Integer.class);

            String cityServiceType = city + "_" + serviceType;
            int sum = cityPWTrailTypeNumMap.computeIfAbsent(cityServiceType, s -> 0);

            // Counts for the same city and normalized type are summed, so several raw types that
            // collapse to one label add up.
            cityPWTrailTypeNumMap.put(cityServiceType, typeNum + sum);
        }

        private void setPwTrailNumMap(Map<String, Object> pw) {
            String city = Objects.toString(pw.get("CITY"), "----");
            // The city total counts every PW trail row, whatever its service type.
            int sum = cityPWTrailNumMap.computeIfAbsent(city, s -> 0);
            cityPWTrailNumMap.put(city, sum + TypeConverter.convert(pw.get("COUNT"), Integer.class));
        }

        /**
         * Must be called before setSubnetList or setSubnetList throws on non-empty input.
         */
        public CityBuilder setBaseHandler(BaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }
    }
}
