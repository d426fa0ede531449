/*
 * Keeps the pipe relation ids on PwTrail resources in step when local, city or customer pipes are
 * added or deleted. Deletions queue, for each deleted pipe id, an update expression that resets
 * the matching PwTrail relation column to "0". Additions first map each new pipe's showName to its
 * res_ins_id. They then query all PwTrail records and rebuild each record's expected pipe show
 * name from its own attributes. On a match they set the relation id by the record's commonuuid.
 * Every handler writes into the ConvertContext it is given and returns that context's result.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PipeUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PwTrailChgToPipeHandler {

    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgToPipeHandler.class);

    private final static String SEPARATOR = "_";

    /**
     * 获取showName&resInsId对应关系
     *
     * @param context 转换上下文
     * @return showName&resInsId
     */
    private Map<Object, Object> getShowName2ResInsIds(ConvertContext context) {
        // Blank show names are skipped. A repeated show name keeps the res_ins_id of the last
        // record seen, and the id may be null if the record lacks res_ins_id.
        List<Map<String, Object>> cityPipeKeyValueMaps = context.getSrcKeyValueMaps();
        HashMap<Object, Object> cityPipeShowName2CityPipeResInsIds = Maps.newHashMapWithExpectedSize
            (cityPipeKeyValueMaps.size());
        for (Map<String, Object> cityPipeKeyValueMap : cityPipeKeyValueMaps) {
            String cityPipeShowName = Objects.toString(context.getSrcValue(cityPipeKeyValueMap, "showName"),
                null);
            if (AnlyStringUtils.isEmpty(cityPipeShowName)) {
                continue;
            }
            Object cityPipeResInsId = context.getSrcValue(cityPipeKeyValueMap, "res_ins_id");
            cityPipeShowName2CityPipeResInsIds.put(cityPipeShowName, cityPipeResInsId);
        }
        return cityPipeShowName2CityPipeResInsIds;
    }

    /**
     * 处理局间管道删除的变更
     *
     * @param context 上下文信息
     * @return 变更结果
     */
    public ResChgResult handleLocationPipeDeleted(ConvertContext context) {
        deleteRelationIdByExpress(context.getSrcKeyValueMaps(), context, "res_ins_id", "locationPipeId");
        return context.toResChgResult();
    }

    /**
     * Records without a source id are skipped. For each of the others, every PwTrail whose
     * relation column equals that id has the column set to "0". No lookup is needed, because the
     * where clause does the matching.
     */
    private void deleteRelationIdByExpress(List<Map<String, Object>> keyValueMaps, ConvertContext context,
                                           String srcIdName, String dstRelationIdName) {
        for (Map<String, Object> cityKeyValueMap : keyValueMaps) {
            Object resInsId = context.getSrcValue(cityKeyValueMap, srcIdName);
            if (resInsId == null) {
                continue;
            }
            context.addUpdateExpress(new ResUpdateExpressBuilder()
                .addUpdate(EnumAnlyResType.PWTrail, dstRelationIdName, "0")
                .addEqualWhere(EnumAnlyResType.PWTrail, dstRelationIdName, resInsId)
                .toResUpdateExpress());
        }
    }

    /**
     * 处理城域管道增加的变更
     *
     * @param context 上下文信息
     * @return 变更结果
     */
    public ResChgResult handleCityPipeAdded(ConvertContext context) {
        Map<Object, Object> cityPipeShowName2ResInsIds = getShowName2ResInsIds(context);
        LOGGER.warn("PwTrailChgHandler handleCityPipeAdded. cityPipeMap.size={}", cityPipeShowName2ResInsIds.size());
        // Returns the shared empty result before the full PwTrail query when no new pipe has a
        // usable show name.
        if (cityPipeShowName2ResInsIds.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        Collection<Map<String, Object>> ipInfKeyValueMaps = queryCityPipeRelationIpInterfaces();
        for (Map<String, Object> ipInfKeyValueMap : ipInfKeyValueMaps) {
            // PwTrail records with no serviceType cannot form a pipe name and are left unchanged.
            String customerServiceTypeString = Objects.toString(ipInfKeyValueMap.get("serviceType"), null);
            if (AnlyStringUtils.isEmpty(customerServiceTypeString)) {
                continue;
            }
            String area2String = Objects.toString(ipInfKeyValueMap.get("area2"), null);
            String cityPipeShowName = PipeUtils.toShowName(area2String, customerServiceTypeString);
            String domainTypeString = Objects.toString(ipInfKeyValueMap.get("domainType"), null);
            // Two candidate names are built: the three-part area2_serviceType_domainType and the
            // name from PipeUtils.toShowName. A null area2 or domainType becomes the text "null"
            // in the three-part name.
            String cityPipeShowName2 = toCityPipeShowName(area2String, customerServiceTypeString, domainTypeString);
            Object cityPipeResInsId = cityPipeShowName2ResInsIds.get(cityPipeShowName);
            Object cityPipeResInsId2 = cityPipeShowName2ResInsIds.get(cityPipeShowName2);
            Object commonUuid = ipInfKeyValueMap.get("commonuuid");
            // The three-part name takes precedence. For example, area2 "A", serviceType "B" and
            // domainType "C" look up "A_B_C" first and fall back to the PipeUtils name only if
            // "A_B_C" is not a new pipe.
            if (cityPipeResInsId2 != null) {
                context.setDstByCommonUuid(EnumChangeType.UPDATE, "cityPipeID", cityPipeResInsId2, commonUuid);
            } else if (cityPipeResInsId != null) {
                context.setDstByCommonUuid(EnumChangeType.UPDATE, "cityPipeID", cityPipeResInsId, commonUuid);
            }
        }
        return context.toResChgResult();
    }

    /**
     * Despite its name, this queries PwTrail resources for cityPipeID, serviceType, domainType and
     * area2.
     */
    private Collection<Map<String, Object>> queryCityPipeRelationIpInterfaces() {
        HashSet<String> queryPropertyNames = Sets.newHashSet("cityPipeID", "serviceType", "domainType", "area2");
        Map<String, Object> filterMap = ImmutableMap.of("", "");
        return AnlyResQuery.query(EnumAnlyResType.PWTrail.getResType(), queryPropertyNames, filterMap);
    }

    /**
     * 城域管道删除
     *
     * @param context 上下文信息
     * @return 变更结果
     */
    public ResChgResult handleCityPipeDeleted(ConvertContext context) {
        deleteRelationIdByExpress(context.getSrcKeyValueMaps(), context, "res_ins_id", "cityPipeID");
        return context.toResChgResult();
    }

    /**
     * 处理客户管道增加的变更
     *
     * @param context 上下文信息
     * @return 变更结果
     */
    public ResChgResult handleCustomerPipeAdded(ConvertContext context) {
        Map<Object, Object> customerPipeShowName2ResInsIds = getShowName2ResInsIds(context);
        LOGGER.warn("PwTrailChgHandler handleCustomerPipeAdded. CustomerPipe.size={}",
            customerPipeShowName2ResInsIds.size());
        if (customerPipeShowName2ResInsIds.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        Collection<Map<String, Object>> ipInfKeyValueMaps = queryCustomerPipeRelationIpInterfaces();
        LOGGER.warn("handleCustomerPipeAdded begin to set Dst by CommonUuid");
        for (Map<String, Object> ipInfKeyValueMap : ipInfKeyValueMaps) {
            String customerServiceTypeString = Objects.toString(ipInfKeyValueMap.get("serviceType"), null);
            String customerString = Objects.toString(ipInfKeyValueMap.get("Customer"), null);
            // Both serviceType and Customer are needed, because the customer pipe name is built
            // from those two values.
            if (AnlyStringUtils.isEmpty(customerServiceTypeString) || AnlyStringUtils.isEmpty(customerString)) {
                continue;
            }
            String customerPipeShowName = PipeUtils.toShowName(customerString, customerServiceTypeString);
            Object customerPipeResInsId = customerPipeShowName2ResInsIds.get(customerPipeShowName);
            // Trails whose customer pipe is not among the newly added pipes are left unchanged.
            if (customerPipeResInsId == null) {
                continue;
            }
            Object commonUuid = ipInfKeyValueMap.get("commonuuid");
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "customerPipeID", customerPipeResInsId, commonUuid);
        }
        return context.toResChgResult();
    }

    private Collection<Map<String, Object>> queryCustomerPipeRelationIpInterfaces() {
        // Queries PwTrail resources for customerPipeID, serviceType and Customer.
        HashSet<String> queryPropertyNames = Sets.newHashSet("customerPipeID", "serviceType", "Customer");
        Map<String, Object> filterMap = ImmutableMap.of("", "");
        return AnlyResQuery.query(EnumAnlyResType.PWTrail.getResType(), queryPropertyNames, filterMap);
    }

    /**
     * Resets customerPipeID to "0" on every PwTrail that referenced a deleted customer pipe.
     */
    public ResChgResult handleCustomerPipeDeleted(ConvertContext context) {
        deleteRelationIdByExpress(context.getSrcKeyValueMaps(), context, "res_ins_id", "customerPipeID");
        return context.toResChgResult();
    }

    /**
     * 获取城域管道展示名称
     *
     * @param area2                area2
     * @param customerServiceType 种类
     * @param domainTypeString    域类型
     * @return 展示名称
     */
    private String toCityPipeShowName(String area2, String customerServiceType, String domainTypeString) {
        // For example, ("A", "B", "C") gives "A_B_C". It must match the show names of city pipes
        // for the preferred lookup in handleCityPipeAdded to succeed.
        return area2 + SEPARATOR + customerServiceType + SEPARATOR + domainTypeString;
    }
}
