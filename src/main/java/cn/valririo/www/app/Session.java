package cn.valririo.www.app;

import java.util.UUID;

import app.operatelog.KeyValueStore;

/**
 * This client's session id: made once, kept in the key-value store, and sent when an account is
 * saved. Clearing the session forgets it; the next read makes a new one.
 */
public class Session {
    private static final String KEY = "client_session_id";
    public String clientId;

    Session() {
        clientId = KeyValueStore.getStringOrNull(KEY);
        if (clientId == null) {
            getSessionToken();
        }
    }

    public String getSessionToken() {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            KeyValueStore.putString(KEY, clientId);
        }
        return clientId;
    }

    public void clearSession() {
        clientId = null;
        KeyValueStore.remove(KEY);
    }
}
