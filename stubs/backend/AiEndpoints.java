// Part of the backend stand-in (see BackendServer): the AI and face endpoints. It keeps the status
// each device reports for an AI command, the account's face library (for the offline engine and, in
// pages by update time, for the local AI service) and its cloud face groups; tests put faces and
// groups into the tables "customerFace" and "faceGroup".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AiEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;

        // AiCmdReporter: {uid, status, message, deviceUid}
        server.on("pos/v1/aiManagement/updateCmdStatus", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("uid", call.string("uid"));
            row.addProperty("status", call.integer("status", 0));
            row.addProperty("message", call.string("message"));
            row.addProperty("deviceUid", call.string("deviceUid"));
            state.table("aiCmdStatus").add(row);
            return BackendServer.ok();
        });

        // OfflineFaceSync: faces updated after lastQueryTime, a page at a time
        server.on("zdwlapi/customerFace/pageQueryCustomerFaceInfo", call -> {
            String since = call.string("lastQueryTime");
            List<JsonObject> faces = new ArrayList<>();
            for (JsonObject face : state.table("customerFace")) {
                if (since == null || face.get("updateDateTime").getAsString().compareTo(since) > 0) {
                    faces.add(face);
                }
            }
            int page = call.integer("curPage", 1);
            int size = call.integer("pageSize", 200);
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(faces.size(), page * size); i++) {
                result.add(faces.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("curPage", page);
            data.addProperty("pageSize", size);
            data.addProperty("totalSize", faces.size());
            data.add("result", result);
            return BackendServer.ok(data);
        });

        // FaceDbSync (local AI service): {group_id, limit, timestamp} -> the group's faces updated
        // after timestamp (ms), oldest first, each with its update time as timestamp; {code, data,
        // timestamp: the page's last, num}
        server.on("face/updatedb", call -> {
            long since = call.body.has("timestamp") ? call.body.get("timestamp").getAsLong() : 0L;
            String group = call.string("group_id");
            List<JsonObject> faces = new ArrayList<>();
            for (JsonObject face : state.table("customerFace")) {
                long updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .parse(face.get("updateDateTime").getAsString()).getTime();
                if (updated > since && (group == null || group.equals(face.get("userId").getAsString()))) {
                    JsonObject record = face.deepCopy();
                    record.addProperty("timestamp", updated);
                    faces.add(record);
                }
            }
            faces.sort(Comparator.comparingLong(f -> f.get("timestamp").getAsLong()));
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(faces.size(), call.integer("limit", 50)); i++) {
                page.add(faces.get(i));
                since = faces.get(i).get("timestamp").getAsLong();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 1);
            reply.addProperty("message", "");
            reply.add("data", page);
            reply.addProperty("timestamp", since);
            reply.addProperty("num", page.size());
            return reply;
        });

        // CloudFaceApi: {offset, limit} -> Response {groups, total}
        server.on("pos/v1/cloudFace/getGroupList", call -> {
            List<JsonObject> groups = state.table("faceGroup");
            int offset = call.integer("offset", 0);
            int limit = call.integer("limit", 1000);
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(groups.size(), offset + limit); i++) {
                page.add(groups.get(i));
            }
            JsonObject response = new JsonObject();
            response.add("groups", page);
            response.addProperty("total", groups.size());
            JsonObject reply = BackendServer.ok();
            reply.add("Response", response);
            return reply;
        });

        // FaceManager: the user ids whose face groups this account shares (none by default)
        server.on("pos/v1/customer/queryCustomerShareUserIds", call -> {
            JsonArray ids = new JsonArray();
            for (JsonObject row : state.table("faceShareUserId")) {
                ids.add(row.get("userId"));
            }
            return BackendServer.ok(ids);
        });
    }
}
