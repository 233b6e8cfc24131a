package app.notify;

public class HostClientState {
    public int status;
    public int errorCode;
    public long timestamp;
    public int retryCount;
    public Object payload;
    public Object context;
}
