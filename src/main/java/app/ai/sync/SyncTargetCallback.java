package app.ai.sync;

/**
 * 同步目标解析回调：成功时返回目标 userId 和 deviceId，否则返回错误信息
 */
public interface SyncTargetCallback {
    /**
     * resolveSyncTarget calls exactly one of these two methods, once per request.
     */
    void onTargetResolved(String userId, String curDeviceId);
    void error(String msg);
}
