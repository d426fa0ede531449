package com.huawei.nce.analyzer.ptn.srtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.srtp.SrtpHostExample;

/**
 * The plug-in run by the host example over its example folder; every record reaches the topic, enriched from the
 * highest HDFS partitions where the inventories know it.
 */
class SrtpPluginTest {
    @Test
    void savesEveryRecordWithMinBandwidthAndUtilisation() throws Exception {
        System.setProperty("hdfs.root", Paths.get("stubs/src/main/resources/srtp-example/hdfs").toAbsolutePath()
            .toString());
        List<String> messages = SrtpHostExample.run(Paths.get("stubs/src/main/resources/srtp-example"));
        Map<String, Map<String, Object>> byId = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        for (String message : messages) {
            Map<String, Object> row = mapper.readValue(message, Map.class);
            byId.put((String) row.get("res_ins_id"), row);
        }
        assertEquals(3, byId.size());
        // sr-tp: tunnel -> link -> path -> hops -> interfaces of 1000 and 400; max(120, 80) / 400 * 100
        assertEquals(400, ((Number) byId.get("tt-1").get("minBandWidth")).intValue());
        assertEquals(30.0, byId.get("tt-1").get("r5008_i10050"));
        // hops of 1000 and 600.5 (its whole part) from partition 2 (partition 1 is stale); max(50, 150) / 600 * 100
        assertEquals(600, ((Number) byId.get("tt-2").get("minBandWidth")).intValue());
        assertEquals(25.0, byId.get("tt-2").get("r5008_i10050"));
        // unknown hop: sent unchanged
        assertFalse(byId.get("tt-3").containsKey("minBandWidth"));
        assertFalse(byId.get("tt-3").containsKey("r5008_i10050"));
    }
}
