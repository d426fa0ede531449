/*
 * Builds LocationPipe inventory records from query rows and links each one to city pipes by city.
 * commit first loads the enabled domain types, then handle stores the city-pipe rows in a shared
 * field and, for each enabled domain, feeds query rows to the nested builder. The builder names
 * the pipes, derives native ids, gets common and long ids from the handler and fills each record.
 * The records are synced, and then handleRelations reuses the same city-pipe rows to compute
 * aggregation relations, applying only the difference against those already stored.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.inv.business.ring.persist.StoreUtil;
import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.LocationPipe;
import com.huawei.nce.ring.model.Relation;
import com.misara.srv.sysconfig.ring.iprancommon.I18nResource;
import com.huawei.nce.ring.util.NativeIdUtil;
import com.huawei.nce.ring.util.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class LocationPipeInvHandler extends BaseHandler {

    /**
     * Localized placeholder label for a missing city or region. A region equal to it makes naming
     * fall back to the city.
     */
    private static final String OTHER = I18nResource.get("OTHER");

    /**
     * Native ids longer than this many characters are passed to NativeIdUtil.getNewNativeId for a
     * replacement id.
     */
    private static final int MAX_FDN_LEN = 255;

    /**
     * Refreshed by each handle call and read afterwards by handleRelations, so relations are built
     * from the same rows the builders used.
     */
    private List<Map<String, Object>> cityPipeList = new ArrayList<>();

    /**
     * Assigned by commit before handle runs. Both handle and handleRelations read it, so it must
     * be set before either is called.
     */
    private List<String> domainTypes;


    @Override
    public List<Base> handle() {
        LOGGER.warn("[LocationPipe] success to query domainTypes, the results is {}", domainTypes);
        cityPipeList = invQueryService.queryCityPipes();
        List<Base> baseList = new ArrayList<>();
        // PTN pipes come first in the result, then IP RAN pipes; both domains can contribute in
        // one run.
        if (domainTypes.contains("ptn")) {
            baseList.addAll(createCityPipeForPtn());
        }
        if (domainTypes.contains("ip")) {
            baseList.addAll(createForIpRan());
        }
        return baseList;
    }

    @Override
    public void commit(String taskId) {
        // Must precede handle, which reads domainTypes to choose which builders run.
        domainTypes = queryDomainTypes();
        List<Base> baseList = handle();
        invSyncService.handleBases(taskId, baseList, getModelClass());
        // Uses the records from handle and the city-pipe rows it stored, so it must follow handle.
        handleRelations(baseList);
    }

    private void handleRelations(List<Base> baseList) {
        // With neither domain enabled, nothing is added or deleted, so the stored relations stay
        // as they are.
        if (!(domainTypes.contains("ptn") || domainTypes.contains("ip"))) {
            LOGGER.error("DomainType is not PTN nor IPRAN. Can't generate relation!");
            return;
        }
        List<Relation> relations = new ArrayList<>();
        // When both domains are enabled, this list is replaced by the IP RAN one below.
        if (domainTypes.contains("ptn")) {
            relations = getPtnRelations(baseList, cityPipeList);
        }
        if (domainTypes.contains("ip")) {
            // built over every pipe by the same city rule, so it holds the PTN relations as well
            relations = getIpranRelations(baseList, cityPipeList);
        }

        // Stored and computed relations are compared by equality. Computed ones that are missing
        // are added, and stored ones no longer computed are deleted.
        List<Relation> currentRelations = invQueryService.queryLocationPipeRelations();
        if (Objects.isNull(currentRelations)) {
            currentRelations = new ArrayList<>();
        }
        // This difference is taken before currentRelations is reduced below. Reversing the two
        // steps would compare against an already reduced list and re-add relations that exist.
        List<Relation> addRelations = new ArrayList<>(relations);
        addRelations.removeAll(currentRelations);
        StoreUtil.addRelationToDb(addRelations, ResourceUtil.getResourceName(getModelClass()));
        currentRelations.removeAll(relations);
        StoreUtil.deleteRelationInDb(currentRelations, ResourceUtil.getResourceName(getModelClass()));
    }

    /**
     * Groups city pipes by their CITY text once, then pairs each LocationPipe only with the group
     * matching its area2. This avoids scanning every city pipe for each record. Null inputs give
     * an empty list, and records of other types are ignored.
     */
    public List<Relation> getIpranRelations(List<Base> baseList, List<Map<String, Object>> cityPipes) {
        List<Relation> relations = new ArrayList<>();
        if (cityPipes == null || baseList == null) {
            return relations;
        }
        Map<String, List<Map<String, Object>>> cityPipeMap = new HashMap<>();
        cityPipes.forEach(cityPipe -> {
            String cityName = (String) TypeConverter.convert(cityPipe.get("CITY"), String.class);
            // Rows with the same city collect into one list in input order.
            List<Map<String, Object>> cityPipeInCity = cityPipeMap.computeIfAbsent(cityName,
                (list)->new ArrayList<>());
            cityPipeInCity.add(cityPipe);
        });
        for (Base base : baseList) {
            if(base instanceof LocationPipe){
                List<Map<String, Object>> cityPipeInCity = cityPipeMap.get(((LocationPipe)base).getArea2());
                if (CollectionUtils.isEmpty(cityPipeInCity)) {
                    continue;
                }
                for(Map<String,Object> cityPipe : cityPipeInCity){
                    getRelation(cityPipe, base).ifPresent(relations::add);
                }
            }
        }
        return relations;
    }

    /**
     * Pairs every LocationPipe with the city pipes whose CITY equals its area2, as getIpranRelations
     * does.
     */
    public List<Relation> getPtnRelations(List<Base> baseList, List<Map<String, Object>> cityPipes) {
        // Compares every record with every city pipe, so the work grows with their product; each
        // match yields at most one relation.
        List<Relation> relations = new ArrayList<>();
        if (cityPipes == null || baseList == null) {
            return relations;
        }
        for (Base base : baseList) {
            for (Map<String, Object> cityPipe : cityPipes) {
                if (base instanceof LocationPipe && Objects.equals(((LocationPipe) base).getArea2(),
                    TypeConverter.convert(cityPipe.get("CITY"), String.class))) {
                    getRelation(cityPipe, base).ifPresent(relations::add);
                }
            }
        }
        return relations;
    }

    /**
     * Takes the city pipe's ids from COMMON_UUID and UUID and the record's from commonuuid and
     * uuid. If any of the four is null, no relation is made.
     */
    private Optional<Relation> getRelation(Map<String,Object> cityPipe, Base locationPipe) {
        String cityId = (String) TypeConverter.convert(cityPipe.get("COMMON_UUID"), String.class);
        String cityLongId = (String) TypeConverter.convert(cityPipe.get("UUID"), String.class);
        String locationPipeId = locationPipe.getCommonuuid();
        String locationLongId = locationPipe.getUuid() == null ? null : String.valueOf(locationPipe.getUuid());
        if(isIdNull(cityId, cityLongId, locationPipeId, locationLongId)){
            return Optional.empty();
        }
        return Optional.of(createRelation(cityId, cityLongId, locationPipeId, locationLongId));
    }
    /**
     * The location pipe is the source and the city pipe the destination of an aggregation relation
     * of service type cityPipeInCity.
     */
    private Relation createRelation(String cityId, String cityLongId, String locationPipeId, String locationLongId){
        Relation relation = new Relation();
        relation.setSrcUuid(locationLongId);
        relation.setSrcresid(locationPipeId);
        relation.setDstUuid(cityLongId);
        relation.setDstresid(cityId);
        relation.setRelation("aggregation");
        relation.setServicetype("cityPipeInCity");
        relation.setDstrestype("CityPipe");
        return relation;
    }
    private boolean isIdNull(String cityId, String cityLongId, String locationPipeId, String locationLongId) {
        return cityId == null || cityLongId == null || locationPipeId == null || locationLongId == null;
    }

    /**
     * Each interface row becomes one candidate pipe, named by the builder from city, region and
     * service type.
     */
    private List<Base> createForIpRan() {
        List<Map<String, Object>> ipInterfaceList = invQueryService.queryUniInterfaceByRegionAndType();
        return new LocationPipeBuilder().setBaseHandler(this)
                .setCityPipeMap(cityPipeList)
                .setInterfaceMap(ipInterfaceList)
                .buildForIpRan();
    }

    /**
     * VUNI-port and PW-trail rows give the pipes. The with-number and with-customer rows are
     * merged into pipes of the same name.
     */
    private List<Base> createCityPipeForPtn() {
        List<Map<String, Object>> ptnVuniPorts = invQueryService.queryPtnVuniPorts();
        List<Map<String, Object>> pwTrailList = invQueryService.queryPwTrailByCityAndArea4AndType();
        List<Map<String, Object>> pwTrailWithNumList = invQueryService.queryPwTrailByCityAndArea4AndTypeWithNum();
        List<Map<String, Object>> pwTrailWithCus = invQueryService.queryPwTrailByCityAndArea4AndTypeWithCustomer();
        LocationPipeBuilder builder = new LocationPipeBuilder();
        return builder.setBaseHandler(this)
                .setCityPipeMap(cityPipeList)
                .setPwTrailMap(pwTrailList)
                .setPtnVuniPortMap(ptnVuniPorts)
                .setPwTrailWithCustomerMap(pwTrailWithCus)
                .setPwTrailWithNumMap(pwTrailWithNumList)
                .buildForPtn();
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return LocationPipe.class;
    }


    /**
     * Collects query rows keyed by pipe name, then builds LocationPipe records. All setters must
     * be called before a build method, and setBaseHandler is required because ids come from the
     * handler. The id maps accumulate across builds on one instance.
     */
    static class LocationPipeBuilder implements CustomInvConstant {

        private BaseHandler baseHandler;

        private final Map<String, Map<String, Object>> interfaceMap = new HashMap<>();

        private final Map<String, Map<String, Object>> ptnVuniPortMap = new HashMap<>();

        private final Map<String, Map<String, Object>> pwTrailMap = new HashMap<>();

        private final Map<String, Map<String, Object>> pwTrailWithNumMap = new HashMap<>();

        private final Map<String, Map<String, Object>> pwTrailWithCustomerMap = new HashMap<>();

        /**
         * Keyed by CITY_PIPE_TYPE_DOMAIN_TYPE and looked up in putCityPipeId with the pipe's
         * SERVICE_TYPE in the middle slot.
         */
        private final Map<String, Map<String, Object>> cityPipeMap = new HashMap<>();

        /**
         * Maps pipe name to native id and is filled by createLocationPipes. commonUuidMap and
         * longIdMap are keyed by that native id.
         */
        private final Map<String, String> nativeIdMap = new HashMap<>();

        private final Map<String, String> commonUuidMap = new HashMap<>();

        private final Map<String, Long> longIdMap = new HashMap<>();

        public List<Base> buildForPtn() {
            // A PW-trail pipe replaces a VUNI-port pipe of the same name because it is put second.
            Map<String, Map<String, Object>> locationPipeMap = new HashMap<>(ptnVuniPortMap);
            locationPipeMap.putAll(pwTrailMap);
            locationPipeMap.forEach((name, pipe) -> {
                final Map<String, Object> numMap = pwTrailWithNumMap.get(name);
                if (numMap != null) {
                    // Merges into the row map itself, so the extra columns also appear in the map
                    // held by pwTrailMap or ptnVuniPortMap.
                    pipe.putAll(numMap);
                }
                final Map<String, Object> customerMap = pwTrailWithCustomerMap.get(name);
                if (customerMap != null) {
                    pipe.putAll(customerMap);
                }
            });
            return createLocationPipes(locationPipeMap);
        }

        public List<Base> buildForIpRan() {
            if (baseHandler == null) {
                throw new BusinessException("[LocationPipe] baseHandler is not initial");
            }
            Map<String, Map<String,Object>> pipeMap = new HashMap<>();
            interfaceMap.forEach((name, ipInterface) -> {
                // A missing city becomes OTHER and is then mapped by getRealCity. The result is
                // written back so later steps (native id, area, city-pipe lookup) see the mapped
                // city.
                String city = getArea(ipInterface, "CITY");
                city = baseHandler.getRealCity(city);
                ipInterface.put("CITY", city);
                String region = getArea(ipInterface, "REGION");
                String serviceType = (String) TypeConverter.convert(ipInterface.get("SERVICE_TYPE"), String.class);
                // Example: city X, region R and service type 4G give X_R_4G. Interfaces yielding
                // the same name collapse into one pipe, and only one of them is kept.
                final String locationPipeName = String.join("_", city, region, serviceType);
                LOGGER.warn("[LocationPipe] success to generate LocationPipeName: {} for ipRan",
                    locationPipeName);
                pipeMap.put(locationPipeName,ipInterface);
            });
            return createLocationPipes(pipeMap);
        }

        /**
         * A missing key gives the OTHER label; any other value is turned into text with
         * String.valueOf.
         */
        private String getArea(Map<String, Object> ipInterface, String key) {
            return ipInterface.get(key) == null
                    ? I18nResource.get("OTHER")
                    : String.valueOf(ipInterface.get(key));
        }

        private List<Base> createLocationPipes(Map<String, Map<String,Object>> locationPipeMap){
            // Native ids come first because both the common-uuid and long-id requests are keyed by
            // them.
            nativeIdMap.putAll(generateNativeIdList(locationPipeMap));
            if (baseHandler == null) {
                throw new BusinessException("[LocationPipe] baseHandler is not initial");
            }
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));
            List<Base> bases = new ArrayList<>();
            locationPipeMap.forEach((pipeName, pipe) -> {
                LocationPipe locationPipe = new LocationPipe();
                // Each put step returns the builder so the steps chain. putBase needs the id maps
                // filled above.
                putBase(pipeName, locationPipe).putService(pipe, locationPipe).putDomainType(pipe, locationPipe)
                        .putArea(pipe, locationPipe).putLocationId(pipe, locationPipe).putCityPipeId(pipe, locationPipe);
                bases.add(locationPipe);
            });
            return bases;
        }

        /**
         * Matches a city pipe whose CITY, PIPE_TYPE and DOMAIN_TYPE equal this pipe's CITY,
         * SERVICE_TYPE and DOMAIN_TYPE. With no match, the city-pipe id is left unset.
         */
        private LocationPipeBuilder putCityPipeId(Map<String, Object> pipe, LocationPipe locationPipe) {
            String key = pipe.get("CITY") + "_" + pipe.get("SERVICE_TYPE") + "_" + pipe.get("DOMAIN_TYPE");
            Map<String, Object> cityPipe = cityPipeMap.get(key);
            if (cityPipe != null) {
                locationPipe.setCityPipeID((Long) TypeConverter.convert(cityPipe.get("UUID"), Long.class));
            }
            return this;
        }

        private LocationPipeBuilder putBase(String pipeName, LocationPipe locationPipe) {
            locationPipe.setShowName(pipeName);
            locationPipe.setIsMonitored(1);
            locationPipe.setDsrcID("U2000Custom");
            // All three ids are found through the native id generated for this pipe name.
            locationPipe.setDsrcResID(nativeIdMap.get(pipeName));
            locationPipe.setUuid(longIdMap.get(nativeIdMap.get(pipeName)));
            locationPipe.setCommonuuid(commonUuidMap.get(nativeIdMap.get(pipeName)));
            return this;
        }

        private LocationPipeBuilder putArea(Map<String, Object> pipe, LocationPipe locationPipe) {
            locationPipe.setArea1((String) TypeConverter.convert(pipe.get("PROVINCE"), String.class));
            locationPipe.setArea2((String) TypeConverter.convert(pipe.get("CITY"), String.class));
            locationPipe.setArea3((String) TypeConverter.convert(pipe.get("REGION"), String.class));
            return this;
        }

        private LocationPipeBuilder putLocationId(Map<String, Object> pipe, LocationPipe locationPipe) {
            // For the ip domain the location is the city and region joined, e.g. X_R. Otherwise it
            // is the region, or the city when the region is the OTHER label or the REGION key is
            // absent.
            String area2 = String.valueOf(pipe.getOrDefault("CITY", OTHER));
            String area3 = String.valueOf(pipe.getOrDefault("REGION", OTHER));
            String locationName;
            if(Objects.equals(pipe.get("DOMAIN_TYPE"),"ip")){
               locationName = String.join("_", getArea(pipe, "CITY"), area3);
            } else {
               locationName = area3.equals(OTHER)? area2 : area3;
            }
            // No id is set when the builder has no handler.
            Long longId = getLocationLongId(locationName);
            if (longId != null) {
                locationPipe.setLocationId(longId);
            }
            return this;
        }

        private LocationPipeBuilder putDomainType(Map<String, Object> pipe, LocationPipe locationPipe) {
            locationPipe.setDomainType((String) TypeConverter.convert(pipe.get("DOMAIN_TYPE"), String.class));
            return this;
        }

        private LocationPipeBuilder putService(Map<String, Object> pipe, LocationPipe locationPipe) {
            locationPipe.setPipeType((String) TypeConverter.convert(pipe.get("SERVICE_TYPE"), String.class));
            // Only pipe type 2G sets the CES flag to 1.
            locationPipe.setCesPipeType(Objects.equals(locationPipe.getPipeType(), "2G") ? 1 : 0);
            locationPipe.setNumberOfService((Integer) TypeConverter.convert(pipe.get("NUM_OF_SERVICE"), Integer.class));
            locationPipe.setNumberOfCustomer((Integer) TypeConverter.convert(pipe.get("NUM_OF_CUSTOMER"), Integer.class));
            locationPipe.setSumOfBW((Float) TypeConverter.convert(pipe.get("SUM_OF_BW"), Float.class));
            locationPipe.setSumOfIpBw((Float) TypeConverter.convert(pipe.get("SUM_OF_SPEED"), Float.class));
            return this;
        }

        public LocationPipeBuilder setCityPipeMap(List<Map<String, Object>> cityPipeList) {
            // Empty or null input leaves the map unchanged.
            if (CollectionUtils.isEmpty(cityPipeList)) {
                return this;
            }
            cityPipeList.forEach(map -> {
                // Later rows with the same key replace earlier ones.
                cityPipeMap.put(map.get("CITY") + "_" + map.get("PIPE_TYPE") + "_" + map.get("DOMAIN_TYPE"), map);
            });
            return this;
        }

        public LocationPipeBuilder setPtnVuniPortMap(List<Map<String, Object>> ptnVuniPorts) {
            ptnVuniPortMap.putAll(extractListToMap(ptnVuniPorts));
            return this;
        }

        public LocationPipeBuilder setInterfaceMap(List<Map<String, Object>> ipInterfaceList) {
            interfaceMap.putAll(extractListToMap(ipInterfaceList));
            return this;
        }

        public LocationPipeBuilder setPwTrailMap(List<Map<String, Object>> pwTrailList) {
            pwTrailMap.putAll(extractListToMap(pwTrailList));
            return this;
        }

        public LocationPipeBuilder setPwTrailWithNumMap(List<Map<String, Object>> pwTrailWithNumList) {
            pwTrailWithNumMap.putAll(extractListToMap(pwTrailWithNumList));
            return this;
        }

        public LocationPipeBuilder setPwTrailWithCustomerMap(List<Map<String,Object>> pwTrailWithCustomers){
            pwTrailWithCustomerMap.putAll(extractListToMap(pwTrailWithCustomers));
            return this;
        }

        /**
         * Rows are keyed by getLocationPipeName, and rows sharing a name keep only the last one.
         */
        private Map<String,Map<String,Object>> extractListToMap(List<Map<String, Object>> mapList){
            Map<String,Map<String,Object>> map = new HashMap<>();
            if(CollectionUtils.isEmpty(mapList)){
                return map;
            }
            for(Map<String,Object> pwTrail : mapList){
                map.put(getLocationPipeName(pwTrail), pwTrail);
            }
            return map;
        }

        /**
         * Joins the region, or the city when the region is the OTHER label, then AREA4 if present,
         * then the service type. Example: CITY X, no REGION, no AREA4, SERVICE_TYPE 4G gives X_4G;
         * with REGION R and AREA4 A1 it gives R_A1_4G. A missing SERVICE_TYPE becomes the text
         * null.
         */
        private String getLocationPipeName(Map<String, Object> pwTrail) {
            final String serviceType = String.valueOf(pwTrail.get("SERVICE_TYPE"));
            final String area2 = String.valueOf(pwTrail.getOrDefault("CITY", OTHER));
            final String area3 = String.valueOf(pwTrail.getOrDefault("REGION", OTHER));
            Object area4 = pwTrail.getOrDefault("AREA4", null);
            if (area4 == null) {
                if (OTHER.equals(area3)) {
                    return String.join("_", area2, serviceType);
                } else {
                    return String.join("_", area3, serviceType);
                }
            }
            if (OTHER.equals(area3)) {
                return String.join("_", area2, String.valueOf(area4), serviceType);
            } else {
                return String.join("_", area3, String.valueOf(area4), serviceType);
            }
        }

        /**
         * Uses the same location rule as the pipe name, without the service type. The native id is
         * then made from that location plus the service type.
         */
        private Map<String, String> generateNativeIdList(Map<String, Map<String,Object>> pipeMap) {
            final Map<String, String> resIdMap = new HashMap<>();
            pipeMap.forEach((pipeName, pipe) -> {
                String area2 = String.valueOf(pipe.getOrDefault("CITY", OTHER));
                String area3 = String.valueOf(pipe.getOrDefault("REGION", OTHER));
                Object area4 = pipe.get("AREA4");
                String locationName = "";
                if (area4 == null) {
                    locationName = OTHER.equals(area3) ? area2 : area3;
                } else {
                    locationName = OTHER.equals(area3) ? String.join("_", area2, String.valueOf(area4)) :
                        String.join("_", area3, String.valueOf(area4));
                }
                final String nativeId = getNativeId(pipe, locationName);
                resIdMap.put(pipeName, nativeId);
            });
            return resIdMap;
        }

        private String getNativeId(Map<String, Object> pipe, String locationName) {
            String pipeType = Objects.toString(pipe.get("SERVICE_TYPE"));
            // Each part is the decimal UTF-8 byte list from Arrays.toString; e.g. location X and
            // type 4G give Location=[88],Pipe=[52, 71].
            String nativeId = "Location=" + Arrays.toString(locationName.getBytes(StandardCharsets.UTF_8));
            nativeId += ",Pipe=" + Arrays.toString(pipeType.getBytes(StandardCharsets.UTF_8));
            // Above 255 characters the id is replaced by NativeIdUtil.getNewNativeId.
            nativeId = nativeId.length() > MAX_FDN_LEN ? NativeIdUtil.getNewNativeId("Location", nativeId) : nativeId;
            return nativeId;
        }

        /**
         * Lowercase ASCII bytes print as three digits plus a two-character separator, so a name of
         * n such letters gives 9 + 5n characters. From 50 letters on, the id exceeds MAX_FDN_LEN
         * and is replaced.
         */
        private Long getLocationLongId(String key) {
            String nativeId = "Location=" + Arrays.toString(key.getBytes(StandardCharsets.UTF_8));
            nativeId = nativeId.length() > MAX_FDN_LEN ? NativeIdUtil.getNewNativeId("Location", nativeId) : nativeId;
            if (baseHandler != null) {
                return baseHandler.generateLongId(nativeId);
            }
            return null;
        }

        public LocationPipeBuilder setBaseHandler(BaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }

    }

}
