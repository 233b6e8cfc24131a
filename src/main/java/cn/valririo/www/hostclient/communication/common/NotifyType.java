/*
 * Enumerates notification kinds, each carrying a fixed int code that skips 4 and 6.
 */
package cn.valririo.www.hostclient.communication.common;

public enum NotifyType {
    NOTIFY_INIT_SCENE(1),
    NOTIFY_SYNC(2),
    NOTIFY_ACTION(3),
    NOTIFY_FORWARD(5),
    NOTIFY_NEW_NOTIFY(7),
    ;

    int notifyType;

    NotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * Returns the declared code, not ordinal(): NOTIFY_FORWARD gives 5 although its ordinal is 3.
     */
    public int getNotifyType() {
        return notifyType;
    }
}
