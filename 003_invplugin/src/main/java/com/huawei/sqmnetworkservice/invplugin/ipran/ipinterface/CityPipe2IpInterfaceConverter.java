/*
 * Writes the cityPipeId of UNI IP interfaces from city pipe changes. On add, the added pipes are
 * indexed by show name. Then every UNI IP interface in the analysis inventory is queried, its
 * expected pipe name is derived through PipeUtils, and on a match the pipe's res_ins_id is written
 * to the interface, which is addressed by commonuuid. On delete, cityPipeId is set to "0" through
 * a fixed-value update keyed by res_ins_id. Updates are not in the supported set.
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
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CityPipe2IpInterfaceConverter extends AbstractContextConverter {
    public CityPipe2IpInterfaceConverter() {
        super(EnumAnlyResType.CityPipe, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD,
            EnumChangeType.DELETE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        Map<Object, Object> cityPipeShowName2ResInsIds = getShowName2ResInsIds(context);
        // Stops before the full IP interface query when no added pipe has a usable show name.
        if (cityPipeShowName2ResInsIds.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }

        // Scans all UNI interfaces, not only those tied to the change, because the link is found
        // by matching names rather than by stored ids.
        Collection<Map<String, Object>> ipInfKeyValueMaps = queryCityPipeRelationIpInterfaces();
        for (Map<String, Object> ipInfKeyValueMap : ipInfKeyValueMaps) {
            // Interfaces that MainLtpConverter flags as fake UNIs are never linked to a pipe.
            if (MainLtpConverter.isFakeUni(ipInfKeyValueMap)) {
                continue;
            }
            String customerServiceTypeString = Objects.toString(ipInfKeyValueMap.get("customerServiceType"), null);
            // Interfaces without a customer service type get no city pipe
            if (AnlyStringUtils.isEmpty(customerServiceTypeString)) {
                continue;
            }
            // The pipe name is derived from the interface's own properties, so it only hits if it
            // equals an added pipe's show name exactly.
            String cityPipeShowName = PipeUtils.getCityPipeNameByIpInterface(ipInfKeyValueMap);
            Object cityPipeResInsId = cityPipeShowName2ResInsIds.get(cityPipeShowName);
            // No match means the interface belongs to a pipe outside this change, so its
            // cityPipeId is left as it is.
            if (cityPipeResInsId == null) {
                continue;
            }
            Object commonUuid = ipInfKeyValueMap.get("commonuuid");
            // The write is addressed by commonuuid, which is why the query below must return that
            // property.
            context.setDstByCommonUuid(EnumChangeType.UPDATE, "cityPipeId", cityPipeResInsId, commonUuid);
        }
        return context.toResChgResult();
    }

    private Map<Object, Object> getShowName2ResInsIds(ConvertContext context) {
        List<Map<String, Object>> cityPipeKeyValueMaps = context.getSrcKeyValueMaps();
        return RelationUtils.getShowName2ResInsIds(getSrcResType().getResType(), cityPipeKeyValueMaps);
    }

    private Collection<Map<String, Object>> queryCityPipeRelationIpInterfaces() {
        // The query returns only these properties, so any property read from the results here or
        // by PipeUtils has to be listed.
        HashSet<String> queryPropertyNames =
            Sets.newHashSet("serviceRole", "cityPipeId", "customerServiceType", "area2", "dsrcResID", "res_ins_id",
                "commonuuid");
        // Only interfaces whose serviceRole is "UNI" are returned.
        Map<String, List<String>> filterMap = ImmutableMap.of("serviceRole", Collections.singletonList("UNI"));
        return QueryV2Util.query(EnumAnlyResType.IPInterface.getResTypeName(), queryPropertyNames, filterMap,
            InvModelSource.ANLY);
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        // UPDATE is not in the supported set; this returns null.
        return null;
    }

    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        // Deleting a pipe clears the link on its interfaces by writing "0" rather than removing
        // them.
        context.addUpdateExpressWithFixValue(EnumAnlyResType.IPInterface, "res_ins_id", "cityPipeId", "0");
        return context.toResChgResult();
    }
}
