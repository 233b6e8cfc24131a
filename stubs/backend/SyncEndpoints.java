// Part of the backend stand-in (see BackendServer): the server's sync. The rows of each synced
// entity live in the state table named as the entity less "Sync", first letter lower case
// (SyncQueueNumberRecord in "queueNumberRecord"), whichever endpoint or device wrote them. At each
// sync call the server compares those tables with what it saw last and logs the changes found as
// one sync message (type 140: an insert, update or delete per row, e.g. an order with its items),
// which devices poll by cursor. An empty table added to "queueEmptyTable" (SyncQueueEmptyTable)
// goes out as a message of its own (type 161, message type 3, the table as its content):
// pos/v1/sync/getSyncPollInitData, querySyncEntityKeys, querySyncByEntityKeys, addSyncConfirmed.
// pos/v1/sync/sync answers the selects of a full download from the same tables.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncEndpoints implements Endpoints {
    /** The entities the server syncs. */
    static final String[] ENTITIES = {
            "SyncQueueNumberRecord", "SyncQueueNumberTypeSetting", "SyncQueueNumberSetting",
            "SyncQueueNumberTypeSettingRelateProduct", "SyncQueueTableRule", "SyncQueueTableRuleItem",
            "SyncSystemBroadcast", "SyncUser", "SyncUserOption", "SyncUserOptionExt",
            "SyncUserConfig", "SyncNotification", "SyncSelfServiceOrder", "SyncSelfServiceOrderItem",
            "SyncSelfServiceOrderItemAttribute", "SyncSelfServiceOrderPayInfo", "SyncRestaurantArea",
            "SyncRestaurantTable", "SyncProduct", "SyncCategory", "SyncCashier", "SyncGuider"
    };
    /** Keys asked for at most per querySyncByEntityKeys, and returned per querySyncEntityKeys page. */
    static final int MAX_KEYS = 50;
    static final int PAGE = 100;

    /** One logged change: a sync message. */
    static class Change {
        final long seq;
        final String datetime = BackendState.now();
        final int type;
        final JsonObject definition;

        Change(long seq, int type, JsonObject definition) {
            this.seq = seq;
            this.type = type;
            this.definition = definition;
        }

        String key() {
            return "sync-" + seq;
        }
    }

    private final List<Change> log = new ArrayList<>();
    /** Each entity's rows as last seen, by row key. */
    private final Map<String, Map<String, JsonObject>> seen = new LinkedHashMap<>();
    /** The items of the message being collected. */
    private JsonArray items = new JsonArray();
    /** The empty tables already announced. */
    private final Set<JsonObject> announced = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;
        collect(state);

        server.on("pos/v1/sync/getSyncPollInitData", call -> {
            collect(state);
            JsonObject data = new JsonObject();
            data.addProperty("maxSizeOfQuerySyncByEntityKeys", MAX_KEYS);
            data.addProperty("postBackKey", String.valueOf(log.size()));
            return BackendServer.ok(data);
        });

        server.on("pos/v1/sync/querySyncEntityKeys", call -> {
            collect(state);
            int from = cursor(call.string("postBackKey"));
            int to = Math.min(log.size(), from + PAGE);
            JsonArray keys = new JsonArray();
            for (Change change : log.subList(from, to)) {
                JsonObject key = new JsonObject();
                key.addProperty("key", change.key());
                key.addProperty("datetime", change.datetime);
                keys.add(key);
            }
            JsonObject data = new JsonObject();
            data.add("syncEntityKeys", keys);
            data.addProperty("needQueryNextPage", to < log.size() ? 1 : 0);
            data.addProperty("postBackKey", String.valueOf(to));
            return BackendServer.ok(data);
        });

        server.on("pos/v1/sync/querySyncByEntityKeys", call -> {
            JsonArray syncs = new JsonArray();
            JsonArray keys = call.body.getAsJsonArray("entityKeys");
            for (int i = 0; keys != null && i < keys.size(); i++) {
                for (Change change : log) {
                    if (change.key().equals(keys.get(i).getAsString())) {
                        JsonObject sync = new JsonObject();
                        sync.addProperty("id", change.seq);
                        sync.addProperty("uid", change.seq);
                        sync.addProperty("key", change.key());
                        sync.addProperty("syncTypeNumber", change.type);
                        sync.addProperty("json", change.definition.toString());
                        sync.addProperty("datetime", change.datetime);
                        sync.addProperty("fromUserId", state.userId);
                        sync.addProperty("toUserId", state.userId);
                        syncs.add(sync);
                    }
                }
            }
            return BackendServer.ok(syncs);
        });

        server.on("pos/v1/sync/addSyncConfirmed", call -> {
            JsonArray keys = call.body.getAsJsonArray("entityKeys");
            for (int i = 0; keys != null && i < keys.size(); i++) {
                JsonObject confirmed = new JsonObject();
                confirmed.addProperty("deviceNumber", call.string("deviceNumber"));
                confirmed.add("key", keys.get(i));
                state.table("syncConfirmed").add(confirmed);
            }
            return BackendServer.ok();
        });

        server.on("pos/v1/sync/sync", call -> {
            JsonObject definition = call.body.getAsJsonObject("syncDefinition");
            JsonArray results = new JsonArray();
            for (JsonElement element : definition.getAsJsonArray("syncDefinitionItems")) {
                JsonObject item = element.getAsJsonObject();
                List<JsonObject> rows = state.table(tableOf(item.get("entityName").getAsString()));
                int start = item.has("limitStart") ? item.get("limitStart").getAsInt() : 0;
                int size = item.has("limitSize") && item.get("limitSize").getAsInt() > 0 ? item.get("limitSize").getAsInt() : rows.size();
                JsonArray rowResults = new JsonArray();
                for (int i = start; i < Math.min(rows.size(), start + size); i++) {
                    rowResults.add(flat(rows.get(i)));
                }
                JsonObject select = new JsonObject();
                select.add("rowResults", rowResults);
                JsonObject result = new JsonObject();
                result.add("result", select);
                results.add(result);
            }
            JsonObject data = new JsonObject();
            data.add("syncDefinitionItemExecuteResults", results);
            return BackendServer.ok(data);
        });
    }

    static String tableOf(String entity) {
        String name = entity.startsWith("Sync") ? entity.substring(4) : entity;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private int cursor(String postBackKey) {
        try {
            return Math.max(0, Math.min(log.size(), Integer.parseInt(postBackKey)));
        } catch (RuntimeException e) {
            return log.size();
        }
    }

    /** Logs the changes made to the entity tables since the last look. */
    private void collect(BackendState state) {
        for (String entity : ENTITIES) {
            Map<String, JsonObject> before = seen.computeIfAbsent(entity, k -> new LinkedHashMap<>());
            Map<String, JsonObject> now = new LinkedHashMap<>();
            for (JsonObject row : state.table(tableOf(entity))) {
                JsonObject copy = flat(row);
                now.put(keyOf(copy), copy);
            }
            for (Map.Entry<String, JsonObject> e : now.entrySet()) {
                JsonObject old = before.get(e.getKey());
                if (old == null) {
                    add(entity, "insert", e.getValue(), null);
                } else if (!old.equals(e.getValue())) {
                    JsonObject changed = new JsonObject();
                    for (Map.Entry<String, JsonElement> field : e.getValue().entrySet()) {
                        if (!field.getValue().equals(old.get(field.getKey()))) {
                            changed.add(field.getKey(), field.getValue());
                        }
                    }
                    add(entity, "update", changed, old);
                }
            }
            for (Map.Entry<String, JsonObject> e : before.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    add(entity, "delete", null, e.getValue());
                }
            }
            seen.put(entity, now);
        }
        if (items.size() > 0) {
            long seq = log.size() + 1;
            JsonObject definition = new JsonObject();
            definition.addProperty("syncId", seq);
            definition.addProperty("format", "android_pos_58");
            definition.add("syncDefinitionItems", items);
            log.add(new Change(seq, 140, definition));
            items = new JsonArray();
        }
        for (JsonObject table : state.table(tableOf("SyncQueueEmptyTable"))) {
            if (announced.add(table)) {
                JsonObject message = new JsonObject();
                message.addProperty("type", 3);
                message.addProperty("content", table.toString());
                log.add(new Change(log.size() + 1, 161, message));
            }
        }
    }

    private void add(String entity, String action, JsonObject assigned, JsonObject old) {
        JsonObject item = new JsonObject();
        item.addProperty("entityName", entity);
        item.addProperty("actionName", action);
        if (assigned != null) {
            JsonArray assigns = new JsonArray();
            for (Map.Entry<String, JsonElement> field : assigned.entrySet()) {
                assigns.add(expression(field.getKey(), field.getValue()));
            }
            item.add("assignExpressions", assigns);
        }
        if (old != null) {
            JsonArray tests = new JsonArray();
            String key = keyField(old);
            for (Map.Entry<String, JsonElement> field : old.entrySet()) {
                if (key == null ? field.getValue().isJsonPrimitive() : field.getKey().equals(key)) {
                    JsonObject test = expression(field.getKey(), field.getValue());
                    test.addProperty("operator", "=");
                    tests.add(test);
                }
            }
            JsonObject condition = new JsonObject();
            condition.add("conditionExpressions", tests);
            item.add("condition", condition);
        }
        items.add(item);
    }

    private static JsonObject expression(String name, JsonElement value) {
        JsonObject field = new JsonObject();
        field.addProperty("name", name);
        JsonObject expression = new JsonObject();
        expression.add("field", field);
        if (value == null || value.isJsonNull()) {
            expression.add("parameter", JsonNull.INSTANCE);
            return expression;
        }
        JsonPrimitive p = value.getAsJsonPrimitive();
        expression.add("parameter", p);
        expression.addProperty("serializedParameter", p.getAsString());
        expression.addProperty("parameterType", p.isBoolean() ? "Boolean"
                : !p.isNumber() ? "String"
                : p.getAsString().matches("-?\\d+") ? "Long" : "BigDecimal");
        return expression;
    }

    /** The row's columns: nested values as JSON text. */
    private static JsonObject flat(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            JsonElement v = field.getValue();
            copy.add(field.getKey(), v.isJsonArray() || v.isJsonObject() ? new JsonPrimitive(v.toString()) : v.deepCopy());
        }
        return copy;
    }

    private static String keyField(JsonObject row) {
        for (String key : new String[]{"uid", "userId"}) {
            if (row.has(key) && row.get(key).isJsonPrimitive()) {
                return key;
            }
        }
        return null;
    }

    private static String keyOf(JsonObject row) {
        String key = keyField(row);
        return key == null ? row.toString() : key + "=" + row.get(key).getAsString();
    }
}
