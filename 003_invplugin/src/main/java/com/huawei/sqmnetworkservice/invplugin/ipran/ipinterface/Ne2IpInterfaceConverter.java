/*
 * Turns updates of network elements into update expressions on the IP interfaces that belong to
 * them. Only UPDATE changes are registered, and the add and delete handlers return null. Updated
 * NE records are first filtered on commonuuid and device domain. Each remaining record then yields
 * one expression that matches interfaces whose devUuid equals the NE commonuuid and copies the
 * changed NE attributes, plus a rebuilt fullName when showName is present.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.AbstractContextConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResFilter;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.Concat;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ContextResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.PropertyEqualExpression;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Ne2IpInterfaceConverter extends AbstractContextConverter {
    public Ne2IpInterfaceConverter() {
        super(EnumAnlyResType.NE, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.UPDATE));
    }

    @Override
    protected ResChgResult convertAdded(ConvertContext context) {
        return null;
    }

    @Override
    public void filterCorrectUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        // The first pass filters with an empty-string check on the NE commonuuid, the value that
        // the interface where clause matches on. The second pass applies the device-domain filter
        // keyed on commonuuid.
        ResFilter.filter(EnumAnlyResType.NE, srcKeyValueMaps,
                (keyValues, resType) -> PropertyNameUtils.isEmptyString(keyValues, resType, "commonuuid"),
                "commonuuid");
        DeviceDomainFilterUtils.filterInvalidResByNeCommonuuids(srcKeyValueMaps);
    }

    @Override
    protected ResChgResult convertUpdated(ConvertContext context) {
        setNeUpdatedByExpression(context);
        return context.toResChgResult();
    }

    private void updateFullName(Map<String, Object> srcKeyValueMap, ContextResUpdateExpressBuilder expressBuilder, ConvertContext context){
        // fullName is rewritten only when the NE record carries a showName key. If showName is
        // empty, fullName is tied to the interface's showName property through an equality
        // expression. Otherwise fullName becomes R2080_P1002 followed by the name in brackets; for
        // example, showName "NE-7" gives the R2080_P1002 value followed by "(NE-7)".
        if(PropertyNameUtils.containsKey(srcKeyValueMap, EnumAnlyResType.NE, "showName")){
            String showName=Objects.toString(context.getSrcValue(srcKeyValueMap,"showName"),null);
            if(AnlyStringUtils.isEmpty(showName)) {
                expressBuilder.addUpdate(new PropertyEqualExpression(EnumAnlyResType.IPInterface, "fullName", "showName"));
            }else {
                Concat concat=new Concat()
                        .addPropertyName(EnumAnlyResType.IPInterface, "R2080_P1002")
                        .addValue("("+showName+")");
                expressBuilder.addUpdate("fullName",concat);
            }
        }
    }

    private void setNeUpdatedByExpression(ConvertContext context) {
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        for (Map<String, Object> srcKeyValueMap : srcKeyValueMaps) {
            // Each NE record gets its own builder, so the devUuid where clause is scoped to that
            // NE. area3 uses addUpdateIfNotEmpty rather than addUpdateIfChanged, and haveL1Traffic
            // is fed from the NE property named havaL1Traffic.
            ContextResUpdateExpressBuilder expressBuilder = new ContextResUpdateExpressBuilder(srcKeyValueMap, EnumAnlyResType.NE, EnumAnlyResType.IPInterface)
                    .addEqualWhere("devUuid", "commonuuid")
                    .addUpdateIfChanged("productType", "productName")
                    .addUpdateIfChanged("osVersion", "osVersion")
                    .addUpdateIfChanged("productVersion", "productVersion")
                    .addUpdateIfChanged("devName", "showName")
                    .addUpdateIfChanged("haveL1Traffic", "havaL1Traffic")
                    .addUpdateIfChanged("area1", "area1").addUpdateIfChanged("area2", "area2").addUpdateIfNotEmpty("area3", "area3")
                    .addUpdateIfChanged("subnetName", "subnetName")
                    .addUpdateIfChanged("manufacturer", "manufacturer");
            // updateFullName must run before toResUpdateExpress; otherwise the fullName update
            // would not be part of the expression added to the context.
            updateFullName(srcKeyValueMap, expressBuilder,context);
            context.addUpdateExpress(expressBuilder.toResUpdateExpress());
        }
    }

    @Override
    protected ResChgResult convertDeleted(ConvertContext context) {
        return null;
    }
}
