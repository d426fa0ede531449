/*
 * Turns inventory change events into ANLY.L3VPNService records. For RSS L3VPN adds, each L3VPN's
 * resId is followed through RSS TrailUsesLTP relations to an LTP id. That id leads to an
 * IPInterface and its devID, and the devID leads to the NE's area1–3 and domainType. NE adds and
 * updates go the other way: the NE's interfaces, their L3VPNService relations and each service's
 * commonuuid are queried so the NE's area values can be pushed onto the related services. RSS
 * L3VPN updates and deletes, and collector-owned updates, are passed on after owner-name
 * filtering, and added relations are kept only when they point to an IPInterface.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelService;
import com.huawei.nce.anly.inv.cbb.handler.DefaultResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.listutil.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class L3VPNServiceChgHandler extends DefaultResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(L3VPNServiceChgHandler.class);
    private static final String RESID = "resId";
    private static final String COMMONUUID= "commonuuid";
    private static final String RES_INS_ID = "res_ins_id";
    private static final String SOURCE_INSTANCE_ID = "source_Instance_Id";
    private static final String TARGET_INSTANCE_ID = "target_Instance_Id";
    private static final String TARGETINSTANCETYPE = "target_Instance_Type";
    private static final String AREA1 = "area1";
    private static final String AREA2 = "area2";
    private static final String AREA3 = "area3";
    private static final String ANLY_L_3_VPNSERVICE = "ANLY.L3VPNService";
    private static final String IP_INTERFACE = "IPInterface";
    private static final String DEV_ID = "devID";
    private static final String ANLY_NE = "ANLY.NE";
    private static final String NATIVEID = "nativeId";
    private static final String L_3VPN_SERVICE_ANLY = "L3VPNService";
    public static final String DOMAIN_TYPE = "domainType";

    public static final String RSS_L_3_VPN = "RSS.L3VPN";


    /**
     * Registers the handler under the ANLY L3VPNService type, the same type getResType reports.
     */
    public L3VPNServiceChgHandler() {
        super(EnumAnlyResType.L3VPNService.getResType());
    }

    @Override
    public InvResType getResType() {
        return EnumAnlyResType.L3VPNService.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("L3VPNServiceChgHandler update start ,ResType={},List size = {}!",invResType.getResType(),list);
        ResChgResult result = new ResChgResult();
        // The three type checks are not exclusive and are tried in order; every branch that
        // matches writes into the same result.
        if (Objects.equals(invResType, EnumRssResType.L3VPN.getResType())) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_L_3_VPNSERVICE,list, true));
        }

        // An NE change does not carry L3VPN data itself, so its area values are spread to related
        // L3VPNService records through pressUpdateArea.
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())){
            pressUpdateArea(result,list,"update");
        }
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)){
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_L_3_VPNSERVICE,list, true));
        }
        LOGGER.warn("L3VPNServiceChgHandler update end ,ResType={},result = {}!",invResType.getResType(), JsonUtil.toJson(result));
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("L3VPNServiceChgHandler add start ,ResType={},List size = {}!",invResType.getResType(),JsonUtil.toJson(list));
        ResChgResult result = new ResChgResult();
        //RSS.L3VPN导出到ANLY.L3VPNService
        if (Objects.equals(invResType, EnumRssResType.L3VPN.getResType())) {
            // Enrichment is a chain of batched lookups: resIds to LTP ids (idMap), LTP ids to
            // interfaces, interface devIDs to NE records.
            List<Map<String, Object>> addDatas = new ArrayList<>(list.size());

            Map<String, String> idMap = new HashMap<>();
            List<String> resIds = new ArrayList<>();
            list.forEach(data -> {
                resIds.add(AnlyStringUtils.valueOf(data.get(AnlyStringUtils.joinString(RSS_L_3_VPN,RESID))));
            });

            //首先从RSS中查询出L3VPN关联的接口
            handleRelaxionPropertyByResource(resIds, idMap);

            // 查询接口所属网元ID
            Map<String, Map<String, Object>> ipInterfaceMap
                    = PerfInvQuery.queryByIds(IP_INTERFACE, new HashSet<>(idMap.values()), COMMONUUID, Arrays.asList(DEV_ID, COMMONUUID));
            // 查询网元分域参数
            Set<String> devUuid = new HashSet<>();
            // Only interfaces actually found contribute a devID, so an L3VPN whose LTP matched no
            // interface gets no NE and no area fields.
            for (Map.Entry<String, Map<String, Object>> entry: ipInterfaceMap.entrySet()) {
                devUuid.add(AnlyStringUtils.valueOf(entry.getValue().get(DEV_ID)));
            }
            // The interface devID is matched against the NE's res_ins_id, and only the area and
            // domainType columns are fetched.
            Map<String, Map<String, Object>> neMap = PerfInvQuery.queryByIds("NE", devUuid,
                    RES_INS_ID, Arrays.asList(AREA1, AREA2, AREA3, DOMAIN_TYPE));

            list.forEach(data -> {
                Map<String, Object> map = new HashMap<>();
                // Only keys containing ANLY.L3VPNService are copied, so the RSS.L3VPN fields of
                // the incoming record are left out of the added data.
                data.entrySet().forEach(p -> {
                    if (p.getKey().contains(ANLY_L_3_VPNSERVICE)) {
                        map.put(p.getKey(), p.getValue());
                    }
                });
                // Resolves resId to LTP id through idMap, then to the interface record and its
                // devID.
                String devId = AnlyMapUtils.getStrFromMap(AnlyStringUtils.valueOf(data.get(AnlyStringUtils.joinString(RSS_L_3_VPN, RESID))),
                        idMap, ipInterfaceMap, DEV_ID);
                Map<String, Object> ne = neMap.get(devId);
                // With no matching NE the record is still added, just without area and domainType
                // fields.
                if (ne != null) {
                    map.put(AnlyStringUtils.joinString(ANLY_L_3_VPNSERVICE, AREA1), ne.get(AREA1));
                    map.put(AnlyStringUtils.joinString(ANLY_L_3_VPNSERVICE, AREA2), ne.get(AREA2));
                    map.put(AnlyStringUtils.joinString(ANLY_L_3_VPNSERVICE, AREA3), ne.get(AREA3));
                    map.put(AnlyStringUtils.joinString(ANLY_L_3_VPNSERVICE, DOMAIN_TYPE), ne.get(DOMAIN_TYPE));
                }
                addDatas.add(map);
            });

            result.setAddDatas(addDatas);

        }

        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())){
            pressUpdateArea(result,list,"add");
        }
        LOGGER.warn("L3VPNServiceChgHandler add start ,ResType={},result = {}!",invResType.getResType(), JsonUtil.toJson(result));

        return result;
    }

    /**
     *force update area to L3VPN
     * @param action update or add flag
     */
    private void pressUpdateArea(ResChgResult result, List<Map<String, Object>> list,String action){
        Set<String> devUuid = new HashSet<>();
        // For an update the output keys are prefixed with ANLY.L3VPNService; for an add the prefix
        // is empty, so the keys are built from an empty prefix.
        String resType = "update".equals(action)?ANLY_L_3_VPNSERVICE:"";
        list.stream().forEach(data -> {
             // Objects.toString with a null default yields null when an NE record lacks
             // res_ins_id, so null can enter the id set.
             devUuid.add(Objects.toString(data.get(ANLY_NE + "." + RES_INS_ID),null));
        });
        //通过devID choose共口下ipinterface
        Map<String, Map<String, Object>> interfaceMap = PerfInvQuery.queryByIds(IP_INTERFACE, devUuid, DEV_ID, Arrays.asList(DEV_ID, COMMONUUID));
        try{
            // Fetches L3VPNService-to-IPInterface relations whose destinations are the interfaces
            // found for these NEs; each relation gives one service (src_uuid) and one interface
            // (dst_uuid).
            PerfInvRelDatas perfInvRelDatas = PerfInvRelService.queryInvRel(L_3VPN_SERVICE_ANLY, null,
                    new ArrayList<>(interfaceMap.keySet()), IP_INTERFACE, null);
            Map<String, Map<String,Object>> l3VpnMap = new HashMap<>();
            perfInvRelDatas.getDatas().values().forEach(data -> {
                Map<String,Object> map = new HashMap<>();
                // The relation's dst_uuid is used to look up the interface and read its devID,
                // tying the relation back to one of the incoming NEs.
                String devId = interfaceMap.get(data.get("dst_uuid")).get(DEV_ID).toString();
                list.forEach(l3Data->{
                    //强同步neId下面的所有area到对应的L3VPNService
                    if(l3Data.get(ANLY_NE+"."+ RES_INS_ID).toString().equals(devId)){
                        if (l3Data.get(AnlyStringUtils.joinString(ANLY_NE, AREA1)) != null){
                            map.put(AnlyStringUtils.joinString(resType, AREA1), l3Data.get(AnlyStringUtils.joinString(ANLY_NE, AREA1)));
                        }
                        if (l3Data.get(AnlyStringUtils.joinString(ANLY_NE, AREA2)) != null){
                            map.put(AnlyStringUtils.joinString(resType, AREA2), l3Data.get(AnlyStringUtils.joinString(ANLY_NE, AREA2)));
                        }
                        if (l3Data.get(AnlyStringUtils.joinString(ANLY_NE, AREA3)) != null){
                            map.put(AnlyStringUtils.joinString(resType, AREA3), l3Data.get(AnlyStringUtils.joinString(ANLY_NE, AREA3)));
                        }
                    }
                });
                // Keyed by service id, so a service linked to several interfaces keeps only the
                // map built for the last relation processed.
                l3VpnMap.put(data.get("src_uuid").toString(),map);
            });
            //组装上L3VPNService的commonuuid
            Map<String, Map<String, Object>> l3vpnMap = PerfInvQuery.queryByIds(
                    L_3VPN_SERVICE_ANLY, new HashSet<>(l3VpnMap.keySet()), RES_INS_ID, Arrays.asList(COMMONUUID));
            for(Map.Entry<String,Map<String,Object>> entry : l3VpnMap.entrySet()){
                // Adds the service's commonuuid to each update map, looked up from the
                // L3VPNService query by res_ins_id.
                entry.getValue().put(AnlyStringUtils.joinString(resType, COMMONUUID), l3vpnMap.get(entry.getKey()).get(COMMONUUID));
            }
            // Both the add and the update actions put their records into the update data of the
            // result.
            result.setUpdateDatas(new ArrayList<>(l3VpnMap.values()));
        }catch (ServiceException e){
            LOGGER.error("query l3vpn-interface relation fail!");
        }
    }

    private void handleRelaxionPropertyByResource(List<String> resIds, Map<String, String> idMap) {
        // Null or empty input returns at once, leaving idMap unchanged.
        if (null == resIds || resIds.isEmpty()) {
            return;
        }

        // The ids are queried in pages of 50, so 120 resIds give pages of 50, 50 and 20 and three
        // RSS calls.
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(resIds), 50);
        for (List<String> page : pageList) {
            LOGGER.warn("resId:[{}]", JsonUtil.toJson(page));
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put(SOURCE_INSTANCE_ID, page);
            // Limits the TrailUsesLTP relations to those whose target is a FixedNetworkLTP.
            filterMap.put(TARGETINSTANCETYPE, "FixedNetworkLTP");

            List<Map<String, Object>> result =
                    RSSInvQueryUtil.getRelationFromRSS("TrailUsesLTP", filterMap);
            LOGGER.warn("query L3VPN-FixedNetworkLTP relation num = [{}]", result.size());
            for (Map<String, Object> map : result) {
                // Each source id keeps one target id; if RSS returns several relations for the
                // same L3VPN, the last one read replaces the earlier ones.
                idMap.put(map.get(SOURCE_INSTANCE_ID).toString(), map.get(TARGET_INSTANCE_ID).toString());
            }
        }
    }


    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("L3VPNServiceChgHandler delete start ,ResType={},List = {}!",invResType.getResType(),list);
        ResChgResult result = new ResChgResult();
        // Only RSS L3VPN deletes are passed on, filtered to ANLY.L3VPNService fields; any other
        // type returns an empty result.
        if (Objects.equals(invResType, EnumRssResType.L3VPN.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(ANLY_L_3_VPNSERVICE,list, true));
        }
        LOGGER.warn("L3VPNServiceChgHandler delete end ,ResType={},List = {}!",invResType.getResType(), JsonUtil.toJson(result));
        return result;
    }


    @Override
    public ResChgResult handleRelationAdd(InvRelationType relType, List<InvRelationModel> relations) {
        LOGGER.warn("enter L3VPNServiceChgHandler handleRelationAdd. InvRelationType={}, list ={}",relType.getRelationName(),
                JsonUtil.toJson(relations));
        ResChgResult result = new ResChgResult();
        List<InvRelationModel> resultRel = new ArrayList<>();
        for (InvRelationModel rm : relations) {
            // Only relations whose destination type is IPInterface are kept; all others are
            // dropped, and an empty input gives an empty list.
            if (Objects.equals(rm.getDstResType(), EnumAnlyResType.IPInterface.getResType())) {
                resultRel.add(rm);
            }
        }
        result.setAddRelDatas(resultRel);
        LOGGER.warn("enter L3VPNServiceChgHandler handleRelationAdd. InvRelationType={}, resultRel ={}",
                relType.getRelationName(),JsonUtil.toJson(resultRel));
        return result;
    }
}
