/*
 * Turns the PW trail rows returned by the inventory query service into CustomerPipe records, one
 * per distinct pair of customer and service type. handle fetches two row sets, trail rows and
 * service rows, and passes them to CustomerPipeBuilder. The builder keys both sets by the same
 * customer_type string so that build can join them. setBaseHandler must run before setPwTrailMap,
 * because that setter asks the handler for common UUIDs and long ids of the native ids it derives,
 * and build later reads those maps by native id when it fills each pipe.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.CustomerPipe;
import com.huawei.nce.ring.util.NativeIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class CustomerPipeInvHandler extends BaseHandler {
    @Override
    public List<Base> handle() {
        // Rows from both queries are read for CUSTOMER and SERVICE_TYPE, which form the pipe key;
        // trail rows also supply PROVINCE and CITY, and service rows supply bandwidth, PIR and
        // service count.
        List<Map<String, Object>> pwTrails = invQueryService.queryPwTrailByCustomerAndType();
        List<Map<String, Object>> pwTrailServices = invQueryService.queryPwTrailServiceNumByCustomerAndType();
        // The call order matters: setPwTrailMap throws BusinessException unless setBaseHandler has
        // already run.
        CustomerPipeBuilder customerPipeBuilder = new CustomerPipeBuilder()
                .setBaseHandler(this)
                .setPwTrailMap(pwTrails)
                .setPwTrailServiceNumMap(pwTrailServices);
        return customerPipeBuilder.build();
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return CustomerPipe.class;
    }

    static class CustomerPipeBuilder implements CustomInvConstant {
        private BaseHandler baseHandler;
        /**
         * Trail rows keyed by CUSTOMER + "_" + SERVICE_TYPE; a later row with the same key
         * replaces an earlier one.
         */
        private final Map<String, Map<String, Object>> pwTrailMap = new HashMap<>();
        private final Map<String, Map<String, Object>> pwTrailServiceNumMap = new HashMap<>();
        /**
         * Maps pipe key to native id; commonUuidMap and longIdMap are keyed by that native id, not
         * by the pipe key.
         */
        private final Map<String, String> nativeIdMap = new HashMap<>();
        private final Map<String, String> commonUuidMap = new HashMap<>();
        private final Map<String, Long> longIdMap = new HashMap<>();

        /**
         * Yields one pipe per pwTrailMap key, so an empty trail list gives an empty result even
         * when service rows exist.
         */
        public List<Base> build() {
            List<Base> baseList = new ArrayList<>();
            pwTrailMap.forEach((pipeName, pwTrail) -> {
                CustomerPipe customerPipe = new CustomerPipe();
                putBase(pipeName, customerPipe);
                putService(customerPipe);
                customerPipe.setArea1(TypeConverter.convert(pwTrail.get(PROVINCE), String.class));
                customerPipe.setArea2(TypeConverter.convert(pwTrail.get(CITY), String.class));
                customerPipe.setDomainType(PTN);
                baseList.add(customerPipe);
            });
            return baseList;
        }

        private void putBase(String pipeName, CustomerPipe customerPipe) {
            customerPipe.setShowName(pipeName);
            customerPipe.setDsrcID(CUSTOM_DSRC_ID);
            customerPipe.setDsrcResID(nativeIdMap.get(pipeName));
            // Both id lookups go through the native id; a native id with no entry in the handler's
            // result leaves uuid or commonuuid null.
            customerPipe.setUuid(longIdMap.get(nativeIdMap.get(pipeName)));
            customerPipe.setCommonuuid(commonUuidMap.get(nativeIdMap.get(pipeName)));
            customerPipe.setIsMonitored(1);
            customerPipe.setIsCityResource(0);
        }

        /**
         * <h3>填充性能属性</h3>
         *
         * @param customerPipe 客户专线
         */
        private void putService(CustomerPipe customerPipe) {
            // The trail row is always found because the show name is a pwTrailMap key; the service
            // row is optional.
            Map<String, Object> pwTrailItem = pwTrailMap.get(customerPipe.getShowName());
            customerPipe.setCustomer(TypeConverter.convert(pwTrailItem.get(CUSTOMER), String.class));
            Map<String, Object> serviceMap = pwTrailServiceNumMap.get(customerPipe.getShowName());
            // A pipe with no service row keeps pipe type, bandwidth, PIR and service count unset.
            if (serviceMap != null) {
                customerPipe.setPipeType(TypeConverter.convert(serviceMap.get(SERVICE_TYPE), String.class));
                customerPipe.setSumOfBW(TypeConverter.convert(serviceMap.get(SUM_OF_BW), Double.class));
                customerPipe.setSumOfPIR(TypeConverter.convert(serviceMap.get(SUM_OF_PIR), Double.class));
                customerPipe.setNumberOfService(TypeConverter.convert(serviceMap.get(NUM_OF_SERVICE), Integer.class));
            }
        }

        /**
         * <h3>设置客户专线Map(链路按客户+种类分组)</h3>
         *
         * @param pwTrails 查询出的链路
         * @return 建造者本身
         */
        public CustomerPipeBuilder setPwTrailMap(List<Map<String, Object>> pwTrails) {
            extractListToMap(pwTrails, pwTrailMap);
            // Every pipe key gets a native id; the handler is then asked once for common UUIDs of
            // all ids and once for long ids of the whole key-to-id map.
            pwTrailMap.forEach((pipeName, customerPipe) -> nativeIdMap.put(pipeName, getNativeId(customerPipe)));
            if (baseHandler == null) {
                throw new BusinessException("[CustomerPipe] baseHandler is not initial");
            }
            List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
            commonUuidMap.putAll(baseHandler.generateCommonUuid(nativeIdList));
            longIdMap.putAll(baseHandler.generateLongId(nativeIdMap));
            return this;
        }

        /**
         * <h3>设置客户专线链路性能Map(链路按客户+种类分组)</h3>
         *
         * @param pwTrailServices 查询出的链路性能
         * @return 建造者本身
         */
        public CustomerPipeBuilder setPwTrailServiceNumMap(List<Map<String, Object>> pwTrailServices) {
            return extractListToMap(pwTrailServices, pwTrailServiceNumMap);
        }

        private String getNativeId(Map<String, Object> customerPipe) {
            // A missing field yields null, which the concatenation renders as "null", e.g.
            // customer A with no type gives "Customer=A,Pipe=null".
            String customer = Objects.toString(customerPipe.get(CUSTOMER), null);
            String serviceType = Objects.toString(customerPipe.get(SERVICE_TYPE), null);
            String nativeId = "Customer=" + customer + ",Pipe=" + serviceType;
            return NativeIdUtil.getNewNativeId("CustomerPipe", nativeId);
        }

        private CustomerPipeBuilder extractListToMap(List<Map<String, Object>> list,
                                                     Map<String, Map<String, Object>> map) {
            if (CollectionUtils.isEmpty(list)) {
                return this;
            }
            list.forEach(record -> {
                // Example: CUSTOMER "A" and SERVICE_TYPE "LTE" give key "A_LTE"; both setters use
                // this method, so a trail row and a service row for the same pair meet under one
                // key.
                String customerPipeName = record.get(CUSTOMER) + FIELD_SEPARATOR + record.get(SERVICE_TYPE);
                map.put(customerPipeName, record);
            });
            return this;
        }

        public CustomerPipeBuilder setBaseHandler(BaseHandler baseHandler) {
            this.baseHandler = baseHandler;
            return this;
        }
    }
}
