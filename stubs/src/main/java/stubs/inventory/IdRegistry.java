/*
 * Stand-in for the platform's id services (id generator, exid to common uuid / long id service): ids are generated
 * in memory, and an external id (exid) keeps the same common uuid and long id for the life of the process.
 */
package stubs.inventory;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import stubs.Settings;

public final class IdRegistry {
    private static final IdRegistry INSTANCE = new IdRegistry();

    private final AtomicLong nextLongId = new AtomicLong(Long.parseLong(Settings.get("idgen.longid.start",
        "100000000000")));

    private final Map<String, String> uuidByExid = new LinkedHashMap<>();

    private final Map<String, Long> longIdByExid = new LinkedHashMap<>();

    private IdRegistry() {
    }

    public static IdRegistry get() {
        return INSTANCE;
    }

    /** A new common id. */
    public String newId() {
        return UUID.randomUUID().toString();
    }

    /** The exid of a native id: its UTF-8 bytes in Base64. */
    public static String base64Exid(String nativeId) {
        return nativeId == null ? null : Base64.getEncoder().encodeToString(nativeId.getBytes(StandardCharsets.UTF_8));
    }

    /** The long id of an exid, generated at the first request. */
    public synchronized long longId(String exid) {
        return longIdByExid.computeIfAbsent(exid, k -> nextLongId.getAndIncrement());
    }

    /** The common uuid registered for an exid, or null. */
    public synchronized String uuid(String exid) {
        return uuidByExid.get(exid);
    }

    /** Registers the common uuid of an exid (a new one when uuid is null; an exid keeps its first uuid). */
    public synchronized String register(String exid, String uuid) {
        return uuidByExid.computeIfAbsent(exid, k -> uuid == null || uuid.isEmpty() ? newId() : uuid);
    }
}
