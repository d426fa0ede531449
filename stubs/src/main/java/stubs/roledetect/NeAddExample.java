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
import com.huawei.cloudsop.ringservice.RingServiceMain;

import stubs.Settings;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class NeAddExample {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private NeAddExample() {
    }

    public static void main(String[] args) throws Exception {
        RingServiceMain service = RingServiceMain.start();
        int status = 1;
        try {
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
            long end = System.currentTimeMillis() + Settings.getInt("neadd.wait.seconds", 300) * 1000L;
            while (System.currentTimeMillis() < end) {
                HttpResponse<String> answer = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                    + service.getPort() + "/rest/ringservice/v1/RoleDetectOperateService/queryNeRole"))
                    .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(query))
                    .build(), HttpResponse.BodyHandlers.ofString());
                JsonNode data = MAPPER.readTree(answer.body()).path("data");
                if (data.size() == ids.size()) {
                    System.out.println("queryNeRole " + query + " -> " + answer.body());
                    status = 0;
                    break;
                }
                Thread.sleep(1000);
            }
            if (status != 0) {
                System.out.println("no role for " + ids + " in time");
            }
        } finally {
            service.stop();
        }
        System.exit(status);
    }
}
