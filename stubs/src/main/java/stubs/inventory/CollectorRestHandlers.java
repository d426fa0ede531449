/*
 * Stand-in for the traffic inventory collector service (trafficinvcollectorservice): inventory writes applied to the
 * in-memory store, and the change subscription, answered with the topic name of setting "inventory.subscribe.topic".
 *
 * POST /rest/trafficinvcollectorservice/v1/inv/data: {action: add|update|modify|delete, owner, resType,
 * dataType: inv|relation, datas: [..]}. Rows are matched by res_ins_id, uuid or resId; relations by SRC_UUID and
 * DST_UUID (and SERVICETYPE / RELATION when given), their source type being resType. Relations are written into the
 * collector database too (table RELATION of "trafficinvcollectordb", opened by the service's MapperManagerImp), where
 * the service's mappers read them back; a batch the database refuses is written nowhere. Row writes of owner "DM" (the
 * device manager) are announced on the subscription topic as {owner, resType, action, values: datas}.
 */
package stubs.inventory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.mybatis.session.MapperManagerImp;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;

import stubs.Settings;
import stubs.rest.RestCall;
import stubs.rest.RestHandlerSet;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class CollectorRestHandlers implements RestHandlerSet {
    private static final String BASE = "/rest/trafficinvcollectorservice/v1/inv";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String[] RELATION_KEYS = {"SRC_UUID", "DST_UUID", "SERVICETYPE", "RELATION"};

    private static final String[] RELATION_COLUMNS = {"SRC_UUID", "DST_UUID", "DST_RESTYPE", "RELATION", "SERVICETYPE",
        "SRCRESID", "DSTRESID"};

    @Override
    public void register(RestRouter router) {
        router.add("POST", BASE + "/data", CollectorRestHandlers::invData);
        router.add("POST", BASE + "/action/subscribe", call -> RestReply.ok(Settings.get("inventory.subscribe.topic",
            "NCE_Anly_Inv")));
    }

    @SuppressWarnings("unchecked")
    private static RestReply invData(RestCall call) throws Exception {
        Map<String, Object> body = MAPPER.readValue(call.body, new TypeReference<Map<String, Object>>() { });
        String action = String.valueOf(body.get("action")).toLowerCase(java.util.Locale.ROOT);
        String resType = InvQueries.storeType((String) body.get("resType"));
        if (resType == null || resType.isEmpty()) {
            return new RestReply(400, "{\"error\":\"resType is missing\"}");
        }
        boolean relation = "relation".equalsIgnoreCase(String.valueOf(body.get("dataType")));
        List<Map<String, Object>> datas = body.get("datas") instanceof List
            ? (List<Map<String, Object>>) body.get("datas") : new ArrayList<>();
        if (relation) {
            if (datas.stream().anyMatch(data -> relationMatch(data).isEmpty())) {
                return new RestReply(400, "{\"error\":\"relation without SRC_UUID / DST_UUID\"}");
            }
            writeRelations(action, resType, datas);
        }
        InventoryStore store = InventoryStore.get();
        int done = 0;
        for (Map<String, Object> data : datas) {
            if (relation) {
                store.deleteRelations(resType, relationMatch(data));
                if (!"delete".equals(action)) {
                    store.addRelation(resType, data);
                }
            } else {
                String key = existingKey(store, resType, data);
                switch (action) {
                    case "add":
                    case "update":
                    case "modify":
                        if (key != null && !key.equals(InventoryStore.keyOf(data))) {
                            Map<String, Object> merged = new LinkedHashMap<>(store.rows(resType).get(key));
                            merged.putAll(data);
                            if (!key.equals(InventoryStore.keyOf(merged))) {
                                // the row's key itself changes: it is replaced
                                store.delete(resType, List.of(key));
                            }
                            store.upsert(resType, merged);
                        } else {
                            store.upsert(resType, data);
                        }
                        break;
                    case "delete":
                        if (key != null) {
                            store.delete(resType, List.of(key));
                        }
                        break;
                    default:
                        return new RestReply(400, "{\"error\":\"unknown action " + action + "\"}");
                }
            }
            done++;
        }
        if ("DM".equals(body.get("owner")) && !relation && !datas.isEmpty()) {
            // changes of the device manager are announced to the subscribers, as the collector does
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("owner", "DM");
            change.put("resType", body.get("resType"));
            change.put("action", action);
            change.put("values", datas);
            stubs.mq.Broker.get().send(Settings.get("inventory.subscribe.topic", "NCE_Anly_Inv"), null,
                MAPPER.writeValueAsString(change));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("retCode", 0);
        answer.put("count", done);
        return RestReply.ok(answer);
    }

    /** The relation writes of one request in the collector database, all or none. */
    private static void writeRelations(String action, String resType, List<Map<String, Object>> datas)
        throws SQLException {
        DataSource db = SpringContextUtils.getContext().getBean(MapperManagerImp.class)
            .getConfiguration("trafficinvcollectordb").getEnvironment().getDataSource();
        try (Connection connection = db.getConnection()) {
            connection.setAutoCommit(false);
            for (Map<String, Object> data : datas) {
                StringBuilder delete = new StringBuilder("DELETE FROM RELATION WHERE SRC_RESTYPE = ?");
                List<Object> values = new ArrayList<>(List.of(resType));
                relationMatch(data).forEach((column, value) -> {
                    delete.append(" AND ").append(column).append(" = ?");
                    values.add(value);
                });
                update(connection, delete.toString(), values);
                if (!"delete".equals(action)) {
                    List<Object> row = new ArrayList<>(List.of(resType));
                    for (String column : RELATION_COLUMNS) {
                        row.add(InventoryStore.value(data, column));
                    }
                    update(connection, "INSERT INTO RELATION (SRC_RESTYPE, " + String.join(", ", RELATION_COLUMNS)
                        + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", row);
                }
            }
            connection.commit();
        }
    }

    private static void update(Connection connection, String sql, List<Object> values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            statement.executeUpdate();
        }
    }

    private static Map<String, Object> relationMatch(Map<String, Object> data) {
        Map<String, Object> match = new LinkedHashMap<>();
        for (String key : RELATION_KEYS) {
            Object value = InventoryStore.value(data, key);
            if (value != null) {
                match.put(key, value);
            }
        }
        if (!match.containsKey("SRC_UUID") && !match.containsKey("DST_UUID")) {
            match.clear();
        }
        return match;
    }

    /** The key of the stored row that has the written row's res_ins_id, uuid or resId, or null. */
    private static String existingKey(InventoryStore store, String resType, Map<String, Object> data) {
        Map<String, Map<String, Object>> rows = store.rows(resType);
        String own = InventoryStore.keyOf(data);
        if (own != null && rows.containsKey(own)) {
            return own;
        }
        for (String name : new String[] {"res_ins_id", "uuid", "resId"}) {
            Object value = data.get(name);
            if (value == null) {
                continue;
            }
            for (Map.Entry<String, Map<String, Object>> row : rows.entrySet()) {
                if (String.valueOf(value).equals(String.valueOf(row.getValue().get(name)))) {
                    return row.getKey();
                }
            }
        }
        return null;
    }
}
