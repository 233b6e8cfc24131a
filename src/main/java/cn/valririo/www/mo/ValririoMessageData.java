package cn.valririo.www.mo;

import java.util.ArrayList;
import java.util.List;

/**
 * Server messages kept for the session.
 */
public class ValririoMessageData {

    private final List<String> messages = new ArrayList<>();
    // synced records not yet confirmed
    private int msgFlowSyncCount;

    public void clear() {
        messages.clear();
    }

    public void setMsgFlowSyncCount(int msgFlowSyncCount) {
        this.msgFlowSyncCount = msgFlowSyncCount;
    }
}
