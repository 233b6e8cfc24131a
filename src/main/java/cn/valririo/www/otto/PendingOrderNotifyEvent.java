package cn.valririo.www.otto;

import app.hostclient.HostMessage;

/**
 * A message from the LAN host about pending orders.
 */
public class PendingOrderNotifyEvent {
    private HostMessage notifyInformation;

    public PendingOrderNotifyEvent() {
    }

    public HostMessage getNotifyInformation() {
        return notifyInformation;
    }

    public void setNotifyInformation(HostMessage notifyInformation) {
        this.notifyInformation = notifyInformation;
    }
}
