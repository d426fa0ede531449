/*
 * Stand-in handlers for the outside services that role detection calls over REST: the AI inference service
 * (AiInferenceStandIn), the DC configuration backup service (DcConfigBackupStandIn), the real-time collector's task
 * creation and the two device-role change notifications of the issue and diagnosis services. Collect tasks and
 * notifications are recorded (see recorded()) and logged.
 */
package stubs.roledetect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.inventory.InventoryStore;
import stubs.rest.RestCall;
import stubs.rest.RestHandlerSet;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class RoleDetectRestHandlers implements RestHandlerSet {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectRestHandlers.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String DC_BASE = "/rest/v1/resource-activation-and-configuration/ne-cfg-backup";

    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

    /** The notifications and collect tasks received so far, each as "METHOD path body". */
    public static List<String> recorded() {
        return new ArrayList<>(RECORDED);
    }

    @Override
    public void register(RestRouter router) {
        AiInferenceStandIn ai = new AiInferenceStandIn();
        router.add("POST", "/rest/softcomai/ai-service-async/1/roledetect/predict", ai::predict);
        router.add("GET", "/rest/softcomai/inference/v1/services/jobs/([^/]+)", ai::status);
        DcConfigBackupStandIn dc = new DcConfigBackupStandIn();
        router.add("POST", DC_BASE + "/file-location", dc::fileLocation);
        router.add("GET", DC_BASE + "/file-prepare-progress", dc::progress);
        router.add("POST", DC_BASE + "/get-file-complete", dc::complete);
        router.add("POST", "/rest/anlydiagnoseservice/v1/collect/real-time/create",
            RoleDetectRestHandlers::createCollectTasks);
        router.add("POST", "/rest/anlyissueservice/v1/device-role/notification", RoleDetectRestHandlers::record);
        router.add("POST", "/rest/anlydiagnoseservice/v1/inner/nerole/notification", RoleDetectRestHandlers::record);
    }

    private static RestReply record(RestCall call) {
        RECORDED.add(call.method + " " + call.path + " " + call.body);
        LOGGER.info("notification received: {} {}", call.path, call.body);
        return RestReply.ok("{}");
    }

    /**
     * POST real-time/create {"realTimeCollectTasks":[{"deviceId","dataType"}]}: records the tasks and answers one
     * task per entry, "created" for a device with a Node row, else "failed".
     */
    private static RestReply createCollectTasks(RestCall call) throws IOException {
        JsonNode body = call.body == null ? null : MAPPER.readTree(call.body);
        if (body == null || !body.path("realTimeCollectTasks").isArray()) {
            return new RestReply(400, "{\"error\":\"realTimeCollectTasks missing\"}");
        }
        RECORDED.add(call.method + " " + call.path + " " + call.body);
        Map<String, Map<String, Object>> nodes = InventoryStore.get().rows("Node");
        List<Map<String, String>> tasks = new ArrayList<>();
        for (JsonNode task : body.path("realTimeCollectTasks")) {
            Map<String, String> created = new LinkedHashMap<>();
            String deviceId = task.path("deviceId").asText();
            created.put("taskId", UUID.randomUUID().toString());
            created.put("deviceId", deviceId);
            created.put("dataType", task.path("dataType").asText());
            created.put("status", nodes.containsKey(deviceId) ? "created" : "failed");
            tasks.add(created);
        }
        LOGGER.info("real-time collect tasks: {}", tasks);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tasks", tasks);
        return RestReply.ok(reply);
    }
}
