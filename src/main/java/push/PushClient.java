package push;

import app.domain.SyncHelper;

/**
 * The server's change notifications reach the app by the sync polling; the client starts and
 * stops it.
 */
public class PushClient {
    private static final PushClient instance = new PushClient();

    public static PushClient getInstance() {
        return instance;
    }

    public void start() {
        SyncHelper.getInstance().startSyncIfEnabled();
    }

    public void stop() {
        SyncHelper.getInstance().destroy();
    }
}
