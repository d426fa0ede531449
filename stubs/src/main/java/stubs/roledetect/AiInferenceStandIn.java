/*
 * Stand-in for the AI inference service's asynchronous role-detection job (softcomai ai-service-async predict and
 * inference job status). A job computes a level for each device asked for from its inventory row of type "Node" and
 * writes the result file into the ODAE file dataset "json_data_res_role_result" (through the dataset stand-in
 * stubs.odae.FileDatasets, partition "default"), named "<millis>_roledetect.json":
 * {"roleOrder":["1",..],"result":{"<deviceId>":"<level>"}}. Devices without a Node row get no level.
 *
 * Level rule: setting "ai.roledetect.levels" maps device sub-types to levels ("typeA=1,typeB=3"); any other device
 * takes the place of its detailDeviceSubType among the sorted distinct sub-types of all Node rows, plus 1, capped at
 * setting "ai.roledetect.levelCount" (default 3).
 */
package stubs.roledetect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.Settings;
import stubs.inventory.InventoryStore;
import stubs.odae.FileDatasets;
import stubs.rest.RestCall;
import stubs.rest.RestReply;

public final class AiInferenceStandIn {
    static final String RESULT_DATASET = "json_data_res_role_result";

    private static final Logger LOGGER = LoggerFactory.getLogger(AiInferenceStandIn.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> jobStatus = new ConcurrentHashMap<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ai-inference-standin");
        thread.setDaemon(true);
        return thread;
    });

    /** POST predict {"deviceList":[ids]}: starts a job, answers {"job_id": id}. */
    RestReply predict(RestCall call) throws IOException {
        JsonNode body = call.body == null ? null : MAPPER.readTree(call.body);
        if (body == null || !body.path("deviceList").isArray()) {
            return new RestReply(400, "{\"error\":\"deviceList missing\"}");
        }
        List<String> devices = new ArrayList<>();
        body.path("deviceList").forEach(id -> devices.add(id.asText()));
        String jobId = UUID.randomUUID().toString();
        jobStatus.put(jobId, "job_waiting");
        worker.submit(() -> runJob(jobId, devices));
        Map<String, String> reply = new HashMap<>();
        reply.put("job_id", jobId);
        return RestReply.ok(reply);
    }

    /** GET job status: {"status": job_waiting|job_running|job_succeed|job_failed}; unknown job 404. */
    RestReply status(RestCall call) {
        String status = jobStatus.get(call.group(1));
        if (status == null) {
            return RestReply.notFound(call.path);
        }
        Map<String, String> reply = new HashMap<>();
        reply.put("status", status);
        return RestReply.ok(reply);
    }

    private void runJob(String jobId, List<String> devices) {
        jobStatus.put(jobId, "job_running");
        try {
            Map<String, Object> content = new LinkedHashMap<>();
            Map<String, String> result = computeLevels(devices);
            List<String> roleOrder = new ArrayList<>();
            for (int level = 1; level <= Settings.getInt("ai.roledetect.levelCount", 3); level++) {
                roleOrder.add(String.valueOf(level));
            }
            content.put("roleOrder", roleOrder);
            content.put("result", result);
            byte[] bytes = MAPPER.writeValueAsString(content).getBytes(StandardCharsets.UTF_8);
            String fileName = System.currentTimeMillis() + "_roledetect.json";
            int status = FileDatasets.open(RESULT_DATASET).sendEvent(
                new FileEvent(new ByteArrayInputStream(bytes), fileName, "default", bytes.length), false, true);
            if (status != 0) {
                throw new IOException("result file " + fileName + " not stored, status " + status);
            }
            LOGGER.info("AI role-detect job {}: {} of {} devices given a level, result {}", jobId, result.size(),
                devices.size(), fileName);
            jobStatus.put(jobId, "job_succeed");
        } catch (IOException | ServerException | DatasetNotFoundException | RuntimeException e) {
            LOGGER.warn("AI role-detect job {} failed", jobId, e);
            jobStatus.put(jobId, "job_failed");
        }
    }

    /** The level of each asked device that has a Node row, by the rule in the header. */
    static Map<String, String> computeLevels(List<String> devices) {
        Map<String, Map<String, Object>> nodes = InventoryStore.get().rows("Node");
        Map<String, String> fixed = new HashMap<>();
        for (String pair : Settings.get("ai.roledetect.levels", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fixed.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        List<String> types = new ArrayList<>(new TreeSet<>(
            nodes.values().stream().map(row -> String.valueOf(row.get("detailDeviceSubType"))).toList()));
        int levelCount = Math.max(1, Settings.getInt("ai.roledetect.levelCount", 3));
        Map<String, String> result = new LinkedHashMap<>();
        for (String id : devices) {
            Map<String, Object> row = nodes.get(id);
            if (row == null) {
                continue;
            }
            String type = String.valueOf(row.get("detailDeviceSubType"));
            String level = fixed.get(type);
            if (level == null) {
                level = String.valueOf(Math.min(types.indexOf(type) + 1, levelCount));
            }
            result.put(id, level);
        }
        return result;
    }
}
