package sync;

import app.domain.SyncHelper;

/**
 * The sync service seen from the settings: stop ends the server polling.
 */
public class SyncManager {
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public void stop() {
        SyncHelper.getInstance().destroy();
    }
}
