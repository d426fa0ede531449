/*
 * Stand-in for the outside services that only the resource-change plug-ins (003) call, answered in process:
 * - the model service of the system configuration (solutions, resource specs, properties of a spec), see
 *   InvModelService;
 * - the NE manager's NE info (real product version of NEs, from the store's NE rows);
 * - the EMS list of the IP FPM service (EMS ids from the setting "ems.ipfpmsrv.ids", comma separated);
 * - the licence server's resource NCEBSTrafficSupprPer100BS, which always refuses (403), whatever the request or
 *   the settings;
 * - the tunnel service's query of TE tunnel trails over links (from the store table named by the setting
 *   "tunnel.overlink.resType", default "TunnelOverLink": one row per tunnel interface on a link, with the properties
 *   linkId, trailId, tunnelName, srcLsrID, snkLsrID and serviceClass).
 */
package stubs.invplugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.Settings;
import stubs.inventory.InventoryStore;
import stubs.rest.RestCall;
import stubs.rest.RestHandlerSet;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public class InvPluginRestHandlers implements RestHandlerSet {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String MODEL = "/rest/misaRa/svc-sysconfig/v1/model";

    @Override
    public void register(RestRouter router) {
        router.add("GET", MODEL + "/solution", call -> RestReply.ok(InvModelService.get().solutions()));
        router.add("GET", MODEL + "/res_spec", InvPluginRestHandlers::resSpecs);
        router.add("GET", MODEL + "/inventory/res_spec/([^/]+)", InvPluginRestHandlers::properties);
        router.add("POST", "/rest/nemgr_vmf/inventory/neinfo", InvPluginRestHandlers::neInfo);
        router.add("GET", "(?i)/rest/misara/svc-sysconfig/v1/ems/ipfpmsrv", InvPluginRestHandlers::emsList);
        router.add("GET", "/rest/svc/sqm_ipran/v1/license/resources/NCEBSTrafficSupprPer100BS",
            call -> new RestReply(403, "{\"error\":\"no licence\"}"));
        router.add("POST", "/rest/vpnrfsfulfillmentservice/v1/tunnel/operations/"
            + "huawei-nce-tunnel-trail:query-tetunnel-trail-by-linkid", InvPluginRestHandlers::tunnelsOverLinks);
    }

    /** {"response": "<JSON text of the list>"}, the envelope of the model service. */
    private static RestReply envelope(Object list) throws Exception {
        return RestReply.ok(Map.of("response", MAPPER.writeValueAsString(list)));
    }

    private static RestReply resSpecs(RestCall call) throws Exception {
        List<String> solutionIds = new ArrayList<>();
        String param = call.param("solution_ids");
        if (param != null && !param.trim().isEmpty()) {
            for (JsonNode id : MAPPER.readTree(param)) {
                solutionIds.add(id.asText());
            }
        }
        return envelope(InvModelService.get().resSpecs(solutionIds));
    }

    private static RestReply properties(RestCall call) throws Exception {
        int id;
        try {
            id = Integer.parseInt(call.group(1));
        } catch (NumberFormatException e) {
            return new RestReply(400, "{\"error\":\"resource spec id is not a number: " + call.group(1) + "\"}");
        }
        return envelope(InvModelService.get().properties(id));
    }

    /**
     * {neids: [{neid: n}]} -> {neInfos: [{devID: n, realProductVersion}]} for every asked NE whose store row (NE type,
     * matched by the number after "NE=" in its dsrcResID, or by its neId) has a realProductVersion.
     */
    private static RestReply neInfo(RestCall call) throws Exception {
        JsonNode body = MAPPER.readTree(call.body == null ? "{}" : call.body);
        List<String> asked = new ArrayList<>();
        for (JsonNode ne : body.path("neids")) {
            asked.add(ne.path("neid").asText());
        }
        Map<String, Map<String, Object>> byNeId = new LinkedHashMap<>();
        for (Map<String, Object> row : InventoryStore.get().rows(Settings.get("equne.domain.resType", "NE")).values()) {
            String neId = neIdOf(row);
            if (neId != null) {
                byNeId.putIfAbsent(neId, row);
            }
        }
        List<Map<String, Object>> infos = new ArrayList<>();
        for (String neId : asked) {
            Map<String, Object> row = byNeId.get(neId);
            if (row != null && row.get("realProductVersion") != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("devID", Integer.valueOf(neId));
                info.put("realProductVersion", String.valueOf(row.get("realProductVersion")));
                infos.add(info);
            }
        }
        return RestReply.ok(Map.of("neInfos", infos));
    }

    private static String neIdOf(Map<String, Object> row) {
        Object dsrcResId = row.get("dsrcResID");
        if (dsrcResId != null) {
            for (String part : String.valueOf(dsrcResId).split(",")) {
                if (part.startsWith("NE=")) {
                    return part.substring("NE=".length()).trim();
                }
            }
        }
        Object neId = row.get("neId");
        return neId == null ? null : String.valueOf(neId);
    }

    private static RestReply emsList(RestCall call) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String emsId : Settings.get("ems.ipfpmsrv.ids", "").split(",")) {
            if (!emsId.trim().isEmpty()) {
                items.add(Map.of("emsID", emsId.trim()));
            }
        }
        return RestReply.ok(items);
    }

    /**
     * {input: {"link-id": [{"l3topo-link-id": id}]}} -> {output: {"tunnel-trails-over-link": [{"l3topo-link-id": id,
     * "tunnel-trails": {"tunnel-trail": [{id, "tunnel-interfaces": {"tunnel-interface": [...]}}]}}]}}, one entry per
     * asked link that has tunnels in the store.
     */
    private static RestReply tunnelsOverLinks(RestCall call) throws Exception {
        JsonNode body = MAPPER.readTree(call.body == null ? "{}" : call.body);
        JsonNode input = body.get("input");
        if (input == null) {
            return new RestReply(400, "{\"error\":\"body has no input\"}");
        }
        String type = Settings.get("tunnel.overlink.resType", "TunnelOverLink");
        List<Map<String, Object>> overLinks = new ArrayList<>();
        for (JsonNode link : input.path("link-id")) {
            String linkId = link.path("l3topo-link-id").asText();
            Map<String, List<Map<String, Object>>> interfacesByTrail = new LinkedHashMap<>();
            for (Map<String, Object> row : InventoryStore.get().query(type, Map.of("linkId", linkId)).values()) {
                Map<String, Object> tunnelInterface = new LinkedHashMap<>();
                tunnelInterface.put("tunnel-name", row.get("tunnelName"));
                tunnelInterface.put("srcLsrID", row.get("srcLsrID"));
                tunnelInterface.put("snkLsrID", row.get("snkLsrID"));
                tunnelInterface.put("serviceClass", toInt(row.get("serviceClass")));
                interfacesByTrail.computeIfAbsent(String.valueOf(row.get("trailId")), k -> new ArrayList<>())
                    .add(tunnelInterface);
            }
            if (interfacesByTrail.isEmpty()) {
                continue;
            }
            List<Map<String, Object>> trails = new ArrayList<>();
            interfacesByTrail.forEach((trailId, interfaces) -> {
                Map<String, Object> trail = new LinkedHashMap<>();
                trail.put("id", trailId);
                trail.put("tunnel-interfaces", Map.of("tunnel-interface", interfaces));
                trails.add(trail);
            });
            Map<String, Object> overLink = new LinkedHashMap<>();
            overLink.put("l3topo-link-id", linkId);
            overLink.put("tunnel-trails", Map.of("tunnel-trail", trails));
            overLinks.add(overLink);
        }
        return RestReply.ok(Map.of("output", Map.of("tunnel-trails-over-link", overLinks)));
    }

    private static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            String text = String.valueOf(value).trim();
            return text.startsWith("0x") ? Integer.parseInt(text.substring(2), 16) : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
