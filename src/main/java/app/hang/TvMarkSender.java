package app.hang;

import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;

/**
 * Sends a ticket's mark number to the pickup TV screen, which listens on the event bus.
 */
public class TvMarkSender {
    private static final TvMarkSender instance = new TvMarkSender();

    public static TvMarkSender getInstance() {
        return instance;
    }

    public void send(TvMarkVo mark) {
        BusProvider.getInstance().post(mark);
    }
}
