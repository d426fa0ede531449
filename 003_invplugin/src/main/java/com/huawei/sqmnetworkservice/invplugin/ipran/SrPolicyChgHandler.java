/*
 * Keeps analysis-side SR Policy records in step with inventory change events. RSS SR Policy adds
 * are enriched in place. Each row's headend and endpoint addresses are matched against the NE
 * entries embedded in the row, and for IPv4 rows also against NEs looked up by lsrID. These
 * matches fill the a-end and z-end device id, name, location and lsrID before domain types are
 * stamped. NE updates that touch showName, location or direction become update expressions that
 * rewrite SR Policy end names and locations. RSS SR Policy updates and every delete are converted
 * by ConvertContext, and relation changes return empty results.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SrPolicyChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(SrPolicyChgHandler.class);

    /**
     * Substituted when a headend or endpoint key, or an NE address key, is absent, so the string
     * comparisons below never see null.
     */
    private static final String DEFAULT_VALUE = "-";

    private static final String SHOW_NAME = "showName";

    private static final String UUID = "res_ins_id";

    private static final String RSS_SRPOLICY_HEADEND = "RSS.SRPolicy.headend";

    private static final String RSS_SRPOLICY_ENDPOINT = "RSS.SRPolicy.endpoint";

    private static final String ANLY_NE = "ANLY.NE";

    private static final String ANLY_NE_IPV_6_ROUTER_ID = "ANLY.NE.ipv6RouterID";

    private static final String ANLY_NE_LSR_ID = "ANLY.NE.lsrID";

    private static final String ANLY_SRPOLICY_A_END_DEV_ID = "ANLY.SRPolicy.aEndDevID";

    private static final String ANLY_SRPOLICY_A_END_DEV_NAME = "ANLY.SRPolicy.aEndDevName";

    private static final String ANLY_SRPOLICY_A_LOCATION = "ANLY.SRPolicy.aLocation";

    private static final String ANLY_SRPOLICY_A_END_LSR_ID = "ANLY.SRPolicy.aEndLsrID";

    private static final String ANLY_SRPOLICY_Z_END_DEV_ID = "ANLY.SRPolicy.zEndDevID";

    private static final String ANLY_SRPOLICY_Z_END_DEV_NAME = "ANLY.SRPolicy.zEndDevName";

    private static final String ANLY_SRPOLICY_Z_LOCATION = "ANLY.SRPolicy.zLocation";

    private static final String ANLY_SRPOLICY_Z_END_LSR_ID = "ANLY.SRPolicy.zEndLsrID";

    private static final String ANLY_NE_RES_INS_ID = "ANLY.NE.res_ins_id";

    private static final String ANLY_NE_SHOW_NAME = "ANLY.NE.showName";

    private static final String ANLY_NE_LOCATION = "ANLY.NE.location";

    private static final String LSR_ID = "lsrID";

    private static final String LOCATION = "location";

    private static final String DIRECTION = "direction";

    private static final String IPV_6_ROUTER_ID = "ipv6RouterID";

    private static final String SR_POLICY = "SRPolicy";

    private static final String A_END_DEV_ID = "aEndDevID";

    private static final String Z_END_DEV_ID = "zEndDevID";

    private static final String A_END_DEV_NAME = "aEndDevName";

    private static final String Z_END_DEV_NAME = "zEndDevName";

    private static final String A_LOCATION = "aLocation";

    private static final String Z_LOCATION = "zLocation";

    private static final String ANLY_SRPOLICY = "ANLY.SRPolicy.";

    private static final String A_DEV_UUID = "aDevUUID";

    private static final String Z_DEV_UUID = "zDevUUID";

    private static final String IP_ADDRESS_FAMILY_TYPE_1 = "ipAddressFamilyType1";

    private static final String IPV_4 = "ipv4";

    @Override
    public InvResType getResType() {
        // This ANLY SRPolicy type is the target type passed to ConvertContext and the resource
        // type handed to the domain-type step.
        return new InvResType(InvModelSource.ANLY, SR_POLICY);
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> keyValues) {
        // RSS SR Policy updates need no enrichment here and are converted field by field into this
        // handler's type.
        if (resType.equals(new InvResType(InvModelSource.RSS, SR_POLICY))) {
            ConvertContext context = new ConvertContext(resType, EnumChangeType.UPDATE, keyValues, getResType());
            return context.toResChgResult();
        }

        ResChgResult resChgResult = new ResChgResult();
        // Only NE rows that changed showName, location or direction are kept; each kept row must
        // carry ANLY.NE.commonuuid, because toString is called on it directly.
        if (resType.equals(EnumAnlyResType.NE.getResType())) {
            List<String> commonUuids =
                keyValues.stream()
                    .filter(map -> map.containsKey(ANLY_NE_SHOW_NAME)
                        || map.containsKey(ANLY_NE_LOCATION)
                        || map.containsKey(ANLY_NE + "." + DIRECTION))
                    .map(map -> map.get(ANLY_NE + ".commonuuid").toString())
                    .collect(Collectors.toList());
            if (commonUuids.isEmpty()) {
                LOGGER.error("commonUuids is null!");
                return resChgResult;
            }

            // Re-reads the current NE records by commonuuid, so the expressions use stored
            // res_ins_id, showName and location values rather than values from the change rows.
            Map<String, Map<String, Object>> nes = AnlyResQuery.queryInventory(EnumAnlyResType.NE.toString(),
                "commonuuid", commonUuids,
                Arrays.asList("commonuuid", UUID, LSR_ID, IPV_6_ROUTER_ID, SHOW_NAME, LOCATION, DIRECTION));
            if (nes == null) {
                LOGGER.error("nes is null!");
                return resChgResult;
            }
            List<ResUpdateExpress> expressions = Lists.newArrayList();
            for (Map.Entry<String, Map<String, Object>> entry : nes.entrySet()) {
                Map<String, Object> valueMap = entry.getValue();
                // Two expressions are built per NE: one matching SR Policies whose aEndDevID is
                // the NE's res_ins_id, one matching those whose zEndDevID is; three NEs therefore
                // give six expressions.
                expressions.add(
                    new ResUpdateExpressBuilder(EnumAnlyResTypeTemp.SRPOLICY).addUpdate(A_END_DEV_NAME,
                        valueMap.get(SHOW_NAME)).addUpdate(A_LOCATION, valueMap.get(LOCATION)).addEqualWhere(
                        A_END_DEV_ID, valueMap.get(UUID)).toResUpdateExpress());
                expressions.add(
                    new ResUpdateExpressBuilder(EnumAnlyResTypeTemp.SRPOLICY).addUpdate(Z_END_DEV_NAME,
                        valueMap.get(SHOW_NAME)).addUpdate(Z_LOCATION, valueMap.get(LOCATION)).addEqualWhere(
                        Z_END_DEV_ID, valueMap.get(UUID)).toResUpdateExpress());

            }
            resChgResult.setExpressions(expressions);
        }

        return resChgResult;
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> keyValues) {
        // Only the row count is logged, not the rows.
        LOGGER.info("[srpolicy add],parameter size:{}", JsonUtil.toJson(keyValues.size()));
        // An empty batch returns an empty result before any inventory query is made.
        if (keyValues.isEmpty()) {
            return new ResChgResult();
        }

        ResChgResult resChgResult = new ResChgResult();
        // Only RSS SR Policy adds produce addDatas; adds of any other type give an empty result.
        if (resType.equals(new InvResType(InvModelSource.RSS, SR_POLICY))) {
            // 成端设备等关系维护
            List<Map<String, Object>> adddatas = processSrPolicy(keyValues);
            resChgResult.setAddDatas(adddatas);
        }

        return resChgResult;
    }

    /**
     * Enriches each row in place and returns the same list. The embedded NEs are matched, then IPv4
     * rows are overridden from the lsrID lookup, then domainType is put from aDevUUID/zDevUUID.
     */
    private List<Map<String, Object>> processSrPolicy(List<Map<String, Object>> list) {
        LOGGER.info("processSrPolicy list size:{}", JsonUtil.toJson(list.size()));

        // The lsrID lookup runs once for the whole batch before the per-row loop, so one inventory
        // query serves every row.
        Map<Object,Map<String, Object>> lsrId2keyValuesMap = getNeDatas(list);

        list.forEach(map -> {
            String headend = map.getOrDefault(RSS_SRPOLICY_HEADEND, DEFAULT_VALUE).toString();
            String endpoint = map.getOrDefault(RSS_SRPOLICY_ENDPOINT, DEFAULT_VALUE).toString();
            List<Map<String, Object>> combinationNes =
                getNeMapsFromSrcKeyValues1(map);

            // 按ipv6RouterID或lsrID匹配a/z端设备
            combinationNes.stream()
                    .filter(map1 -> map1.get(ANLY_NE_RES_INS_ID) != null)
                    .forEach(neMap -> {
                        if (headend.equals(neMap.getOrDefault(ANLY_NE_IPV_6_ROUTER_ID, DEFAULT_VALUE))) {
                            map.put(ANLY_SRPOLICY_A_END_DEV_ID, neMap.get(ANLY_NE_RES_INS_ID));
                            map.put(ANLY_SRPOLICY_A_END_DEV_NAME, neMap.get(ANLY_NE_SHOW_NAME));
                            map.put(ANLY_SRPOLICY_A_LOCATION, neMap.get(ANLY_NE_LOCATION));
                            // The matched address itself is stored as the end's lsrID, so on an
                            // IPv6 match aEndLsrID holds the ipv6RouterID.
                            map.put(ANLY_SRPOLICY_A_END_LSR_ID, neMap.get(ANLY_NE_IPV_6_ROUTER_ID));
                        }

                        if (headend.equals(neMap.getOrDefault(ANLY_NE_LSR_ID, DEFAULT_VALUE))) {
                            map.put(ANLY_SRPOLICY_A_END_DEV_ID, neMap.get(ANLY_NE_RES_INS_ID));
                            map.put(ANLY_SRPOLICY_A_END_DEV_NAME, neMap.get(ANLY_NE_SHOW_NAME));
                            map.put(ANLY_SRPOLICY_A_LOCATION, neMap.get(ANLY_NE_LOCATION));
                            map.put(ANLY_SRPOLICY_A_END_LSR_ID, neMap.get(ANLY_NE_LSR_ID));
                        }

                        if (endpoint.equals(neMap.getOrDefault(ANLY_NE_LSR_ID, DEFAULT_VALUE))) {
                            map.put(ANLY_SRPOLICY_Z_END_DEV_ID, neMap.get(ANLY_NE_RES_INS_ID));
                            map.put(ANLY_SRPOLICY_Z_END_DEV_NAME, neMap.get(ANLY_NE_SHOW_NAME));
                            map.put(ANLY_SRPOLICY_Z_LOCATION, neMap.get(ANLY_NE_LOCATION));
                            map.put(ANLY_SRPOLICY_Z_END_LSR_ID, neMap.get(ANLY_NE_LSR_ID));
                        }

                        if (endpoint.equals(neMap.getOrDefault(ANLY_NE_IPV_6_ROUTER_ID, DEFAULT_VALUE))) {
                            map.put(ANLY_SRPOLICY_Z_END_DEV_ID, neMap.get(ANLY_NE_RES_INS_ID));
                            map.put(ANLY_SRPOLICY_Z_END_DEV_NAME, neMap.get(ANLY_NE_SHOW_NAME));
                            map.put(ANLY_SRPOLICY_Z_LOCATION, neMap.get(ANLY_NE_LOCATION));
                            map.put(ANLY_SRPOLICY_Z_END_LSR_ID, neMap.get(ANLY_NE_IPV_6_ROUTER_ID));
                        }

                    });

            // Runs after the embedded matching, so for IPv4 rows a hit in the lsrID lookup
            // replaces the end values set above.
            setSrV4RelatedValues(lsrId2keyValuesMap, map, headend, endpoint);

        });
        // 打domainType
        new DomainTypeUtil().putDomainTypeByNeCommonuuidNames(list, getResType().getResType(),
                Arrays.asList(A_DEV_UUID, Z_DEV_UUID));

        return list;
    }

    /**
     * Acts only when ANLY.SRPolicy.ipAddressFamilyType1 equals "ipv4". Each end is looked up
     * independently, so a headend found and an endpoint not found updates only the a-end. This
     * method also writes aDevUUID and zDevUUID from the NE's commonuuid.
     */
    private void setSrV4RelatedValues(Map<Object,Map<String, Object>> lsrId2keyValuesMap,
        Map<String, Object> map, String headend, String endpoint) {
        if (IPV_4.equals(map.get(ANLY_SRPOLICY + IP_ADDRESS_FAMILY_TYPE_1))) {
            // A missing end yields an empty map, which leaves that end's fields as set by the
            // embedded match.
            Map<String,Object> aNeDataMap = lsrId2keyValuesMap.getOrDefault(headend, Maps.newHashMap());
            Map<String,Object> zNeDataMap = lsrId2keyValuesMap.getOrDefault(endpoint, Maps.newHashMap());

            // srpolicy ipv4时维护信息
            if (!aNeDataMap.isEmpty()) {
                map.put(ANLY_SRPOLICY_A_END_DEV_ID, aNeDataMap.get(UUID));
                map.put(ANLY_SRPOLICY_A_END_DEV_NAME, aNeDataMap.get(SHOW_NAME));
                map.put(ANLY_SRPOLICY_A_LOCATION, aNeDataMap.get(LOCATION));
                map.put(ANLY_SRPOLICY_A_END_LSR_ID, aNeDataMap.get(LSR_ID));
                map.put(ANLY_SRPOLICY + A_DEV_UUID, aNeDataMap.get("commonuuid"));
            }
            if (!zNeDataMap.isEmpty()) {
                map.put(ANLY_SRPOLICY_Z_END_DEV_ID, zNeDataMap.get(UUID));
                map.put(ANLY_SRPOLICY_Z_END_DEV_NAME, zNeDataMap.get(SHOW_NAME));
                map.put(ANLY_SRPOLICY_Z_LOCATION, zNeDataMap.get(LOCATION));
                map.put(ANLY_SRPOLICY_Z_END_LSR_ID, zNeDataMap.get(LSR_ID));
                map.put(ANLY_SRPOLICY + Z_DEV_UUID, zNeDataMap.get("commonuuid"));
            }
        }
    }

    private Map<Object,Map<String, Object>> getNeDatas(List<Map<String, Object>> list) {
        // String.valueOf turns an absent headend or endpoint into the text "null" rather than
        // skipping it.
        List<String> headends = list.stream().map(map -> String.valueOf(map.get(RSS_SRPOLICY_HEADEND)))
                .collect(Collectors.toList());

        List<String> endpoints = list.stream().map(map -> String.valueOf(map.get(RSS_SRPOLICY_ENDPOINT)))
                .collect(Collectors.toList());

        // All headends come first, then all endpoints, with no de-duplication; two rows give a
        // four-element id list.
        List<String> lsrIds = Lists.newArrayList();
        lsrIds.addAll(headends);
        lsrIds.addAll(endpoints);

        // The NE query is keyed on lsrID and requests only the fields that setSrV4RelatedValues
        // copies.
        Map<String, Map<String, Object>> neDatas = DomainTypeUtil.queryInventory("NE",
                LSR_ID, lsrIds,  Arrays.asList(UUID, LSR_ID, SHOW_NAME, LOCATION, "commonuuid"));

        // Re-keys the NEs by lsrID. When two NEs share the same lsrID, the first one met is
        // kept.
        return neDatas.entrySet().stream().collect(Collectors.toMap(entry -> entry.getValue().get(LSR_ID),
                Map.Entry::getValue, (first, second) -> first));
    }

    /**
     * The embedded ANLY.NE value is serialised to JSON and parsed back as a list of maps, so any
     * serialisable shape that parses as a list is accepted. An absent value gives an empty list
     * and no matching.
     */
    private List<Map<String, Object>> getNeMapsFromSrcKeyValues1(Map<String, Object> map) {
        List<Map<String, Object>> combinationNes = Lists.newArrayList();
        Object neData = map.get(ANLY_NE);
        if (neData ==  null) {
            return combinationNes;
        }
        String neDataJson = JsonUtil.toJson(neData);
        // NeList carries the full List of Map type so the JSON parser can build typed entries.
        List<Map<String, Object>> list = JsonUtil.fromJson(neDataJson, new NeList());
        combinationNes.addAll(list);
        return combinationNes;
    }

    /**
     * Exists only to capture the generic List of Map type at runtime for deserialisation.
     */
    static class NeList extends TypeReference<List<Map<String, Object>>> {

    }

    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> keyValues) {
        // Deletes of any source type are converted without checking resType.
        ConvertContext context = new ConvertContext(resType, EnumChangeType.DELETE, keyValues, getResType());
        return context.toResChgResult();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType relationType, List<InvRelationModel> keyValues) {
        // Relation changes produce an empty result rather than null.
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType relationType, List<InvRelationModel> keyValues) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType relationType, List<InvRelationModel> keyValues) {
        return new ResChgResult();
    }
}
