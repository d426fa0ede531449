/*
 * Stand-in for the DC server's NE configuration backup service (ne-cfg-backup file-location, file-prepare-progress,
 * get-file-complete). A file-location request prepares, in the background, one zip per request in the file server's
 * folder (the HFS stand-in's setting "hfs.server.root", default run/hfs, from which HFSUtil.syncFromServer copies) at
 * the relative path it answers; the zip holds for each asked
 * UUID that is the rssUuid of a Node row an entry "<rssUuid>/<yyyyMMdd>/<file>" with a configuration text made from
 * that row, in the form the row's property "cfgFileType" names, as devices save it: absent or "cfg" a plain
 * "vrpcfg.cfg"; "zip" a package "<rssUuid>.zip" holding a folder entry "cfg/" and "cfg/vrpcfg.cfg"; "dat" a package
 * "<rssUuid>.dat" (zip format) holding "vrpcfg.cfg". Progress: "preparing", then "complete" (or "failed" when no asked UUID has a Node row or writing fails).
 * get-file-complete ends the request and removes its zip from the folder.
 */
package stubs.roledetect;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.Settings;
import stubs.inventory.InventoryStore;
import stubs.rest.RestCall;
import stubs.rest.RestReply;

public final class DcConfigBackupStandIn {
    private static final Logger LOGGER = LoggerFactory.getLogger(DcConfigBackupStandIn.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> states = new ConcurrentHashMap<>();

    private final Map<String, String> paths = new ConcurrentHashMap<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "dc-backup-standin");
        thread.setDaemon(true);
        return thread;
    });

    static Path folder() {
        return Settings.path("hfs.server.root", "run/hfs");
    }

    /** POST file-location {"UUIDs":[..],"filenumber":"1"}: answers {"requestId","path"}, prepares in background. */
    RestReply fileLocation(RestCall call) throws IOException {
        JsonNode body = call.body == null ? null : MAPPER.readTree(call.body);
        if (body == null || !body.path("UUIDs").isArray() || body.path("UUIDs").isEmpty()) {
            return new RestReply(400, "{\"error\":\"UUIDs missing\"}");
        }
        Set<String> uuids = new LinkedHashSet<>();
        body.path("UUIDs").forEach(uuid -> uuids.add(uuid.asText()));
        String requestId = UUID.randomUUID().toString();
        String path = "dc/cfgbackup/" + requestId + ".zip";
        states.put(requestId, "preparing");
        paths.put(requestId, path);
        worker.submit(() -> prepare(requestId, path, uuids));
        Map<String, String> reply = new HashMap<>();
        reply.put("requestId", requestId);
        reply.put("path", path);
        return RestReply.ok(reply);
    }

    /** GET file-prepare-progress?requestId=: {"state": preparing|complete|failed}; unknown request 404. */
    RestReply progress(RestCall call) {
        String state = call.param("requestId") == null ? null : states.get(call.param("requestId"));
        if (state == null) {
            return RestReply.notFound(call.path);
        }
        Map<String, String> reply = new HashMap<>();
        reply.put("state", state);
        return RestReply.ok(reply);
    }

    /** POST get-file-complete {"requestId"}: ends the request; unknown request 404. */
    RestReply complete(RestCall call) throws IOException {
        JsonNode body = call.body == null ? null : MAPPER.readTree(call.body);
        String requestId = body == null ? null : body.path("requestId").asText(null);
        String path = requestId == null ? null : paths.remove(requestId);
        if (path == null) {
            return RestReply.notFound(call.path);
        }
        states.remove(requestId);
        Files.deleteIfExists(folder().resolve(path));
        return RestReply.ok("{}");
    }

    private void prepare(String requestId, String path, Set<String> uuids) {
        Map<String, Map<String, Object>> byUuid = new HashMap<>();
        InventoryStore.get().rows("Node").values().forEach(row -> {
            Object uuid = row.get("rssUuid");
            if (uuid != null && uuids.contains(String.valueOf(uuid))) {
                byUuid.putIfAbsent(String.valueOf(uuid), row);
            }
        });
        if (byUuid.isEmpty()) {
            LOGGER.info("config backup {}: none of {} UUIDs is a known NE", requestId, uuids.size());
            states.put(requestId, "failed");
            return;
        }
        String date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        Path zip = folder().resolve(path);
        try {
            Files.createDirectories(zip.getParent());
            try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(out)) {
                for (Map.Entry<String, Map<String, Object>> entry : byUuid.entrySet()) {
                    byte[] text = configText(entry.getValue()).getBytes(StandardCharsets.UTF_8);
                    String type = String.valueOf(entry.getValue().getOrDefault("cfgFileType", "cfg"));
                    String folder = entry.getKey() + "/" + date + "/";
                    if ("zip".equals(type)) {
                        zos.putNextEntry(new ZipEntry(folder + entry.getKey() + ".zip"));
                        zos.write(zipOf(text, "cfg/", "cfg/vrpcfg.cfg"));
                    } else if ("dat".equals(type)) {
                        zos.putNextEntry(new ZipEntry(folder + entry.getKey() + ".dat"));
                        zos.write(zipOf(text, null, "vrpcfg.cfg"));
                    } else {
                        zos.putNextEntry(new ZipEntry(folder + "vrpcfg.cfg"));
                        zos.write(text);
                    }
                    zos.closeEntry();
                }
            }
            states.put(requestId, "complete");
            LOGGER.info("config backup {}: {} NE configurations in {}", requestId, byUuid.size(), zip);
        } catch (IOException e) {
            LOGGER.warn("config backup {} failed", requestId, e);
            states.put(requestId, "failed");
        }
    }

    /** A zip holding the text as the named entry, after a folder entry when one is named. */
    private static byte[] zipOf(byte[] text, String folderEntry, String fileEntry) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            if (folderEntry != null) {
                zos.putNextEntry(new ZipEntry(folderEntry));
                zos.closeEntry();
            }
            zos.putNextEntry(new ZipEntry(fileEntry));
            zos.write(text);
            zos.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A configuration text of one NE: its name and the inventory properties as comment lines. */
    static String configText(Map<String, Object> row) {
        StringBuilder text = new StringBuilder("#\nsysname ").append(row.get("name")).append("\n#\n");
        row.forEach((key, value) -> text.append("# ").append(key).append(' ').append(value).append('\n'));
        return text.append("return\n").toString();
    }
}
