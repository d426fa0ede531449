/*
 * Stand-in for the analysis inventory announcing NE area changes, as a run example of the ring service's NE area change
 * listener (KafkaConsumer on topic NCE_Anly_Inv): starts the service in this process (RingServiceMain, settings as
 * usual), sends each message given on the command line to NCE_Anly_Inv through the message-bus producer API, waits
 * until the LocationPipe and CityPipe syncs it re-queues have run (progress 100 of both reported to the collector after
 * the send; the listener hands a pipe on once it is two minutes old and the sync poll runs each minute, so this takes
 * three to four minutes), prints their progress reports and the LocationPipe/CityPipe messages that reached
 * NCE_Anly_Inv_Raw since the send, and stops the service.
 *
 * Arguments: one JSON message each, {"action", "resType":"NE", "owner":"ANLY", "values":[{"res_ins_id", "area1" |
 * "area2" | "area3", ...}]}. Setting "areachange.wait.seconds" (default 420) bounds the wait.
 */
package stubs.invsync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;

import stubs.example.ExampleRun;
import stubs.mq.Broker;

public final class NeAreaChangeExample {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String TOPIC = "NCE_Anly_Inv";

    private static final String RAW_TOPIC = "NCE_Anly_Inv_Raw";

    private static final List<String> PIPES = List.of("LocationPipe", "CityPipe");

    private NeAreaChangeExample() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: NeAreaChangeExample '<NE change message JSON>' ...");
            System.exit(2);
        }
        for (String arg : args) {
            MAPPER.readTree(arg);
        }
        ExampleRun.run(service -> {
            long sent = System.currentTimeMillis();
            @SuppressWarnings("unchecked")
            IProducer<String, String> producer = ProducerFactory.getInstance().getProducer(Map.of());
            for (String arg : args) {
                IProducerRecord<String, String> record = ProducerFactory.getInstance().createProducerRecord(TOPIC, arg);
                producer.send(record, new IProducerCallback<String, String>(record) {
                    @Override
                    public void onCompletion(IRecordMetadata meta, Exception error, IProducerRecord<String, String> rec) {
                        System.out.println(error == null ? "sent to " + meta.topic() + " offset " + meta.offset() + ": "
                            + rec.value() : "not sent: " + error.getMessage());
                    }
                });
            }
            producer.close();
            List<Map<String, Object>> done = new ArrayList<>();
            boolean ran = ExampleRun.waitFor("areachange.wait.seconds", 420, () -> {
                done.clear();
                for (Map<String, Object> report : InvSyncRestHandlers.progress(null)) {
                    if (PIPES.contains(report.get("resType")) && Integer.valueOf(100).equals(report.get("progress"))
                        && ((Number) report.get("time")).longValue() >= sent) {
                        done.add(report);
                    }
                }
                return done.stream().map(report -> report.get("resType")).distinct().count() == PIPES.size();
            });
            System.out.println(ran ? "syncs run: " + done : "LocationPipe and CityPipe syncs not run in time: " + done);
            for (Broker.Record record : Broker.get().records(RAW_TOPIC)) {
                if (record.timestamp() < sent) {
                    continue;
                }
                JsonNode message = MAPPER.readTree(String.valueOf(record.value()));
                String className = message.path("className").asText();
                if (className.endsWith(".LocationPipe") || className.endsWith(".CityPipe")) {
                    System.out.println(RAW_TOPIC + " offset " + record.offset() + ": " + record.value());
                }
            }
            return ran;
        });
    }
}
