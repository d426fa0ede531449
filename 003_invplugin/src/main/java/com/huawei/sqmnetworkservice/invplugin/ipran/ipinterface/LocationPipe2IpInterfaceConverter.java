/*
 * Keeps the locationPipeId of UNI IPInterfaces in step with LocationPipe additions and deletions.
 * On add, the changed pipes are indexed by show name, and nothing is written if the first indexed
 * pipe has domainType "ptn". Otherwise every UNI interface is queried and fake UNIs are skipped.
 * Each remaining interface's expected pipe name is derived, and when an added pipe has that name,
 * its res_ins_id is written to the interface's locationPipeId by commonuuid. On delete, a
 * fixed-value update expression sets locationPipeId to "0".
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PipeUtils;
import com.huawei.sqmnetworkservice.invplugin.framework.util.RelationUtils;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *<p>
 *      LocationPipe与IpInterface有关系，IPInterface的locationPipeId引用LocationPipe的res_ins_id
 </p>
 */
public class LocationPipe2IpInterfaceConverter extends AbstractContextConverter {

    public LocationPipe2IpInterfaceConverter() {
        // Source type is LocationPipe, target type is IPInterface, and the change types passed in
        // are ADD and DELETE.
        super(EnumAnlyResType.LocationPipe, EnumAnlyResType.IPInterface,
                ImmutableSet.of(EnumChangeType.ADD, EnumChangeType.DELETE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        // 根据locationPipe的showname获取其res_ins_id等属性
        Map<Object, Map<String, Object>> locationPipeShowName2ResInsIds = getShowName2ResInsIdsAndCommonuuids(context);
        // No added pipes means nothing to map, so the shared empty result is returned.
        if (locationPipeShowName2ResInsIds.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // 判断是否是PTN，PTN不设置此关系
        Map<String, Object> locationPipe = locationPipeShowName2ResInsIds.values().iterator().next();
        // The domain check uses one pipe for the whole batch. A "ptn" batch returns the context's
        // result with nothing written by this converter.
        if ("ptn".equals(locationPipe.get("domainType"))) {
            return context.toResChgResult();
        }
        // 获取所有UNI类型的IPInterface
        Collection<Map<String, Object>> ipInfKeyValueMaps = queryLocationPipeRelationIpInterfaces();
        // 获取关联设置到ipInf上，不是关联上，而是更新ipInf的locationPipeId字段
        for (Map<String, Object> ipInfKeyValueMap : ipInfKeyValueMaps) {
            if (MainLtpConverter.isFakeUni(ipInfKeyValueMap)) {
                continue;
            }
            // The pipe show name is derived from the interface's own properties; interfaces with
            // no derivable name are skipped.
            String locationPipeShowName = PipeUtils.getLocationPipeNameByIpInterface(ipInfKeyValueMap);
            if (locationPipeShowName == null) {
                continue;
            }
            Map<String, Object> locationPipePropertiesMap =
                    locationPipeShowName2ResInsIds.get(locationPipeShowName);
            // Interfaces whose pipe is not in this batch keep their current locationPipeId.
            if (locationPipePropertiesMap == null) {
                continue;
            }
            Object locationPipeResInsId = locationPipePropertiesMap.get("res_ins_id");
            Object commonUuid = ipInfKeyValueMap.get("commonuuid");
            // For example, an interface whose derived name is "P1", with an added pipe "P1" whose
            // res_ins_id is 42, gets locationPipeId 42.
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "locationPipeId", locationPipeResInsId,
                    commonUuid);
        }
        return context.toResChgResult();
    }

    private Map<Object, Map<String, Object>> getShowName2ResInsIdsAndCommonuuids(ConvertContext context) {
        // 筛选出改变的LocationPipe
        List<Map<String, Object>> locationPipeKeyValueMaps = context.getSrcKeyValueMaps();
        return RelationUtils.getShowName2ResInsIdsAndCommonuuids(getSrcResType().getResType(), locationPipeKeyValueMaps);
    }

    /**
     * Fetches from the ANLY model only the properties needed by the fake-UNI test, the pipe-name
     * derivation and the write, filtered to serviceRole "UNI".
     */
    private Collection<Map<String, Object>> queryLocationPipeRelationIpInterfaces() {
        Set<String> queryPropertyNames = Sets.newHashSet(
                "serviceRole",
                "locationPipeId",
                "customerServiceType",
                "area2",
                "area3",
                "dsrcResID",
                "res_ins_id",
                "commonuuid");
        Map<String, List<String>> filterMap = ImmutableMap.of(
                "serviceRole",
                Collections.singletonList("UNI"));
        return QueryV2Util.query(EnumAnlyResType.IPInterface.getResTypeName(),
                queryPropertyNames, filterMap, InvModelSource.ANLY);
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        return null;
    }

    /**
     * Registers a fixed-value update expression on IPInterface that sets locationPipeId to "0",
     * with res_ins_id passed as the first field; no interfaces are looked up here.
     */
    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        context.addUpdateExpressWithFixValue(EnumAnlyResType.IPInterface,
                "res_ins_id",
                "locationPipeId", "0");
        return context.toResChgResult();
    }
}
