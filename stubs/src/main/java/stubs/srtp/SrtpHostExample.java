/*
 * Stand-in for the data-analytics engine that hosts Spark batch sink plug-ins: a short host example for the 002
 * plug-in SrtpPlugin (PTN_SRTP). It starts a local Spark context, reads the input records from an example folder,
 * injects them as a JavaRDD<StructuredRecord> into the plug-in's @Port field, calls initializePlugin, save and close
 * as the engine would, and prints what reached the topic in the in-memory broker.
 *
 * Example folder (default stubs/src/main/resources/srtp-example):
 *   schema.json   - [{"name": field, "type": string|int|long|double|boolean}, ...]
 *   records.jsonl - one JSON object per line (field -> value); values are converted to the schema's types
 *   hdfs/         - the HDFS root (setting "hdfs.root", set to this folder unless given): the absolute dataset paths
 *                   /srv/bigdata/... of the plug-in, each with numeric partition folders holding CSV files
 */
package stubs.srtp;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.odaehelper.plugin.schema.SchemaField;
import com.huawei.cloudsop.odaehelper.plugin.schema.StructuredRecord;
import com.huawei.cloudsop.odaehelper.plugin.stage.IStageConfiguration;
import com.huawei.cloudsop.odaehelper.plugin.stage.annotation.Port;
import com.huawei.cloudsop.odaehelper.plugin.stage.definition.IDataInput;
import com.huawei.cloudsop.odaehelper.plugin.stage.sink.ISparkBatchSink;
import com.huawei.nce.analyzer.ptn.srtp.SrtpPlugin;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

import stubs.mq.Broker;

public final class SrtpHostExample {
    /** The topic the plug-in writes to. */
    public static final String TOPIC = "ODAEDATASET._DEFAULT.topic_data_res_5008_15._DEFAULT";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private SrtpHostExample() {
    }

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/src/main/resources/srtp-example");
        for (String message : run(folder)) {
            System.out.println(TOPIC + " <- " + message);
        }
    }

    /**
     * Runs the plug-in over the example folder.
     *
     * @return the messages the run added to the topic
     */
    public static List<String> run(Path folder) throws IOException, ReflectiveOperationException {
        if (System.getProperty("hdfs.root") == null) {
            System.setProperty("hdfs.root", folder.resolve("hdfs").toAbsolutePath().toString());
        }
        SchemaField[] schema = readSchema(folder.resolve("schema.json"));
        List<StructuredRecord> records = readRecords(folder.resolve("records.jsonl"), schema);
        int before = Broker.get().records(TOPIC).size();

        SparkConf conf = new SparkConf().setMaster("local[2]").setAppName("srtp-host-example")
            .set("spark.ui.enabled", "false").set("spark.driver.host", "127.0.0.1");
        try (JavaSparkContext context = new JavaSparkContext(conf)) {
            JavaRDD<StructuredRecord> rdd = context.parallelize(records, 2);
            ISparkBatchSink plugin = new SrtpPlugin();
            inject(plugin, "srtpInput", () -> rdd);
            plugin.initializePlugin(new IStageConfiguration() {
            });
            plugin.save();
            plugin.close();
        }

        List<String> messages = new ArrayList<>();
        List<Broker.Record> all = Broker.get().records(TOPIC);
        for (Broker.Record record : all.subList(before, all.size())) {
            messages.add(String.valueOf(record.value()));
        }
        return messages;
    }

    /** Sets the field marked @Port(name) as the engine does. */
    static void inject(Object plugin, String port, IDataInput<?> input) throws IllegalAccessException {
        for (Class<?> type = plugin.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Port annotation = field.getAnnotation(Port.class);
                if (annotation != null && annotation.name().equals(port)) {
                    field.setAccessible(true);
                    field.set(plugin, input);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no @Port(name = \"" + port + "\") in " + plugin.getClass());
    }

    static SchemaField[] readSchema(Path file) throws IOException {
        List<Map<String, String>> fields = MAPPER.readValue(file.toFile(),
            new TypeReference<List<Map<String, String>>>() { });
        SchemaField[] schema = new SchemaField[fields.size()];
        for (int i = 0; i < schema.length; i++) {
            schema[i] = new SchemaField(fields.get(i).get("name"), fields.get(i).get("type"));
        }
        return schema;
    }

    static List<StructuredRecord> readRecords(Path file, SchemaField[] schema) throws IOException {
        List<StructuredRecord> records = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> raw = MAPPER.readValue(line, new TypeReference<Map<String, Object>>() { });
            Map<String, Object> values = new HashMap<>();
            for (SchemaField field : schema) {
                Object value = raw.get(field.getName());
                if (value != null) {
                    values.put(field.getName(), convert(value, field.getType()));
                }
            }
            records.add(new StructuredRecord(schema, values));
        }
        return records;
    }

    private static Object convert(Object value, String type) {
        String text = value.toString();
        switch (type == null ? "string" : type) {
            case "int":
                return Integer.valueOf(text);
            case "long":
                return Long.valueOf(text);
            case "double":
                return Double.valueOf(text);
            case "boolean":
                return Boolean.valueOf(text);
            default:
                return text;
        }
    }
}
