/*
 * Keeps analysis-domain IP tunnel hop records in step with changes to RSS tunnel hops, analysis
 * Ethernet ports and analysis NEs, and returns the records to add, update or delete in a
 * ResChgResult. When an RSS tunnel hop is added, modifyOwner batch-queries the Ethernet ports at
 * its A and Z ends and its NE, and processData turns each RSS record into an ANLY.IP_TunnelHop
 * record with device ids, full name, ingress and egress port ids and the lower of the two port
 * speeds. Port and NE changes flow the other way: the handler finds the stored hops that reference
 * the changed port or NE and builds partial updates for port ids, port speed, device id, full name
 * and L1 traffic flag. Every resource handler returns null for an empty list, and the relation
 * handlers always return null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.baize.base.math.DigitFloatUtils;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.ring.util.QueryInvUtil;
import com.huawei.sqmnetworkservice.invplugin.converter.NePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.converter.PropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.listutil.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Stream;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds only static constants, so calls share no mutable state and each handler call builds its
 * result from its own input and queries.
 */
public class IP_TunnelHopChgHandler implements IResChgHandler {
    /**
     * Logger
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(IP_TunnelHopChgHandler.class);

    /**
     * Key prefix of analysis tunnel hop properties; processData copies every input key containing
     * it, and the update paths build their output keys from it.
     */
    private static final String ANLY_IP_TUNNEL_HOP = "ANLY.IP_TunnelHop";

    private static final String INGRESS = "ingress";

    private static final String COMMONUUID = "commonuuid";

    private static final String PORT_SPEED = "portSpeed";

    private static final String RES_ID = "resId";

    private static final String EGRESS = "egress";

    private static final String DSRC_RES_ID = "dsrcResID";

    private static final String NE = "NE";

    private static final String ETHERNET_PORT = "EthernetPort";

    private static final String HAVE_L_1_TRAFFIC = "haveL1Traffic";

    private static final String SHOW_NAME = "showName";

    private static final String IF_SPEED = "ifSpeed";

    private static final String REF_A_END_PORT_NATIVE_ID = "refAEndPortNativeId";

    private static final String RSS_TUNNEL_HOP = "RSS.TunnelHop";

    private static final String NE_NATIVE_ID = "neNativeId";

    private static final String REF_Z_END_PORT_NATIVE_ID = "refZEndPortNativeId";

    private static final String DEV_UUID = "devUUID";

    private static final String DEV_ID = "devID";

    private static final String FULL_NAME = "fullName";

    private static final String RES_INS_ID = "res_ins_id";

    private static final String NAME = "name";

    private static final String DESCRIPTION = "description";

    public static final String DOMAIN_TYPE = "domainType";

    /**
     * Sizes the port-id set in modifyOwner, because each hop adds two port ids, one for the A end
     * and one for the Z end.
     */
    private static final int FACTOR = 2;

    /**
     * Page size for the Ethernet port query in modifyOwner, and the value handlePortSpeed passes
     * to the RSS tunnel hop query.
     */
    private static final int LIMIT_SIZE = 1000;

    @Override
    public InvResType getResType() {
        // The resource type this handler produces, the ANLY IP_TunnelHop model.
        return new InvResType(InvModelSource.ANLY, EnumAnlyResType.IP_TunnelHop.toString());
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> datas) {
        LOGGER.info("IP_TunnelHopChgHandler handleResUpdate start, ResType={}, Size={}, Sample={}!",
            invResType.getResType(), datas.size(), LogUtil.sampleList(LOGGER, datas));
        // Empty input gives null rather than an empty result, so callers must handle a null
        // return.
        if (datas.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // 修改RSS尾缀
        if (Objects.equals(invResType, EnumRssResType.TunnelHop.getResType())) {
            // The incoming tunnel hop records are passed to filterOwnerName with the analysis
            // tunnel hop name and sent on as updates.
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_IP_TUNNEL_HOP, datas, true));
        }
        if (Objects.equals(invResType, EnumAnlyResType.EthernetPort.getResType())) {
            // A changed port speed can lower the portSpeed of hops that use that port as ingress
            // or egress.
            processEthernetPort(result, datas);
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            handlerAnlyNE(datas, result, "update");
        }
        // Only the owner is compared here, so every collector-owned type reaches this branch
        // whatever its name.
        if (Objects.equals(invResType.getOwner(), InvModelSource.COLLECTOR)) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_IP_TUNNEL_HOP, datas, true));
        }
        LOGGER.info("IP_TunnelHopChgHandler handleUpdate end, ResType={}, Size={}, Sample={}!", invResType.getResType(),
            datas.size(), LogUtil.sampleList(LOGGER, result.getUpdateDatas()));
        return result;
    }

    /**
     * Builds a map from port res_ins_id to its new ifSpeed, then runs the ingress pass and the
     * egress pass into one list. A port whose ifSpeed is null is skipped with a warning and cannot
     * change any hop.
     */
    private void processEthernetPort(ResChgResult result, List<Map<String, Object>> datas) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(datas.size());
        Map<String, String> idMapping = new HashMap<>();
        for (Map<String, Object> data : datas) {
            if (data.get("ANLY.EthernetPort.ifSpeed") == null) {
                LOGGER.warn("ANLY.EthernetPort.ifSpeed is null, commonuuid={}", data.get("ANLY.EthernetPort.commonuuid"));
                continue;
            }
            idMapping.put(data.get("ANLY.EthernetPort.res_ins_id").toString(),
                    data.get("ANLY.EthernetPort.ifSpeed").toString());
        }
        // Both passes write into the same list, so a hop that uses the changed port at both ends
        // can get two update entries, the ingress one first.
        processPortSpeed(updateDatas, idMapping, INGRESS);
        processPortSpeed(updateDatas, idMapping, EGRESS);
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Queries stored IP_TunnelHop records whose ingress or egress field holds one of the changed
     * port ids, reading that field, portSpeed and commonuuid, and adds an update of commonuuid and
     * new portSpeed for each hop whose speed must drop.
     */
    private void processPortSpeed(List<Map<String, Object>> updateDatas,
        Map<String, String> idMapping, String direction) {
        Map<String, Map<String, Object>> tunnelHopMaps = PerfInvQuery.queryByIds(
            EnumAnlyResType.IP_TunnelHop.toString(),
            idMapping.keySet(),
            direction,
            Arrays.asList(direction, PORT_SPEED, COMMONUUID));
        tunnelHopMaps.forEach((key, data) -> {
            String newIfSpeed = idMapping.get(String.valueOf(data.get(direction)));
            String oldIfSpeed = AnlyStringUtils.valueOf(data.get(PORT_SPEED));
            // Port speed is only lowered or filled in: old "10000", new "1000" gives an update;
            // old "1000", new "10000" gives none. NumberUtils.toLong turns a non-numeric string
            // into 0, so a non-numeric old speed blocks a non-negative new one.
            if (newIfSpeed != null && (oldIfSpeed == null || NumberUtils.toLong(oldIfSpeed) > NumberUtils.toLong(newIfSpeed))) {
                Map<String, Object> inMap = new HashMap<>();
                inMap.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, COMMONUUID), data.get(COMMONUUID));
                inMap.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, PORT_SPEED), newIfSpeed);
                updateDatas.add(inMap);
            }
        });
    }

    /**
     * Collects the distinct A-end and Z-end port native ids and NE native ids of the added RSS
     * hops, looks up the matching analysis Ethernet ports and NEs, and builds one add record per
     * input hop through processData. The sets mean a port or NE shared by several hops is queried
     * once.
     */
    private void modifyOwner(ResChgResult result, List<Map<String, Object>> datas) {
        // 批量查询分析域埋点数据
        Set<String> portNativeIds = new HashSet<>(datas.size() * FACTOR);
        Set<String> neNativeIds = new HashSet<>(datas.size());
        for (Map<String, Object> data : datas) {
            portNativeIds.add(AnlyStringUtils.valueOf(data.get(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, REF_A_END_PORT_NATIVE_ID))));
            portNativeIds.add(AnlyStringUtils.valueOf(data.get(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, REF_Z_END_PORT_NATIVE_ID))));
            neNativeIds.add(AnlyStringUtils.valueOf(data.get(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NE_NATIVE_ID))));
        }
        LOGGER.warn("Start to query ETHERNET_PORT inv datas!");
        // Port ids are queried in pages of at most 1000 ids, and each page fills the shared
        // gressMaps.
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(portNativeIds), LIMIT_SIZE);
        Map<String, Map<String, Object>> gressMaps = new HashMap<>();
        pageList.forEach(page -> {
            PerfInvQueryService service = new PerfInvQueryService();
            try {
                StringJoiner stringJoiner = new StringJoiner(",");
                Stream.of(DSRC_RES_ID, IF_SPEED, RES_INS_ID).forEach(stringJoiner::add);
                PerfInvQueryResponse perfInvQueryResponse = service.select(stringJoiner.toString())
                    .from(ETHERNET_PORT)
                    .owner(InvModelSource.ANLY)
                    .where(new PerfInvFilterBody("01_filter", DSRC_RES_ID, "in", new ArrayList<>(page)))
                    .queryInventory(QueryInvUtil::getQueryV2Response);
                List<Map<String, Object>> responseDatas = QueryInvUtil.parsedQueryV2Response(perfInvQueryResponse, service);
                responseDatas.forEach(data -> {
                    // Keyed by dsrcResID, the port's native id, so processData can reach a port
                    // from the hop's refAEndPortNativeId or refZEndPortNativeId; if two ports
                    // return the same dsrcResID, the later one wins.
                    Map<String, Object> map = gressMaps.put(String.valueOf(data.get(DSRC_RES_ID)), data);
                });
            } catch (ServiceException e) {
                LOGGER.error("Query ETHERNET_PORT id failed! Request is {}", JsonUtil.toJson(service.getRequest()), e);
            }
        });
        LOGGER.warn("End to query ETHERNET_PORT inv datas!");
        // NE records are fetched by dsrcResID, the key that processData matches against each hop's
        // neNativeId.
        Map<String, Map<String, Object>> neMaps = PerfInvQuery.queryByIds(NE,
                neNativeIds,
            DSRC_RES_ID,
            Arrays.asList(DSRC_RES_ID, HAVE_L_1_TRAFFIC, SHOW_NAME, COMMONUUID, DOMAIN_TYPE, RES_INS_ID));
        List<Map<String, Object>> addDatas = new ArrayList<>(datas.size());
        datas.forEach(data -> {
            Map<String, Object> map = processData(neMaps, gressMaps, data);
            addDatas.add(map);
        });
        result.setAddDatas(addDatas);
    }

    /**
     * Copies the hop's analysis properties, normalises cir and pir, and fills device, naming, port
     * and speed fields from the NE and port maps built in modifyOwner.
     */
    private Map<String, Object> processData(Map<String, Map<String, Object>> neMaps,
        Map<String, Map<String, Object>> gressMaps, Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>();
        data.forEach((key, value) -> {
            // The match is by substring, not by prefix, so any key containing the analysis tunnel
            // hop name is copied unchanged.
            if (key.contains(ANLY_IP_TUNNEL_HOP)) {
                map.put(key, value);
            }
            // cir and pir keys also pass the check above and are overwritten here with the
            // normalised value.
            if (key.contains(ANLY_IP_TUNNEL_HOP + ".cir") || key.contains(ANLY_IP_TUNNEL_HOP + ".pir")) {
                if (value != null && DigitFloatUtils.isReal(value.toString())) {
                    // A real-number string is cut to an int, so "12.9" is stored as 12; a null or
                    // non-numeric value is stored as null.
                    map.put(key, (int) Double.parseDouble(value.toString()));
                } else {
                    map.put(key, null);
                }
            }
        });
        // devUUID, devID, haveL1Traffic and domainType all come from the NE record reached through
        // the hop's neNativeId.
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, DEV_UUID),
            AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NE_NATIVE_ID), data, neMaps, COMMONUUID));
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, DEV_ID),
            AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NE_NATIVE_ID), data, neMaps, RES_INS_ID));
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, HAVE_L_1_TRAFFIC),
            AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NE_NATIVE_ID), data, neMaps, HAVE_L_1_TRAFFIC));
        // The full name combines the RSS hop name and description with the NE's showName.
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, FULL_NAME),
            PropertiesConverter.processFullName(AnlyStringUtils.valueOf(data.get(
                    AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NAME))),
                AnlyStringUtils.valueOf(data.get(RSS_TUNNEL_HOP + "." + DESCRIPTION)), Collections.singletonList(
                    AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NE_NATIVE_ID), data, neMaps, SHOW_NAME))));
        // ingress and egress hold the res_ins_id of the A-end and Z-end ports, the ids that
        // processPortSpeed later looks up.
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, INGRESS), AnlyMapUtils.getStrFromMap(
            AnlyStringUtils.joinString(RSS_TUNNEL_HOP, REF_A_END_PORT_NATIVE_ID), data, gressMaps, RES_INS_ID));
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, EGRESS), AnlyMapUtils.getStrFromMap(
            AnlyStringUtils.joinString(RSS_TUNNEL_HOP, REF_Z_END_PORT_NATIVE_ID), data, gressMaps, RES_INS_ID));
        // Port speed is the lower of the A-end and Z-end ifSpeed, worked out by minIfSpeed.
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, PORT_SPEED), minIfSpeed(
            AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, REF_A_END_PORT_NATIVE_ID), data,
                gressMaps, IF_SPEED),
            AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, REF_Z_END_PORT_NATIVE_ID), data,
                gressMaps, IF_SPEED)));
        map.put(AnlyStringUtils.joinString(ANLY_IP_TUNNEL_HOP, DOMAIN_TYPE),
            AnlyMapUtils.getStrFromMap(AnlyStringUtils.joinString(RSS_TUNNEL_HOP, NE_NATIVE_ID), data, neMaps, DOMAIN_TYPE));
        return map;
    }

    /**
     * Returns null when both speeds are null, the parsed value of the only non-null one, or the
     * smaller of the two. A non-numeric string counts as 0, so "abc" and "1000" give 0.0, while
     * "10000" and "1000" give 1000.0.
     */
    private Double minIfSpeed(String srcIfSpeed, String tarIfSpeed) {
        Double value = null;
        if (srcIfSpeed == null && tarIfSpeed != null) {
            value = NumberUtils.toDouble(tarIfSpeed, 0);
        } else if (srcIfSpeed != null && tarIfSpeed == null) {
            value = NumberUtils.toDouble(srcIfSpeed, 0);
        } else if (srcIfSpeed != null) {
            double src = NumberUtils.toDouble(srcIfSpeed, 0);
            double tar = NumberUtils.toDouble(tarIfSpeed, 0);
            value = Math.min(src, tar);
        }
        return value;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> datas) {
        LOGGER.info("IP_TunnelHopChgHandler handleResAdd start, ResType={}, Size={}, Sample={}!",
            invResType.getResType(), datas.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, datas)));
        if (datas.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // New RSS tunnel hops become new analysis records; the two branches below give updates to
        // existing hops instead.
        if (Objects.equals(invResType, EnumRssResType.TunnelHop.getResType())) {
            modifyOwner(result, datas);
        }
        if (Objects.equals(invResType, EnumAnlyResType.EthernetPort.getResType())) {
            handlerAnlyEthport(datas, result);
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            handlerAnlyNE(datas, result, "add");
        }
        LOGGER.info("IP_TunnelHopChgHandler handleResAdd end, ResType={}, Size={}, Sample={}!", invResType.getResType(),
            datas.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getAddDatas())));
        return result;
    }

    /**
     * Maps each changed NE by its commonuuid, finds stored hops whose devUUID is one of those ids,
     * and builds one partial update per hop, skipping NEs with no commonuuid.
     */
    private void handlerAnlyNE(List<Map<String, Object>> datas, ResChgResult result, String action) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(datas.size());
        Map<String, Map<String, Object>> idMapping = new HashMap<>();
        // The analysis tunnel hop prefix is used for keys only on update; on add the keys are
        // joined with an empty type.
        String resType = "";
        if ("update".equals(action)) {
            resType = ANLY_IP_TUNNEL_HOP;
        }
        datas.forEach(data -> {
            if (data.get("ANLY.NE.commonuuid") != null) {
                idMapping.put(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")), data);
            }
        });
        Map<String, Map<String, Object>> ipTunnelHopMap = PerfInvQuery.queryByIds("IP_TunnelHop",
            idMapping.keySet(), DEV_UUID, Arrays.asList(COMMONUUID, DEV_UUID, SHOW_NAME, DESCRIPTION));
        for (Map.Entry<String, Map<String, Object>> entry : ipTunnelHopMap.entrySet()) {
            Map<String, Object> map = new HashMap<>();
            String devId = AnlyStringUtils.valueOf(entry.getValue().get(DEV_UUID));
            // Hops without a devUUID cannot be matched to an NE and are skipped.
            if (devId.isEmpty()) {
                continue;
            }
            if (idMapping.get(devId).isEmpty()) {
                continue;
            }
            Map<String, Object> neMap = idMapping.get(devId);
            // Each update carries the hop's commonuuid; devID, fullName and haveL1Traffic are
            // added only when the NE record has the matching field.
            map.put(AnlyStringUtils.joinString(resType, COMMONUUID), entry.getValue().get(COMMONUUID));
            if (neMap.get("ANLY.NE.res_ins_id") != null) {
                map.put(AnlyStringUtils.joinString(resType, DEV_ID), neMap.get("ANLY.NE.res_ins_id"));
            }
            if (neMap.get("ANLY.NE.showName") != null) {
                // The full name is rebuilt from the hop's stored showName and description with the
                // NE's new showName.
                map.put(AnlyStringUtils.joinString(resType, FULL_NAME),
                    PropertiesConverter.processFullName(AnlyStringUtils.valueOf(entry.getValue().get(SHOW_NAME)),
                        AnlyStringUtils.valueOf(entry.getValue().get(DESCRIPTION)),
                        Collections.singletonList(neMap.get("ANLY.NE.showName").toString())));
            }
            if (neMap.get("ANLY.NE.haveL1Traffic") != null) {
                map.put(AnlyStringUtils.joinString(resType, HAVE_L_1_TRAFFIC), neMap.get("ANLY.NE.haveL1Traffic"));
            }
            updateDatas.add(map);
        }
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Maps each new port's dsrcResID to its res_ins_id and runs the ingress and egress passes over
     * the same id list into one update list.
     */
    private void handlerAnlyEthport(List<Map<String, Object>> datas, ResChgResult result) {
        List<String> portNativeIds = new ArrayList<>(datas.size());
        Map<String, String> idMapping = new HashMap<>();
        for (Map<String, Object> data : datas) {
            idMapping.put(AnlyStringUtils.valueOf(data.get("ANLY.EthernetPort.dsrcResID")),
                AnlyStringUtils.valueOf(data.get("ANLY.EthernetPort.res_ins_id")));
            portNativeIds.add(AnlyStringUtils.valueOf(data.get("ANLY.EthernetPort.dsrcResID")));
        }
        List<Map<String, Object>> updateDatas = new ArrayList<>(datas.size());
        // 入端口
        handlePortSpeed(INGRESS, portNativeIds, idMapping, updateDatas);
        // 出端口
        handlePortSpeed(EGRESS, portNativeIds, idMapping, updateDatas);
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Asks RSS for tunnel hops whose A-end (ingress) or Z-end (egress) port native id is in the
     * list, and for each hop adds a record of its resId as commonuuid and the port's res_ins_id
     * under the direction key.
     */
    private void handlePortSpeed(String direction, List<String> portNativeIds, Map<String, String> idMapping,
        List<Map<String, Object>> updateDatas) {
        Map<String, Object> filterMap = new HashMap<>();
        if (direction.equals(INGRESS)) {
            filterMap.put(REF_A_END_PORT_NATIVE_ID, portNativeIds);
        } else {
            filterMap.put(REF_Z_END_PORT_NATIVE_ID, portNativeIds);
        }
        List<String> propertyList = Arrays.asList(RES_ID, REF_A_END_PORT_NATIVE_ID, REF_Z_END_PORT_NATIVE_ID);
        List<Map<String, Object>> rssResult = RSSInvQueryUtil.getResourceFromRSS(EnumRssResType.TunnelHop.toString(),
            propertyList, filterMap, LIMIT_SIZE);
        // A null RSS result ends only this direction with a warning; the caller still runs the
        // other direction.
        if (rssResult == null) {
            LOGGER.warn("query tunnelhop rssResult is null!");
            return;
        }
        for (Map<String, Object> map : rssResult) {
            Map<String, Object> inMap = new HashMap<>();
            // The keys here have no analysis tunnel hop prefix, unlike the update records built
            // elsewhere.
            inMap.put(COMMONUUID, map.get(RES_ID));
            if (direction.equals(INGRESS)) {
                inMap.put(direction, idMapping.get(String.valueOf(map.get(REF_A_END_PORT_NATIVE_ID))));
            } else {
                inMap.put(direction, idMapping.get(String.valueOf(map.get(REF_Z_END_PORT_NATIVE_ID))));
            }
            updateDatas.add(inMap);
        }
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> datas) {
        LOGGER.info("IP_TunnelHopChgHandler handleResDelete start, ResType={}, Size={}, Sample={}!",
            invResType.getResType(), datas.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, datas)));
        if (datas.isEmpty()) {
            return null;
        }
        ResChgResult result = new ResChgResult();
        // 删除ANLY模型数据
        if (Objects.equals(invResType, EnumRssResType.TunnelHop.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(ANLY_IP_TUNNEL_HOP, datas, true));
        }
        // 删除 ne 时，删除下挂的 TunnelHop
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            result.setDelDatas(NePropertiesConverter.processDeleteNe(EnumAnlyResType.IP_TunnelHop.getResType(), datas, false));
        }
        LOGGER.info("IP_TunnelHopChgHandler handleResDelete end, ResType={}, Size={}, Sample={}!",
            invResType.getResType(), datas.size(), JsonUtil.toJson(LogUtil.sampleList(LOGGER, result.getDelDatas())));
        return result;
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> datas) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> datas) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> datas) {
        return null;
    }
}
