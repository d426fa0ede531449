/*
 * Adds per-service-class tunnel counts and details to a set of IGP link attribute maps.
 * processTunnelInfo collects each link's COMMON_UUID value and posts the values in batches to a
 * tunnel-trail query REST operation. processResponse, processTrailInfos, processTrailList and
 * processTunnelInterface flatten each reply into TrailInfo rows, one per link, trail, interface
 * and set service-class bit. processTrails then writes the results back into the input maps in
 * place, and nothing is returned.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.AnlyIgpLinkQueueConstants;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.L3TopoLinkId;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelInterfaceOverLink;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelInterfacesOverLink;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServiceOverLinkTunnelService;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServiceOverLinkTunnelServices;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServicesOverLink;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServicesOverLinkInput;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServicesOverLinkInputBody;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServicesOverLinkOutput;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.TunnelServicesOverLinkOutputBody;
import com.misara.cbb.common.util.JsonUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class IgplinkQueueTunnelInfo {

    private static final Logger LOGGER = OssLogFactory.getLogger(IgplinkQueueTunnelInfo.class);

    /**
     * Key in each link's attribute map whose value is sent as the link id in the query and later
     * matched against the l3topoLinkId returned for each trail.
     */
    public static final String COMMON_UUID = "ANLY.IGPLink.commonuuid";
    /**
     * Upper bound on link ids per REST request.
     */
    public static final int MAX_NUM_OF_IGPLINK_PER_QUERY_TUNNEL = 20;

    public void processTunnelInfo(Map<String, Map<String, Object>> igpLinks) throws ServiceException {
        Iterator<Map.Entry<String, Map<String, Object>>> iter = igpLinks.entrySet().iterator();
        List<String> resIds = new ArrayList<>(igpLinks.size());

        while (iter.hasNext()) {
            Map.Entry<String, Map<String, Object>> next = iter.next();
            // Every value map must hold a COMMON_UUID entry, otherwise toString throws
            // NullPointerException here.
            resIds.add(next.getValue().get(COMMON_UUID).toString());
        }

        List<ArrayList<L3TopoLinkId>> l3TopoLinkIdLsts = new ArrayList<>();
        // Cuts the ids into consecutive batches. For example, 45 ids give i = 0, 20 and 40, which
        // produce batches of 20, 20 and 5.
        for (int i = 0; i < resIds.size(); i += MAX_NUM_OF_IGPLINK_PER_QUERY_TUNNEL) {
            ArrayList<L3TopoLinkId> l3TopoLinkIds = new ArrayList<>();
            for (int j = i; j < i + MAX_NUM_OF_IGPLINK_PER_QUERY_TUNNEL && j < resIds.size(); j++) {
                L3TopoLinkId l3TopoLinkId = new L3TopoLinkId();
                l3TopoLinkId.setL3topoLinkId(resIds.get(j));
                l3TopoLinkIds.add(l3TopoLinkId);
            }
            l3TopoLinkIdLsts.add(l3TopoLinkIds);
        }
        // This can only be empty when igpLinks is empty, and then no map is touched.
        if (CollectionUtils.isEmpty(l3TopoLinkIdLsts)) {
            return;
        }

        List<TrailInfo> trails = new ArrayList<>();
        for (ArrayList<L3TopoLinkId> l3TopoLinkIds : l3TopoLinkIdLsts) {
            if (CollectionUtils.isEmpty(l3TopoLinkIds)) {
                LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]l3TopoLinkIds is empty.");
                continue;
            }
            LOGGER.warn("[IGPLinkQueueHandler][GetTunnelInfo]l3TopoLinkIds size is {}.", l3TopoLinkIds.size());

            TunnelServicesOverLinkInputBody input = new TunnelServicesOverLinkInputBody();
            input.setLinkId(l3TopoLinkIds);

            TunnelServicesOverLinkInput req = new TunnelServicesOverLinkInput();
            req.setInput(input);

            RestfulParametes param = new RestfulParametes();
            param.setRawData(JsonUtil.toJson(req));
            param.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");

            // One POST per batch, whose body is the JSON of the request wrapping this batch's link
            // ids.
            RestfulResponse response = RestUtils.post("/rest/vpnrfsfulfillmentservice/v1/tunnel/operations/"
                    + "huawei-nce-tunnel-trail:query-tetunnel-trail-by-linkid", param, (RestfulOptions) null);
            // A null response ends the whole method. Trails already gathered from earlier batches
            // are dropped, and no link map receives counts.
            if (null == response) {
                LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]Response is null.");
                return;
            }
            LOGGER.warn("[IGPLinkQueueHandler][GetTunnelInfo]Response status is : {}", response.getStatus());
            // Any other status skips only this batch, and counts are still written from the
            // remaining batches.
            if (HttpURLConnection.HTTP_OK == response.getStatus()) {
                LOGGER.warn("[IGPLinkQueueHandler][GetTunnelInfo]Response is : {}", response.getResponseContent());
                List<TrailInfo> tmpTrails = processResponse(JsonUtil.fromJson(response.getResponseContent(),
                        TunnelServicesOverLinkOutput.class));
                trails.addAll(tmpTrails);
            }
        }
        LOGGER.warn("[IGPLinkQueueHandler][GetTunnelInfo]Trails size is : {}", trails.size());
        // Runs once after every batch, so each link is matched against trails from all batches
        // together.
        processTrails(igpLinks, trails);
    }

    private void processTrails(Map<String, Map<String, Object>> igpLinks, List<TrailInfo> trailInfos) {
        // When no trail was found at all, the maps get no _Num or _Info entries, rather than zero
        // counts.
        if (CollectionUtils.isEmpty(trailInfos)) {
            LOGGER.error("LOGGER.error(\"[IGPLinkQueueHandler][GetTunnelInfo]trailInfos is empty.\");");
            return;
        }
        Set<Map.Entry<String, Map<String, Object>>> entrySet = igpLinks.entrySet();
        for (Map.Entry<String, Map<String, Object>> entry : entrySet) {
            String resId = entry.getValue().get(COMMON_UUID).toString();
            // Each map value is compared with TrailInfo.serviceClass. Rows carry one bit each, so
            // an entry only matches if its value is a single bit from 0x01 to 0x80.
            for (Map.Entry<String, Integer> currQueue : AnlyIgpLinkQueueConstants.getServiceClassMap().entrySet()) {
                int value = currQueue.getValue();
                String key = currQueue.getKey();
                int tunnelNum = 0;
                List<TrailInfo> tmpLst = new ArrayList<>();
                for (TrailInfo trailInfo : trailInfos) {
                    if (resId.equals(trailInfo.getIgpLinkResId()) && value == trailInfo.getServiceClass()) {
                        tunnelNum++;
                        tmpLst.add(trailInfo);
                    }
                }
                // For example, two matching rows store "2" under key_Num and a two-element JSON
                // array under key_Info. With no match, these are "0" and the JSON of an empty
                // list.
                entry.getValue().put(key + "_Num", String.valueOf(tunnelNum));
                entry.getValue().put(key + "_Info", JsonUtil.toJson(tmpLst));
            }
        }
    }

    private List<TrailInfo> processResponse(TunnelServicesOverLinkOutput output) {
        // A null or empty reply at any level yields an empty list, so the batch adds nothing.
        if (null == output) {
            LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]output is null.");
            return Collections.emptyList();
        }
        TunnelServicesOverLinkOutputBody outputBody = output.getOutput();
        if (null == outputBody) {
            LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]outputBody is null.");
            return Collections.emptyList();
        }
        List<TunnelServicesOverLink> tunnelTrails = outputBody.getTunnelTrailsOverLink();
        if (CollectionUtils.isEmpty(tunnelTrails)) {
            LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]tunnelTrails is empty.");
            return Collections.emptyList();
        }

        // Only a capacity hint: one link entry can expand into many rows.
        List<TrailInfo> trailInfos = new ArrayList<>(tunnelTrails.size());
        processTrailInfos(tunnelTrails, trailInfos);
        return trailInfos;
    }

    private void processTrailInfos(List<TunnelServicesOverLink> tunnelTrails, List<TrailInfo> trailInfos) {
        for (TunnelServicesOverLink tunnelServices : tunnelTrails) {
            String igpLinkResId = tunnelServices.getL3topoLinkId();
            TunnelServiceOverLinkTunnelServices tunnelService = tunnelServices.getTunnelTrails();
            // Entries lacking a link id or a trail container are logged and skipped, and the loop
            // goes on with the rest.
            if (!StringUtils.isEmpty(igpLinkResId) && null != tunnelService) {
                List<TunnelServiceOverLinkTunnelService> tunnelTrailLst = tunnelService.getTunnelTrail();
                if (CollectionUtils.isEmpty(tunnelTrailLst)) {
                    LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]tunnelTrailLst is empty.");
                    continue;
                }
                processTrailList(trailInfos, igpLinkResId, tunnelTrailLst);
            } else {
                LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]igpLinkResId or tunnelService is empty.");
            }
        }
    }

    private void processTrailList(List<TrailInfo> trailInfos, String igpLinkResId,
                                  List<TunnelServiceOverLinkTunnelService> tunnelTrailLst) {
        for (TunnelServiceOverLinkTunnelService tunnelServiceOverLinkTunnelService : tunnelTrailLst) {
            String trailId = tunnelServiceOverLinkTunnelService.getId();
            TunnelInterfacesOverLink tunnelInterfaces = tunnelServiceOverLinkTunnelService.getTunnelInterfaces();
            // A trail needs both an id and an interface container, otherwise it is logged and
            // skipped.
            if (!StringUtils.isEmpty(trailId) && null != tunnelInterfaces) {
                List<TunnelInterfaceOverLink> tunnelInterfaceLst = tunnelInterfaces.getTunnelInterface();
                if (CollectionUtils.isEmpty(tunnelInterfaceLst)) {
                    LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]tunnelInterfaceLst is empty.");
                    continue;
                }
                processTunnelInterface(trailInfos, igpLinkResId, trailId, tunnelInterfaceLst);
            } else {
                LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]trailId or tunnelInterfaces is empty.");
            }
        }
    }

    private void processTunnelInterface(List<TrailInfo> trailInfos, String igpLinkResId, String trailId,
                                        List<TunnelInterfaceOverLink> tunnelInterfaceLst) {
        for (TunnelInterfaceOverLink tunnelInterface : tunnelInterfaceLst) {
            // processServiceClass returns null for 0, which isEmpty treats like an empty list, so
            // such interfaces are skipped.
            List<Integer> serviceClasses = processServiceClass(tunnelInterface.getServiceClass());
            if (CollectionUtils.isEmpty(serviceClasses)) {
                LOGGER.error("[IGPLinkQueueHandler][GetTunnelInfo]serviceClasses is empty.");
                continue;
            }
            // One row per set bit, each repeating the same link, trail and interface fields.
            for (Integer serviceClass : serviceClasses) {
                TrailInfo trailInfo = new TrailInfo();
                trailInfo.setIgpLinkResId(igpLinkResId);
                trailInfo.setCfsOid(trailId);
                trailInfo.setName(tunnelInterface.getTunnelName());
                trailInfo.setSrcDev(tunnelInterface.getSrcLsrID());
                trailInfo.setSnkDev(tunnelInterface.getSnkLsrID());
                trailInfo.setServiceClass(serviceClass);
                trailInfos.add(trailInfo);
            }
        }
    }

    /**
     * Splits the value into its set bits among the low eight. For example, 0x05 gives [1, 4], and
     * 0x100 gives an empty list, because higher bits are never tested.
     */
    private List<Integer> processServiceClass(int serviceClass) {
        if (0 == serviceClass){
            return null;
        }
        List<Integer> serviceClasses = new ArrayList<>(8);
        judge(serviceClass, serviceClasses, 0x01);
        judge(serviceClass, serviceClasses, 0x02);
        judge(serviceClass, serviceClasses, 0x04);
        judge(serviceClass, serviceClasses, 0x08);
        judge(serviceClass, serviceClasses, 0x10);
        judge(serviceClass, serviceClasses, 0x20);
        judge(serviceClass, serviceClasses, 0x40);
        judge(serviceClass, serviceClasses, 0x80);
        return serviceClasses;
    }

    private void judge(int serviceClass, List<Integer> serviceClasses, int parm) {
        // A bit is kept only when the mask bit is set in serviceClass.
        if ((serviceClass & parm) == parm) {
            serviceClasses.add(parm);
        }
    }

    /**
     * One flattened row per link, trail, interface and service-class bit. Lombok supplies
     * accessors, and its JSON form is what _Info stores.
     */
    @NoArgsConstructor
    @Data
    private static class TrailInfo {
        private String igpLinkResId;
        private String cfsOid;
        private String name;
        private String srcDev;
        private String snkDev;
        private int serviceClass;
    }
}
