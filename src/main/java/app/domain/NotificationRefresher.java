package app.domain;

import java.util.Collections;

import api.AccountStore;
import app.config.RamStatic;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;

/**
 * The server's notice that the shop's notifications changed (system notification 100): they are
 * downloaded again and the screens are told (refresh type 42). Waits for the server, so it runs on
 * the sync worker.
 */
final class NotificationRefresher {
    private NotificationRefresher() {
    }

    static void refresh() {
        AccountStore.sync(RamStatic.valririoAccount, Collections.singletonList(SyncNotification.class), false, null);
        BusProvider.getInstance().post(new RefreshEvent(42));
    }
}
