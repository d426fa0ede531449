/*
 * Drives the ring-resource export end to end. Before each test the service is started and the
 * committed-ring seed is loaded into the inventory stub. A test then creates an export task over
 * HTTP with a bspsession cookie and polls its progress until 100 %. The finished file is found by
 * name under target/test-run and opened with POI, or as a zip, to check sheet, row and entry
 * counts. A local client sends the requests so that the cookie can be added or left out.
 */
package com.huawei.cloudsop.ringservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;

import stubs.inventory.InventoryStore;

/**
 * Export of ring-related resources (xls, csv+zip) and its progress, over HTTP with the web session cookie the
 * export task is bound to, on the committed-ring seed.
 */
class ExportJobTest {
    private static final String BASE = "/rest/ringservice/v1/ExportRingRelatedResouce/";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * service() comes first because it starts the service if no earlier test has done so; the seed
     * is loaded after it.
     */
    @BeforeEach
    void seed() throws Exception {
        ServiceTestSupport.service();
        InventoryStore.get().loadSeeds("classpath:seed/ring-committed-example.json");
    }

    @Test
    void exportXlsAndCsvWithProgress() throws Exception {
        String xls = export("xls");
        assertTrue(xls.endsWith(".xls"), xls);
        try (Workbook book = WorkbookFactory.create(new File(find(xls).toString()))) {
            assertEquals(3, book.getNumberOfSheets());
            assertEquals(6, book.getSheetAt(0).getPhysicalNumberOfRows(), "header + 5 NEs on IPRAN rings");
            assertEquals("CSG-A1", book.getSheetAt(0).getRow(1).getCell(0).toString().trim());
            Sheet links = book.getSheetAt(2);
            assertEquals(6, links.getPhysicalNumberOfRows(), "header + 3 IP and 2 L2 links of IPRAN rings");
            Set<String> names = new HashSet<>();
            // Column 0 of every row, the header included, goes into the set, so containsAll only
            // checks that both L2 link names appear somewhere.
            links.forEach(row -> names.add(row.getCell(0).toString().trim()));
            assertTrue(names.containsAll(Set.of("CSG-A1-CSG-A2-L2", "CSG-A4-CSG-A5-L2")), names.toString());
        }
        String zip = export("csv");
        assertTrue(zip.endsWith(".zip"), zip);
        try (ZipFile file = new ZipFile(find(zip).toFile())) {
            assertEquals(3, file.size());
        }
    }

    @Test
    void linkAlsoOnAPtnRingDoesNotStopTheExport() throws Exception {
        // Links L2 link ...313 to ring ...0003, the PTN ring of the seed, by an aggregation
        // relation. The same link then belongs to an IPRAN ring and a PTN ring, and the export
        // must still finish.
        InventoryStore.get().addRelation("L2Link", Map.of("SRC_UUID", "1000000000000313", "DST_UUID",
            "2000000000000003", "DST_RESTYPE", "Ring", "SERVICETYPE", "ringID", "RELATION", "aggregation"));
        assertTrue(export("xls").endsWith(".xls"));
    }

    @Test
    void otherDomainAndMissingSessionAreRefused() throws Exception {
        // A domainType other than ipran is answered with a refusal text in the taskId field rather
        // than with an error status.
        JsonNode ptn = JSON.readTree(call("createExportTask?fileType=xls&domainType=ptn", "s1").body());
        assertEquals("Unknown domain type.", ptn.get("taskId").asText());
        assertEquals(500, call("queryTaskProgress?uuid=none", null).statusCode());
    }

    /** Runs one export and polls its progress to 100 %; answers the final message (the file name). */
    private static String export(String type) throws Exception {
        // The taskId returned here is the uuid that queryTaskProgress takes. Both calls carry
        // session s1 because the task is bound to that session.
        String task = JSON.readTree(call("createExportTask?fileType=" + type + "&domainType=ipran", "s1").body())
            .get("taskId").asText();
        // Percents from all polls are collected, and a single poll can return several messages.
        // The whole sequence must be exactly 10, 20, 50, 70, 90, 100, so a repeated or skipped
        // step fails the test.
        List<Integer> percents = new ArrayList<>();
        // Polls at most 100 times, 100 ms apart, which is roughly ten seconds plus request time.
        for (int i = 0; i < 100; i++) {
            for (JsonNode msg : JSON.readTree(call("queryTaskProgress?uuid=" + task, "s1").body())) {
                percents.add(msg.get("percent").asInt());
                if (msg.get("percent").asInt() == 100) {
                    assertEquals(List.of(10, 20, 50, 70, 90, 100), percents);
                    return msg.get("fileName").asText();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("export did not finish: " + percents);
    }

    private static HttpResponse<String> call(String pathAndQuery, String session) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
            + ServiceTestSupport.service().getPort() + BASE + pathAndQuery));
        if (session != null) {
            req.header("Cookie", "bspsession=" + session);
        }
        return CLIENT.send(req.GET().build(), HttpResponse.BodyHandlers.ofString());
    }

    private static Path find(String name) throws Exception {
        // Walks the whole test-run tree instead of one folder. The first file with exactly that
        // name is returned; if none matches, orElseThrow throws NoSuchElementException.
        try (Stream<Path> files = Files.walk(Paths.get("target/test-run"))) {
            return files.filter(p -> p.getFileName().toString().equals(name)).findFirst().orElseThrow();
        }
    }
}
