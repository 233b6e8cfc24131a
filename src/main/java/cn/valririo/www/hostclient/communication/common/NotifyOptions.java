/*
 * Read-only enabled and silent flags; with no setters here, both start false.
 */
package cn.valririo.www.hostclient.communication.common;

public class NotifyOptions {
    private boolean enabled;
    private boolean silent;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSilent() {
        return silent;
    }
}
