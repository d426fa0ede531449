/*
 * Builds ring pipe records from three inventory queries: ring-to-PW trail rows,
 * ring-to-IP-interface rows and parent/child ring relations. The builder takes the trail rows as
 * they are, derives extra rows for ASG rings from the CSG service types of their child rings, and
 * gets native ids, common uuids and long ids for each batch through the owning handler. build then
 * turns the pooled rows into one RingPipe per ring name and service type. setBaseHandler has to
 * run before either setPipes call.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.RingPipe;
import com.misara.srv.sysconfig.ring.iprancommon.I18nResource;
import com.huawei.nce.ring.util.NativeIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class RingPipeInvHandler extends BaseHandler {

    @Override
    public List<Base> handle() {
        List<Map<String, Object>> ringJoinPwTrails = invQueryService.queryRingJoinPwTrail();
        List<Map<String, Object>> interfaceJoinRings = invQueryService.queryRingJoinIpInterface();
        List<Map<String, Long>> ringRelations = invQueryService.queryChildrenRingRelation();
        // Both batches land in one shared row list, so when a ring name and service type appear in
        // both, the trail row wins because it is added first and build keeps the first row.
        return new RingPipeBuilder().setBaseHandler(this).setPipes(ringJoinPwTrails)
                .setPipes(interfaceJoinRings, ringRelations).build();
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return RingPipe.class;
    }

    /**
     * Holds state across calls: raw rows plus id maps that build reads back, so each handle call
     * uses a fresh instance.
     */
    static class RingPipeBuilder implements CustomInvConstant {

        private BaseHandler baseHandler;

        /**
         * Pipe name (ring name, underscore, service type) to native id; a later row with the same
         * pipe name replaces the earlier id.
         */
        private final Map<String, String> nativeIdMap = new HashMap<>();

        /**
         * Native id to common uuid, looked up in putBase with the pipe's native id.
         */
        private final Map<String, String> commonUuidMap = new HashMap<>();

        private final Map<String, Long> longIdMap = new HashMap<>();

        /**
         * Raw rows from every setPipes call, in the order they were added.
         */
        private final List<Map<String, Object>> pipes = new ArrayList<>();

        /**
         * Only the first row for each SHOW_NAME and SERVICE_TYPE pair makes a pipe; later rows
         * with the same pair are skipped, not merged, and the result order follows the HashMap.
         */
        public List<Base> build() {
            Map<String, RingPipe> cityPipeMap = new HashMap<>();
            for (Map<String, Object> pipe : pipes) {
                String pipeName = pipe.get("SHOW_NAME") + "_" + pipe.get("SERVICE_TYPE");
                RingPipe ringPipe = cityPipeMap.get(pipeName);
                if (ringPipe != null) {
                    continue;
                }
                ringPipe = cityPipeMap.computeIfAbsent(pipeName, s -> new RingPipe());
                putBase(pipe, ringPipe).putRing(pipe, ringPipe).putService(pipe, ringPipe);
                ringPipe.setArea3(TypeConverter.convert(pipe.get("REGION"), String.class));
                ringPipe.setArea2(TypeConverter.convert(pipe.get("CITY"), String.class));
                ringPipe.setSubnetName(TypeConverter.convert(pipe.get("SUBNET_NAME"), String.class));
            }
            return new ArrayList<>(cityPipeMap.values());
        }

        /**
         * serviceNum is fixed at 1 for each pipe, however many rows shared its name.
         */
        private void putService(Map<String, Object> pipe, RingPipe ringPipe) {
            ringPipe.setSumOfPIR(TypeConverter.convert(pipe.get("SUM_OF_PIR"), Double.class));
            ringPipe.setSumOfCIR(TypeConverter.convert(pipe.get("SUM_OF_CIR"), Double.class));
            ringPipe.setSumOfCESCir(TypeConverter.convert(pipe.get("SUM_OF_CES_CIR"), Double.class));
            ringPipe.setSumOfCESCir(TypeConverter.convert(pipe.get("SUM_OF_CES_CIR"), Double.class));
            // getOrDefault falls back only when the key is missing, as in ASG rows built for rings
            // without child rings; a key present with a null value still gives null.
            String serviceType = (String) pipe.getOrDefault("SERVICE_TYPE", I18nResource.get("OTHER"));
            ringPipe.setPipeType(serviceType);
            // Only the exact pipe type 2G gives CES pipe type 1; any other value, including the
            // OTHER fallback, gives 0.
            ringPipe.setCesPipeType("2G".equals(ringPipe.getPipeType()) ? "1" : "0");
            ringPipe.setServiceNum(1);
        }

        private RingPipeBuilder putRing(Map<String, Object> pipe, RingPipe ringPipe) {
            ringPipe.setRingID(TypeConverter.convert(pipe.get("RING_ID"), Long.class));
            ringPipe.setRingName(TypeConverter.convert(pipe.get("SHOW_NAME"), String.class));
            ringPipe.setNeCount(TypeConverter.convert(pipe.get("NE_COUNT"), Integer.class));
            ringPipe.setRingDevListener(TypeConverter.convert(pipe.get("RING_DEV_LISTENER"), String.class));
            ringPipe.setRingInnerType(TypeConverter.convert(pipe.get("RING_INNER_TYPE"), String.class));
            ringPipe.setRingType(TypeConverter.convert(pipe.get("RING_TYPE"), String.class));
            ringPipe.setRingTypeNO(TypeConverter.convert(pipe.get("RING_TYPE_NO"), Integer.class));
            ringPipe.setRingBandwidth(TypeConverter.convert(pipe.get("BANDWIDTH"), Double.class));
            return this;
        }

        /**
         * Ids come from chained lookups: pipe name to native id, then native id to common uuid and
         * long id; a name that never went through setPipes leaves all three null.
         */
        private RingPipeBuilder putBase(Map<String, Object> pipe, RingPipe ringPipe) {
            String ringName = TypeConverter.convert(pipe.get("SHOW_NAME"), String.class);
            String serviceType = (String) pipe.getOrDefault("SERVICE_TYPE", I18nResource.get("OTHER"));
            String pipeName = ringName + "_" + serviceType;
            ringPipe.setShowName(pipeName);
            ringPipe.setDsrcResID(nativeIdMap.get(ringPipe.getShowName()));
            ringPipe.setCommonuuid(commonUuidMap.get(ringPipe.getDsrcResID()));
            ringPipe.setUuid(longIdMap.get(ringPipe.getDsrcResID()));
            ringPipe.setDomainType((String) pipe.get("DOMAIN_TYPE"));
            ringPipe.setIsMonitored(1);
            ringPipe.setIsCityResource(0);
            ringPipe.setDsrcID("U2000Custom");
            return this;
        }

        /**
         * CSG rows pass through, ASG rows are expanded, and rows of any other RING_INNER_TYPE are
         * dropped. Example: ASG ring 10 with child rings 20 (service types 4G, 2G) and 21 (4G)
         * yields rows 4G, 2G, 4G, which build reduces to two pipes.
         */
        public RingPipeBuilder setPipes(List<Map<String, Object>> rings,
                                        List<Map<String, Long>> ringRelations) {
            BaseHandler.LOGGER.warn("process ASG ringPipe start");
            List<Map<String, Object>> csgRings = rings.stream()
                    .filter(ring -> "CSG".equals(ring.get("RING_INNER_TYPE")))
                    .collect(Collectors.toList());
            // A later ASG row with the same RING_ID replaces the earlier one; a RING_ID that is
            // not a Long becomes key 0.
            Map<Long, Map<String, Object>> asgRingID2ShowName = new HashMap<>();
            rings.stream()
                    .filter(ring -> "ASG".equals(ring.get("RING_INNER_TYPE")))
                    .forEach(map -> asgRingID2ShowName.put(transferObj2Long(map.get("RING_ID")), map));

            // Distinct service types per CSG ring id; a non-String type is collected as an empty
            // string.
            Map<Long, Set<String>> ringID2ServiceTypes = csgRings.stream()
                    .collect(Collectors.groupingBy(map -> transferObj2Long(map.get("RING_ID")),
                            Collectors.mapping(map -> transferObj2String(map.get("SERVICE_TYPE")), Collectors.toSet())));

            Map<Long, Set<Long>> parentRing2ChildRing = ringRelations.stream()
                    .collect(Collectors.groupingBy(map -> map.get("SRC_UUID"),
                            Collectors.mapping(map -> map.get("DST_UUID"), Collectors.toSet())));

            // an ASG ring gets one pipe per service type of its child CSG rings
            List<Map<String, Object>> asgRings = new LinkedList<>();
            for (Map.Entry<Long, Map<String, Object>> entry : asgRingID2ShowName.entrySet()){
                Set<Long> childRingIDs = parentRing2ChildRing.get(entry.getKey());
                // An ASG ring with no child rings still gets one row, without SERVICE_TYPE, so its
                // pipe takes the OTHER type.
                if (CollectionUtils.isEmpty(childRingIDs)) {
                    asgRings.add(getAsgBasicInfo(entry));
                    continue;
                }
                childRingIDs.forEach(childRingID -> {
                    // A child ring with no CSG rows adds nothing, so an ASG ring whose children
                    // all lack service types gets no pipe.
                    if (CollectionUtils.isEmpty(ringID2ServiceTypes.get(childRingID))){
                        return;
                    }
                    ringID2ServiceTypes.get(childRingID).forEach(serviceType -> {
                        Map<String, Object> map = getAsgBasicInfo(entry);
                        map.put("SERVICE_TYPE", serviceType);
                        asgRings.add(map);
                    });
                });
            }

            BaseHandler.LOGGER.warn("process ASG RingPipe, ASG RingPipe number is {}", asgRings.size());
            csgRings.addAll(asgRings);
            setPipes(csgRings);
            return this;
        }

        /**
         * Any non-String, null included, becomes an empty string.
         */
        private <T> String transferObj2String(T obj) {
            if (obj instanceof String) {
                return (String) obj;
            }
            return "";
        }

        /**
         * Only a Long passes through; null, Integer or any other type maps to 0, so such rings
         * share key 0.
         */
        private <T> Long transferObj2Long(T obj) {
            if (obj instanceof Long) {
                return (Long) obj;
            }
            return 0L;
        }

        /**
         * Each service type gets its own fresh map; no SERVICE_TYPE or SUM_OF_* columns are
         * copied, and DOMAIN_TYPE is fixed to ip.
         */
        private Map<String, Object> getAsgBasicInfo(Map.Entry<Long, Map<String, Object>> entry) {
            Map<String, Object> map = new HashMap<>();
            map.put("SHOW_NAME", entry.getValue().get("SHOW_NAME"));
            map.put("REGION", entry.getValue().get("REGION"));
            map.put("CITY", entry.getValue().get("CITY"));
            map.put("RING_TYPE", entry.getValue().get("RING_TYPE"));
            map.put("BANDWIDTH", entry.getValue().get("BANDWIDTH"));
            map.put("RING_INNER_TYPE", entry.getValue().get("RING_INNER_TYPE"));
            map.put("NE_COUNT", entry.getValue().get("NE_COUNT"));
            map.put("RING_DEV_LISTENER", entry.getValue().get("RING_DEV_LISTENER"));
            map.put("SUBNET_NAME", entry.getValue().get("SUBNET_NAME"));
            map.put("RING_ID", entry.getValue().get("RING_ID"));
            map.put("DOMAIN_TYPE", "ip");
            return map;
        }

        /**
         * Rows and native ids are recorded before the handler check, so a missing handler throws
         * BusinessException after the builder has already changed. Ids are requested for every
         * native id gathered so far, so a second call asks again for the first batch and putAll
         * overwrites those entries.
         */
        public RingPipeBuilder setPipes(List<Map<String, Object>> rings) {
            pipes.addAll(rings);
            generateNativeIdMap(rings);
            if (baseHandler == null) {
                throw new BusinessException("baseHandler is not initial");
            }
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));
            return this;
        }

        private void generateNativeIdMap(List<Map<String, Object>> ringJoinPwTrails) {
            if (CollectionUtils.isNotEmpty(ringJoinPwTrails)) {
                ringJoinPwTrails.forEach(map -> {
                    String ringName = TypeConverter.convert(map.get("SHOW_NAME"), String.class);
                    String serviceType = (String) map.getOrDefault("SERVICE_TYPE", I18nResource.get("OTHER"));
                    String pipeName = ringName + "_" + serviceType;
                    nativeIdMap.put(
                            pipeName,
                            NativeIdUtil.getNativeIdWithTooLongLength("RingPipe".toUpperCase(Locale.ENGLISH), ringName + serviceType));
                });
            }
            BaseHandler.LOGGER.warn("ringPipe size is {}", nativeIdMap.size());
        }

        public RingPipeBuilder setBaseHandler(BaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }
    }
}
