// Part of the backend stand-in (see BackendServer): what the server keeps between calls, shared by
// every part's endpoints. Handlers run one at a time (the server locks this object).
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendState {
    /** The shop account the server was started with, and its password. */
    public final String account;
    public final String password;
    /** The trial account that the visitor configuration hands out. */
    public final String demoAccount = "demo";
    public final String demoPassword = "demo123";
    public final long userId;
    /**
     * Named record lists (e.g. "queueNumberRecord"), one per kind of server data; the account's
     * cashiers (uid, userId, jobNumber, password, name, enable) are in "cashier"; the shops (account,
     * userId, company, tel, address, ..., and the password of those registered from the app) in
     * "registeredUser".
     */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Files handed out as they are by path (e.g. an app package for an update). */
    public final Map<String, byte[]> files = new HashMap<>();
    private long lastId = 1000;

    public BackendState() {
        this("shop01", "123456");
    }

    public BackendState(String account, String password) {
        this.account = account;
        this.password = password;
        this.userId = 3000 + Math.abs(account.hashCode() % 1000);
        addCashier("1001", "1234", "收银员1001");
        JsonObject shop = new JsonObject();
        shop.addProperty("account", account);
        shop.addProperty("userId", userId);
        shop.addProperty("company", "本地测试店");
        shop.addProperty("tel", "020-00000000");
        shop.addProperty("address", "本地");
        table("registeredUser").add(shop);
    }

    public JsonObject addCashier(String jobNumber, String cashierPassword, String name) {
        JsonObject cashier = new JsonObject();
        cashier.addProperty("uid", nextId());
        cashier.addProperty("userId", userId);
        cashier.addProperty("jobNumber", jobNumber);
        cashier.addProperty("password", cashierPassword);
        cashier.addProperty("name", name);
        cashier.addProperty("enable", 1);
        table("cashier").add(cashier);
        return cashier;
    }

    public JsonObject cashier(String jobNumber, String cashierPassword) {
        for (JsonObject c : table("cashier")) {
            if (c.get("jobNumber").getAsString().equals(jobNumber)
                    && c.get("password").getAsString().equals(cashierPassword)
                    && c.get("enable").getAsInt() == 1) {
                return c;
            }
        }
        return null;
    }

    /** The password of a known account (the started one, the trial one or one registered), else null. */
    public String passwordOf(String acct) {
        if (account.equals(acct)) {
            return password;
        }
        if (demoAccount.equals(acct)) {
            return demoPassword;
        }
        for (JsonObject shop : table("registeredUser")) {
            if (shop.get("account").getAsString().equals(acct) && shop.has("password")) {
                return shop.get("password").getAsString();
            }
        }
        return null;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public long nextId() {
        return ++lastId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
