// Part of the backend stand-in (see BackendServer): the classic queue. It hands out the numbers
// (the next of the day per prefix), keeps their status and call count in the "queueNumberRecord"
// table (the page query is in StartEndpoints), resets them, stores system broadcasts, answers the
// speech synthesis (a plain stand-in: the text asked for is kept and a short silent clip comes
// back), the app update check ("userUpdateVersion" rows, none by default) and the store domain.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueueEndpoints implements Endpoints {
    static final String RECORDS = "queueNumberRecord";
    /** The last number handed out, by day and prefix. */
    private final Map<String, Integer> lastNumbers = new HashMap<>();

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;
        List<JsonObject> records = state.table(RECORDS);

        server.on("pos/v1/queueNumber/addQueueNumberRecord", call -> {
            JsonObject record = call.body.getAsJsonObject("queueNumberRecord");
            if (record == null) {
                return BackendServer.error(null, "缺少排队记录");
            }
            String now = BackendState.now();
            String key = now.substring(0, 10) + "/" + string(record, "queueNumberPrefix");
            int number = lastNumbers.getOrDefault(key, 0) + 1;
            lastNumbers.put(key, number);
            record.addProperty("queueNumber", number);
            record.addProperty("dateTime", now);
            record.addProperty("userId", state.userId);
            record.addProperty("callTimes", 0);
            records.add(record);
            return BackendServer.ok(record);
        });

        server.on("pos/v1/queueNumber/updateNumberStatus", call -> {
            JsonObject record = find(records, call.string("queueNumberRecordUid"));
            if (record == null) {
                return BackendServer.error(null, "排队号不存在");
            }
            int status = call.integer("status", 0);
            // A number called for the first time counts its first call.
            if (status == 3 && record.get("numberStatus").getAsInt() != 3) {
                called(record, 1);
            }
            record.addProperty("numberStatus", status);
            return BackendServer.ok();
        });

        server.on("pos/v1/queueNumber/addQueueNumberCallTimes", call -> {
            JsonObject record = find(records, call.string("queueNumberRecordUid"));
            if (record == null) {
                return BackendServer.error(null, "排队号不存在");
            }
            called(record, call.integer("callTimesIncrement", 1));
            return BackendServer.ok();
        });

        server.on("pos/v1/queueNumber/resetQueueNumber", call -> {
            int status = call.integer("setQueueNumberRecordStatus", 2);
            JsonArray uids = call.body.getAsJsonArray("queueNumberRecordUids");
            for (int i = 0; uids != null && i < uids.size(); i++) {
                String uid = uids.get(i).getAsString();
                for (Iterator<JsonObject> it = records.iterator(); it.hasNext(); ) {
                    JsonObject record = it.next();
                    if (uid.equals(string(record, "uid"))) {
                        if (status == -1) {
                            it.remove();
                        } else {
                            record.addProperty("numberStatus", status);
                        }
                    }
                }
            }
            if (call.integer("resetIncrement", 0) == 1) {
                lastNumbers.clear();
            }
            return BackendServer.ok();
        });

        server.on("pos/v1/systemnotification/addSystemBroadcast", call -> {
            JsonObject broadcast = call.body.getAsJsonObject("systemBroadcast");
            if (broadcast == null) {
                return BackendServer.error(null, "缺少广播内容");
            }
            broadcast.addProperty("userId", state.userId);
            broadcast.addProperty("createdDatetime", BackendState.now());
            state.table("systemBroadcast").add(broadcast);
            return BackendServer.ok();
        });

        server.on("speechsynthesis/voice/get", call -> {
            JsonObject asked = new JsonObject();
            asked.addProperty("txt", call.string("txt"));
            asked.addProperty("per", call.string("per"));
            asked.addProperty("spd", call.string("spd"));
            state.table("speechSynthesis").add(asked);
            JsonObject data = new JsonObject();
            data.addProperty("txt", call.string("txt"));
            data.addProperty("voice", Base64.getEncoder().encodeToString(silence()));
            return BackendServer.ok(data);
        });

        server.on("pos/v1/version/queryLatestUserUpdateVersion", call -> {
            for (JsonObject version : state.table("userUpdateVersion")) {
                if (version.get("clientType").getAsString().equals(call.string("clientType"))) {
                    return BackendServer.ok(version);
                }
            }
            return BackendServer.ok();
        });

        server.on("pos/v1/user/queryStoreWebSizeFullDomain", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("domain", server.url().replaceAll("^http://|/$", ""));
            return BackendServer.ok(data);
        });
    }

    private static void called(JsonObject record, int times) {
        record.addProperty("callTimes", record.get("callTimes").getAsInt() + times);
        record.addProperty("lastCallNumberTime", BackendState.now());
    }

    private static JsonObject find(List<JsonObject> records, String uid) {
        for (JsonObject record : records) {
            if (uid != null && uid.equals(string(record, "uid"))) {
                return record;
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A fifth of a second of silence as a WAV file (8 kHz, 8 bit, mono). */
    private static byte[] silence() {
        int samples = 1600;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
