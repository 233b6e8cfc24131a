// Part of the backend stand-in (see BackendServer): the restaurant ("food") queue on
// queue/android/*. The queues are the table types and the queue rule that the server's sync serves
// (SyncEndpoints): one per table type (name, number prefix, party size range, minutes per table)
// in "queueTableRuleItem" (SyncQueueTableRuleItem), the rule (phone optional, auto call, numbers
// by party size or by table type) in "queueTableRule" (SyncQueueTableRule). Their members are in
// "foodQueueMember" (in queue order), whether the queue is open in "foodQueueActivity", and the
// empty tables that the shop's table system announces in "queueEmptyTable" (SyncQueueEmptyTable).
// A fresh server has two queues and an open queue that takes numbers by party size without a
// phone.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FoodEndpoints implements Endpoints {
    public static final String QUEUES = "queueTableRuleItem";
    public static final String MEMBERS = "foodQueueMember";
    public static final String RULE = "queueTableRule";
    public static final String ACTIVITY = "foodQueueActivity";
    public static final String EMPTY_TABLES = "queueEmptyTable";
    /** Member status: queuing, passed, seated, cancelled, kitchen notified (still waiting). */
    public static final int QUEUING = 10, EXPIRED = 20, DINED = 30, CANCELED = 40, WAIT_CALL = 50;

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;
        queues(state);
        rule(state);

        server.on("queue/android/queue/detail", call -> {
            JsonArray details = new JsonArray();
            for (JsonObject queue : queues(state)) {
                JsonArray members = new JsonArray();
                int waiting = 0;
                for (JsonObject member : members(state, queue)) {
                    if (member.get("status").getAsInt() == CANCELED) {
                        continue;
                    }
                    waiting += waiting(member) ? 1 : 0;
                    members.add(member);
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("queueName", queue.get("itemName").getAsString());
                detail.addProperty("waitingNumber", waiting);
                detail.add("members", members);
                details.add(detail);
            }
            return BackendServer.ok(details);
        });

        server.on("queue/android/queue/rule", call -> {
            JsonObject rule = rule(state).deepCopy();
            rule.add("activityUid", activity(state).get("activityUid"));
            return BackendServer.ok(rule);
        });

        server.on("queue/android/set/status/*", call -> {
            String status = call.path.substring(call.path.lastIndexOf('/') + 1);
            JsonObject activity = activity(state);
            if ("10".equals(status)) {
                activity.addProperty("activityUid", state.nextId());
            } else if ("20".equals(status)) {
                activity.addProperty("activityUid", -1);
            } else {
                return BackendServer.error(null, "状态不正确");
            }
            return BackendServer.ok();
        });

        server.on("queue/android/take/number", call -> {
            JsonObject rule = rule(state);
            if (activity(state).get("activityUid").getAsLong() == -1) {
                return BackendServer.error(null, "排队未开启");
            }
            String phone = call.string("phone");
            if (phone == null && rule.get("allowNoPhoneQueue").getAsInt() != 1) {
                return BackendServer.error(null, "请输入手机号");
            }
            if (phone != null && !phone.matches("1\\d{10}")) {
                return BackendServer.error(null, "手机号格式不正确");
            }
            int diners = call.integer("numberOfDiners", 0);
            JsonObject queue = null;
            if (call.integer("queueNumberType", 0) == 1) {
                long tableTypeUid = call.body.get("tableTypeUid").getAsLong();
                for (JsonObject q : queues(state)) {
                    if (q.get("uid").getAsLong() == tableTypeUid) {
                        queue = q;
                    }
                }
                if (queue == null) {
                    return BackendServer.error(null, "桌型不存在");
                }
            } else {
                for (JsonObject q : queues(state)) {
                    if (queue == null && q.get("minPeopleNumber").getAsInt() <= diners
                            && diners <= q.get("maxPeopleNumber").getAsInt()) {
                        queue = q;
                    }
                }
                if (queue == null) {
                    return BackendServer.error(null, "没有适合" + diners + "人的桌型");
                }
            }
            int ahead = 0;
            for (JsonObject member : members(state, queue)) {
                ahead += waiting(member) ? 1 : 0;
            }
            // numbers count up from 1 after each clear, which removes the members
            int seq = members(state, queue).size() + 1;

            JsonObject member = new JsonObject();
            member.addProperty("number", queue.get("tablePrefix").getAsString() + String.format("%03d", seq));
            member.addProperty("memberUid", state.nextId());
            member.addProperty("status", QUEUING);
            member.addProperty("phone", phone);
            member.addProperty("queueDatetime", BackendState.now());
            member.addProperty("dinersNumber", diners);
            member.addProperty("callNumber", 0);
            member.addProperty("queueUid", queue.get("uid").getAsLong());
            state.table(MEMBERS).add(member);

            JsonObject result = new JsonObject();
            result.addProperty("number", member.get("number").getAsString());
            result.addProperty("memberUid", member.get("memberUid").getAsLong());
            result.addProperty("status", QUEUING);
            result.addProperty("phone", phone);
            result.addProperty("queuingTime", member.get("queueDatetime").getAsString());
            result.addProperty("dinersNumber", diners);
            result.addProperty("callNumber", 0);
            result.addProperty("queueName", queue.get("itemName").getAsString());
            result.addProperty("previousQuantity", ahead);
            result.addProperty("waitingTime", queue.get("tableWaitingTime").getAsInt());
            return BackendServer.ok(result);
        });

        server.on("queue/android/call/number", call -> changeMember(state, call, member -> {
            member.addProperty("callNumber", member.get("callNumber").getAsInt() + 1);
            member.addProperty("lastCallAuto", call.integer("auto", 0));
            return null;
        }));

        server.on("queue/android/dine", call -> changeMember(state, call, member -> {
            member.addProperty("status", DINED);
            return null;
        }));

        server.on("queue/android/expired", call -> changeMember(state, call, member -> {
            member.addProperty("status", EXPIRED);
            return null;
        }));

        server.on("queue/android/notifyKitchen", call -> changeMember(state, call, member -> {
            member.addProperty("status", WAIT_CALL);
            return null;
        }));

        // A passed member queues again behind the given number of waiting members of its queue.
        server.on("queue/android/put/off", call -> changeMember(state, call, member -> {
            if (member.get("status").getAsInt() != EXPIRED) {
                return "只有过号的号码可以延后";
            }
            List<JsonObject> all = state.table(MEMBERS);
            all.remove(member);
            member.addProperty("status", QUEUING);
            int left = Math.max(0, call.integer("order", 0));
            int at = all.size();
            for (int i = 0; i < all.size() && at == all.size(); i++) {
                JsonObject other = all.get(i);
                if (other.get("queueUid").equals(member.get("queueUid")) && waiting(other) && left-- == 0) {
                    at = i;
                }
            }
            all.add(at, member);
            return null;
        }));

        server.on("queue/android/clear/queue", call -> {
            state.table(MEMBERS).clear();
            return BackendServer.ok();
        });
    }

    private interface Change {
        /** Changes the member; a message refuses the change. */
        String apply(JsonObject member);
    }

    private static JsonObject changeMember(BackendState state, BackendServer.Call call, Change change) {
        JsonElement uid = call.body.get("memberUid");
        for (JsonObject member : state.table(MEMBERS)) {
            if (uid != null && member.get("memberUid").getAsLong() == uid.getAsLong()) {
                String refused = change.apply(member);
                return refused == null ? BackendServer.ok() : BackendServer.error(null, refused);
            }
        }
        return BackendServer.error(null, "排队记录不存在");
    }

    private static boolean waiting(JsonObject member) {
        int status = member.get("status").getAsInt();
        return status == QUEUING || status == WAIT_CALL;
    }

    /** The queues, two by default. */
    public static List<JsonObject> queues(BackendState state) {
        List<JsonObject> queues = state.table(QUEUES);
        if (queues.isEmpty()) {
            addQueue(state, "小桌", "A", 1, 4, 10);
            addQueue(state, "大桌", "B", 5, 10, 20);
        }
        return queues;
    }

    public static JsonObject addQueue(BackendState state, String name, String prefix, int minPeople, int maxPeople,
                                      int minutesPerTable) {
        JsonObject queue = new JsonObject();
        queue.addProperty("uid", state.nextId());
        queue.addProperty("id", state.table(QUEUES).size() + 1);
        queue.addProperty("ruleUid", rule(state).get("uid").getAsLong());
        queue.addProperty("itemName", name);
        queue.addProperty("tablePrefix", prefix);
        queue.addProperty("minPeopleNumber", minPeople);
        queue.addProperty("maxPeopleNumber", maxPeople);
        queue.addProperty("tableWaitingTime", minutesPerTable);
        state.table(QUEUES).add(queue);
        return queue;
    }

    /** The queue rule: phone optional, no auto call, numbers by party size (queueNumberType 1: by table type). */
    public static JsonObject rule(BackendState state) {
        List<JsonObject> rules = state.table(RULE);
        if (rules.isEmpty()) {
            JsonObject rule = new JsonObject();
            rule.addProperty("uid", state.nextId());
            rule.addProperty("autoNotifyTableNumber", 0);
            rule.addProperty("allowNoPhoneQueue", 1);
            rule.addProperty("queueNumberType", 0);
            rules.add(rule);
        }
        return rules.get(0);
    }

    /** The queue's open activity: its uid, -1 when the queue is closed. Open at first. */
    public static JsonObject activity(BackendState state) {
        List<JsonObject> activities = state.table(ACTIVITY);
        if (activities.isEmpty()) {
            JsonObject activity = new JsonObject();
            activity.addProperty("activityUid", state.nextId());
            activities.add(activity);
        }
        return activities.get(0);
    }

    /** An empty table of a queue, as the shop's table system announces it. */
    public static JsonObject addEmptyTable(BackendState state, String queueName, String tableName) {
        JsonObject table = new JsonObject();
        table.addProperty("queueName", queueName);
        table.addProperty("tableName", tableName);
        state.table(EMPTY_TABLES).add(table);
        return table;
    }

    public static List<JsonObject> members(BackendState state, JsonObject queue) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject member : state.table(MEMBERS)) {
            if (member.get("queueUid").equals(queue.get("uid"))) {
                members.add(member);
            }
        }
        return members;
    }
}
