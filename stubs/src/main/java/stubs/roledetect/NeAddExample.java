/*
 * Stand-in for the device manager adding an NE, as a run example of real-time role detection (the ring service's
 * MQ consumer RealTimeDetectConsumer): starts the service in this process (RingServiceMain, settings as usual),
 * writes each NE given on the command line as a "Node" row of owner "DM" through the inventory collector stand-in
 * (which announces it on the subscription topic), then asks the service over HTTP
 * (RoleDetectOperateService/queryNeRole) until each NE has a role, prints the answer and stops the service.
 *
 * Arguments: one JSON object per NE, the Node row (res_ins_id, name, managementIp, deviceType, detailDeviceSubType,
 * detailProductVersion, detailPlatformVersion, rssUuid). Setting "neadd.wait.seconds" (default 300) bounds the wait.
 */
package stubs.roledetect;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.example.ExampleRun;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class NeAddExample {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private NeAddExample() {
    }

    public static void main(String[] args) throws Exception {
        ExampleRun.run(service -> {
            List<String> ids = new ArrayList<>();
            List<JsonNode> rows = new ArrayList<>();
            for (String arg : args) {
                JsonNode row = MAPPER.readTree(arg);
                ids.add(row.path("res_ins_id").asText());
                rows.add(row);
            }
            String body = MAPPER.writeValueAsString(Map.of("action", "add", "owner", "DM", "resType", "Node",
                "dataType", "inv", "datas", rows));
            RestReply written = RestRouter.get().dispatch("POST", "/rest/trafficinvcollectorservice/v1/inv/data",
                Map.of(), body, Map.of());
            System.out.println("NE add written by the device manager: " + written.status + " " + written.body);
            String query = MAPPER.writeValueAsString(Map.of("data", ids));
            HttpClient client = HttpClient.newHttpClient();
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + service.getPort()
                + "/rest/ringservice/v1/RoleDetectOperateService/queryNeRole"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(query)).build();
            String[] answer = new String[1];
            boolean done = ExampleRun.waitFor("neadd.wait.seconds", 300, () -> {
                answer[0] = client.send(request, HttpResponse.BodyHandlers.ofString()).body();
                List<JsonNode> roles = MAPPER.readTree(answer[0]).path("data").findValues("role");
                return roles.size() == ids.size() && roles.stream().noneMatch(JsonNode::isNull);
            });
            System.out.println(done ? "queryNeRole " + query + " -> " + answer[0] : "no role for " + ids + " in time");
            return done;
        });
    }
}
