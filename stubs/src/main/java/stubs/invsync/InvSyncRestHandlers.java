/*
 * Stand-in for the outside services called by the inventory sync area (com.huawei.nce.inv): the resource id service
 * (PMS), the L3VPN PE link service, the L2 EVPN link service, and the progress report path of the traffic inventory
 * collector. Answers come from the in-memory inventory store:
 *
 * POST /rest/pmsservice/v1/getInstanceResIDByResType {resTypeID, pageNum (from 1), pageSize, startTime, endTime,
 * queryType All|Increase}: the "resId" of the rows of store type "PMS_<resTypeID>", in store order, paged; for
 * "Increase" only rows whose "changeTime" property (else their store change time; a seed row never changed since has
 * the start of this process) lies in [startTime, endTime].
 * Reply {retCode "0", retMessage "success", resIDList}; a body without resTypeID answers retCode "1".
 * POST /rest/vpncfsfulfillmentservice/v1/l3vpn-svcs/pelink [{"resId"}]: the rows of store type "PELinkSource" whose
 * "res_id" (else "resId") is asked for.
 * POST /rest/ipl2vpnservice/v1/l2evpn/service/vpn/misara/link [{"evpnResId"}]: the rows of store type
 * "EVPNLinkSource" whose "evpnResId" is asked for.
 * POST /rest/trafficinvcollectorservice/v1/inv/action/progress {taskId, progress, resType}: recorded (see progress()).
 */
package stubs.invsync;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.inventory.InventoryStore;
import stubs.rest.RestCall;
import stubs.rest.RestHandlerSet;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class InvSyncRestHandlers implements RestHandlerSet {
    /** Path of the progress reports of the inventory sync tasks. */
    private static final String PROGRESS_PATH = "/rest/trafficinvcollectorservice/v1/inv/action/progress";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final long PROCESS_START = ManagementFactory.getRuntimeMXBean().getStartTime();

    private static final List<Map<String, Object>> PROGRESS = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(RestRouter router) {
        router.add("POST", "/rest/pmsservice/v1/getInstanceResIDByResType", InvSyncRestHandlers::resIds);
        router.add("POST", "/rest/vpncfsfulfillmentservice/v1/l3vpn-svcs/pelink",
            call -> RestReply.ok(rowsById(call.body, "resId", "PELinkSource", "res_id", "resId")));
        router.add("POST", "/rest/ipl2vpnservice/v1/l2evpn/service/vpn/misara/link",
            call -> RestReply.ok(rowsById(call.body, "evpnResId", "EVPNLinkSource", "evpnResId")));
        router.add("POST", PROGRESS_PATH, InvSyncRestHandlers::recordProgress);
    }

    /**
     * The progress reports recorded so far, oldest first.
     *
     * @param taskId only the reports of this task; null for all
     * @return copies of the reports {taskId, progress, resType, time}
     */
    public static List<Map<String, Object>> progress(String taskId) {
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (PROGRESS) {
            for (Map<String, Object> report : PROGRESS) {
                if (taskId == null || Objects.equals(taskId, report.get("taskId"))) {
                    result.add(new LinkedHashMap<>(report));
                }
            }
        }
        return result;
    }

    private static RestReply recordProgress(RestCall call) throws Exception {
        Map<String, Object> body = MAPPER.readValue(call.body, new TypeReference<Map<String, Object>>() { });
        if (!(body.get("progress") instanceof Number)) {
            return new RestReply(400, "{\"error\":\"progress is missing\"}");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("taskId", body.get("taskId"));
        report.put("progress", ((Number) body.get("progress")).intValue());
        report.put("resType", body.get("resType"));
        report.put("time", System.currentTimeMillis());
        PROGRESS.add(report);
        return RestReply.ok(Collections.singletonMap("result", "ok"));
    }

    private static RestReply resIds(RestCall call) throws Exception {
        Map<String, Object> body = MAPPER.readValue(call.body, new TypeReference<Map<String, Object>>() { });
        Map<String, Object> reply = new LinkedHashMap<>();
        if (body.get("resTypeID") == null) {
            reply.put("retCode", "1");
            reply.put("retMessage", "resTypeID is missing");
            reply.put("resIDList", Collections.emptyList());
            return RestReply.ok(reply);
        }
        String storeType = "PMS_" + body.get("resTypeID");
        boolean increase = "Increase".equalsIgnoreCase(String.valueOf(body.get("queryType")));
        long start = number(body.get("startTime"), Long.MIN_VALUE);
        long end = number(body.get("endTime"), Long.MAX_VALUE);
        InventoryStore store = InventoryStore.get();
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : store.rows(storeType).entrySet()) {
            Map<String, Object> row = entry.getValue();
            if (increase) {
                long stored = store.changeTime(storeType, entry.getKey());
                long changed = number(InventoryStore.value(row, "changeTime"), stored > 0 ? stored : PROCESS_START);
                if (changed < start || changed > end) {
                    continue;
                }
            }
            Object resId = InventoryStore.value(row, "resId");
            ids.add(String.valueOf(resId == null ? entry.getKey() : resId));
        }
        int pageSize = (int) number(body.get("pageSize"), ids.size());
        int pageNum = (int) number(body.get("pageNum"), 1);
        List<String> page = new ArrayList<>();
        if (pageSize > 0 && pageNum > 0) {
            long from = (long) (pageNum - 1) * pageSize;
            for (long i = from; i < Math.min(ids.size(), from + pageSize); i++) {
                page.add(ids.get((int) i));
            }
        }
        reply.put("retCode", "0");
        reply.put("retMessage", "success");
        reply.put("resIDList", page);
        return RestReply.ok(reply);
    }

    private static List<Map<String, Object>> rowsById(String body, String askedKey, String storeType,
        String... rowKeys) throws Exception {
        List<Map<String, Object>> asked = MAPPER.readValue(body, new TypeReference<List<Map<String, Object>>>() { });
        Set<String> wanted = new HashSet<>();
        for (Map<String, Object> one : asked) {
            if (one.get(askedKey) != null) {
                wanted.add(String.valueOf(one.get(askedKey)));
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : InventoryStore.get().rows(storeType).values()) {
            for (String rowKey : rowKeys) {
                Object id = InventoryStore.value(row, rowKey);
                if (id != null) {
                    if (wanted.contains(String.valueOf(id))) {
                        result.add(row);
                    }
                    break;
                }
            }
        }
        return result;
    }

    private static long number(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
