// Part of the backend stand-in (see BackendServer): the queue settings (queue number setting, queue
// types, the products linked to a queue type) and the registration of a new shop account. What they
// save lives in the state tables that the sync reads ("queueNumberSetting", "queueNumberTypeSetting",
// "queueNumberTypeSettingRelateProduct"); registered accounts in "registeredUser", with the password
// the registration carries (encrypted with the app's AesUtils), which signs their later calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.crypto2.AesUtils;

public class SettingsEndpoints implements Endpoints {
    static final String ACCOUNT_EXISTS_MESSAGE = "账号已存在";
    static final String UNSIGNED_MESSAGE = "签名错误";

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;

        server.on("pos/v1/queueNumber/saveQueueNumberSetting", call -> {
            JsonObject setting = call.body.getAsJsonObject("setting").deepCopy();
            setting.remove("id");
            List<JsonObject> settings = state.table("queueNumberSetting");
            settings.removeIf(s -> s.get("userId").equals(setting.get("userId")));
            settings.add(setting);
            return BackendServer.ok();
        });

        server.on("pos/v1/queueNumber/saveQueueNumberTypeSetting", call -> {
            List<JsonObject> types = state.table("queueNumberTypeSetting");
            for (JsonElement element : call.body.getAsJsonArray("settings")) {
                JsonObject type = element.getAsJsonObject().deepCopy();
                // the device's own row id and "not yet saved" flag are not the server's
                type.remove("id");
                type.remove("isLocal");
                if (!type.has("uid") || type.get("uid").getAsLong() == 0) {
                    type.addProperty("uid", state.nextId());
                }
                types.removeIf(t -> t.get("uid").equals(type.get("uid")));
                types.add(type);
            }
            return BackendServer.ok();
        });

        server.on("pos/v1/queueNumber/delQueueNumberTypeSetting", call -> {
            Set<Long> uids = new HashSet<>();
            for (JsonElement uid : call.body.getAsJsonArray("queueNumberTypeSettingUids")) {
                uids.add(uid.getAsLong());
            }
            state.table("queueNumberTypeSetting").removeIf(t -> uids.contains(t.get("uid").getAsLong()));
            return BackendServer.ok();
        });

        server.on("pos/v1/queueNumber/coverSaveQueueNumberTypeSettingRelateProducts", call -> {
            long settingUid = call.body.get("queueNumberTypeSettingUid").getAsLong();
            List<JsonObject> products = state.table("queueNumberTypeSettingRelateProduct");
            products.removeIf(p -> p.get("queueNumberTypeSettingUid").getAsLong() == settingUid);
            JsonArray given = call.body.getAsJsonArray("relateProducts");
            for (int i = 0; given != null && i < given.size(); i++) {
                JsonObject product = given.get(i).getAsJsonObject().deepCopy();
                if (!product.has("uid") || product.get("uid").getAsLong() == 0) {
                    product.addProperty("uid", state.nextId());
                }
                product.addProperty("queueNumberTypeSettingUid", settingUid);
                products.add(product);
            }
            return BackendServer.ok();
        });

        server.on("mobile/user/add/", call -> {
            String password = decrypted(call.string("encryptPassword"));
            if (password == null || !StartEndpoints.signedWith(call, password)) {
                return BackendServer.error(null, UNSIGNED_MESSAGE);
            }
            String account = call.string("account");
            if (account == null || account.trim().isEmpty() || isKnown(state, account)) {
                return BackendServer.error(null, ACCOUNT_EXISTS_MESSAGE);
            }
            JsonObject user = call.body.deepCopy();
            user.remove("encryptPassword");
            user.addProperty("password", password);
            user.addProperty("userId", state.nextId());
            user.addProperty("createdDatetime", BackendState.now());
            state.table("registeredUser").add(user);
            return BackendServer.ok();
        });

        // the registration screen asks the dispatch under this name
        server.on("valririo-dispatch/dispatch/queryAreaDomainConfig.do", call -> {
            if (!isKnown(state, call.query.get("account"))) {
                return BackendServer.error(1001, StartEndpoints.NO_ACCOUNT_MESSAGE);
            }
            JsonArray domains = new JsonArray();
            for (String type : StartEndpoints.DOMAIN_TYPES) {
                JsonObject domain = new JsonObject();
                domain.addProperty("areaName", "local");
                domain.addProperty("domainType", type);
                domain.addProperty("domain", server.url());
                domains.add(domain);
            }
            return BackendServer.ok(domains);
        });

        server.on("auth/user/update/info/", call -> {
            JsonObject user = registered(state, call.string("account"));
            if (user == null) {
                return BackendServer.error(1001, StartEndpoints.NO_ACCOUNT_MESSAGE);
            }
            String password = state.passwordOf(call.string("account"));
            if (password == null || !StartEndpoints.signedWith(call, password)) {
                return BackendServer.error(null, UNSIGNED_MESSAGE);
            }
            for (String field : new String[]{"tel", "company", "email", "industry", "address", "source"}) {
                if (call.body.has(field)) {
                    user.add(field, call.body.get(field));
                }
            }
            return BackendServer.ok();
        });
    }

    /** The password that a registration carries, else null. */
    private static String decrypted(String encryptPassword) {
        try {
            return encryptPassword == null ? null : AesUtils.decryptDefault(encryptPassword);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    static JsonObject registered(BackendState state, String account) {
        for (JsonObject user : state.table("registeredUser")) {
            if (user.get("account").getAsString().equals(account)) {
                return user;
            }
        }
        return null;
    }

    static boolean isKnown(BackendState state, String account) {
        return account != null && (state.passwordOf(account) != null || registered(state, account) != null);
    }
}
