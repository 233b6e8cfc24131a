/*
 * Plain public-field holder for a command's sequence, timing, retry count and attached objects.
 */
package app.notify;

public class HostClientState {
    public int seq;
    public int command;
    public long timestamp;
    public int retryCount;
    public Object payload;
    public Object context;
}
