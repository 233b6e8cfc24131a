// Part of the backend stand-in (see BackendServer): dispatch, sign-in (shop account, one-step and
// cashier), token refresh (the tokens issued are kept in "token"), the shop's user info, the server
// time, the trial account and the page of today's queue records. Sign-in is a plain stand-in: it
// knows the account the server was started with, the trial account and the accounts registered
// from the app, and refuses a wrong password with the server's message. A call signed with an
// access token is checked against the tokens issued: once its token has expired it is refused with
// the code on which the app refreshes the token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import cn.valririo.www.util.CryptoUtil;

public class StartEndpoints implements Endpoints {
    static final int WRONG_PASSWORD = 1032;
    static final String WRONG_PASSWORD_MESSAGE = "账号或密码错误";
    static final String NO_ACCOUNT_MESSAGE = "账号不存在";
    static final String WRONG_CASHIER_MESSAGE = "收银员工号或密码错误";
    static final String WRONG_REFRESH_TOKEN_MESSAGE = "登录已失效，请重新登录";
    static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;
    /** The app refreshes its access token on the first and signs in again on the second. */
    static final int TOKEN_EXPIRED = 1028;
    static final int TOKEN_UNKNOWN = 1027;
    static final String TOKEN_EXPIRED_MESSAGE = "登录已过期";
    /** The kinds of address the dispatch answers for; all point at this server. */
    static final String[] DOMAIN_TYPES = {"api", "base", "host", "server", "tts", "image"};

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;

        server.check(call -> tokenRefusal(state, call));

        server.on("vendor-dispatch/dispatch/queryAreaDomainConfig.do", call -> {
            String acct = call.query.get("account");
            if (state.passwordOf(acct) == null) {
                return BackendServer.error(1001, NO_ACCOUNT_MESSAGE);
            }
            JsonArray domains = new JsonArray();
            for (String type : DOMAIN_TYPES) {
                JsonObject domain = new JsonObject();
                domain.addProperty("areaName", "local");
                domain.addProperty("domainType", type);
                domain.addProperty("domain", server.url());
                domains.add(domain);
            }
            return BackendServer.ok(domains);
        });

        server.on("auth/user/signin/", call -> {
            String acct = call.string("account");
            String password = state.passwordOf(acct);
            if (password == null) {
                return BackendServer.error(1001, NO_ACCOUNT_MESSAGE);
            }
            if (!signedWith(call, password)) {
                return BackendServer.error(WRONG_PASSWORD, WRONG_PASSWORD_MESSAGE);
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("token", issueToken(state, acct).toString());
            reply.addProperty("userId", shopOf(state, acct).get("userId").getAsLong());
            reply.addProperty("isMaster", true);
            return reply;
        });

        server.on("auth/user/token/refresh/", call -> {
            String acct = call.string("account");
            String refreshToken = call.string("refreshToken");
            boolean known = state.table("token").removeIf(t -> t.get("account").getAsString().equals(acct)
                    && t.get("refreshToken").getAsString().equals(refreshToken));
            if (!known) {
                return BackendServer.error(null, WRONG_REFRESH_TOKEN_MESSAGE);
            }
            return BackendServer.ok(issueToken(state, acct));
        });

        server.on("myshop/v1/account/SignIn/", call -> {
            String[] accountAndJob = String.valueOf(call.string("account")).split(":", 2);
            String password = state.passwordOf(accountAndJob[0]);
            if (password == null) {
                return BackendServer.error(1001, NO_ACCOUNT_MESSAGE);
            }
            if (accountAndJob.length < 2 || state.cashier(accountAndJob[1], call.string("password")) == null) {
                return BackendServer.error(null, WRONG_CASHIER_MESSAGE);
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("name", "**" + password + "**");
            return reply;
        });

        server.on("auth/pad/cashier/signin/", call -> {
            JsonObject cashier = state.cashier(call.string("cashierJobNumber"), call.string("cashierPassword"));
            if (cashier == null) {
                return BackendServer.error(null, WRONG_CASHIER_MESSAGE);
            }
            state.table("cashierSignIn").add(call.body);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("serverTime", BackendState.now());
            reply.add("cashier", cashier);
            return reply;
        });

        server.on("auth/user/get/info/", call -> {
            String acct = call.string("account") != null ? call.string("account") : state.account;
            JsonObject shop = shopOf(state, acct);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("id", shop.get("userId").getAsLong());
            reply.addProperty("account", acct);
            for (String field : new String[]{"company", "tel", "email", "industry", "address"}) {
                if (shop.has(field)) {
                    reply.add(field, shop.get(field));
                }
            }
            return reply;
        });

        server.on("system/querySystemTime/", call -> {
            JsonObject reply = BackendServer.ok();
            reply.addProperty("systeTime", BackendState.now());
            return reply;
        });

        server.on("mobile/visitor/configuration/get/", call -> {
            JsonObject demoUser = new JsonObject();
            demoUser.addProperty("account", state.demoAccount);
            demoUser.addProperty("password", state.demoPassword);
            JsonObject reply = BackendServer.ok();
            reply.add("demoUser", demoUser);
            return reply;
        });

        server.on("pos/v1/queueNumber/queryQueueNumberRecordPage", call -> {
            String start = call.string("startDateTime");
            String end = call.string("endDateTime");
            String prefix = call.string("queueNumberPrefix");
            String status = call.string("numberStatus");
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject record : state.table("queueNumberRecord")) {
                String time = record.has("dateTime") ? record.get("dateTime").getAsString() : "";
                if ((start != null && time.compareTo(start) < 0) || (end != null && time.compareTo(end) > 0)) {
                    continue;
                }
                if (prefix != null && !prefix.equals(record.get("queueNumberPrefix").getAsString())) {
                    continue;
                }
                if (status != null && !status.equals(record.get("numberStatus").getAsString())) {
                    continue;
                }
                matching.add(record);
            }
            int pageSize = Math.max(1, call.integer("pageSize", 200));
            int page = Math.max(1, call.integer("currentPage", 1));
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
                result.add(matching.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("result", result);
            data.addProperty("totalSize", matching.size());
            return BackendServer.ok(data);
        });
    }

    /** The account's shop row; the trial account signs in to the shop the server was started with. */
    static JsonObject shopOf(BackendState state, String account) {
        JsonObject shop = SettingsEndpoints.registered(state, account);
        return shop != null ? shop : SettingsEndpoints.registered(state, state.account);
    }

    /**
     * A call signed with an access token (data-token-signature: the digest of body, time-stamp and
     * token) is refused once that token has expired, and when it was signed with a token this server
     * did not issue or has replaced; other calls pass (null).
     */
    static JsonObject tokenRefusal(BackendState state, BackendServer.Call call) {
        String signature = call.header("data-token-signature");
        if (signature == null) {
            return null;
        }
        for (JsonObject token : state.table("token")) {
            if (signature.equals(CryptoUtil.digest(call.rawBody + call.header("time-stamp") + token.get("accessToken").getAsString()))) {
                boolean expired = token.get("accessTokenExpiresAt").getAsString().compareTo(BackendState.now()) <= 0;
                return expired ? BackendServer.error(TOKEN_EXPIRED, TOKEN_EXPIRED_MESSAGE) : null;
            }
        }
        return BackendServer.error(TOKEN_UNKNOWN, WRONG_REFRESH_TOKEN_MESSAGE);
    }

    /** A new access and refresh token for the account, kept for its refresh. */
    static JsonObject issueToken(BackendState state, String account) {
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", UUID.randomUUID().toString());
        token.addProperty("refreshToken", UUID.randomUUID().toString());
        token.addProperty("accessTokenExpiresAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + TOKEN_LIFE_MS)));
        JsonObject kept = token.deepCopy();
        kept.addProperty("account", account);
        state.table("token").add(kept);
        return token;
    }

    /**
     * The sign-in body carries a signature made with the account's password; it is checked with
     * the client's own CryptoUtil, the algorithm both sides share: decrypted back to the body where
     * it can be, else made again from the body.
     */
    static boolean signedWith(BackendServer.Call call, String password) {
        String signature = call.header("data-signature");
        if (signature == null) {
            return false;
        }
        try {
            Class<?> crypto = Class.forName("cn.valririo.www.util.CryptoUtil", true, StartEndpoints.class.getClassLoader());
            Method decrypt = method(crypto, "decrypt");
            if (decrypt != null) {
                return call.rawBody.equals(decrypt.invoke(null, signature, password));
            }
            for (String name : new String[]{"encrypt", "sign"}) {
                Method m = method(crypto, name);
                if (m != null) {
                    return signature.equals(m.invoke(null, call.rawBody, password));
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
        return false;
    }

    private static Method method(Class<?> cls, String name) {
        try {
            return cls.getMethod(name, String.class, String.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
