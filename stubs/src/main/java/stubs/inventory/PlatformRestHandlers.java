/*
 * Stand-in for platform services the inventory code calls: the exid service (GET
 * /rest/utrafficinvidgenservice/v3/exids?exids=[..] answers [{exid, uuid}] of the registered exids) and the licence
 * server's domain query (GET /rest/misaRa/svc-sysconfig/v1/license/domain/query), which always refuses (403, no
 * domains), whatever the request or the settings.
 */
package stubs.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.rest.RestCall;
import stubs.rest.RestHandlerSet;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class PlatformRestHandlers implements RestHandlerSet {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public void register(RestRouter router) {
        router.add("GET", "/rest/utrafficinvidgenservice/v3/exids", PlatformRestHandlers::exids);
        router.add("GET", "/rest/misaRa/svc-sysconfig/v1/license/domain/query",
            call -> new RestReply(403, "{\"error\":\"no licence\"}"));
    }

    private static RestReply exids(RestCall call) throws Exception {
        String param = call.param("exids");
        if (param == null || param.trim().isEmpty()) {
            return new RestReply(400, "{\"error\":\"exids is missing\"}");
        }
        List<String> exids = MAPPER.readValue(param, new TypeReference<List<String>>() { });
        List<Map<String, String>> answer = new ArrayList<>();
        for (String exid : exids) {
            String uuid = IdRegistry.get().uuid(exid);
            if (uuid != null) {
                Map<String, String> one = new LinkedHashMap<>();
                one.put("exid", exid);
                one.put("uuid", uuid);
                answer.add(one);
            }
        }
        return RestReply.ok(answer);
    }
}
