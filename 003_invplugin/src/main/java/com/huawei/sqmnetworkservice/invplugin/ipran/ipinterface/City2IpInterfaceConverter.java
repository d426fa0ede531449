/*
 * Writes City changes into the cityID property of IP interfaces. When a city is added, an update
 * expression links it to every IP interface whose area2 starts with the city's show name, or whose
 * area2 is null when the show name is "----". When a city is deleted, the context receives a
 * fixed-value update that puts "0" into cityID, keyed by res_ins_id. Updates are not in the
 * supported set.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class City2IpInterfaceConverter extends AbstractContextConverter {
    public City2IpInterfaceConverter() {
        super(EnumAnlyResType.City, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.ADD,
            EnumChangeType.DELETE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        List<Map<String, Object>> cityKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> cityKeyValueMap : cityKeyValueMaps) {
            // A missing value becomes null rather than the string "null", so both missing and
            // empty show names are skipped below.
            String cityShowName = Objects.toString(context.getSrcValue(cityKeyValueMap, "showName"), null);
            if (AnlyStringUtils.isEmpty(cityShowName)) {
                continue;
            }

            // A show name of "----" stands for an empty area2
            Object area2 = cityShowName2Area2(cityShowName);

            // This id is what each matched IP interface stores as its cityID.
            Object cityResInsId = context.getSrcValue(cityKeyValueMap, "res_ins_id");
            ResUpdateExpressBuilder expressBuilder =
                new ResUpdateExpressBuilder(EnumAnlyResType.IPInterface).addUpdate("cityID", cityResInsId);
            // SQL-style LIKE cannot match nulls, so the "----" case needs an equality test against
            // null instead.
            if (area2 == null) {
                expressBuilder.addEqualWhere("area2", null);
            } else {
                // Prefix match: show name "East" gives the pattern "East%", which matches an area2
                // of "East" or "East-01".
                expressBuilder.addLikeWhere("area2", area2 + "%");
            }
            context.addUpdateExpress(expressBuilder.toResUpdateExpress());
        }
        return context.toResChgResult();
    }

    private Object cityShowName2Area2(Object cityShowName) {
        return Objects.equals(cityShowName, "----") ? null : cityShowName;
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        // UPDATE is not in the supported set; this returns null.
        return null;
    }

    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        // Clears the link instead of deleting interfaces; "0" is the value written for "no city".
        context.addUpdateExpressWithFixValue(EnumAnlyResType.IPInterface, "res_ins_id", "cityID", "0");
        return context.toResChgResult();
    }
}
